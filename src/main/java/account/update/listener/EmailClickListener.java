package account.update.listener;

import android.view.View;

import com.quavivik.account.app.templates.EditTextUpdateActivity;

import account.update.ClickListenerFactory;

/**
 * Click listener for email address update.
 * However the implementation of this listener has not been done yet.
 *
 */
public class EmailClickListener extends ClickListenerFactory.ActivityClickListener{
    /**
     * Created by ClickListenerFactory for the EMAIL edit type. It keeps the activity like its
     * siblings.
     */
    public EmailClickListener(EditTextUpdateActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(View v) {

    }
}
