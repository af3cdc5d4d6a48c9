/*
 * Walks a user through up to two privacy-policy dialogs chosen by scene. The constructor builds a
 * queue of step numbers and a PrivacyKeys set through StepFactory, and start shows the first step.
 * A rejection shows the next step, while acceptance saves the agreement for the store's version
 * and reports true. When the queue runs out or a dialog can't be shown, the result is false, and
 * in the LOGIN scene with enabled options the process then exits.
 */
package privacy.policy2;

import android.app.Activity;
import android.text.TextUtils;

import com.quavivik.privacypolicy.process.PrivacyDialogFactory;

import app.util.Logger;
import privacy.policy.PolicyOptions;
import privacy.policy.cache.PolicyManager;
import privacy.policy.cache.PolicyStore;

import java.util.concurrent.LinkedBlockingQueue;

public class PrivacyPolicyManager {

    private LinkedBlockingQueue<Integer> pendingSteps;
    /**
     * -1 until the first step is polled; every result carries the step shown last.
     */
    private int currentStep = -1;
    private PolicyScene scene;
    private PolicyOptions privacyConfig;
    private Activity activity;
    private PrivacyKeys keys;
    private PrivacyDialogFactory dialogFactory;
    private PolicyStore listener;

    private PrivacyDialogFactory.ResultListener dialogCallback = new PrivacyDialogFactory.ResultListener() {

        // Accepting at any step ends the flow, and no further steps are shown.
        @Override
        public void onAccepted(int step) {
            PolicyManager.getInstance().saveAgreement(listener.getVersion(), true);
            notifyListener(true);
        }

        @Override
        public void onRejected(int step) {
            showNextStep();
        }

    };

    public PrivacyPolicyManager(Activity context, PolicyOptions config, PolicyScene scene, PrivacyDialogFactory dialogFactory, PolicyStore listener) {
        this.activity = context;
        // Missing options fall back to a default-built PolicyOptions, so later calls on
        // privacyConfig need no null check.
        this.privacyConfig = config == null ? new PolicyOptions.Builder().build() : config;
        this.scene = scene;
        this.dialogFactory = dialogFactory;
        this.listener = listener;
        StepFactory factory = new StepFactory();
        pendingSteps = factory.createSteps(scene);
        keys = factory.createKeys(scene, privacyConfig.getUrl());
    }

    private void showNextStep() {
        //没有更多步骤时通知结果
        if (pendingSteps.isEmpty()) {
            notifyListener(false);
            // The exit runs only after every LOGIN step was rejected, and only once the false
            // result has been sent.
            if (scene == PolicyScene.LOGIN && privacyConfig.isEnabled()) {
                exitApp();
            }
            return;
        }
        // The isEmpty check above keeps poll from returning null, which would fail when unboxed to
        // int.
        int tempStep = pendingSteps.poll();
        Logger.i("policy", "tempStep:" + tempStep);

        currentStep = tempStep;
        PolicyDialogData data = new PolicyDialogData(listener.getVersion(), listener.getContent());
        // A null from showDialog counts as a dialog that couldn't be shown and is reported as
        // false at once, without trying the remaining steps.
        if (dialogFactory.showDialog(activity, keys, data, tempStep, dialogCallback) == null) {
            notifyListener(false);
        }

    }


    /**
     * Does nothing when the options carry no source.
     */
    private void notifyListener(boolean result) {
        if (privacyConfig != null && privacyConfig.getSource() != null) {
            privacyConfig.getSource().onResult(result, currentStep);
        }
    }

    private void exitApp() {
        System.exit(0);
    }

    public void start() {
        Logger.i("policy", "all steps:" + pendingSteps.toString());
        showNextStep();
    }

    /**
     * An inner class with a private constructor, so only the enclosing manager creates it.
     */
    public class StepFactory {
        private StepFactory() {
        }

        public PrivacyKeys createKeys(PolicyScene scene, String identify) {
            PrivacyKeys keys = null;
            switch (scene) {
                case CALL_REGISTER:
                    keys = new PrivacyKeys(PrivacyKeys.SCENE_SIGNUP);
                    break;
                case CALL_LOGIN:
                    keys = new PrivacyKeys(PrivacyKeys.SCENE_SIGNIN);
                    break;
                case UN_LOGIN:
                    // Only UN_LOGIN folds the trimmed options URL into the keys; an empty or null
                    // URL gives the plain "Other" scene.
                    String identifier = TextUtils.isEmpty(identify) ? "" : identify.trim();
                    keys = new PrivacyKeys(PrivacyKeys.SCENE_OTHER + identifier);
                    break;
                case LOGIN:
                    keys = new PrivacyKeys(PrivacyKeys.SCENE_RUNTIME);
                    break;
                default:
                    break;
            }
            return keys;
        }

        /**
         * Each scene maps to two fixed step numbers, queued in the order they are shown.
         */
        public LinkedBlockingQueue<Integer> createSteps(PolicyScene scene) {
            LinkedBlockingQueue<Integer> steps = new LinkedBlockingQueue<>();
            try {
                switch (scene) {
                    case CALL_REGISTER:
                        steps.put(1);
                        steps.put(2);
                        break;
                    case CALL_LOGIN:
                        steps.put(3);
                        steps.put(4);
                        break;
                    case UN_LOGIN:
                        steps.put(5);
                        steps.put(6);
                        break;
                    case LOGIN:
                        steps.put(11);
                        steps.put(12);
                        break;
                    default:
                        break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return steps;
        }
    }

}
