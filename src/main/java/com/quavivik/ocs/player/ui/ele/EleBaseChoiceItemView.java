/*
 * Shared state for one option of a single-choice question: its radio button, right and wrong
 * marks, a correctness flag, its position and a change listener. Subclasses fill these in from
 * their own layouts.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import app.player2.PlayerBusiness;

/**
 * 
 * @description 单选题选项的基类，可以派生出文字选项或图文选项
 */
public class EleBaseChoiceItemView extends EleQuestionItemView{
    
    public RadioButton optionButton = null;
    
    public ImageView wrongImage = null;
    
    public ImageView rightImage = null;
    
    /**
     * Boxed, and it starts as false, so isCorrect never unboxes a null.
     */
    public Boolean correct = false;

    public MediaPlayer mediaPlayer = null;
    
    public int index = -1;
    public ItemChangeListener listener = null;

    public EleBaseChoiceItemView(Context context) {
        super(context);
    }

    public boolean isCorrect() {
        return correct.booleanValue();
    }
    
    /**
     * Plays the right or wrong feedback sound at once through PlayerBusiness. Nothing is stored.
     */
    public void setSoundEnabled(boolean isCorrect){
        PlayerBusiness.getInstance().playFeedbackSound(isCorrect);
    }
    
    /**
     * Returns the RadioButton typed as its Button superclass.
     */
    public Button getItemView() {
        return optionButton;
    }    
    
    public ImageView getRightImageView() {
        return rightImage;
    }
}
