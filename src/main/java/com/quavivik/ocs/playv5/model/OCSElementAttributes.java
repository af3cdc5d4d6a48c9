package com.quavivik.ocs.playv5.model;

import java.util.List;

/**
 * The saved state of one element of a page (PageStateCache): where it stood and how it looked
 * when the page was left, in page units, with its text, checked state, panel status and, for a
 * drop target, the elements dropped on it.
 */
public class OCSElementAttributes {

    public float alpha;
    public int visibility;
    public float x;
    public float y;
    public float width;
    public float height;
    public float rotation;
    public float scaleX;
    public float scaleY;
    public float translationX;
    public float translationY;
    /** The page scale the element was saved at; text sizes are rescaled from it. */
    public float pageScale;
    public boolean isChecked;
    public CharSequence text;
    public String status;
    public boolean dragEnable;
    public boolean dropEnable;
    public boolean questionEnable;
    public List<String> questionInputIds;
}
