/*
 * Holds the action bar height and the background, title and icon colors as ints. A chained builder
 * fills them, and they are fixed once built because the class has no setters. Any value left unset
 * stays 0.
 */
package com.quavivik.browser;

public class ActionBarOptions {
    public static class ActionBarOptionsBuilder {
        private int mNestedBackgroundColor;
        private int mNestedHeight;
        private int mNestedIconColor;
        private int mNestedTitleColor;

        public ActionBarOptions build() {
            // The constructor order is height, background, title, icon. All four are ints, so
            // swapping two arguments still compiles and silently mixes up the values.
            return new ActionBarOptions(mNestedHeight, mNestedBackgroundColor, mNestedTitleColor, mNestedIconColor);
        }

        public ActionBarOptions.ActionBarOptionsBuilder setBackgroundColor(int color) {
            this.mNestedBackgroundColor = color;
            return this;
        }

        /**
         * No range check is made, so any int, including 0 or a negative number, is stored as
         * given.
         */
        public ActionBarOptions.ActionBarOptionsBuilder setHeight(int height) {
            this.mNestedHeight = height;
            return this;
        }

        public ActionBarOptions.ActionBarOptionsBuilder setIconColor(int color) {
            this.mNestedIconColor = color;
            return this;
        }

        public ActionBarOptions.ActionBarOptionsBuilder setTitleColor(int color) {
            this.mNestedTitleColor = color;
            return this;
        }
    }
    private int mHeight;
    private int mBackgroundColor;
    private int mTitleColor;
    private int mIconColor;

    public int getBackgroundColor() {return mBackgroundColor;}
    public int getHeight(){return mHeight;}
    public int getIconColor(){return mIconColor;}
    public int getTitleColor(){return mTitleColor;}
    private ActionBarOptions(int height,int backgroundColor,int titleColor,int iconColor) {
        this.mHeight = height;
        this.mBackgroundColor = backgroundColor;
        this.mTitleColor = titleColor;
        this.mIconColor = iconColor;
    }
}
