package unnamed;

import android.app.ActivityOptions;

/**
 * Options of the widgets' PendingIntents: on SDK 34 a PendingIntent sent from the background may
 * start its activity only when the options allow it.
 */
public final class ActivityOptionsHelper {

	private ActivityOptionsHelper() {
	}

	public static ActivityOptions allowBackgroundStart(ActivityOptions options) {
		options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
		return options;
	}

	public static ActivityOptions makeCompatible(ActivityOptions options) {
		return allowBackgroundStart(options);
	}

	public static ActivityOptions adjustForApi34(ActivityOptions options) {
		return allowBackgroundStart(options);
	}
}
