package com.quavivik.ocs.playv5.model;

import android.widget.CompoundButton;

import com.quavivik.ocs.playv5.ui.ele.EleRadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group of a layer whose buttons are placed freely on the page (not children of one
 * RadioGroup): checking one button unchecks the others and tells the listener its id.
 */
public class OCSRadioGroupInfo {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(OCSRadioGroupInfo radioGroup, int checkedId);
    }

    private final String groupId;
    private final List<EleRadioButton> buttons = new ArrayList<>();
    private OnCheckedChangeListener listener;
    private boolean updating;

    public OCSRadioGroupInfo(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void addRadioButton(EleRadioButton button) {
        if (buttons.contains(button)) {
            return;
        }
        buttons.add(button);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!isChecked || updating) {
                    return;
                }
                updating = true;
                for (EleRadioButton other : buttons) {
                    if (other != view && other.isChecked()) {
                        other.setChecked(false);
                    }
                }
                updating = false;
                if (listener != null) {
                    listener.onCheckedChanged(OCSRadioGroupInfo.this, view.getId());
                }
            }
        });
    }

    /** Lets the buttons go. */
    public void clear() {
        for (EleRadioButton button : buttons) {
            button.setOnCheckedChangeListener(null);
        }
        buttons.clear();
    }
}
