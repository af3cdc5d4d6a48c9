/*
 * Shows a one-field editing screen for a username, nickname or email, opened for a result through
 * start. start packs the title, the starting text and the EditType name into the intent. onCreate
 * reads them back through onNewIntent before super.onCreate, wires the OK button to a listener
 * from ClickListenerFactory for that type, and sets a hint for that type. ButtonEnableWatcher
 * keeps the OK button disabled until the text is non-empty and differs from the starting text. The
 * activity must be started with EXTRA_EDIT_TYPE holding an EditType name, because onCreate passes
 * that value to valueOf.
 */
package com.quavivik.account.app.templates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.quavivik.account.R;
import com.quavivik.account.app.BaseActivity;
import com.quavivik.account.view.ClearEditText;

import app.account.AccountTheme;
import account.update.ClickListenerFactory;

public class EditTextUpdateActivity extends BaseActivity{
    public static final String           EXTRA_TITLE       = "extra_templates_activity_title";
    public static final String           EXTRA_EDIT_TEXT   = "extra_templates_edit_text";
    public static final String           EMPTY_STRING      = "";
    public static final String           EXTRA_EDIT_TYPE   = "exta_template_edit_type";


    public static enum EditType {
        USERNAME,
        NICKNAME,
        EMAIL,
    }


    private String                       title;
    private String initialText;
    private String editType;

    private Button                       okButton;
    private ClearEditText                editText;


    public ClearEditText getEditText() {
        return editText;
    }

    /**
     * A null or empty title or text is stored as an empty string, so the activity never reads
     * these two extras back as null when started this way. editType must be non-null, because its
     * name() is called.
     */
    public static void start(Activity context, String title, String editText, int requestCode, EditType editType) {
        Intent intent = new Intent(context, EditTextUpdateActivity.class);
        intent.putExtra(EXTRA_TITLE,  TextUtils.isEmpty(title)?"":title);
        intent.putExtra(EXTRA_EDIT_TEXT, TextUtils.isEmpty(editText) ? "" : editText);
        intent.putExtra(EXTRA_EDIT_TYPE, editType.name());
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reading the extras first means title, initialText and editType are already set when
        // super.onCreate runs and when setTitle uses title just after.
        onNewIntent(getIntent());
        super.onCreate(savedInstanceState);
        setTitle(title);

        // valueOf throws if editType is null or is not an EditType name, for example when the
        // activity is opened without going through start.
        okButton.setOnClickListener(ClickListenerFactory.createClickListener(this,EditType.valueOf(this.editType)));
        // The watcher is added before setText so that the starting text also passes through it.
        // With initialText "abc", setText fires onTextChanged with "abc", which equals the
        // original, so the button starts disabled.
        editText.addTextChangedListener(new ButtonEnableWatcher(okButton,this.initialText));
        editText.setText(this.initialText);

        switch (EditType.valueOf(this.editType)){
            // EMAIL sets no hint here, so the field keeps whatever hint the layout gives it.
            case EMAIL:

                break;

            case NICKNAME:
                editText.setHint(R.string.edit_nickname_hint);
                break;

            case USERNAME:
                editText.setHint(R.string.edit_username_hint);
                break;

            default:
                editText.setHint(EMPTY_STRING);
                break;
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (intent == null) {
            return;
        }

        title = intent.getStringExtra(EXTRA_TITLE);
        initialText = intent.getStringExtra(EXTRA_EDIT_TEXT);
        editType = intent.getStringExtra(EXTRA_EDIT_TYPE);
    }

    @Override
    public void applyThemeColors() {
        super.applyThemeColors();
        editText.setTextColor(AccountTheme.mainNormalColor);
        editText.setHintTextColor(AccountTheme.mainThinColor);
        okButton.setBackgroundResource(AccountTheme.buttonBackground);
    }

    @Override
    public void initContent() {
        editText = (ClearEditText) findViewById(R.id.user_name_edit);
        okButton = (Button) findViewById(R.id.button_ok);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_username;
    }

    /**
     * Enables the view only while the text is not empty and differs from the text it was created
     * with. onTextChanged runs after beforeTextChanged for the same edit, so its result is the one
     * that stands.
     */
    public static class ButtonEnableWatcher implements TextWatcher{

        private View            view;
        /**
         * Compared with TextUtils.equals; if this is null, any non-empty text enables the view.
         */
        private String          originalText;

        public ButtonEnableWatcher(View view,String text){
            this.view           = view;
            this.originalText   = text;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            view.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.equals(s.toString(),this.originalText));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            view.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.equals(s.toString(),this.originalText));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
