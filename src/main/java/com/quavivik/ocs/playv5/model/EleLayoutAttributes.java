package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.player.djinni.LayoutAttributes;

/**
 * An element's place on its page (page units) and its drag-and-drop roles, copied from the
 * lesson's layout attributes so that callers can read them as fields.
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
        if (attributes == null) {
            return;
        }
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

    public EleLayoutAttributes(EleLayoutAttributes attributes) {
        this.attId = attributes.attId;
        this.x = attributes.x;
        this.y = attributes.y;
        this.width = attributes.width;
        this.height = attributes.height;
        this.rotation = attributes.rotation;
        this.alpha = attributes.alpha;
        this.dragEnable = attributes.dragEnable;
        this.dropEnable = attributes.dropEnable;
    }
}
