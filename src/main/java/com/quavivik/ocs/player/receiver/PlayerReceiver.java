/*
 * Reacts to broadcasts for the player activity. A capture action grabs an image of the current
 * page on the UI thread and passes it to ScreenCapture's callback. Call-related broadcasts pause
 * playback. Every broadcast other than an outgoing call also polls the telephony call state, so a
 * ringing phone pauses playback whatever action arrived.
 */
package com.quavivik.ocs.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.adapter.OCSPagerAdapter;
import com.quavivik.ocs.player.media.OCSPlayerAudioService;
import com.quavivik.ocs.player.ui.OCSViewPager;

import sdk.player.PlayerManager;
import app.ui.ScreenCapture;
import app.util.Logger;

public class PlayerReceiver extends BroadcastReceiver {

	private OCSPlayerActivity activity;
	private TelephonyManager telephonyManager;
	public PlayerReceiver(OCSPlayerActivity activity){
		this.activity = activity;
		// The telephony service comes from the PlayerManager singleton's context rather than the
		// activity, and checkCallState null-checks it before use.
		telephonyManager = (TelephonyManager)PlayerManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	/**
	 * Static accessor that the anonymous Runnable in captureScreen uses to reach the enclosing
	 * receiver's activity.
	 */
	public static OCSPlayerActivity getActivity(PlayerReceiver receiver) {
		return receiver.activity;
	}
	
	private void captureScreen() {
		final OCSViewPager pagerView = activity.getPager();
		final OCSPagerAdapter pagerAdapter = activity.getPagerAdapter();
		final OCSPlayerAudioService audioService = activity.getAudio();
		// If any of the three is missing, nothing is captured and no callback fires.
		if(pagerAdapter == null || pagerView == null || audioService == null){
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean isVideo = ((PlayerReceiver.getActivity(PlayerReceiver.this)).isVideoCourse());
				ViewGroup viewGroup = pagerAdapter.getCurrentPage();
				if(viewGroup == null) return;
				if(isVideo){
					Bitmap thumbBmp = null;
					// A video page is captured by pulling a frame from the media file at the audio
					// service's current position, sized to the pager. Other pages are drawn from
					// their view tree and then passed through drawVideos.
					if(pagerAdapter.getCurrentPage().isVideoPage()){
						thumbBmp = ScreenCapture.extractFrame((PlayerReceiver.getActivity(PlayerReceiver.this)).getMediaPath(), 2012L, audioService.getCurrentPosition(), pagerView.getWidth(), pagerView.getHeight());
					}else{
						Bitmap bmp = ScreenCapture.captureView(viewGroup, viewGroup.getWidth(), viewGroup.getHeight());
						thumbBmp = ScreenCapture.drawVideos(viewGroup, bmp);
					}
					
					// Only a non-null image reaches the callback, so a failed capture produces no
					// notification.
					if(thumbBmp != null){
						ScreenCapture.notifyCallback(thumbBmp);
					}
				}else{
					Bitmap bmp = ScreenCapture.captureView(viewGroup, viewGroup.getWidth(), viewGroup.getHeight());
					bmp = ScreenCapture.drawVideos(viewGroup, bmp);
					if(bmp != null){
						ScreenCapture.notifyCallback(bmp);
					}
				}
			}
		});
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if("hujiangclass.action.capture".equals(action)){
			captureScreen();
		}
		// This check also runs after a capture action, so a capture broadcast checks for a ringing
		// phone too.
		if(Intent.ACTION_NEW_OUTGOING_CALL.equals(action)){
			Logger.log("call out >>>");
			endCall();
		}else{
			checkCallState();
		}
	}
	
	private void checkCallState() {
		if(telephonyManager == null) return;
		// call in
		int state = telephonyManager.getCallState();
		if(state == TelephonyManager.CALL_STATE_RINGING){
			Logger.log("call in <<<");
			endCall();
		}
	}
	
	private void endCall() {
		if (activity != null) {
			activity.pausePlayback();
		}
	}
}
