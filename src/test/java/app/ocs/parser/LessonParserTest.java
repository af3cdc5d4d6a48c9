package app.ocs.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LessonParserTest {

    private static final String LESSON = "<lesson versionCode=\"5\" startStory=\"s1\">"
            + "<font name=\"serif\" url=\"http://127.0.0.1/f.ttf\" extension=\"ttf\"/>"
            + "<story id=\"s1\">"
            + "<page id=\"p1\" number=\"1\" start=\"0\" end=\"12.5\">"
            + "<layer id=\"l1\" base=\"true\">"
            + "<element id=\"e1\" type=\"txt\" text=\"Hello\" x=\"10\" y=\"20\" width=\"300\" height=\"40\"/>"
            + "<element id=\"e2\" type=\"image\" url=\"http://127.0.0.1/a.png\"/>"
            + "</layer></page>"
            + "<page id=\"p2\" number=\"2\" type=\"QUESTION\" start=\"12.5\" end=\"30\"/>"
            + "</story></lesson>";

    @Test
    public void lessonFileParsesIntoPagesAndElements() {
        LessonInfo lesson = LessonParser.parseLesson(LESSON);

        List<PageInfo> pages = lesson.getStoryInfoMap().get(lesson.getStartStoryId()).getPageList();
        assertEquals(2, pages.size());
        assertEquals(12.5, pages.get(0).getEndTime(), 0.0);
        assertEquals(PageType.QUESTION, pages.get(1).getType());
        SlideLayerInfo layer = pages.get(0).getSlideListInfo().get(0);
        assertTrue(layer.getIsBaseLayer());
        List<ElementInfo> elements = layer.getElementListInfo();
        assertEquals("Hello", elements.get(0).getTxt().getContent());
        assertEquals(300f, elements.get(0).getStyle().getWidth(), 0f);
        assertEquals("http://127.0.0.1/a.png", elements.get(1).getImage().getUrl());
        assertEquals("serif", lesson.getFontList().get(0).getName());
    }
}
