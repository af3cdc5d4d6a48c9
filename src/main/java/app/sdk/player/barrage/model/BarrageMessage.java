package app.sdk.player.barrage.model;

/**
 * One barrage: what the overlay shows (content at time for duration, with its size scale and
 * colour) and what the barrage API stores (content, sender, lesson, play time as its appearance,
 * and style fields).
 */
public class BarrageMessage {
    /** Position in the lesson, milliseconds; 0 means "now" when shown. */
    public long time;
    public long duration;
    /** Text size, as a scale of the overlay's base size. */
    public float size = 1f;
    public int color;

    public String content;
    public long playTime;
    public long userId;
    public String userName;
    public String nickName;
    public long classId;
    public long lessonId;
    public int barrageType;
    public long relationId;
    public int model;
    public int fontSize;
    public String reserve1;
    public String reserve2;
    public long reserveId1;
    public long reserveId2;
}
