package app.sdk.player.barrage.model;

/**
 * The barrage API's answer to a sent barrage: the barrage as stored.
 */
public class BarrageListResponse {
    public long id;
    public long appearanceAt;
    public long userId;
    public String content;
    public long color;
    public int fontSize;
}
