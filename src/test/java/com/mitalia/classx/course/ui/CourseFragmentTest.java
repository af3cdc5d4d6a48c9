package com.mitalia.classx.course.ui;

import static app.course.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitalia.classx.R;
import com.mitalia.classx.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.course.StandInServer;

/** The Courses tab of MainActivity for a logged-in user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
// The app's API clients read the server URL once per class loader: "app.course" keeps these tests
// in a sandbox of their own, apart from tests that reach those clients with another server or none.
@Config(instrumentedPackages = "app.course")
public class CourseFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void theCoursesTabListsTheCoursesAndAnItemOpensItsDetail() throws Exception {
        StandInServer.signIn(app, "10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_course);
        await(() -> list.getChildCount() == 2);
        assertEquals("Spoken English A1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_course_title)).getText());
        assertEquals("Demo School", ((TextView) main.findViewById(R.id.tv_org_name)).getText());
        await(() -> main.findViewById(R.id.rl_live).getVisibility() == View.VISIBLE);
        assertEquals("Live: prices", ((TextView) main.findViewById(R.id.rl_live).findViewById(R.id.tv_title)).getText());

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("courseId", 0));
    }
}
