/*
 * Server response that carries upload settings under the keys ext, interval, killme, onlywifi,
 * resumelog, session and sort, on top of the BiResponse fields. It is filled by Gson and rendered
 * back to JSON by toString.
 */
package analytics.payload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.GsonUtils;

import bi.api.model.BiResponse;

public class UploadConfig extends BiResponse {
	
	/**
	 * Declared as Object, so Gson fills it with whatever shape the JSON holds, such as maps,
	 * lists, strings or Double numbers. Callers must check its type before using it.
	 */
	@SerializedName("ext")
	private Object mExtraData;
	/**
	 * A missing int key leaves its field at 0, so a response without interval reads as 0.
	 */
	@SerializedName("interval")
	private int mInterval;
	@SerializedName("killme")
	private int mKillMe;
	@SerializedName("onlywifi")
	private int mOnlyWifi;
	@SerializedName("resumelog")
	private int mResumeLog;
	@SerializedName("session")
	private int mSession;
	@SerializedName("sort")
	private int mSort;
	
	public Object getExtraData() {
		return mExtraData;
	}
	
	public int getInterval() {
		return mInterval;
	}
	
	public int getKillMe() {
		return mKillMe;
	}
	
	public int getOnlyWifi() {
		return mOnlyWifi;
	}
	
	public int getResumeLog() {
		return mResumeLog;
	}
	
	public int getSession() {
		return mSession;
	}
	
	public int getSort() {
		return mSort;
	}
	
	public void setExtraData(Object extraData) {
		mExtraData = extraData;
	}
	
	public void setInterval(int interval) {
		mInterval = interval;
	}
	
	public void setKillMe(int killMe) {
		mKillMe = killMe;
	}
	
	public void setOnlyWifi(int onlyWifi) {
		mOnlyWifi = onlyWifi;
	}
	
	public void setResumeLog(int resumeLog) {
		mResumeLog = resumeLog;
	}
	
	public void setSession(int session) {
		this.mSession = session;
	}
	
	public void setSort(int sort) {
		mSort = sort;
	}
	
	/**
	 * Renders the object as JSON through GsonUtils instead of the default identity string.
	 */
	@Override
	public String toString() {
		return GsonUtils.optToJsonString(this);
	}
}
