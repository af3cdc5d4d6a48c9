package app.task3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.font.FontManager;
import app.player.trigger.CoursewareDirs;
import app.player.listener.LogListener;
import app.player2.PlayerBusiness;
import app.ui.OpenLesson;
import app.widget.WidgetJsInterface;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.media.OCSPlayerService;
import com.quavivik.ocs.playv5.ui.page.OCSViewPager;
import com.quavivik.ocs.playv5.widget.OCSSeekBar;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import stubserver.StubServer;

/**
 * The player's own tasks, against the stand-in server: an open lesson (the course outline's v5
 * player, signed in) downloads its fonts (FontManager's FontDownloadTask); a page's whiteboard
 * file is loaded (WhiteboardLoadTask); the speed test (nothing in the app starts it) times the
 * media host's probe file.
 */
@RunWith(RobolectricTestRunner.class)
// The start-up and the SDKs it starts are once per process: a sandbox of its own.
@Config(instrumentedPackages = "app.task3")
public class PlayerTasksTest {
    private final StubServer server = new StubServer();
    private static final byte[] FONT = "the Kai font's bytes".getBytes(StandardCharsets.UTF_8);
    private String base;
    private Application app;

    @Before
    public void setUp() throws Exception {
        base = OpenLesson.startBeside(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        OpenLesson.closeOpened();
        server.stop();
    }

    /**
     * Runs the main looper, and the player service on the commands the player sends it, until the
     * condition holds (at least 20 s; the clock is the sandbox's).
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
                if (OCSPlayerService.class.getName().equals(command.getComponent().getClassName())) {
                    Robolectric.buildService(OCSPlayerService.class, command).create().startCommand(0, 1);
                }
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lesson 500001, with a font, opened as the course outline does. */
    private OCSPlayerActivity openLesson() throws Exception {
        server.store().putFile("files/fonts/kai.ttf", "font/ttf", FONT);
        server.store().putFile("files/lesson-500001.json", "application/xml", OpenLesson.v5Lesson("<font name=\"Kai\" url=\""
                + base + "files/fonts/kai.ttf\" extension=\"ttf\"/>", "Hello!").getBytes(StandardCharsets.UTF_8));
        return OpenLesson.fromOutline();
    }

    @Test
    public void anOpenLessonDownloadsItsFont() throws Exception {
        openLesson();

        File font = new File(FontManager.getFontDir(), CoursewareDirs.getFileName(base + "files/fonts/kai.ttf") + ".ttf");
        await(font::exists);
        assertArrayEquals(FONT, Files.readAllBytes(font.toPath()));
    }

    /**
     * The course's lesson (its courseware) in two pages, 300 s each, the second's layer holding
     * the given elements, opened from the outline.
     */
    private OCSPlayerActivity openInTwoPages(int lessonId, String ocsId, String name, String elements) throws Exception {
        server.store().putFile("files/lesson-" + ocsId + ".json", "application/xml", OpenLesson.v5Lesson("", name)
                .replace("end=\"600\"><layer", "end=\"300\"><layer").replace("</story>", "<page id=\"p2\" number=\"2\""
                        + " start=\"300\" end=\"600\"><layer id=\"l2\" base=\"true\">" + elements + "</layer></page></story>")
                .getBytes(StandardCharsets.UTF_8));
        // an earlier test's player, left open, had reset the page on closing, as on a device
        PlayerBusiness.getInstance().reset();
        return OpenLesson.fromOutline(101, lessonId, ocsId, name);
    }

    /**
     * A page the learner turns to in the open lesson's pager reaches the player view through
     * DisplayDispatcher, which sets the bar's page buttons by it.
     */
    @Test
    public void aTurnedPageReachesTheBarThroughTheDisplayDispatcher() throws Exception {
        OCSPlayerActivity player = openInTwoPages(10121, "500003", "One to ten", "");
        OCSViewPager[] pager = new OCSViewPager[1];
        await(() -> (pager[0] = OpenLesson.viewOf(player.getWindow().getDecorView(), OCSViewPager.class)) != null
                && pager[0].getAdapter() != null && pager[0].getAdapter().getCount() == 2);
        View up = player.findViewById(R.id.iv_page_up);
        View down = player.findViewById(R.id.iv_page_down);
        assertFalse(up.isEnabled());
        assertTrue(down.isEnabled());

        pager[0].setCurrentItem(1);
        assertEquals(1, PlayerBusiness.getInstance().getCurrentPageIndex());
        assertTrue(up.isEnabled());
        assertFalse(down.isEnabled());
    }

    /**
     * The bar marks the lesson's widget pages; a tap on a mark reaches the player view through
     * PlayerEventDispatcher, which turns to that page.
     */
    @Test
    public void aTapOnTheBarsWidgetMarkTurnsToItsPageThroughThePlayerEventDispatcher() throws Exception {
        // a widget on the second page (300 s to 600 s)
        OCSPlayerActivity player = openInTwoPages(10112, "500002", "Say your name",
                "<element id=\"w1\" type=\"widget\" key=\"w-vocab\" x=\"100\" y=\"100\" width=\"600\" height=\"400\"/>");
        OCSSeekBar bar = player.findViewById(R.id.seek_bar);
        await(() -> bar.getMax() > 0 && bar.getWidth() > 0 && bar.isEnabled());
        assertEquals(0, PlayerBusiness.getInstance().getCurrentPageIndex());

        // the mark of the second page's start, where the bar draws it
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 300000f / bar.getMax();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        assertEquals(1, PlayerBusiness.getInstance().getCurrentPageIndex());
    }

    /** The practice widget's page asks the player for the previous page through the "ocs" module. */
    @Test
    public void aWidgetsPrevPageCallTurnsBackAPage() throws Exception {
        OCSPlayerActivity player = openInTwoPages(10121, "500003", "One to ten",
                "<element id=\"w1\" type=\"widget\" key=\"w-vocab\" x=\"100\" y=\"100\" width=\"600\" height=\"400\"/>");
        OCSViewPager[] pager = new OCSViewPager[1];
        await(() -> (pager[0] = OpenLesson.viewOf(player.getWindow().getDecorView(), OCSViewPager.class)) != null
                && pager[0].getAdapter() != null && pager[0].getAdapter().getCount() == 2);
        pager[0].setCurrentItem(1);
        WebView[] web = new WebView[1];
        await(() -> (web[0] = OpenLesson.viewOf(player.getWindow().getDecorView(), WebView.class)) != null);
        assertEquals(1, PlayerBusiness.getInstance().getCurrentPageIndex());

        ((WidgetJsInterface) shadowOf(web[0]).getJavascriptInterface("HJApp")).invoke("ocs.prevPage", "{}", "onPage", "onFail");
        await(() -> PlayerBusiness.getInstance().getCurrentPageIndex() == 0);
    }

    /**
     * As a page of the open lesson starts it (BasePageView.loadWhiteboard): the page's whiteboard
     * file is fetched and its strokes handed over. The page then draws them with the native
     * whiteboard painter, which has no stand-in, so the lesson is not opened here.
     */
    @Test
    public void aPagesWhiteboardFileIsFetchedAndItsStrokesHandedOver() throws Exception {
        server.store().putFile("files/wb/p1.json", "application/json",
                "{\"whiteboard\":[{\"id\":1,\"type\":1,\"pen\":2,\"points\":\"10,10;200,200\"}]}".getBytes(StandardCharsets.UTF_8));
        List<Object> handed = new CopyOnWriteArrayList<>();
        new WhiteboardLoadTask(base + "files/wb/p1.json") {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                handed.add(object);
            }
        }.submit();

        await(() -> !handed.isEmpty());
        List<?> strokes = (List<?>) handed.get(0);
        assertEquals(1, strokes.size());
        assertEquals("10,10;200,200", ((WbElementInfo) strokes.get(0)).getPoints());
    }

    @Test
    public void theSpeedTestTimesTheMediaHostsProbeFile() throws Exception {
        server.store().putFile("ocs_intern/res/speed.gif", "image/gif", new byte[20000]);
        String host = base.substring(0, base.length() - 1);
        List<String> events = new CopyOnWriteArrayList<>();
        new SpeedTestTask(new LogListener() {
            @Override
            public void onEvent(String type, String timestamp) {
                events.add("event " + type + " " + timestamp);
            }

            @Override
            public void onMessage(String message) {
                events.add("start " + message);
            }

            @Override
            public void onError(String type, Throwable e) {
                events.add("error " + type);
            }
        }, host).execute();

        await(() -> events.size() == 2);
        assertEquals("start " + host, events.get(0));
        assertTrue(events.get(1), events.get(1).matches("event " + host + " \\d+"));
    }
}
