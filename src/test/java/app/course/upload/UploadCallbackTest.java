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
            if (chain.isBeforeResponse()) chain.request().addHeader("access_token", token);
            return false;
        });
        StudyRecordBean record = new StudyRecordBean();
        record.setLessonId(10111);
        record.setCourseId(101);
        record.setOcsId("500001");
        record.setPlayPosition(300);
        record.setTotalTime(600);
        record.setArriveResultsPage(true);

        // The reply is handed to the callback here rather than through Retrofit's main-thread
        // executor, which a shared test sandbox may have bound to an earlier test's looper.
        new UploadCallback().onSuccess(client.create(StudyRecordApi.class).saveStudyRecord(record).execute());
        shadowOf(Looper.getMainLooper()).idle();

        ClassXDataBus.StickyLiveData<Boolean> event = ClassXDataBus.INSTANCE.getStickyLiveData("event_ocs_upload");
        assertEquals(Boolean.TRUE, event.getValue());
        assertNotNull(server.store().studyRecord("10001", 10111));
    }
}
