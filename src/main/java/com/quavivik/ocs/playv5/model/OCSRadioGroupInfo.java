package com.quavivik.ocs.playv5.model;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of radio buttons that lie loose on a page (not inside a RadioGroup view): checking one
 * unchecks the others, and the listener hears the id of the one checked.
 */
public class OCSRadioGroupInfo {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(OCSRadioGroupInfo radioGroup, int checkedId);
    }

    private final String groupId;
    private final List<CompoundButton> buttons = new ArrayList<>();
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

    public void addRadioButton(CompoundButton button) {
        if (buttons.contains(button)) {
            return;
        }
        buttons.add(button);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked || updating) {
                    return;
                }
                updating = true;
                for (CompoundButton other : buttons) {
                    if (other != buttonView) {
                        other.setChecked(false);
                    }
                }
                updating = false;
                if (listener != null) {
                    listener.onCheckedChanged(OCSRadioGroupInfo.this, buttonView.getId());
                }
            }
        });
    }

    public void clear() {
        for (CompoundButton button : buttons) {
            button.setOnCheckedChangeListener(null);
        }
        buttons.clear();
    }
}
