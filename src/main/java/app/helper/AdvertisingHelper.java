package app.helper;

import android.content.Context;

/**
 * 广告ID工具
 *
 * Reads the Google advertising id for InitLoading, which calls it on a worker thread and keeps
 * the id for the user requests. The id is served by Google Play services, which this build does
 * not carry, so there is no id to read: the answer is an empty id with ad tracking limited, and
 * the caller stores the empty id, as it would for a device that has none.
 */
public class AdvertisingHelper {

	public static AdvertisingInfo getAdvertisingInfo(Context context) {
		return new AdvertisingInfo("", true);
	}

	public static class AdvertisingInfo {
		private final String advertisingId;
		private final boolean limitAdTrackingEnabled;

		AdvertisingInfo(String advertisingId, boolean limitAdTrackingEnabled) {
			this.advertisingId = advertisingId;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getAdvertisingId() {
			return advertisingId;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}
}
