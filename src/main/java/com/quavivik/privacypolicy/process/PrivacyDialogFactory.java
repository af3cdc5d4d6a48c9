/*
 * Shows a privacy-policy dialog of a given numeric type that cannot be cancelled, and turns its
 * button actions into analytics events and accept or reject results. showDialog asks the injected
 * DialogCreator for a DialogHolder and gives it a ListenerDelegate for the dialog to call. Only
 * after a valid holder comes back does it bind the real action handling to that delegate, show the
 * dialog and log a show event. Agree and disagree act only for first-group types, dismiss acts
 * only for the second-group type, and reshow opens a new type-22 dialog. The event keys come from
 * PrivacyKeys, and the type picks which of two keys is sent.
 */
package com.quavivik.privacypolicy.process;

import android.app.Activity;
import android.app.Dialog;

import app.sdk.core.analytics.Analytics;
import app.util.Logger;
import privacy.policy2.PolicyDialogData;
import privacy.policy2.PrivacyKeys;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 隐私协议提示弹框工厂
 */

public class PrivacyDialogFactory {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_ELEVEN = 11;
    public static final int TYPE_TWELVE = 12;
    public static final int TYPE_TWENTY_TWO = 22;

    /**
     * Types whose agree and disagree actions log, dismiss and notify the ResultListener. Order
     * does not matter, because only membership is checked.
     */
    private static final int[] FIRST_GROUP_TYPES = {
            TYPE_ELEVEN,
            TYPE_TWELVE,
            TYPE_FIVE,
            TYPE_SIX,
            TYPE_THREE,
            TYPE_FOUR,
            TYPE_ONE,
            TYPE_TWO
    };

    /**
     * The only type whose onDismiss action closes the dialog. It is also the type that onReshow
     * opens.
     */
    private static final int[] SECOND_GROUP_TYPES = {
            TYPE_TWENTY_TWO
    };

    /**
     * With SOURCE retention, the annotation is dropped at compile time. It has no value list, so
     * any int is accepted where it is used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }

    /**
     * When this is null, showDialog returns null and shows and logs nothing.
     */
    private DialogCreator dialogCreator;

    public PrivacyDialogFactory(DialogCreator dialogCreator) {
        this.dialogCreator = dialogCreator;
    }

    /**
     * Returns null when there is no creator or no dialog was created, and otherwise the shown
     * holder. A null activity gives an empty page name for analytics.
     */
    public DialogHolder showDialog(
            final Activity activity,
            final PrivacyKeys keys,
            final PolicyDialogData config,
            final @State int type,
            final ResultListener resultListener) {
        if (dialogCreator == null) {
            return null;
        }
        final String pageName = activity == null ? "" : activity.getClass().getSimpleName();

        // The delegate exists before the dialog so the creator can wire the dialog's controls to
        // it. Any action fired before bindListener below runs is dropped, because the delegate has
        // no listener yet.
        final ListenerDelegate delegate = new ListenerDelegate();
        final DialogHolder holder = dialogCreator.createDialog(activity, config, type, delegate);

        // The null check runs first because isValid reads the holder without checking it.
        if (holder == null || !DialogHolder.isValid(holder)) {
            Logger.d("PrivacyDialogFactory", "onCreateView check() -> false");
            return null;
        }

        ListenerDelegate.bindListener(delegate, new ActionListener() {
            @Override
            public void onDisagree() {
                if (matchesType(PrivacyDialogFactory.this, getFirstGroupTypes(), type)) {
                    logDisagreeEvent(pageName, type, keys);
                    // Checking isShowing keeps an already closed dialog from being dismissed
                    // again.
                    if (DialogHolder.getDialog(holder).isShowing()) {
                        DialogHolder.getDialog(holder).dismiss();
                    }
                    if (resultListener != null) {
                        resultListener.onRejected(type);
                    }
                }
            }

            @Override
            public void onReshow() {
                // Opens a new type-22 dialog through this same method, with no keys and no result
                // listener. That dialog logs no events, and its agree and disagree do nothing,
                // since 22 is not a first-group type. Only its dismiss action closes it. The
                // returned holder is discarded.
                showDialog(activity, null, config, TYPE_TWENTY_TWO, null);
            }

            @Override
            public void onDismiss() {
                if (matchesType(PrivacyDialogFactory.this, getSecondGroupTypes(), type)) {
                    if (DialogHolder.getDialog(holder).isShowing()) {
                        DialogHolder.getDialog(holder).dismiss();
                    }
                }
            }

            @Override
            public void onAgree() {
                if (matchesType(PrivacyDialogFactory.this, getFirstGroupTypes(), type)) {
                    logAgreeEvent(pageName, type, keys);
                    if (DialogHolder.getDialog(holder).isShowing()) {
                        DialogHolder.getDialog(holder).dismiss();
                    }

                    if (resultListener != null) {
                        resultListener.onAccepted(type);
                    }
                }
            }
        });

        // Back presses and touches outside do not close the dialog, so it closes only through the
        // dismiss calls in the listener above.
        DialogHolder.getDialog(holder).setCancelable(false);
        DialogHolder.getDialog(holder).setCanceledOnTouchOutside(false);
        if (!DialogHolder.getDialog(holder).isShowing()) {
            DialogHolder.getDialog(holder).show();
        }

        // Logged even when the dialog was already showing before this call.
        logShowEvent(pageName, type, keys);
        return holder;
    }

