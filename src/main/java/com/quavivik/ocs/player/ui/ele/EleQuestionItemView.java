/*
 * Provides a plain RelativeLayout base for question rows and two callbacks: one reports an item
 * with whether it is right, and Answerable lets a row be confirmed or given an answer.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.widget.RelativeLayout;

public class EleQuestionItemView extends RelativeLayout {

    public interface ItemChangeListener {
        public void onItemChanged(Object item, boolean isRight);
    }

    public EleQuestionItemView(Context context) {
        super(context);
    }

    public interface Answerable {

        public void confirm();

        public void setAnswer(String answer);
    }
}
