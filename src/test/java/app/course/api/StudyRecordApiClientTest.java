package app.course.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mitalia.classx.course.bean.StudyRecordBean;
import com.mitalia.classx.course.bean.StudySaveProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.course.StandInServer;
import stubserver.Store;

/** A lesson's study record saved through the app's study-record client. */
@RunWith(RobolectricTestRunner.class)
// The app's API clients read the server URL once per class loader: "app.course" keeps these tests
// in a sandbox of their own, apart from tests that reach those clients with another server or none.
@Config(application = Application.class, instrumentedPackages = "app.course")
public class StudyRecordApiClientTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static StudyRecordBean record(int lessonId, int playPosition) {
        StudyRecordBean bean = new StudyRecordBean();
        bean.setCourseId(101);
        bean.setLessonId(lessonId);
        bean.setOcsId("500001");
        bean.setPlayPosition(playPosition);
        bean.setTotalTime(600);
        return bean;
    }

    @Test
    public void aRecordPlayedToTheEndMarksTheLessonLearnedAndAnUnknownLessonIsRefused() throws Exception {
        Store store = StandInServer.start(RuntimeEnvironment.getApplication(), "10001");
        StudyRecordApi api = StudyRecordApiClient.Companion.getInstance().createService(StudyRecordApi.class);
        int learned = store.learnedCount(store.user("10001"), store.course(101));
        assertEquals(1, api.saveStudyRecord(record(10111, 300)).execute().getBody().getStatus());
        StudySaveProgress saved = api.saveStudyRecord(record(10111, 600)).execute().getBody();
        assertTrue(saved.isSuccess());
        assertEquals(2, saved.getStatus());
        assertEquals(learned + 1, store.learnedCount(store.user("10001"), store.course(101)));

        assertEquals(404, api.saveStudyRecord(record(99999, 600)).execute().getCode());
    }
}
