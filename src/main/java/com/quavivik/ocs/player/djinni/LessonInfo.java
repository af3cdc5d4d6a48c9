package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.HashMap;

/** A parsed lesson: versions, media, style, fonts, variables and stories (Djinni record of the lesson parser). */
public final class LessonInfo {

    /*package*/ final double versionCode;

    /*package*/ final double versionName;

    /*package*/ final XmlVersion lessonXmlVersion;

    /*package*/ final MediaType lessonMediaType;

    /*package*/ final LayoutAttributes style;

    /*package*/ final PlayerOptions playerOptions;

    /*package*/ final String laserpenUrl;

    /*package*/ final ArrayList<FontInfo> fontList;

    /*package*/ final ArrayList<GlobalVariable> globalVariableList;

    /*package*/ final String startStoryId;

    /*package*/ final HashMap<String, StoryInfo> storyInfoMap;

    public LessonInfo(double versionCode,
            double versionName,
            XmlVersion lessonXmlVersion,
            MediaType lessonMediaType,
            LayoutAttributes style,
            PlayerOptions playerOptions,
            String laserpenUrl,
            ArrayList<FontInfo> fontList,
            ArrayList<GlobalVariable> globalVariableList,
            String startStoryId,
            HashMap<String, StoryInfo> storyInfoMap) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.lessonXmlVersion = lessonXmlVersion;
        this.lessonMediaType = lessonMediaType;
        this.style = style;
        this.playerOptions = playerOptions;
        this.laserpenUrl = laserpenUrl;
        this.fontList = fontList;
        this.globalVariableList = globalVariableList;
        this.startStoryId = startStoryId;
        this.storyInfoMap = storyInfoMap;
    }

    public double getVersionCode() {
        return versionCode;
    }

    public double getVersionName() {
        return versionName;
    }

    public XmlVersion getLessonXmlVersion() {
        return lessonXmlVersion;
    }

    public MediaType getLessonMediaType() {
        return lessonMediaType;
    }

    public LayoutAttributes getStyle() {
        return style;
    }

    public PlayerOptions getPlayerOptions() {
        return playerOptions;
    }

    public String getLaserpenUrl() {
        return laserpenUrl;
    }

    public ArrayList<FontInfo> getFontList() {
        return fontList;
    }

    public ArrayList<GlobalVariable> getGlobalVariableList() {
        return globalVariableList;
    }

    public String getStartStoryId() {
        return startStoryId;
    }

    public HashMap<String, StoryInfo> getStoryInfoMap() {
        return storyInfoMap;
    }

    @Override
    public String toString() {
        return "LessonInfo{"
                + "versionCode=" + versionCode
                + ",versionName=" + versionName
                + ",lessonXmlVersion=" + lessonXmlVersion
                + ",lessonMediaType=" + lessonMediaType
                + ",style=" + style
                + ",playerOptions=" + playerOptions
                + ",laserpenUrl=" + laserpenUrl
                + ",fontList=" + fontList
                + ",globalVariableList=" + globalVariableList
                + ",startStoryId=" + startStoryId
                + ",storyInfoMap=" + storyInfoMap + "}";
    }
}
