// Stand-in for the ad SDK's ad sizes (no ad SDK is served).
package com.google.android.gms.ads;

public class d_2 {

	public static final d_2 g = new d_2();
}
