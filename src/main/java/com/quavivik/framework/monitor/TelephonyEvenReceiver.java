/*
 * Passes call-state changes on to CallStateListener objects. Instead of a broadcast registration,
 * it overrides the listener methods to start TelephonyManager call-state callbacks when the first
 * listener arrives and stop them when the last one leaves. Here the ReceiverRegistry only supplies
 * the Context. The inner PhoneStateListener maps each state to onIdle, onRinging or onOffhook on
 * every registered listener.
 */
package com.quavivik.framework.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.util.ArrayUtils;
import sdk.player.system.monitor.CallStateListener;
import sdk.player.system.monitor.ReceiverRegistry;

public class TelephonyEvenReceiver extends SystemEventReceiver<CallStateListener> {
    private TelephonyManager telephonyManager;
    /**
     * Kept as a single instance so the LISTEN_NONE call in removeListener targets the same object
     * that listen started.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    for (CallStateListener callStateListener : listeners) {
                        callStateListener.onIdle();
                    }
                    break;
                // 电话进来
                case TelephonyManager.CALL_STATE_RINGING:
                    for (CallStateListener callStateListener : listeners) {
                        callStateListener.onRinging();
                    }
                    break;
                // 电话接通
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    for (CallStateListener callStateListener : listeners) {
                        callStateListener.onOffhook();
                    }
                    break;
                // Any other state value reaches no listener.
                default:
                    break;
            }
        }
    };

    public TelephonyEvenReceiver(ReceiverRegistry receiverManager) {
        super(receiverManager);
        telephonyManager = (TelephonyManager)receiverManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void addListener(CallStateListener listener) {
        // Unlike the superclass, this never calls the registry, which is why getIntentFilter can
        // return null.
        if (ArrayUtils.isEmpty(listeners)){
            //notify phone change operation
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        if (listener!=null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(CallStateListener listener) {
        listeners.remove(listener);
        if (ArrayUtils.isEmpty(listeners)){
            // LISTEN_NONE stops callbacks to phoneStateListener until a listener is added to an
            // empty list again.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public IntentFilter getIntentFilter() {
        return null;
    }
}
