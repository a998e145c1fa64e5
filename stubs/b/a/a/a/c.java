// Stand-in for the crash reporting SDK's start (no such SDK is served): reports nothing.
package b.a.a.a;

import android.content.Context;

public class c {

	public static void a(Context context, Object... kits) {
	}
}
