/*
 * Builds a confirm-style dialog from one layout holding a title, a description and either a single
 * center button or a pair of left and right buttons. The constructors inflate the layout and look
 * up all views first, so every setter works right after construction. setButtonMode then switches
 * which button group is visible, defaulting to the pair. Setters change one view each and, except
 * setRightButtonTextColor(int), return the dialog so calls can be chained. Setting title or
 * description text also makes that view visible, and hideDescription or showDescription toggle the
 * description alone.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitalia.classx.framework.R;

public class CommonDialog extends BaseDialog {
    /**
     * Values accepted by setButtonMode; any other value is ignored and leaves the current
     * visibility.
     */
    public final static int BUTTON_MODE_CENTER = 1313;
    public final static int BUTTON_MODE_TWO = 1314;

    private Button centerButton;
    private TextView descriptionView;
    private Button leftButton;
    private View twoButtonContainer;
    private Button rightButton;
    private TextView titleView;

    public CommonDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * initViews already selects BUTTON_MODE_TWO, so this constructor then overrides it with
     * buttonMode; an unknown mode keeps the two-button layout.
     */
    public CommonDialog(Context context, int buttonMode) {
        super(context);
        initViews();
        setButtonMode(buttonMode);
    }

    /**
     * setContentView must come before the findViewById calls, or each lookup returns null and the
     * setters throw.
     */
    private void initViews() {
        setContentView(R.layout.classx_framework_layout_common_dialog);
        descriptionView = findViewById(R.id.tv_description_common_dialog);
        titleView = findViewById(R.id.tv_title_common_dialog);
        twoButtonContainer = findViewById(R.id.ll_two_button_container_common_dialog);
        leftButton = findViewById(R.id.btn_left_common_dialog);
        rightButton = findViewById(R.id.btn_right_common_dialog);
        centerButton = findViewById(R.id.btn_center_button_common_dialog);
        setButtonMode(BUTTON_MODE_TWO);
    }

    public CommonDialog setCenterButtonClickListener(View.OnClickListener listener) {
        centerButton.setOnClickListener(listener);
        return this;
    }

    public CommonDialog setCenterButtonText(int textId) {
        centerButton.setText(textId);
        return this;
    }

    public CommonDialog setCenterButtonText(String text) {
        centerButton.setText(text);
        return this;
    }

    public CommonDialog setCenterButtonTextColor(int color) {
        try {
            centerButton.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse; the catch
     * prints it and leaves the button color as it was.
     */
    public CommonDialog setCenterButtonTextColor(String color) {
        try {
            centerButton.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The size is in raw pixels, not scaled by the user's font setting, so 42 means 42 px on every
     * screen.
     */
    public CommonDialog setCenterButtonTextSize(int pxSize) {
        try {
            centerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Besides setting text, each setDescription overload makes the description visible, undoing a
     * previous hideDescription.
     */
    public CommonDialog setDescription(int resId) {
        descriptionView.setText(resId);
        descriptionView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setDescription(SpannableString description) {
        descriptionView.setText(description);
        descriptionView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setDescription(String description) {
        descriptionView.setText(description);
        descriptionView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setDescriptionBackgroundResource(int res) {
        descriptionView.setBackgroundResource(res);
        return this;
    }

    public CommonDialog setDescriptionClickListener(View.OnClickListener onClickListener) {
        descriptionView.setOnClickListener(onClickListener);
        return this;
    }

    public CommonDialog setDescriptionTextColor(int color) {
        descriptionView.setTextColor(color);
        return this;
    }

    public CommonDialog setLeftButtonClickListener(View.OnClickListener leftButtonClickListener) {
        leftButton.setOnClickListener(leftButtonClickListener);
        return this;
    }

    public CommonDialog setLeftButtonText(int text) {
        leftButton.setText(text);
        return this;
    }

    public CommonDialog setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public CommonDialog setLeftButtonTextColor(int color) {
        try {
            leftButton.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public CommonDialog setLeftButtonTextColor(String color) {
        try {
            leftButton.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public CommonDialog setLeftButtonTextSize(int pxSize) {
        try {
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Shows exactly one button group: the center button or the left/right container. Buttons in
     * the hidden group keep their text and listeners, so switching back restores them.
     */
    public void setButtonMode(int mode) {
        switch (mode) {
            case BUTTON_MODE_CENTER:
                centerButton.setVisibility(View.VISIBLE);
                twoButtonContainer.setVisibility(View.GONE);
                break;
            case BUTTON_MODE_TWO:
                centerButton.setVisibility(View.GONE);
                twoButtonContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    public CommonDialog setRightButtonClickListener(View.OnClickListener rightButtonClickListener) {
        rightButton.setOnClickListener(rightButtonClickListener);
        return this;
    }

    public CommonDialog setRightButtonText(int text) {
        rightButton.setText(text);
        return this;
    }

    public CommonDialog setRightButtonText(String text) {
        rightButton.setText(text);
        return this;
    }

    /**
     * Unlike the String overload this returns void, so it can only be the last call in a chain.
     */
    public void setRightButtonTextColor(int color) {
        try {
            rightButton.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CommonDialog setRightButtonTextColor(String color) {
        try {
            rightButton.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public CommonDialog setRightButtonTextSize(int pxSize) {
        try {
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Both title overloads also make the title visible.
     */
    public CommonDialog setTitleText(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setTitleTextColor(String color) {
        try {
            titleView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public CommonDialog setTitleTextSize(int pxSize) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
        return this;
    }

    public CommonDialog showDescription() {
        descriptionView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * GONE removes the description from layout, so it takes no space rather than leaving a blank
     * gap.
     */
    public CommonDialog hideDescription() {
        descriptionView.setVisibility(View.GONE);
        return this;
    }
}
