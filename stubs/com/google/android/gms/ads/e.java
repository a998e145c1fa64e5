// Stand-in for the ad SDK's banner view (no ad SDK is served): a plain bar with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class e extends TextView {

	public d_2 size;
	public String unitId, state = "new";

	public e(Context context) {
		super(context);
	}

	public void setAdSize(d_2 size) {
		this.size = size;
	}

	public void setAdUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void a(c_2 request) {
		// This stub ignores the request and shows the bar at once, while a real banner loads its
		// ad asynchronously.
		setText("Ad");
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.YELLOW);
		state = "loaded";
	}

	public void b() {
		state = "paused";
	}

	public void a() {
		state = "resumed";
	}

	public void c() {
		state = "destroyed";
	}
}
