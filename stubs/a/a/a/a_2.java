// Hands each call on to the served rate library (hotchemi.android.rate.AppRate), under the names
// that AppActivity calls.
package a.a.a;

import android.app.Activity;
import android.content.Context;

import hotchemi.android.rate.AppRate;

/**
 * Each setter returns this same wrapper, so settings calls chain together before a() hands off to
 * monitor().
 */
public class a_2 {

	private final AppRate rate;

	private a_2(AppRate rate) {
		this.rate = rate;
	}

	public static a_2 a(Context context) {
		return new a_2(AppRate.with(context));
	}

	public static boolean a(Activity activity) {
		return AppRate.showRateDialogIfMeetsConditions(activity);
	}

	public a_2 b(int installDays) {
		rate.setInstallDays(installDays);
		return this;
	}

	public a_2 a(int launchTimes) {
		rate.setLaunchTimes(launchTimes);
		return this;
	}

	public a_2 c(int remindInterval) {
		rate.setRemindInterval(remindInterval);
		return this;
	}

	public a_2 a(boolean showLaterButton) {
		rate.setShowLaterButton(showLaterButton);
		return this;
	}

	public a_2 b(boolean debug) {
		rate.setDebug(debug);
		return this;
	}

	public a_2 a(e listener) {
		rate.setOnClickButtonListener(listener);
		return this;
	}

	public void a() {
		rate.monitor();
	}
}
