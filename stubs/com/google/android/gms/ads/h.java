// Stand-in for the ad SDK's interstitial (no ad SDK is served): a load succeeds, and showing puts
// up a plain dialog with the word "Ad"; closing it (back) calls the listener's onAdClosed().
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class h {

	private final Context context;
	private boolean loaded;
	private a_2 listener;

	public h(Context context) {
		this.context = context;
	}

	public void a(String unitId) {
	}

	/**
	 * Here a load counts as done at once, ignoring the request; a real interstitial loads
	 * asynchronously.
	 */
	public void a(c_2 request) {
		loaded = true;
	}

	public boolean a() {
		return loaded;
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	public void b() {
		loaded = false;
		Dialog dialog = new Dialog(context);
		TextView text = new TextView(context);
		text.setText("Ad");
		dialog.setContentView(text);
		dialog.setOnDismissListener(d -> {
			if (listener != null) {
				listener.onAdClosed();
			}
		});
		dialog.show();
	}
}
