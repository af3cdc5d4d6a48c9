/*
 * Loads the native parser library once, when the class is first initialised, and offers static
 * helpers that hand lesson XML or whiteboard and laser-pointer JSON to its wrapper objects. Each
 * call creates a fresh document and returns the info it extracts.
 */
package app.ocs.parser;

import android.util.Log;

import com.quavivik.ocs.player.djinni.JsonDocument;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.djinni.XmlDocument;

import java.util.ArrayList;

public class LessonParser {

    private static final String TAG = "OCSXmlParser";

    static {
        try {
            // The catch covers both exceptions and link errors, so the class still finishes
            // initialising after a failed load.
            System.loadLibrary("parser_module_jni");
        } catch (Exception | UnsatisfiedLinkError e) {
            // The load failure is only logged.
            Log.e(TAG, "load parser_module_jni.so error!");
        }
    }

    public static LessonInfo parseLesson(String lessonXml) {
        XmlDocument xml = XmlDocument.createWithSource(lessonXml);
        return xml.getLessonInfo();
    }

    /**
     * Gives the document wrapper both a file path and the XML text.
     */
    public static LessonInfo parseLessonFromFile(String filePath, String lessonXml){
        XmlDocument xml = XmlDocument.create(filePath, lessonXml);
        return xml.getLessonInfo();
    }

    public static ArrayList<WbElementInfo> parseWhiteboardElements(String whiteboard, String elementTypeFilter){
        JsonDocument json = JsonDocument.create(whiteboard);
        // The element type filter is passed on unchanged.
        return json.getWhiteboardElementListInfo(elementTypeFilter);
    }

    public static ArrayList<WbElementInfo> parseLaserElements(String laserpointer, String elementTypeFilter){
        JsonDocument json = JsonDocument.create(laserpointer);
        return json.getLaserElementListInfo(elementTypeFilter);
    }


}
