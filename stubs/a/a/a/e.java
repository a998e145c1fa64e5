// The rate library's button listener (hotchemi.android.rate.OnClickButtonListener), under the
// name that AppActivity calls.
package a.a.a;

import hotchemi.android.rate.OnClickButtonListener;

public interface e extends OnClickButtonListener {
}
