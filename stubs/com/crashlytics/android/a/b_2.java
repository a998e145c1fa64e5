// Stand-in for a crash reporting kit (no such SDK is served).
package com.crashlytics.android.a;

public class b_2 {
}
