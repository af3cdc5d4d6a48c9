/*
 * Base implementation of BiApi that forwards each call to JournalReporter, BaseInfoFactory,
 * EventRequestFactory or FileUploader. Most forwarding calls pass getSdkVersion(), which here
 * returns the appKey field: the key set by setPageName or, when that is empty, the process name.
 * Method names do not map one to one onto reporter calls; for example setChannel starts a page,
 * clearSession sets the reporter's channel and setSessionId sets its user id. The method bodies,
 * not the names, define what is reported.
 */
package bi.service;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.journalbi.journal.BIJournalService;

import bi.api.BiApi;
import bi.api.callback.BiCallback;
import bi.api.model.BiData;
import bi.api.model.BiHeader;
import bi.api.model.BiJournalData;
import bi.api.model.BiParams;
import bi.api.model.BiResponse;
import doraemon.journal.JournalReporter;
import bi.device.DeviceInfo;
import app.upload.BaseInfoFactory;
import app.upload.DoraemonConfigLoader;
import app.upload.EventRequestFactory;
import app.upload.FileUploader;
import app.upload.SdkContext;

import java.io.File;

public abstract class AbstractBIAdapter implements BiApi {

	private String appKey;

	public AbstractBIAdapter(Application application, IDoraemon doraemon) {
		// The journal service is initialized as soon as the adapter is built; the BI config (the
		// installed-apps report) loads when the first activity after it is created.
		init(application);
		// init is overridable and runs here before any subclass constructor body.
		DoraemonConfigLoader.registerActivityCallback(application, doraemon);
	}

	@Override
	public void init(Context context) {
		BIJournalService.init(context);
	}

	@Override
	public void setChannel(String key) {
		// Starts a page with no extra data.
		JournalReporter.getInstance().onPageStartWithAppKey(key, getSdkVersion(), null);
	}

	@Override
	public void setSessionId(String sessionId) {
		// The given session id is forwarded as the reporter's user id.
		JournalReporter.getInstance().setUserId(sessionId);
	}

	@Override
	public BiHeader getHeader(Context context) {
		return BaseInfoFactory.createBaseInfo(context, getSdkVersion());
	}

	@Override
	public BiParams getParams(Context context) {
		// Common parameters are built around a fresh, empty BiJournalData.
		return EventRequestFactory.buildCommonParams(context, new BiJournalData());
	}

	@Override
	public void setParam(String bid, String key) {
		// Same page start as setChannel, but carrying a parent BiData built from bid.
		BiData biData = new BiData.ParentBuilder(bid).getData();
		JournalReporter.getInstance().onPageStartWithAppKey(key, getSdkVersion(), biData);
	}

	@Override
	public void setPageName(String key) {
		// The key stored here is what getSdkVersion passes to every other reporter call.
		appKey = key;
	}

	@Override
	public void onResume(Context context) {
		JournalReporter.getInstance().onResumeWithAppKeyAndConfig(context, getSdkVersion(), null);
	}

	@Override
	@Deprecated
	public String getSessionId() {
		// Always null.
		return null;
	}

	@Override
	public void logError(Context context, BiData data) {
		JournalReporter.getInstance().sendErrorWithAppKey(context, getSdkVersion(), data);
	}

	@Override
	public void logPage(Context context, BiData data) {
		JournalReporter.getInstance().sendCustomEventWithAppKey(context, getSdkVersion(), data);
	}

	@Override
	public void onPause(Context context) {
		// Same as logData with null data, which reaches onPauseWithAppKeyAndConfig.
		logData(context, null);
	}

	@Override
	public void onPageEnd(String key) {
		BiData biData = new BiData.ContextBuilder(key).getData();
		// A null context is passed along with a context BiData built from the key.
		JournalReporter.getInstance().onResumeWithAppKeyAndConfig(null, getSdkVersion(), biData);
	}


	@Override
	public void onEvent(Context context, BiData data) {
		JournalReporter.getInstance().sendCustomEventWithAppKey(context, getSdkVersion(), data);
	}

	@Override
	public void logTrace(String key, BiData data) {
		// Maps to the reporter's page-end call.
		JournalReporter.getInstance().onPageEndWithAppKey(key, getSdkVersion(), data);
	}

	@Override
	public void logData(Context context, BiData data) {
		JournalReporter.getInstance().onPauseWithAppKeyAndConfig(context, getSdkVersion(), data);
	}

	@Override
	public void logEvent(Context context, String dataId, long total, long part,
			String elem, int index, String label, String extra) {
		JournalReporter.getInstance().sendTrace(context, dataId, total,
				part, elem, index, label, extra);
	}

	@Override
	public void uploadFile(Context context, String api, File file,
			final BiCallback<BiResponse> callback) {
		FileUploader.uploadFile(context, api, file, callback);
	}

	@Override
	public void clearSession(String key) {
		// Sets the reporter's channel to the key; nothing else is cleared here.
		JournalReporter.getInstance().setChannel(key);
	}

	@Override
	public String getUserId() {
		// Returns a fixed string.
		return "5.4.7";
	}

	@Override
	public String getSdkVersion() {
		// Null or empty falls back to the cached process name; SdkContext must already hold a
		// context.
		if (TextUtils.isEmpty(appKey))
			appKey = DeviceInfo.getProcessName(SdkContext.getInstance().getContext());
		return appKey;
	}

}
