/*
 * A two-button question dialog built from a fixed layout. Its views are looked up once in the
 * constructor and exposed as public fields. Callers customise it through setters. The text setters
 * for the title and both descriptions also make those views visible, and either button can be
 * removed with its hide method.
 */
package app.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

public class QuestionAlertDialog extends Dialog {

    public TextView titleView = null;
    public TextView firstDescriptionView = null;
    public TextView secondDescriptionView = null;
    public Button leftButton = null;
    public Button rightButton = null;

    public QuestionAlertDialog(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        // Window features must be requested before setContentView or Android throws, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable with no colour is transparent, so the layout supplies the visible
        // background.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.ocs_player_question_alert);
        titleView = (TextView) findViewById(R.id.title);
        firstDescriptionView = (TextView) findViewById(R.id.first_description);
        secondDescriptionView = (TextView) findViewById(R.id.second_description);
        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
    }

    public void hideLeftButton() {
        // GONE rather than INVISIBLE, so the button takes no layout space.
        leftButton.setVisibility(View.GONE);
    }

    public void setLeftButton(String text, View.OnClickListener onClickListener) {
        leftButton.setText(text);
        // The listener replaces any earlier one; dismissing the dialog is left to it.
        leftButton.setOnClickListener(onClickListener);
    }

    public void setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setLeftButtonTextSize(float textSize) {
        leftButton.setTextSize(textSize);
    }

    public void setFirstDescription(String text) {
        firstDescriptionView.setText(text);
        // Makes the view visible whatever its visibility in the layout.
        firstDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionGravity(int gravity) {
        firstDescriptionView.setGravity(gravity);
    }

    public void setFirstDescriptionTextSize(float textSize) {
        firstDescriptionView.setTextSize(textSize);
    }

    public void setFirstDescriptionTextColor(int color) {
        firstDescriptionView.setTextColor(color);
    }

    public void hideRightButton() {
        rightButton.setVisibility(View.GONE);
    }

    public void setRightButton(String text, View.OnClickListener onClickListener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(onClickListener);
    }

    public void setRightButtonBackground(int resid) {
        rightButton.setBackgroundResource(resid);
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setRightButtonTextSize(float textSize) {
        rightButton.setTextSize(textSize);
    }

    public void setSecondDescription(String text) {
        secondDescriptionView.setText(text);
        secondDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setSecondDescriptionTextSize(float textSize) {
        secondDescriptionView.setTextSize(textSize);
        // Unlike the other text-size setters, this one also shows the view, even with no text set.
        secondDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTextSize(float textSize) {
        titleView.setTextSize(textSize);
    }
}
