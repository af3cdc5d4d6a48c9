package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import app.core.player.ui.widget.choice.ChoiceItem;
import app.player2.PlayerBusiness;

/**
 * Base of one option of a choice question (text or picture): its button, right and wrong marks,
 * whether it is the right answer, its position and the listener a check goes to.
 */
public abstract class EleBaseChoiceItemView extends RelativeLayout implements ChoiceItem.Option {

    public RadioButton optionButton = null;

    public ImageView rightImage = null;

    public ImageView wrongImage = null;

    public boolean correct = false;

    /**
     * Stays -1 until a subclass binds the option's position.
     */
    public int index = -1;

    public ChoiceItem.OnSelectListener listener = null;

    public EleBaseChoiceItemView(Context context) {
        super(context);
    }

    public boolean isCorrect() {
        return correct;
    }

    /**
     * Plays the right or wrong feedback sound for an answer given on this option.
     */
    public void onAnswered(boolean right) {
        PlayerBusiness.getInstance().playFeedbackSound(right);
    }

    public View getItemView() {
        return optionButton;
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    /**
     * Once the question has an answer, no option takes another.
     */
    @Override
    public void reset() {
        disable();
    }
}
