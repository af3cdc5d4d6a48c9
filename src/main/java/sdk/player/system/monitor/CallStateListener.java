package sdk.player.system.monitor;

/**
 * Call-state changes that TelephonyEvenReceiver fans out: idle, ringing, off the hook.
 */
public interface CallStateListener {
    void onIdle();

    void onRinging();

    void onOffhook();
}
