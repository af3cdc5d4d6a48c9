package com.quavivik.ocs.player.djinni;

/** A whiteboard or laser-pen stroke (Djinni record of the lesson parser). */
public final class WbElementInfo {

    /*package*/ final int id;

    /*package*/ final int type;

    /*package*/ final int color;

    /*package*/ final int font;

    /*package*/ final int pen;

    /*package*/ final String points;

    /*package*/ final String text;

    /*package*/ final double drawTime;

    /*package*/ final double eraseTime;

    public WbElementInfo(int id,
            int type,
            int color,
            int font,
            int pen,
            String points,
            String text,
            double drawTime,
            double eraseTime) {
        this.id = id;
        this.type = type;
        this.color = color;
        this.font = font;
        this.pen = pen;
        this.points = points;
        this.text = text;
        this.drawTime = drawTime;
        this.eraseTime = eraseTime;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public int getFont() {
        return font;
    }

    public int getPen() {
        return pen;
    }

    public String getPoints() {
        return points;
    }

    public String getText() {
        return text;
    }

    public double getDrawTime() {
        return drawTime;
    }

    public double getEraseTime() {
        return eraseTime;
    }

    @Override
    public String toString() {
        return "WbElementInfo{"
                + "id=" + id
                + ",type=" + type
                + ",color=" + color
                + ",font=" + font
                + ",pen=" + pen
                + ",points=" + points
                + ",text=" + text
                + ",drawTime=" + drawTime
                + ",eraseTime=" + eraseTime + "}";
    }
}
