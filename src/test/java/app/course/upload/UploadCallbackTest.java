package app.course.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mitalia.classx.course.bean.StudyRecordBean;
import com.mitalia.classx.framework.util.ClassXDataBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.course.api.StudyRecordApi;
import app.network.RetrofitHttpService;
import network.call.RestClient;
import stubserver.Store;
import stubserver.StubServer;

/** A saved study record reaches the server and tells the outline and summary to refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadCallbackTest {
    private final StubServer server = new StubServer(Store.load());

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSavedStudyRecordIsKeptAndAnnouncedOnTheBus() throws Exception {
        String base = server.start() + "study_record/api/";
        String token = server.store().issueTokens("10001").get("access_token").getAsString();
        RestClient client = new RestClient(base, new RetrofitHttpService(base));
        client.addInterceptor(chain -> {
            if (chain.isCanceled()) chain.request().addHeader("access_token", token);
            return false;
        });
        StudyRecordBean record = new StudyRecordBean();
        record.setLessonId(10111);
        record.setCourseId(101);
        record.setOcsId("500001");
        record.setPlayPosition(300);
        record.setTotalTime(600);
        record.setArriveResultsPage(true);

        client.create(StudyRecordApi.class).saveStudyRecord(record).enqueue(new UploadCallback());

        ClassXDataBus.StickyLiveData<Boolean> event = ClassXDataBus.INSTANCE.getStickyLiveData("event_ocs_upload");
        for (int i = 0; i < 100 && event.getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.TRUE, event.getValue());
        assertNotNull(server.store().studyRecord("10001", 10111));
    }
}
