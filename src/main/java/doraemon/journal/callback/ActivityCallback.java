package doraemon.journal.callback;

import app.account.ActivityLifecycleAdapter;

/** Activity lifecycle callbacks that do nothing (the account SDK's adapter under the journal's name). */
public abstract class ActivityCallback extends ActivityLifecycleAdapter {
}
