/*
 * Robolectric tests that drive AppActivity the way the engine and the system would. launch() sets
 * up the activity and drains the main looper, call() sends a named message through the NDK helper,
 * and alarms are fired by sending their PendingIntent. Before each test, Start.serve() starts a
 * local server on a free port that serves the stubs/serverdata pages, points AppActivity.serverUrl
 * at it and runs AsyncTasks inline. Results are read back from Robolectric shadows: started
 * activities, scheduled alarms, notifications, the latest dialog and the two SQLite stores.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.android.support.exitpage.ExitActivity;
import com.fullbrick.sweetcandyblast.R;
import com.fullbrick.sweetcandyblast.a_2;
import com.fullbrick.sweetcandyblast.g;
import com.google.android.gms.ads.e;
import com.sun.net.httpserver.HttpServer;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	private static final String STORE = "market://details?id=com.fullbrick.sweetcandyblast";
	private final Context app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		// A fresh server per test also makes the network work of launch() finish inside setup,
		// because AsyncTasks run on the calling thread.
		server = Start.serve();
	}

	/**
	 * setup() runs create, start and resume; idle() then runs whatever those posted to the main
	 * thread, such as dialogs.
	 */
	private static AppActivity launch() {
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		idle();
		return game.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * receiveCppMessage only posts the call to the main looper, so without idle() the game method
	 * would not yet have run when the test asserts.
	 */
	private static void call(String name) throws Exception {
		Start.call(name, "{}");
		idle();
	}

	/**
	 * Each call pops one started activity, so successive calls see successive starts; null when
	 * none are left.
	 */
	private Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	/**
	 * stringForQuery returns the first row's body; d keeps one row at most.
	 */
	private static String stored(SQLiteOpenHelper store) {
		return DatabaseUtils.stringForQuery(store.getReadableDatabase(), "SELECT body FROM data", null);
	}

	private static String page(String name) throws Exception {
		return new String(Start.page(name));
	}

	// Rate page and tell friends

	@Test
	public void openRatePageOpensTheStoreElseTheWebPage() throws Exception {
		launch();
		call("openRatePage");
		assertEquals(STORE, started().getDataString());
		// From here Robolectric throws for an intent that no activity resolves. Only the web URL
		// is registered, so the second call expects the market link to fail and the web page to
		// open instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.fullbrick.sweetcandyblast");
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
		call("openRatePage");
		assertEquals(web, started().getData());
	}

	@Test
	public void tellFriendsSharesTheStoreLink() throws Exception {
		launch();
		call("tellFriends");
		// The started intent wraps the actual share intent in EXTRA_INTENT, as a chooser does.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.fullbrick.sweetcandyblast"));
	}

	// Ads

	@Test
	public void bannerShowsAtTheBottomCentreAndFollowsTheLifecycle() {
		// No idle() is needed here: the banner is already in the layout straight after setup.
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		e banner = game.get().adView;
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(app.getString(R.string.banner_ads), banner.unitId);
		assertTrue(banner.isShown());
		// The stub banner records each lifecycle call in state, so these asserts show the activity
		// forwards pause, resume and destroy to it.
		game.pause();
		assertEquals("paused", banner.state);
		game.resume();
		assertEquals("resumed", banner.state);
		game.pause().stop().destroy();
		assertEquals("destroyed", banner.state);
	}

	@Test
	public void interstitialShowsAndReloadsAfterClosing() throws Exception {
		launch();
		// LoadInterstitial is called off the main thread with null params; join and idle let
		// anything it posted to the main thread run first.
		Thread thread = new Thread(() -> AppActivity.LoadInterstitial(null));
		thread.start();
		thread.join();
		idle();
		// Each pass expects an interstitial dialog showing, closes it with back (the stub then
		// calls onAdClosed), and makes the next call. The empty name only closes the last one.
		for (String name : Arrays.asList("LoadInterstitialAdmob", "showMoreGames", "displayInterstitial", "")) {
			Start.dialog().onBackPressed();
			assertNull(Start.dialog());
			if (!name.isEmpty()) {
				call(name);
			}
		}
	}

	// Rate prompt

	@Test
	public void thirdLaunchShowsTheRateDialog() throws Exception {
		// The library keeps its first context, and with it the launches of earlier tests.
		Field singleton = AppRate.class.getDeclaredField("singleton");
		// Nulling the static field makes the next AppRate.with start over with this test's launch
		// count.
		singleton.setAccessible(true);
		singleton.set(null, null);
		launch();
		launch();
		// After two launches no rate dialog is showing; the third launch shows it.
		assertNull(Start.dialog());
		launch();
		((AlertDialog) Start.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// AlertDialog.BUTTON_POSITIVE is -1, so the click listener logged the pressed button's
		// value under g's class name.
		assertEquals("-1", ShadowLog.getLogsForTag(g.class.getName()).get(0).msg);
		assertTrue(started().getDataString().endsWith("details?id=com.fullbrick.sweetcandyblast"));
	}

	// Server data and the notification

	@Test
	public void firstLaunchStoresTheDataAndSchedulesTheNotification() throws Exception {
		// now is taken before launch, so the trigger is measured from slightly earlier. An alarm
		// at the start of the next hour lands 0 to 60 minutes ahead: a launch at 14:20 gives
		// 15:00, which is 40 minutes.
		long now = System.currentTimeMillis();
		AppActivity game = launch();
		assertEquals(page("getadsdata.php"), stored(game.db));
		// The default 1 means a missing flag counts as a first launch; 0 means the first-launch
		// work is done.
		assertEquals(0, game.getSharedPreferences(a_2.f, 0).getInt("isFrist", 1));
		assertEquals(page("defaultconfiguration.php"), stored(game.configDB));
		long minutes = (alarm().triggerAtTime - now) / 60000;
		assertTrue(minutes + " minutes", minutes >= 0 && minutes <= 60);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, g.class)));
		launch();
		// alarm() already popped the first alarm, so null shows the second launch scheduled
		// nothing.
		assertNull(alarm());
	}

	@Test
	public void serverDownStoresNothingAndKeepsTheFlag() {
		// With the server stopped, the fetch fails. The flag stays 1, so a later launch tries the
		// first-launch work again.
		server.stop(0);
		AppActivity game = launch();
		assertEquals(0, DatabaseUtils.queryNumEntries(game.db.getReadableDatabase(), "data"));
		assertEquals(1, game.getSharedPreferences(a_2.f, 0).getInt("isFrist", 1));
		assertNull(alarm());
	}

	@Test
	public void alarmShowsTheNotificationThatOpensTheGame() throws Exception {
		launch();
		// Sending the PendingIntent broadcasts to g; idle() delivers it.
		alarm().operation.send();
		idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(AppActivity.class.getName(), shadowOf(shadowOf(manager).getNotification(a_2.e).contentIntent)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void configModelFollowsThePageElseTheDefault() throws Exception {
		AppActivity game = launch();
		assertTrue(game.getConfigModel(page("defaultconfiguration.php")).a());
		// The page says false and the model is disabled. With total_in_day 1.5 instead of 2, the
		// same false flag gives true, the default that the test name expects.
		assertFalse(game.getConfigModel("{is_service_enabled: 'false', total_in_day: 2, time_rollout: []}").a());
		assertTrue(game.getConfigModel("{is_service_enabled: 'false', total_in_day: 1.5, time_rollout: []}").a());
	}

	@Test
	public void moreGamesSkipTheFirstKeyAndIncompleteEntries() throws Exception {
		AppActivity game = launch();
		// A second load still leaves exactly two names, so each load replaces the lists rather
		// than appending.
		game.addDataTODataModel(page("getadsdata.php"));
		assertEquals(Arrays.asList("Bubbles", "Jewels"), a_2.h);
		String entry = "{pkg_name: p%s, app_name: a, icon_url: i, app_desc: d, banner_url: b}";
		// The entry under the first key is skipped. Under second, p2 has all five fields and is
		// kept, while p3 lacks icon_url and the rest and is dropped, leaving g = [p2] and k = [b].
		game.addDataTODataModel("{first: {apps: [" + String.format(entry, 1) + "]}, second: {apps: ["
				+ String.format(entry, 2) + ", {pkg_name: p3, app_name: a}]}}");
		assertEquals(Arrays.asList("p2"), a_2.g);
		assertEquals(Arrays.asList("b"), a_2.k);
	}

	// Exit page

	@Test
	public void endMeShowsTheExitAdThenTheExitPage() throws Exception {
		// The first endMe shows an ad; once back closes it, an activity is started for result with
		// code 19999. The second endMe shows no dialog and goes straight to ExitActivity.
		AppActivity game = launch();
		call("endMe");
		Start.dialog().onBackPressed();
		idle();
		assertEquals(19999, shadowOf(game).getNextStartedActivityForResult().requestCode);
		call("endMe");
		assertNull(Start.dialog());
		assertEquals(ExitActivity.class.getName(),
				shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/**
	 * Builds a fresh exit page, then taps the button with that text, or presses back when button
	 * is null, and checks the page is finishing.
	 */
	private static void exitPage(String button) {
		ExitActivity page = Robolectric.buildActivity(ExitActivity.class).setup().get();
		if (button == null) {
			Start.dialog().onBackPressed();
		} else {
			Start.find(Start.dialog().getWindow().getDecorView(), button).performClick();
		}
		idle();
		assertTrue(page.isFinishing());
	}

	@Test
	public void exitPageSharesRatesAndGoesBack() {
		launch();
		exitPage("Share");
		// Unlike tellFriends, the share from the exit page is started directly, not wrapped in
		// EXTRA_INTENT.
		assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.fullbrick.sweetcandyblast"));
		exitPage("Rate");
		assertEquals(STORE, started().getDataString());
		exitPage(null);
		// Back starts nothing.
		assertNull(started());
	}
}
