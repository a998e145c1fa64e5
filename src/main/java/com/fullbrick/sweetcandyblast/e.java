/*
 * Same single-row store as d, kept in its own file.
 */
package com.fullbrick.sweetcandyblast;

import android.content.Context;

/* Keeps the latest configuration fetched from the server */
public class e extends d {

	public e(Context context) {
		super(context, "config.db");
	}
}
