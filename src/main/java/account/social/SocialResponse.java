/*
 * Plain mutable holder for a generic server response: a numeric code, message, URL, ids, paging
 * cursor, raw data string, item list, timestamp and type. Fields are read and written only through
 * their getters and setters, with no checks or conversion. Until a field is set, code reads 0 and
 * the others read null.
 */
package account.social;

import java.util.List;

public class SocialResponse {

    private int code;
    private String message;
    private String url;
    private String id;
    private String key;
    private String nextPage;
    /**
     * The payload is kept as a raw String; parsing it is left to the caller.
     */
    private String data;
    /**
     * The wildcard type lets setItems accept any list, and elements read through getItems are
     * typed only as Object.
     */
    private List<?> items;
    private String timestamp;
    private String type;

    public String getMessage() {
        return message;
    }

    public String getNextPage() {
        return nextPage;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public List<?> getItems() {
        return items;
    }

    public String getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
