/*
 * Gson-bound model of a notice response. It holds a code, a message and a data object; data nests
 * a count and a list of notice types, and each type holds its own list of messages.
 * @SerializedName maps the snake_case JSON keys onto camelCase fields, while the unannotated
 * fields (code, message, data, count, types) are matched by their own names.
 */
package app.notice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeResult {

    /**
     * A primitive int, so a response without a "code" key leaves it at 0, which can't be told
     * apart from a 0 that was sent.
     */
    private int code;
    private String message;

    /**
     * Root of the notice tree. It stays null when the response has no "data" key or sends JSON
     * null, so check it before calling getTypes().
     */
    private NoticeTypeList data;

    public NoticeTypeList getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public void setData(NoticeTypeList data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * One notice entry. messageId and messageTime are longs, so a missing key reads as 0 rather
     * than null; the unit of messageTime isn't fixed by this class.
     */
    public static class NoticeMessage{

        @SerializedName("message_id")
        private long messageId;
        @SerializedName("message_imageurl")
        private String messageImageurl;
        @SerializedName("message_summary")
        private String messageSummary;
        @SerializedName("message_time")
        private long messageTime;
        @SerializedName("message_title")
        private String messageTitle;
        @SerializedName("message_url")
        private String messageUrl;

        public long getMessageId() {
            return messageId;
        }

        public String getMessageImageurl() {
            return messageImageurl;
        }

        public String getMessageSummary() {
            return messageSummary;
        }

        public long getMessageTime() {
            return messageTime;
        }

        public String getMessageTitle() {
            return messageTitle;
        }

        public String getMessageUrl() {
            return messageUrl;
        }

        public void setMessageId(long messageId) {
            this.messageId = messageId;
        }

        public void setMessageImageurl(String messageImageurl) {
            this.messageImageurl = messageImageurl;
        }

        public void setMessageSummary(String messageSummary) {
            this.messageSummary = messageSummary;
        }

        public void setMessageTime(long messageTime) {
            this.messageTime = messageTime;
        }

        public void setMessageTitle(String messageTitle) {
            this.messageTitle = messageTitle;
        }

        public void setMessageUrl(String messageUrl) {
            this.messageUrl = messageUrl;
        }
    }

    /**
     * A notice category. typeList stays null, not empty, when "type_list" is absent, so null-check
     * it before iterating.
     */
    public static class NoticeType{

        @SerializedName("type_iconurl")
        private String typeIconurl;
        @SerializedName("type_id")
        private long typeId;
        @SerializedName("type_list")
        private List<NoticeMessage> typeList;
        @SerializedName("type_name")
        private String typeName;

        public String getTypeIconurl() {
            return typeIconurl;
        }

        public long getTypeId() {
            return typeId;
        }

        public List<NoticeMessage> getTypeList() {
            return typeList;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeIconurl(String typeIconurl) {
            this.typeIconurl = typeIconurl;
        }

        public void setTypeId(long typeId) {
            this.typeId = typeId;
        }

        public void setTypeList(List<NoticeMessage> typeList) {
            this.typeList = typeList;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }

    /**
     * count is read from its own JSON key and is never derived from types, so it need not equal
     * types.size(), and types may be null while count is non-zero.
     */
    public static class NoticeTypeList{

        private long count;
        private List<NoticeType> types;

        public List<NoticeType> getTypes() {
            return types;
        }

        public long getCount() {
            return count;
        }

        public void setTypes(List<NoticeType> types) {
            this.types = types;
        }

        public void setCount(long count) {
            this.count = count;
        }
    }
}
