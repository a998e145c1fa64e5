/*
 * Lets a person play the game from the command line. main() hands its arguments to a JUnit run
 * under Robolectric, and run() starts the local server, launches AppActivity and treats each
 * argument as a step: back, tap plus a text, alarm, launch, or any other name as a game call with
 * optional JSON params. After each step show() drains the main looper, then prints every activity
 * started, the texts of the dialog or top window, the more-games names, the alarms and the
 * notifications. The static helpers serve, page, call, dialog and find are shared with
 * AppActivityTest.
 */
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.easyndk.classes.AndroidNDKHelper;
import com.fullbrick.sweetcandyblast.a_2;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/*
 * The start: the game as Android runs it, under Robolectric, with the server stand-in up. The
 * arguments are the steps (see the README); after each it prints what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Every activity built, in start order; top() drops the finishing ones, so the last entry is
	 * the one on screen.
	 */
	private final List<Activity> activities = new ArrayList<>();
	/**
	 * Controller of the latest launch, kept so a launch step can tear it down first.
	 */
	private ActivityController<AppActivity> game;

	/**
	 * Arguments are joined with NUL, which a command-line argument cannot contain, so JSON params
	 * holding spaces or commas survive the split in run().
	 */
	public static void main(String[] args) {
		// The test runs in Robolectric's own class loader: the steps go to it as a property.
		System.setProperty("steps", String.join("\0", args));
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		// Exit code 0 only when run() passed; failures print their stack traces first.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/* The game's server stand-in: the pages of stubs/serverdata, on 127.0.0.1, set as serverUrl */
	static HttpServer serve() throws Exception {
		// Port 0 lets the system pick a free port, read back below for serverUrl.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// getPath() drops any query string; the leading slash joins onto stubs/serverdata, so
			// /getadsdata.php reads stubs/serverdata/getadsdata.php.
			byte[] page = page(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		// The URL ends in a slash so a page name can follow directly.
		AppActivity.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// AsyncTasks run inline on the thread that starts them, so a fetch has finished when that
		// call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return server;
	}

	static byte[] page(String name) throws IOException {
		// The path is relative, so runs must start from the folder holding stubs.
		return Files.readAllBytes(Paths.get("stubs/serverdata", name));
	}

	/* Hands a call of the game to the NDK helper, as the engine does */
	static void call(String name, String params) throws Exception {
		// params is parsed here, so malformed JSON fails at once instead of inside the posted
		// call.
		AndroidNDKHelper.receiveCppMessage(new JSONObject().put("calling_method_name", name)
				.put("calling_method_params", new JSONObject(params)).toString());
	}

	@Test
	public void run() throws Exception {
		serve();
		// SERVER_URL points the game elsewhere: at a closed port, the server is down.
		AppActivity.serverUrl = System.getenv().getOrDefault("SERVER_URL", AppActivity.serverUrl);
		// Log output goes to stdout, interleaved with the screen dumps.
		ShadowLog.stream = System.out;
		launch();
		String[] steps = System.getProperty("steps").split("\0");
		// With no arguments the property is empty, split gives one empty string, and the loop runs
		// no step; an empty argument also ends the run.
		for (int i = 0; i < steps.length && !steps[i].isEmpty(); i++) {
			String step = steps[i];
			if (step.equals("back")) {
				if (dialog() != null) {
					dialog().onBackPressed();
				} else {
					top().onBackPressed();
				}
			} else if (step.equals("tap")) {
				// tap takes the next argument as the text to click; with none left, the index runs
				// past the array and the run fails.
				step += " " + steps[++i];
				find(screen(), steps[i]).performClick();
			} else if (step.equals("alarm")) {
				shadowOf(alarms()).getNextScheduledAlarm().operation.send();
			} else if (step.equals("launch")) {
				// The old game is destroyed before a new one is built; continue skips show(),
				// since launch() prints on its own.
				game.pause().stop().destroy();
				launch();
				continue;
			} else {
				// An argument starting with { after a call is taken as its params: endMe alone
				// sends {}, and endMe {"a":1} sends that object.
				call(step, i + 1 < steps.length && steps[i + 1].startsWith("{") ? steps[++i] : "{}");
			}
			show(step);
		}
	}

	private void launch() throws Exception {
		game = Robolectric.buildActivity(AppActivity.class).setup();
		activities.add(game.get());
		show("launch");
	}

	private void show(String step) throws Exception {
		// Idling first lets posted calls, dialogs and broadcasts finish before anything is
		// printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + step);
		Intent intent;
		// This drains every start since the last step. Explicit starts are built with their intent
		// and become top(); implicit ones such as a view or share intent are only printed.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("started: " + intent.toUri(0) + (shared == null ? "" : " with " + shared.toUri(0)));
			if (intent.getComponent() != null) {
				activities.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup().get());
			}
		}
		String screen = dialog() == null ? "screen:" : "dialog:";
		for (TextView text : texts(screen(), new ArrayList<>())) {
			// Buttons are shown in brackets, so [Exit] reads apart from plain text.
			screen += text instanceof Button ? " [" + text.getText() + "]" : " " + text.getText();
		}
		System.out.println(screen);
		if (!a_2.g.isEmpty()) {
			System.out.println("more games: " + a_2.g + " " + a_2.h);
		}
		for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
			System.out.println("alarm at " + new Date(alarm.triggerAtTime));
		}
		for (Notification notification : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			System.out.println("notification: " + notification.extras.get(Notification.EXTRA_TITLE) + ": "
					+ notification.extras.get(Notification.EXTRA_TEXT));
		}
	}

	private static AlarmManager alarms() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	static Dialog dialog() {
		// Only the latest dialog is checked, and a dismissed one counts as none.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private Activity top() {
		// If every activity is finishing, the list is empty and get(-1) throws.
		activities.removeIf(Activity::isFinishing);
		return activities.get(activities.size() - 1);
	}

	private View screen() {
		return (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView();
	}

	private static List<TextView> texts(View view, List<TextView> texts) {
		// Buttons are TextViews too. Only shown, non-empty ones are collected, depth-first in
		// child order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			texts.add((TextView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), texts);
		}
		return texts;
	}

	/* The button that shows the text, in a window */
	static View find(View window, String text) {
		// Any shown TextView with exactly that text matches, the first in tree order; with none,
		// get() throws NoSuchElementException.
		return texts(window, new ArrayList<>()).stream().filter(view -> view.getText().toString().equals(text))
				.findFirst().get();
	}
}
