package com.quavivik.ocs.playv5.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.player3.PlaybackController;

/**
 * Registered by BaseOCSPlayerView for PHONE_STATE and NEW_OUTGOING_CALL: when a call rings, is
 * answered or is dialled, a playing lesson is paused. The end of a call does not resume it.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        boolean callStarted;
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            callStarted = true;
        } else {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            callStarted = TelephonyManager.EXTRA_STATE_RINGING.equals(state)
                    || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state);
        }
        if (callStarted && PlaybackController.getInstance().isPlaying()) {
            PlaybackController.getInstance().sendPlayPause();
        }
    }
}
