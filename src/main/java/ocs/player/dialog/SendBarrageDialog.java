/*
 * Dialog that takes a short text message and posts it through BarrageManager, tagged with the
 * current lesson's ids and a playback time the caller supplies. The send button and the keyboard's
 * send key both go through one editor-action listener, which calls trySend only for non-blank
 * text. trySend builds the message, starts the request, tells the listener, then clears the field
 * and closes the dialog. A TextWatcher keeps the send button's enabled state and a
 * remaining-characters counter in step with the text. Callers set the time with setBarrageTime
 * before the user sends, because it is copied into the message at send time.
 */
package ocs.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.ClearEditText;

import app.player.barrage.BarrageManager;
import app.player.barrage.http.ApiCallback;
import app.sdk.player.barrage.model.BarrageListResponse;
import app.sdk.player.barrage.model.BarrageMessage;
import app.player.listener.EmptyControlListener;
import app.player2.PlayerBusiness;
import app.ui.DialogUtils;
import app.util.NetworkUtils;

/**
 * 弹幕发送
 */
public class SendBarrageDialog extends Dialog {
    private ClearEditText editText;
    private Button sendButton;
    private Context hostContext;
    /**
     * Optional receiver of each message once the request has started; when null, that notification
     * is skipped.
     */
    private EmptyControlListener listener;
    /**
     * Copied into both playTime and time of the outgoing message; it stays 0 until setBarrageTime
     * is called.
     */
    private long barrageTime;
    private View closeView;
    private TextView numberText;

    public SendBarrageDialog(@NonNull Context context, EmptyControlListener listen) {
        super(context, R.style.ocs_barrage_dialog);
        listener = listen;
        // initViews runs before hostContext is assigned, which works because only trySend reads
        // hostContext, and trySend runs later from user input.
        initViews(context);
        hostContext = context;
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.ocs_send_barrage_dialog, null);
        setContentView(view);
        editText = (ClearEditText) view.findViewById(R.id.et_barrage);
        closeView = view.findViewById(R.id.iv_close);
        numberText = (TextView) view.findViewById(R.id.tv_number);

        editText.addOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Forces the soft keyboard open whenever the field gains focus; together with
                    // requestFocus below, the keyboard opens as soon as the dialog shows.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This is the only send path: the IME send key lands here, and the send button
                // fires IME_ACTION_SEND by hand. Text that is blank or only whitespace is ignored
                // and the dialog stays open.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        // Passing DONE lets TextView's default handling hide the keyboard; it
                        // calls this listener again with a different action id, so it cannot send
                        // twice.
                        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                        trySend();
                    }
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = editText.length();
                // Counter of characters left near the 100 limit: length 95 shows "5", and length
                // 100 shows "0" in the count colour. At 90 or fewer, or above 100, it is hidden.
                // INVISIBLE keeps its layout space.
                if (length > 90 && length <= 100) {
                    numberText.setVisibility(View.VISIBLE);
                    numberText.setText(String.valueOf(100 - length));
                    if (length == 100) {
                        numberText.setTextColor(getContext().getResources().getColor(R.color.ocs_text_number_count));
                    } else {
                        numberText.setTextColor(getContext().getResources().getColor(R.color.white));
                    }
                } else {
                    numberText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only when the trimmed text is non-empty, so a field holding "   " keeps
                // the button disabled.
                sendButton.setEnabled(!TextUtils.isEmpty(editText.getText().toString().trim()));
            }
        });
        editText.setFocusable(true);
        editText.requestFocus();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before closing, so it does not stay up over the player.
                editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                dismiss();
            }
        });

        sendButton = (Button) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending is routed through the editor action so the blank check and trySend live
                // in one place.
                editText.onEditorAction(EditorInfo.IME_ACTION_SEND);

            }
        });
        // Sets the button's first state; the field starts empty, so it starts disabled.
        sendButton.setEnabled(!TextUtils.isEmpty(editText.getText().toString().trim()));
    }

    private void trySend() {
        // When offline, the typed text is dropped, the dialog closes and a toast is shown; nothing
        // is sent and the listener is not called.
        if (!NetworkUtils.isNetworkAvailable(hostContext)) {
            editText.setText("");
            dismiss();
            DialogUtils.showShortToast(hostContext, hostContext.getResources().getString(R.string.ocs_send_barrage_network_unvailable));
            return;
        }
        String content = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            BarrageMessage barrage = new BarrageMessage();
            try {
                // If the lesson's user id cannot be parsed as a long, userId keeps its prior value
                // and the message is still sent.
                barrage.userId = Long.parseLong(PlayerBusiness.getInstance().getCurrentLesson().mUserID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            barrage.playTime = barrageTime;
            barrage.time = barrageTime;
            barrage.content = content;
            // Every lesson field comes from PlayerBusiness's current lesson at the moment of
            // sending.
            barrage.classId = PlayerBusiness.getInstance().getCurrentLesson().mClassID;
            barrage.lessonId = PlayerBusiness.getInstance().getCurrentLesson().mLessonID;
            barrage.userName = PlayerBusiness.getInstance().getCurrentLesson().mUserName;
            barrage.nickName = PlayerBusiness.getInstance().getCurrentLesson().mNikeName;
            // Only onFailure is overridden, so a send that succeeds shows no toast here; the one
            // code compared below picks the sensitive-word message, and every other code gets the
            // generic failure message.
            BarrageManager.sendBarrage(barrage, new ApiCallback<BarrageListResponse>() {
                @Override
                public void onFailure(int code, String detailMessage) {
                    super.onFailure(code, detailMessage);
                    if (code == -2127560592) {
                        DialogUtils.showShortToast(hostContext, hostContext.getResources().getString(R.string.ocs_send_barrage_sensitive_word));
                    } else {
                        DialogUtils.showShortToast(hostContext, hostContext.getResources().getString(R.string.ocs_send_barrage_failed));
                    }
                }
            });
            // The listener gets the message right after the request starts, without waiting for
            // the callback, so it sees the message even if the server later rejects it.
            if (listener != null) {
                listener.onBarrageSent(barrage);
            }
        }
        // Runs after a send and also when the content is blank, so the dialog always closes with
        // an empty field.
        editText.setText("");
        dismiss();
    }

    /**
     * Sets the time stamped on the next message sent; call it before the user sends so the message
     * carries the current position.
     */
    public void setBarrageTime(long time) {
        barrageTime = time;
    }
}
