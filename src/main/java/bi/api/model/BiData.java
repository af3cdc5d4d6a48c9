/*
 * Value object describing one analytics record (activity name, event fields, error details, extra
 * parameters or a file), which callers pass to the BiApi logging methods. Its constructor is
 * private, so records are built only through the nested builders, each creating a fresh instance
 * and filling a different subset of fields; getData hands back the builder's own object. Most
 * addParams methods replace the extra data outright, while ParentBuilder and PlatformLinkBuilder
 * merge into what their constructors put there. Many setters are public, so a built record can
 * still be changed afterwards.
 */
package bi.api.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class BiData {

    /**
     * Keys that ErrorBuilder.setErrorEntity writes into the extra data.
     */
    public static final String MODULE = "module";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_INFO = "error_info";

    /**
     * Fixed event type and id applied by PlatformLinkBuilder; the type equals the code of
     * TypeCode.T_SOCIAL.
     */
    public static final String SOCIAL_EVENT_TYPE = "3000";
    public static final String SHARE_EVENT_ID = "300001";

    /**
     * Extra data keys holding a PlatformLink's platform and link.
     */
    public static final String PLATFORM = "platform";
    public static final String LINK = "link";
    /**
     * Same code as TypeCode.T_TRACE; no builder here applies it.
     */
    public static final String TRACE_EVENT_TYPE = "2503";


    /**
     * Activity相关属性
     */
    private String activityName;

    /**
     * 事件编号
     */
    private String eventId;

    /**
     * 事件类型
     */
    private String eventType;

    /**
     * 次数
     */
    private Long count;

    /**
     * 持续时间
     */
    private Long duration;

    /**
     * 事件标签
     */
    private String eventLabel;

    /**
     * 当前次数
     */
    private String eventTriggerCount;

    /**
     * 事件数据
     */
    private BiParams eventData;

    /**
     * 异常信息
     */
    private String stacktrace;

    /**
     * 错误项目类型
     */
    private String errorProjectType;

    /**
     * 额外信息储存
     */
    private BiParams extraData;


    /**
     * File attached by FileBuilder; no other builder sets it.
     */
    private File file;


    public String getActivityName() {
        return activityName;
    }

    public Long getCount() {
        return count;
    }

    public Long getDuration() {
        return duration;
    }

    public String getErrorProjectType() {
        return errorProjectType;
    }

    public BiParams getEventData() {
        return eventData;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public String getEventTriggerCount() {
        return eventTriggerCount;
    }

    public String getEventType() {
        return eventType;
    }

    public BiParams getExtraData() {
        return extraData;
    }

    public File getFile() {
        return file;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setErrorProjectType(String errorProjectType) {
        this.errorProjectType = errorProjectType;
    }

    public void setEventData(BiParams eventData) {
        this.eventData = eventData;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public void setEventTriggerCount(String eventTriggerCount) {
        this.eventTriggerCount = eventTriggerCount;
    }

    /**
     * Labels use m-prefixed names and the BIData spelling, which differ from the field names; null
     * fields print as null.
     */
    @Override
    public String toString() {
        return "BIData{" +
                "mActivityName='" + activityName + '\'' +
                ", mEventID='" + eventId + '\'' +
                ", mEventType='" + eventType + '\'' +
                ", mCount=" + count +
                ", mDuration=" + duration +
                ", mEventLabel='" + eventLabel + '\'' +
                ", mEventTriggerCount='" + eventTriggerCount + '\'' +
                ", mEventData=" + eventData +
                ", mStacktrace='" + stacktrace + '\'' +
                ", mErrorProjectType='" + errorProjectType + '\'' +
                ", mExtraData=" + extraData +
                ", mFile=" + file +
                '}';
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setExtraData(BiParams extraData) {
        this.extraData = extraData;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    /**
     * Private so every record comes from one of the nested builders below.
     */
    private BiData() {
    }

    public static class BaseBuilder {
        public BiData data;

        /**
         * The activity name is stored as given, null included.
         */
        public BaseBuilder(String activityName) {
            this.data = new BiData();
            this.data.setActivityName(activityName);
        }

        /**
         * An activity instance yields its fully qualified class name; a null context gives an
         * empty string.
         */
        public BaseBuilder(Context context) {
            this(context != null ? context.getClass().getName() : "");
        }

        public BiData getData() {
            return data;
        }

        /**
         * Replaces any existing extra data with params, null included; nothing is merged.
         */
        public BaseBuilder addParams(BiParams params) {
            data.setExtraData(params);
            return this;
        }
    }

    /**
     * Adds no behaviour over BaseBuilder; both constructors forward unchanged.
     */
    public static class ContextBuilder extends BiData.BaseBuilder {
        public ContextBuilder(String activityName) {
            super(activityName);
        }

        public ContextBuilder(Context context) {
            super(context);
        }
    }

    public static class ParentBuilder {
        public static final String PARENT_KEY = "parent";

        public BiData data;


        /**
         * Seeds the extra data with a parent entry. An empty or null name falls back to this
         * builder's own class name, bi.api.model.BiData$ParentBuilder, because this.getClass() is
         * the builder, not the caller. No activity name is set.
         */
        public ParentBuilder(String name) {
            this.data = new BiData();
            BiParams extra = new BiParams();
            extra.put(PARENT_KEY, TextUtils.isEmpty(name) ? this.getClass().getName() : name);
            this.data.setExtraData(extra);
        }

        public BiData getData() {
            return data;
        }

        /**
         * Merges rather than replaces: the existing extra data, parent entry included, is put into
         * the caller's params object, which then becomes the extra data, so that object is changed
         * in place. The existing entries are put last, so under map-style putAll they win over a
         * caller's key of the same name. A null params leaves the extra data unchanged.
         */
        public BiData.ParentBuilder addParams(BiParams params) {
            if (params != null) {
                if (data.getExtraData() != null) {
                    params.putAll(data.getExtraData());
                }
                data.setExtraData(params);
            }
            return this;
        }
    }

    public static class FileBuilder {
        public BiData data;

        /**
         * Stores the file reference as given, null included, and names the activity the same way
         * BaseBuilder does.
         */
        public FileBuilder(Context context, File file) {
            this.data = new BiData();
            this.data.setFile(file);
            this.data.setActivityName(context != null ? context.getClass().getName() : "");
        }

        public BiData getData() {
            return data;
        }

        /**
         * Replaces the extra data rather than merging.
         */
        public BiData.FileBuilder addParams(BiParams params) {
            data.setExtraData(params);
            return this;
        }
    }

    public static class EventBuilder {
        public BiData data;

        /**
         * Only the event id and activity name are set here; count, duration, type and the rest
         * stay null until their setters are called.
         */
        public EventBuilder(String activityName, String eventId) {
            this.data = new BiData();
            this.data.setEventId(eventId);
            this.data.setActivityName(activityName);
        }

        public EventBuilder(Context context, String eventId) {
            this(context != null ? context.getClass().getName() : "", eventId);
        }

        public BiData getData() {
            return data;
        }

        public BiData.EventBuilder setCount(Long count) {
            data.setCount(count);
            return this;
        }

        public BiData.EventBuilder setDuration(Long duration) {
            data.setDuration(duration);
            return this;
        }

        public BiData.EventBuilder setEventData(BiParams params) {
            data.setEventData(params);
            return this;
        }

        public BiData.EventBuilder setEventLabel(String eventLabel) {
            data.setEventLabel(eventLabel);
            return this;
        }

        public BiData.EventBuilder setEventTriggerCount(String eventTriggerCount) {
            data.setEventTriggerCount(eventTriggerCount);
            return this;
        }

        public BiData.EventBuilder setEventType(String eventType) {
            data.setEventType(eventType);
            return this;
        }

        public BiData.EventBuilder setExtraData(BiParams extraData) {
            data.setExtraData(extraData);
            return this;
        }


    }

    public static class PlatformLinkBuilder {
        public BiData data;

        /**
         * Always uses event id 300001 and type 3000. With a null link the extra data stays null,
         * and this builder never sets an activity name.
         */
        public PlatformLinkBuilder(PlatformLink platformLink) {
            this.data = new BiData();
            this.data.setEventId(SHARE_EVENT_ID);
            this.data.setEventType(SOCIAL_EVENT_TYPE);
            if (platformLink != null) {
                BiParams params = new BiParams();
                params.put(PLATFORM, platformLink.getPlatform());
                params.put(LINK, platformLink.getLink());
                data.setExtraData(params);
            }
        }

        public BiData getData() {
            return data;
        }

        /**
         * Same merge as ParentBuilder.addParams: the platform and link entries are put into params
         * last.
         */
        public PlatformLinkBuilder addParams(BiParams params) {
            if (params != null) {
                if (data.getExtraData() != null) {
                    params.putAll(data.getExtraData());
                }
                data.setExtraData(params);
            }
            return this;
        }
    }

    public static class ErrorBuilder {
        public BiData data;

        public ErrorBuilder(String activityName) {
            this.data = new BiData();
            this.data.setActivityName(activityName);
        }

        public ErrorBuilder(Context context) {
            this(context != null ? context.getClass().getName() : "");
        }

        public BiData getData() {
            return data;
        }

        /**
         * Builds a new extra map from the three BiError values, discarding any earlier extra data;
         * a null argument throws NullPointerException. Call addParams before this, not after,
         * since addParams replaces the map and would drop these keys.
         */
        public BiData.ErrorBuilder setErrorEntity(BiError bi) {
            BiParams extra = new BiParams();
            extra.put(MODULE, bi.getErrorModule());
            extra.put(ERROR_CODE, bi.getErrorCode());
            extra.put(ERROR_INFO, bi.getErrorInfo());
            data.setExtraData(extra);
            return this;
        }

        public BiData.ErrorBuilder setStacktrace(String stacktrace) {
            data.setStacktrace(stacktrace);
            return this;
        }

        /**
         * Replaces the whole extra data, including entries written by setErrorEntity.
         */
        public BiData.ErrorBuilder addParams(BiParams params) {
            data.setExtraData(params);
            return this;
        }

        public BiData.ErrorBuilder setProjectType(String projectType) {
            data.setErrorProjectType(projectType);
            return this;
        }
    }

}
