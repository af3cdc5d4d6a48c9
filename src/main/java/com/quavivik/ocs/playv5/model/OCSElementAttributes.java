package com.quavivik.ocs.playv5.model;

import java.util.List;

/**
 * What the page state keeps of one element: its place, size and transform in page units (with
 * the screen scale at save time), visibility, alpha, its checked state, text or panel status,
 * and for a drop target the ids placed in it.
 */
public class OCSElementAttributes {

    public float x;
    public float y;
    public float width;
    public float height;
    public float rotation;
    public float scaleX;
    public float scaleY;
    public float translationX;
    public float translationY;
    public float alpha;
    public int visibility;
    public float pageScale;
    public boolean isChecked;
    public CharSequence text;
    public String status;
    public boolean dragEnable;
    public boolean dropEnable;
    public boolean questionEnable;
    public List<String> questionInputIds;
}
