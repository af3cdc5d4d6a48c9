package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** A whiteboard or laser-pen file opened by the lesson parser (Djinni interface of the native parser). */
public abstract class JsonDocument {

    public abstract ArrayList<WbElementInfo> getWhiteboardElementListInfo(String elementTypeFilter);

    public abstract ArrayList<WbElementInfo> getLaserElementListInfo(String elementTypeFilter);

    /** Opens the whiteboard or laser-pen file at this path. */
    public static JsonDocument create(String path) {
        return com.quavivik.ocs.player.djinni.LessonFileParser.openJson(path);
    }
}
