package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.player.djinni.LayoutAttributes;

/**
 * An element's layout as the page engine keeps it: its id, place and size in page units, rotation,
 * opacity, and whether it may be dragged or take drops. Made from the lesson's LayoutAttributes.
 */
public class EleLayoutAttributes {

    public String attId;
    public float x;
    public float y;
    public float width;
    public float height;
    public float rotation;
    public float alpha;
    public boolean dragEnable;
    public boolean dropEnable;

    public EleLayoutAttributes(LayoutAttributes attributes) {
        if (attributes != null) {
            this.attId = attributes.getAttId();
            this.x = attributes.getX();
            this.y = attributes.getY();
            this.width = attributes.getWidth();
            this.height = attributes.getHeight();
            this.rotation = attributes.getRotation();
            this.alpha = attributes.getAlpha();
            this.dragEnable = attributes.getDragEnabled();
            this.dropEnable = attributes.getAcceptDrops();
        }
    }
}
