package account.update;

import android.view.View;

import com.quavivik.account.app.templates.EditTextUpdateActivity;

import account.update.listener.EmailClickListener;
import account.update.listener.NicknameClickListener;
import account.update.listener.UsernameClickListener;

/**
 * Click listener factory
 * Static method to generate corresponding listener.
 *
 */
public class ClickListenerFactory {
    /**
     * ActivityClickListener class family.
     */
    public static abstract class ActivityClickListener implements View.OnClickListener {
        /**
         * Subclasses read this activity's EditText and may set its result or finish it.
         */
        public EditTextUpdateActivity activity;
        public ActivityClickListener(EditTextUpdateActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Used in EditTextUpdateActivity to handle click listeners
     * @param activity Caller of this method, normally should be passed as "this"
     * @param type Informs the type of the click listener
     * @return The click listener.
     */
    public static View.OnClickListener createClickListener(EditTextUpdateActivity activity, EditTextUpdateActivity.EditType type) {
        switch (type) {
            case USERNAME:
                return new UsernameClickListener(activity);
            case NICKNAME:
                return new NicknameClickListener(activity);
            case EMAIL:
                return new EmailClickListener(activity);
            default:
                // Any other EditType gets no listener. Callers must expect null before setting it
                // on a view.
                return null;
        }
    }
}
