package app.sdk.player.barrage.model;

/**
 * One barrage of the barrage list (the "d" element of the list XML): where it appears, how it
 * looks and who sent it.
 */
public class BarrageItem {
    /** Position in the lesson, milliseconds. */
    public long time;
    public int mode;
    public int fontSize;
    /** RGB colour. */
    public int color;
    /** When it was sent, seconds since the epoch. */
    public long timestamp;
    public String userId;
    public long id;
    public String text;
}
