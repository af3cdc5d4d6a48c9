package app.cache;

import static app.task.TaskRunnersTest.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mitalia.classx.R;
import com.mitalia.classx.course.bean.CourseUserByPage;
import com.mitalia.classx.main.MainActivity;
import com.mitalia.classx.network.cache.CacheDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.download.AppStart;

/**
 * The response cache from the app's start: a signed-in user's course tab asks for its first page
 * cache-first; the request runs through the REST client's call factory, which reads and then
 * writes the 7-day object cache (its database table) on the priority executor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.cache")
public class CourseListCacheFromStartTest {

    @Test
    public void theCourseTabsFirstPageIsKeptInTheResponseCache() throws Exception {
        AppStart start = new AppStart().agree();
        try {
            Activity login = start.next();
            start.signIn("alice", "alice-pass");
            waitOnMain(() -> shadowOf(login).peekNextStartedActivity() != null);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup();
            main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("inNer://page/MyCourse")));
            AtomicReference<RecyclerView> list = new AtomicReference<>();
            waitOnMain(() -> {
                View root = main.get().getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
                list.set(root.findViewById(R.id.rv_course));
                return list.get() != null && list.get().getAdapter() != null
                        && list.get().getAdapter().getItemCount() >= 2;
            });

            AtomicReference<String> key = new AtomicReference<>();
            waitOnMain(() -> {
                try (Cursor c = CacheDatabase.get().getReadableDatabase().rawQuery("select `key` from cache", null)) {
                    while (c.moveToNext()) {
                        if (c.getString(0).contains("queryCourseUserByPage")) {
                            key.set(c.getString(0));
                        }
                    }
                }
                return key.get() != null;
            });
            CourseUserByPage page = ObjectCache.INSTANCE.get(key.get());
            // alice (user 10001) has two courses in the stand-in server's data
            assertEquals(start.server.store().coursesOf(start.server.store().user("10001")).size(),
                    page.getResultData().size());
        } finally {
            start.server.stop();
        }
    }
}
