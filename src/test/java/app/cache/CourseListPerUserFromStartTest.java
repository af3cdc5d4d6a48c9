package app.cache;

import static app.course.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadLayout;
import com.mitalia.classx.R;
import com.mitalia.classx.js.ClassXX5WebBrowserJSEvent;
import com.mitalia.classx.main.MainActivity;
import com.mitalia.classx.mine.MineFragment;
import com.quavivik.browser.view.X5HJWebViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.download.AppStart;
import app.loadsir.CourseEmptyCallback;
import app.session.UserManager;

/**
 * The course tab's cached first page from the app's start, with two users on one device: each
 * sees his own courses, and his own cached page on his next visit.
 */
@RunWith(RobolectricTestRunner.class)
// The start-up runs once per process: a sandbox of its own (a distinct instrumentation config).
@Config(instrumentedPackages = "app.cache.users")
public class CourseListPerUserFromStartTest {

    @Test
    public void aSecondUserSeesHisOwnCoursesAndTheFirstHerCachedPageAgain() throws Exception {
        AppStart start = new AppStart().agree();
        try {
            Activity login = start.next();
            MainActivity alice = courses(signIn(start, login, "alice"));
            await(() -> rows(alice) == 2);
            MainActivity lee = courses(signIn(start, logOut(alice), "lee"));
            await(() -> page(lee) == CourseEmptyCallback.class);
            assertEquals(0, rows(lee));

            // her next visit: her page shows from the cache while the server's answer is held
            Intent again = signIn(start, logOut(lee), "alice");
            synchronized (start.server.store()) {
                MainActivity cached = courses(again);
                await(() -> page(cached) == SuccessCallback.class && rows(cached) == 2);
            }
        } finally {
            start.server.stop();
        }
    }

    /** The login page's sign-in; returns the intent of the main screen it opens. */
    private static Intent signIn(AppStart start, Activity login, String account) throws Exception {
        start.signIn(account, account + "-pass");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The main screen opened on its Courses tab. */
    private static MainActivity courses(Intent main) {
        return Robolectric.buildActivity(MainActivity.class, main).setup()
                .newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("inNer://page/MyCourse"))).get();
    }

    /** Signing out from the Mine tab's page, which then opens the login page. */
    private static Activity logOut(MainActivity main) throws Exception {
        TabLayout tabs = main.findViewById(R.id.tab_main);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        await(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MineFragment && f.getView() != null));
        X5HJWebViewLayout layout = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get()
                .requireView().findViewById(R.id.hj_web_view_layout);
        ClassXX5WebBrowserJSEvent page = (ClassXX5WebBrowserJSEvent) shadowOf((WebView) layout.getWebView().getView())
                .getJavascriptInterface("HJApp");
        page.account_logout("{}", "");
        await(() -> !UserManager.INSTANCE.isLogin());
        page.account_login("{}", "");
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return AppStart.open(shadowOf(main).getNextStartedActivity());
    }

    /** The Courses tab's rows, -1 before the tab is built. */
    private static int rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rv_course);
        return list == null ? -1 : list.getChildCount();
    }

    /** The Courses tab's page (list, empty or error), null before the tab is built. */
    private static Class<?> page(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rv_course);
        return list == null ? null : ((LoadLayout) main.findViewById(R.id.refresh).getParent()).getCurrentCallback();
    }
}
