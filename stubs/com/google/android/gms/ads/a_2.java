// Stand-in for the ad SDK's ad listener (no ad SDK is served).
package com.google.android.gms.ads;

public abstract class a_2 {

	public void onAdClosed() {
	}
}
