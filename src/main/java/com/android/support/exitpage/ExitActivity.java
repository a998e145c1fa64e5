/*
 * Builds the exit page in code. One Dialog holds a LinearLayout of three Buttons, and each
 * button's listener is an AppActivity class that is handed that same dialog. Every way of
 * dismissing the dialog, whether a button or back, leads to finish(); the tests check this for
 * Share, Rate and back.
 */
package com.android.support.exitpage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fullbrick.sweetcandyblast.R;

import org.cocos2dx.lib.AppActivity;

/* The exit page: a dialog with Exit, Share and Rate; the page finishes when the dialog goes */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Dialog dialog = new Dialog(this);
		LinearLayout buttons = new LinearLayout(this);
		addButton(buttons, R.string.exit, new AppActivity.DismissAndExitListener(dialog));
		addButton(buttons, R.string.share, new AppActivity.ShareListener(dialog));
		addButton(buttons, R.string.rate, new AppActivity.RateListener(dialog));
		dialog.setContentView(buttons);
		dialog.setOnDismissListener(d -> finish());
		dialog.show();
	}

	/**
	 * Buttons are appended in call order, so the row reads Exit, Share, Rate; text is a string
	 * resource id, not a literal.
	 */
	private void addButton(LinearLayout buttons, int text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		buttons.addView(button);
	}
}