    /**
     * Public so callers can log outside a dialog. Null keys send nothing.
     */
    public static void logDisagreeEvent(String pageName, int pageType, PrivacyKeys keys) {
        logDisagreeEventImpl(pageName, pageType, keys);
    }

    public static void logAgreeEvent(String pageName, int pageType, PrivacyKeys keys) {
        logAgreeEventImpl(pageName, pageType, keys);
    }

    private static void logShowEvent(String pageName, int pageType, PrivacyKeys keys) {
        if (keys == null) {
            return;
        }
        logEvent(pageName, pageType, keys.displayTimes, keys.multiDisplayTimes);
    }

    private static void logAgreeEventImpl(String pageName, int pageType, PrivacyKeys keys) {
        if (keys == null) {
            return;
        }
        logEvent(pageName, pageType, keys.agreedBtnClick, keys.agreedMultiDisplays);
    }

    private static void logDisagreeEventImpl(String pageName, int pageType, PrivacyKeys keys) {
        if (keys == null) {
            return;
        }
        logEvent(pageName, pageType, keys.refusedBtnClick, keys.refusedMultiDisplays);
    }

    /**
     * Sends the first key for types 1, 3, 5 and 11, and the second key for types 2, 4, 6 and 12.
     * Any other type, including 22, sends nothing. For example, logShowEvent with type 4 sends
     * keys.multiDisplayTimes.
     */
    private static void logEvent(
            String pageName,
            int pageType,
            String agreeKey,
            String disagreeKey) {
        switch (pageType) {
            case TYPE_ELEVEN:
                Analytics.getInstance().onEvent(pageName, agreeKey);
                break;
            case TYPE_THREE:
            case TYPE_FIVE:
            case TYPE_ONE:
                Analytics.getInstance().onEvent(pageName, agreeKey);
                break;
            case TYPE_FOUR:
            case TYPE_SIX:
            case TYPE_TWO:
            case TYPE_TWELVE:
                Analytics.getInstance().onEvent(pageName, disagreeKey);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the static array itself, not a copy.
     */
    public static int[] getFirstGroupTypes() {
        return FIRST_GROUP_TYPES;
    }

    public static int[] getSecondGroupTypes() {
        return SECOND_GROUP_TYPES;
    }

    /**
     * Static entry point to the instance check. self must be non-null.
     */
    public static boolean matchesType(PrivacyDialogFactory self, int[] types, @State int type) {
        return self.containsType(types, type);
    }

    /**
     * A linear scan that returns false for an empty array. types must be non-null.
     */
    private boolean containsType(int[] types, @State int type) {
        for (int i = 0; i < types.length; i++) {
            if (types[i] == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * The delegate passed in is the object the factory later binds its action handling to. The
     * dialog's controls reach the factory only through it.
     */
    public interface DialogCreator {
        DialogHolder createDialog(
                Activity activity,
                PolicyDialogData config,
                int type,
                ListenerDelegate delegate);
    }

    /**
     * Called only for first-group types, with the type that was shown.
     */
    public interface ResultListener {
        void onAccepted(int type);

        void onRejected(int type);
    }

    public interface ActionListener {
        void onDisagree();

        void onReshow();

        void onDismiss();

        void onAgree();
    }

    /**
     * Wraps a Dialog that may be null. showDialog treats a holder without one as a failed
     * creation.
     */
    public static class DialogHolder {
        private Dialog dialog;

        public DialogHolder(Dialog dialog) {
            this.dialog = dialog;
        }

        public static boolean isValid(DialogHolder holder) {
            return holder.hasDialog();
        }

        public static Dialog getDialog(DialogHolder holder) {
            return holder.dialog;
        }

        private boolean hasDialog() {
            return dialog != null;
        }
    }

    /**
     * Forwards each action to the bound listener and ignores actions while none is bound. Binding
     * again replaces the earlier listener.
     */
    public class ListenerDelegate implements ActionListener {
        private ActionListener listener;

        public static void bindListener(ListenerDelegate delegate, ActionListener listener) {
            delegate.setListener(listener);
        }

        private void setListener(ActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDisagree() {
            if (listener != null) {
                listener.onDisagree();
            }
        }

        @Override
        public void onReshow() {
            if (listener != null) {
                listener.onReshow();
            }
        }

        @Override
        public void onDismiss() {
            if (listener != null) {
                listener.onDismiss();
            }
        }

        @Override
        public void onAgree() {
            if (listener != null) {
                listener.onAgree();
            }
        }
    }
}
