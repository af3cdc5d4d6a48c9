package app.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mitalia.classx.login.ui.LoginActivity;
import com.mitalia.classx.schedule.ui.CourseScheduleChildListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's fragment routes, after the start-up (its first screen runs it) in a sandbox of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.constants")
public class RouteNavigatorTest {

    @Test
    public void aRouteFragmentComesWithTheArgumentsItWasGiven() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("scheduleTimeType", 3);
        bundle.putString("courseId", "101");
        Fragment page = RouteNavigator.INSTANCE.getFragment(screen, "/main/course/course_list", bundle);
        assertTrue(page instanceof CourseScheduleChildListFragment);
        assertEquals(3, page.getArguments().getInt("scheduleTimeType"));
        assertEquals("101", page.getArguments().getString("courseId"));
    }
}
