/*
 * Keeps five persisted sequence counters (client, activity, event, error, total), each an
 * in-memory AtomicLong mirrored under its own preference key. initCounts loads every counter from
 * preferences; incrementCount then hands out the current value and saves it, so after a restart
 * loadCount resumes one past the last number issued. The methods that touch preferences are
 * synchronized on the class, so issuing and saving a number happen as one step. The static getters
 * and CounterType expose the same AtomicLong objects.
 */
package bi.device;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;

import app.upload.BiLogger;

import java.util.concurrent.atomic.AtomicLong;

public class CountRecorder {

	private static AtomicLong clientCount = new AtomicLong();
	private static final String clientCountKey = "bi_preference_key_client_count";
	private static AtomicLong activityCount = new AtomicLong();
	private static final String activityCountKey = "bi_preference_key_activity_count";
	private static AtomicLong eventCount = new AtomicLong();
	private static final String eventCountKey = "bi_preference_key_event_count";
	private static AtomicLong errorCount = new AtomicLong();
	private static final String errorCountKey = "bi_preference_key_error_count";
	private static AtomicLong totalCount = new AtomicLong();
	private static final String totalCountKey = "bi_preference_key_total_count";
	
	
	/**
	 * Each constant pairs a preference key with the shared static AtomicLong, so changes made
	 * through the enum and through the getters act on the same counter.
	 */
	public enum CounterType {

		CLIENT(clientCountKey, clientCount),
		ACTIVITY(activityCountKey, activityCount),
		EVENT(eventCountKey, eventCount),
		ERROR(errorCountKey, errorCount),
		TOTAL(totalCountKey, totalCount);
		
		private String mBIPreferenceKey;
		private AtomicLong mCountValue;
		
		CounterType(String key, AtomicLong value) {
			this.mBIPreferenceKey = key;
			this.mCountValue = value;
		}
		
		public String getBIPreferenceKey() {
			return this.mBIPreferenceKey;
		}
		
		public AtomicLong getCountValue() {
			return this.mCountValue;
		}
	}

	public static AtomicLong getClientCount() {
		return clientCount;
	}

	public static AtomicLong getActivityCount() {
		return activityCount;
	}

	public static AtomicLong getEventCount() {
		return eventCount;
	}

	public static AtomicLong getErrorCount() {
		return errorCount;
	}

	public static AtomicLong getTotalCount() {
		return totalCount;
	}

	/**
	 * 自增1，返回并保存自增前的值
	 * @param context
	 * @param type
	 * @return
	 */
	public static synchronized long incrementCount(Context context, CounterType type) {
		PreferenceHelper helper = PreferenceHelper.getInstance(context);
		// Worked example: stored value 41, so loadCount set the counter to 42; this call returns
		// 42, leaves the counter at 43 and stores 42.
		long count = type.getCountValue().getAndIncrement();
		helper.putLong(type.getBIPreferenceKey(), count);
		return count;
	}

	/**
	 * Must run before the first incrementCount, otherwise counters start at 0 and the first
	 * increment overwrites the stored value with 0.
	 */
	public static synchronized void initCounts(Context context) {
		BiLogger.logError("BICountHelper init.");
		
		CounterType[] types = CounterType.values();
		
		for (CounterType type : types) {
			loadCount(context, type);
		}
	}

	public static synchronized void loadCount(Context context, CounterType type) {
		PreferenceHelper helper = PreferenceHelper.getInstance(context);
		// A missing key loads as 0; a stored value is the last one issued, so resume after it.
		type.getCountValue().set(helper.getLong(type.getBIPreferenceKey(), -1L) + 1);
	}
}
