package com.quavivik.ocs.player.djinni;

/** A lesson file opened by the lesson parser (Djinni interface of the native parser). */
public abstract class XmlDocument {

    public abstract LessonInfo getLessonInfo();

    public static XmlDocument create(String filePath, String lessonXml) {
        return com.quavivik.ocs.player.djinni.LessonFileParser.openFile(filePath, lessonXml);
    }

    public static XmlDocument createWithSource(String lessonXml) {
        return com.quavivik.ocs.player.djinni.LessonFileParser.openSource(lessonXml);
    }
}
