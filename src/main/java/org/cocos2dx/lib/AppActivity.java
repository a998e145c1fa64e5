/*
 * Runs the game's Android activity and wires ads, background downloads and share and rate actions
 * around the native engine. onCreate registers the activity for native calls, stores itself in the
 * static me, creates both full-screen ad objects and a bottom banner, and starts a download when a
 * network is present. The static methods and listeners all reach the activity through me, so they
 * must not run before onCreate has. A first successful ad download leads to a configuration
 * download, and the parsed configuration may call scheduleTODAYN.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.support.exitpage.ExitActivity;
import com.crashlytics.android.a.b_2;
import com.easyndk.classes.AndroidNDKHelper;
import com.fullbrick.sweetcandyblast.R;
import com.fullbrick.sweetcandyblast.c;
import com.fullbrick.sweetcandyblast.f;
import com.fullbrick.sweetcandyblast.g;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e;
import com.google.android.gms.ads.h;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

	public FrameLayout.LayoutParams layoutparams;
	/**
	 * Both are static and stay null until onCreate runs loadInit and loadAd. Every show path
	 * checks a() before attaching a close listener and calling b().
	 */
	public static h mInterstitialAd, mExitInterstitialAd;

	public static class ConfigUtils {
		public static final boolean GOOGLE_PLAY_IN_CLOUD_SAVE = false;
		public static final boolean IS_OUYA_APP = false;
		public static final boolean USE_AD_MOB = true;
		public static final boolean AD_MOB_DEBUG = true;
		public static final boolean USE_GOOGLE_PLAY_GAME_SERVICES = false;
	}

	public static final boolean AD_MOB_DEBUG = true;

	/* LOG Tags */

	private static final String LOG_ADMOB = "Google AdMob";
	private static final String LOG_CHARTBOOST = "Chartboost";

	/**
	 * Set in onCreate and read by every static method and listener here; if one runs before
	 * onCreate, it throws NullPointerException.
	 */
	static AppActivity me;

	// Variables
	private static int iFlag = 0;
	// The game's server: a run points it at this machine
	public static String serverUrl = "https://server.example/www/serverdata/";
	/**
	 * db receives the raw text of a non-null ad download, and configDB receives the configuration
	 * download text even when it is null.
	 */
	com.fullbrick.sweetcandyblast.d db;
	com.fullbrick.sweetcandyblast.e configDB;

	e adView;
	private FrameLayout adViewLayout = null;

	private void _initAdMob() {
	}

	/**
	 * params is ignored; openDialog decides whether an ad comes before the exit screen.
	 */
	public static void endMe(JSONObject params) {
		openDialog();
	}

	/**
	 * This is true when any active network info is reported, which does not prove the server can
	 * be reached.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null;
	}

	/**
	 * Replaces mInterstitialAd with a new object each call, using the interstitial_ads string
	 * resource and a freshly built request. It runs once in onCreate and again from each close
	 * callback, so the next show always uses a new object.
	 */
	public static void loadAd() {

		mInterstitialAd = new h(me);
		mInterstitialAd.a(me.getString(R.string.interstitial_ads));
		mInterstitialAd.a(new c_2.a_2().a());

	}

	/**
	 * Uses the same resource as loadAd but fills the separate exit field. Only onCreate calls it,
	 * so the exit object is never rebuilt after it is shown.
	 */
	public static void loadInit() {
		mExitInterstitialAd = new h(me);
		mExitInterstitialAd.a(me.getString(R.string.interstitial_ads));
		mExitInterstitialAd.a(new c_2.a_2().a());
	}

	/**
	 * Both branches start ExitActivity with request code 19999. When a() is true, the launch waits
	 * until onAdClosed fires after b(); otherwise it happens at once.
	 */
	public static void openDialog() {

		if (mExitInterstitialAd.a()) {
			mExitInterstitialAd.a(new a_2() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					Intent intent = new Intent(me, ExitActivity.class);
					me.startActivityForResult(intent, 19999);
				}

			});
			mExitInterstitialAd.b();
		} else {
			Intent intent = new Intent(me, ExitActivity.class);
			me.startActivityForResult(intent, 19999);
		}

	}

	/**
	 * Tries the market: scheme first. If no app handles it, ActivityNotFoundException triggers the
	 * https store page with the same flags. params is unused.
	 */
	public static void openRatePage(JSONObject params) {

		final String appPackageName = me.getPackageName();
		try  {
		me.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + appPackageName))
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		} catch (ActivityNotFoundException anfe) {
			me.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		}
	}

	/**
	 * Builds a plain-text share through a chooser, with the store link derived from the package
	 * name. NEW_TASK lets the static caller start it outside the usual activity flow.
	 */
	public static void tellFriends(JSONObject params) {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "Enjoy the best match 3 casual game! :)\n"
				+ "https://play.google.com/store/apps/details?id="
				+ me.getPackageName();
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		me.startActivity(Intent.createChooser(sharingIntent, "Share via").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AndroidNDKHelper.SetNDKReciever(this);
		b.a.a.a.c.a(this, new b_2(), new com.crashlytics.android.a_2());

		db = new com.fullbrick.sweetcandyblast.d(this);
		configDB = new com.fullbrick.sweetcandyblast.e(this);

		// With no active network nothing is fetched and nothing retries later in this class, so db
		// and configDB keep whatever they held before.
		if (isNetworkConnected()) {
			new DownloadAdTask()
					.execute(serverUrl + "getadsdata.php");
		}

		// Must come before loadInit and loadAd, which both build their objects from me.
		me = this;

		// The builder chain ends with a(), and a second static call then passes this activity. The
		// click callback only logs the index it receives.
		a.a.a.a_2.a((Context) this).b(0).a(3).c(4).a(true).b(false)
				.a(new a.a.a.e() {
					public void onClickButton(int which) {
						Log.d(g.class.getName(), Integer.toString(which));
					}
				}).a();
		a.a.a.a_2.a(this);

		loadInit();
		loadAd();

		// Wrap-content at bottom centre, so addContentView places the banner over the game view
		// instead of replacing it.
		this.layoutparams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		adView = new e(this);
		adView.setAdSize(d_2.g);

		adView.setAdUnitId(getString(R.string.banner_ads));

		// Create an ad request.
		c_2 adRequest = new c_2.a_2().a();

		// Start loading the ad in the background.
		adView.a(adRequest);

		this.addContentView(adView, this.layoutparams);

	}

	/**
	 * Left empty, so the back key does nothing here; leaving the game goes through endMe and
	 * openDialog instead.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		// adView is forwarded c() on destroy, b() on pause and a() on resume; the null checks
		// cover callbacks that arrive before onCreate has assigned it.
		if (adView != null) {
			adView.c();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {

		if (adView != null) {
			adView.b();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.a();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Same logic as displayInterstitial, run on the caller's thread. When a() is false nothing is
	 * shown and no reload is requested.
	 */
	public void LoadInterstitialAdmob(final JSONObject params) {
		// display the interstitialAdmobAd
		if (mInterstitialAd.a()) {
			mInterstitialAd.a(new a_2() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					loadAd();
				}

			});
			mInterstitialAd.b();
		}
	}

	public void LoadInterstitialAppNext(final JSONObject params) {
	}

	/*
	 * Shows the AdMob interstitial on the UI thread if it is loaded.
	 */
	public static void LoadInterstitial(final JSONObject params) {
		// The check is posted to the UI thread, so the caller returns before it runs.
		me.runOnUiThread(new Runnable() {

			public void run() {
				if (mInterstitialAd.a()) {
					mInterstitialAd.a(new a_2() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							loadAd();
						}

					});
					mInterstitialAd.b();
				}

			}
		});
	}

	public void displayInterstitial() {
		// display the interstitialAdmobAd
		if (mInterstitialAd.a()) {
			mInterstitialAd.a(new a_2() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					loadAd();
				}

			});
			mInterstitialAd.b();
		}

	}

	/**
	 * Despite the name, this shows mInterstitialAd exactly as displayInterstitial does; params is
	 * unused.
	 */
	public void showMoreGames(JSONObject params) {
		// display the interstitialAdmobAd
		if (mInterstitialAd.a()) {
			mInterstitialAd.a(new a_2() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					loadAd();
				}

			});
			mInterstitialAd.b();
		}

	}

	/**
	 * Fetches args[0] with a plain GET and returns the body, or null on a malformed URL or IO
	 * error. onPostExecute then stores and parses the result even when it is null.
	 */
	private class DownloadDefaultConfigurationTask extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			String resultJson = null;
			try {
				URL url = new URL(args[0]);

				Log.w("msg", "" + url);
				// Create the urlConnection
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.connect();
				InputStream inputStream = urlConnection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));

				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					// Each line gets a trailing newline, so the two lines "a" and "b" become
					// "a\nb\n".
					buffer.append(line + "\n");
					Log.d("Response: ", "> " + line);
				}
				resultJson = buffer.toString();

			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				// Runs on success and on failure alike; the null returned from a catch block is
				// delivered only after this cleanup.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {

						e.printStackTrace();

					}
				}
			}

			return resultJson;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			configDB.a(result);
			Log.w("msg", "" + result);

			// getConfigModel falls back to its defaults on any exception, so a null or malformed
			// result still yields a model.
			c configModel = getConfigModel(result);
			if (configModel.a()) {
				scheduleTODAYN();
			}

		}
	}

	/**
	 * Takes the current time in the default zone and adds one hour, letting Calendar roll the date
	 * over. For example, 23:30 on 31 December gives the next year, month 0 (January, since MONTH
	 * is zero-based), day 1 and hour 0, which are passed to f.a before f.b(this).
	 */
	public void scheduleTODAYN() {
		Calendar dueDate = Calendar.getInstance(TimeZone.getDefault());
		dueDate.add(Calendar.HOUR_OF_DAY, 1);

		f.a(this, dueDate.get(Calendar.YEAR),
				dueDate.get(Calendar.MONTH),
				dueDate.get(Calendar.DAY_OF_MONTH), dueDate.get(Calendar.HOUR_OF_DAY),
				com.fullbrick.sweetcandyblast.a_2.e);

		f.b(this);
	}

	/**
	 * Uses the same fetch as the configuration task, but onPostExecute ignores a null result, so a
	 * failed download writes nothing.
	 */
	private class DownloadAdTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			String resultJson = null;
			try {
				URL url = new URL(args[0]);

				Log.w("msg", "" + url);
				// Create the urlConnection
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.connect();
				InputStream inputStream = urlConnection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));

				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");
					Log.d("Response: ", "> " + line);
				}
				resultJson = buffer.toString();

			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;

			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {

						e.printStackTrace();

					}
				}
			}

			return resultJson;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {

				db.a(result);
				Log.w("msg", "" + result);

				SharedPreferences prefs = getSharedPreferences(
						com.fullbrick.sweetcandyblast.a_2.f, Context.MODE_PRIVATE);
				// The key is spelled "isFrist". A missing key reads as the default 1 and so counts
				// as a first run.
				int isFirst = prefs.getInt("isFrist", 1);
				Log.w("msg", "Post Execute");

				// Fetch the default configuration only on the first successful run
				if (isFirst == 1) {
					// The flag is written as 0 before the configuration download starts, so later
					// runs skip it whatever that download's outcome. apply() saves in the
					// background.
					SharedPreferences.Editor prefsEditor = getSharedPreferences(
							com.fullbrick.sweetcandyblast.a_2.f, MODE_PRIVATE).edit();
					prefsEditor.putInt("isFrist", 0);
					prefsEditor.apply();

					new DownloadDefaultConfigurationTask()
							.execute(serverUrl + "defaultconfiguration.php");
				}
			}

		}
	}

	/**
	 * Resets the five static lists, then fills them from nested JSON. Each top-level value is
	 * parsed as an object whose every key holds an array of entries. Each complete entry adds one
	 * string to every list, so index k in all five lists describes the same entry.
	 */
	public void addDataTODataModel(String dataString) {
		com.fullbrick.sweetcandyblast.a_2.g = new ArrayList<String>();
		com.fullbrick.sweetcandyblast.a_2.h = new ArrayList<String>();
		com.fullbrick.sweetcandyblast.a_2.i = new ArrayList<String>();
		com.fullbrick.sweetcandyblast.a_2.j = new ArrayList<String>();
		com.fullbrick.sweetcandyblast.a_2.k = new ArrayList<String>();

		// An empty string leaves all five lists freshly emptied.
		if (dataString.length() != 0) {
			JSONArray jArray = null;
			try {

				JSONObject object = new JSONObject(dataString);

				// The loop starts at 1, so the name at position 0 of names() is never read, and an
				// object with a single key adds nothing.
				for (int i = 1; i < object.length(); i++) {

					JSONObject nestedObj = new JSONObject(object.get(
							object.names().getString(i)).toString());
					for (int i2 = 0; i2 < nestedObj.length(); i2++) {

						String arrayName = nestedObj.names().getString(i2);
						jArray = nestedObj.getJSONArray(arrayName);

						for (int j = 0; j < jArray.length(); j++) {
							JSONObject root = new JSONObject(jArray.get(j)
									.toString());
							// A failure on one entry is swallowed, so the remaining entries are
							// still read; every field is read before any list grows, so an entry
							// that lacks one is skipped whole and the lists stay aligned.
							try {
								for (String field : new String[] { "pkg_name", "app_name", "icon_url", "app_desc", "banner_url" }) {
									root.get(field);
								}
								com.fullbrick.sweetcandyblast.a_2.g.add(root.get("pkg_name").toString());
								com.fullbrick.sweetcandyblast.a_2.h.add(root.get("app_name").toString());
								com.fullbrick.sweetcandyblast.a_2.i.add(root.get("icon_url").toString());
								com.fullbrick.sweetcandyblast.a_2.j.add(root.get("app_desc").toString());
								com.fullbrick.sweetcandyblast.a_2.k.add(root.get("banner_url").toString());
							} catch (Exception ex) {

							}

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Expects three keys. is_service_enabled is true only when its string form is exactly "true".
	 * total_in_day must parse as an int, and time_rollout must be an array or array text whose
	 * items are kept as strings. For example
	 * {"is_service_enabled":true,"total_in_day":"2","time_rollout":[9,"21"]} gives true, 2 and
	 * ["9","21"]. A missing key or a bad number returns the defaults.
	 */
	public c getConfigModel(String configString) {

		ArrayList<String> time_rollout = new ArrayList<String>();

		JSONObject object;
		c configModel;
		try {
			object = new JSONObject(configString);
			boolean is_service_enabled = object.get("is_service_enabled")
					.toString().matches("true");

			int total_in_day = Integer.parseInt(object.get("total_in_day")
					.toString());

			JSONArray rolloutArray = new JSONArray(object.get("time_rollout")
					.toString());
			for (int i = 0; i < rolloutArray.length(); i++) {
				time_rollout.add(rolloutArray.get(i).toString());
			}

			configModel = new c(is_service_enabled,
					total_in_day, time_rollout);

		} catch (JSONException e) {
			configModel = getDefaultConfigModel();
		}

		catch (Exception ex) {
			configModel = getDefaultConfigModel();
		}

		return configModel;
	}

	/**
	 * The fallback model is built from true, 1 and the hours "9", "13" and "20".
	 */
	public c getDefaultConfigModel() {
		ArrayList<String> time_rollout = new ArrayList<String>();
		time_rollout.add("9");
		time_rollout.add("13");
		time_rollout.add("20");

		return new c(true, 1, time_rollout);
	}

	/**
	 * Dismisses the dialog, asks me to finish, then System.exit(0) ends the process right away.
	 */
	public static class DismissAndExitListener implements View.OnClickListener {
		private final Dialog dialog;

		public DismissAndExitListener(Dialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
			AppActivity.me.finish();
			System.exit(0);
		}
	}

	/**
	 * Unlike tellFriends, this sends without a chooser and uses the MIME type "text".
	 */
	public static class ShareListener implements View.OnClickListener {
		private final Dialog dialog;

		public ShareListener(Dialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
			Intent intent = new Intent();

			intent.setAction(Intent.ACTION_SEND);

			intent.putExtra(Intent.EXTRA_TEXT,
					"Enjoy the best match 3 casual game! :)\n"
							+ "https://play.google.com/store/apps/details?id="
							+ AppActivity.me.getPackageName());
			intent.setType("text");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			AppActivity.me.startActivity(intent);
		}
	}

	/**
	 * Unlike openRatePage, there is no https fallback when no app handles the market: link.
	 */
	public static class RateListener implements View.OnClickListener {
		private final Dialog dialog;

		public RateListener(Dialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="
					+ AppActivity.me.getPackageName()));

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			AppActivity.me.startActivity(intent);
		}
	}
}
