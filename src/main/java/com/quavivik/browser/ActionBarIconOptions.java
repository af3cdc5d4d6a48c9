/*
 * Describes up to three action bar icons, each an int ID paired with a click listener. The nested
 * builder collects the values through chained setters, and build copies them into a new instance
 * through the private constructor. The class offers only getters, so its values are fixed once
 * built.
 */
package com.quavivik.browser;

import android.view.View;

public class ActionBarIconOptions {
    public static class ActionBarOptionsBuilder {
        private View.OnClickListener mNestedActionOnClickListener;
        private View.OnClickListener mNestedSecondActionOnClickListener;
        private View.OnClickListener mNestedThirdActionOnClickListener;
        /**
         * A slot never set keeps ID 0 and a null listener, and build passes these through
         * unchanged. Readers of the built options see those defaults for any unused slot.
         */
        private int mNestedActionID;
        private int mNestedSecondActionID;
        private int mNestedThirdActionID;

        public ActionBarIconOptions build() {
            // The builder stays usable after build, so later setter calls affect only instances
            // built afterwards.
            return new ActionBarIconOptions(mNestedActionID, mNestedSecondActionID, mNestedThirdActionID, mNestedActionOnClickListener, mNestedSecondActionOnClickListener, mNestedThirdActionOnClickListener);
        }

        /**
         * Calling a setter twice for the same slot keeps only the last ID and listener. Each
         * setter returns the builder so calls can be chained.
         */
        public ActionBarIconOptions.ActionBarOptionsBuilder setAction(int actionID, View.OnClickListener onClickListener) {
            this.mNestedActionID = actionID;
            this.mNestedActionOnClickListener = onClickListener;
            return this;
        }

        public ActionBarIconOptions.ActionBarOptionsBuilder setSecondAction(int actionID, View.OnClickListener onClickListener) {
            this.mNestedSecondActionID = actionID;
            this.mNestedSecondActionOnClickListener = onClickListener;
            return this;
        }

        public ActionBarIconOptions.ActionBarOptionsBuilder setThirdAction(int actionID, View.OnClickListener onClickListener) {
            this.mNestedThirdActionID = actionID;
            this.mNestedThirdActionOnClickListener = onClickListener;
            return this;
        }
    }
    private int mActionID;
    private int mSecondActionID;
    private int mThirdActionID;
    private View.OnClickListener mActionOnClickListener;
    private View.OnClickListener mSecondActionOnClickListener;
    private View.OnClickListener mThirdActionOnClickListener;
    public int getActionID(){return mActionID;}
    public View.OnClickListener getActionOnClickListener(){return mActionOnClickListener;}
    public int getSecondActionID(){return mSecondActionID;}
    public View.OnClickListener getSecondActionOnClickListener(){return mSecondActionOnClickListener;}
    public int getThirdActionID(){return mThirdActionID;}
    public View.OnClickListener getThirdActionOnClickListener(){return mThirdActionOnClickListener;}
    /**
     * Takes the three IDs first and the three listeners second, each group in first, second, third
     * order. build must pass its arguments in exactly this order.
     */
    private ActionBarIconOptions(int actionID, int secondActionID, int thirdActionID, View.OnClickListener onClickListener, View.OnClickListener secondOnClickListener, View.OnClickListener thirdOnClickListener) {
        this.mActionID = actionID;
        this.mSecondActionID = secondActionID;
        this.mThirdActionID = thirdActionID;
        this.mActionOnClickListener = onClickListener;
        this.mSecondActionOnClickListener = secondOnClickListener;
        this.mThirdActionOnClickListener = thirdOnClickListener;
    }
}
