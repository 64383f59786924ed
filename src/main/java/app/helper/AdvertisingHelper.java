package app.helper;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * 广告ID工具
 *
 * Reads the Google advertising id through Play services' AdvertisingIdClient for InitLoading,
 * which calls it on a worker thread (the client must not be called on the main thread) and keeps
 * the id for the user requests.
 */
public class AdvertisingHelper {

	public static AdvertisingInfo getAdvertisingInfo(Context context) throws Exception {
		AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
		return new AdvertisingInfo(info.getId(), info.isLimitAdTrackingEnabled());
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
