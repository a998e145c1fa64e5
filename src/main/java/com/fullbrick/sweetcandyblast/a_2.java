/*
 * Static state shared by the game activity, the notification receiver and the test helpers. The
 * lists live as long as the process, and each load of ads data replaces their contents.
 */
package com.fullbrick.sweetcandyblast;

import java.util.ArrayList;

public class a_2 {

	/* The notification's id */
	public static final int e = 1;

	/* The SharedPreferences file that holds isFrist */
	public static final String f = "sweetcandyblast";

	/* The more-games list: package names, app names, icon URLs, descriptions, banner URLs */
	public static ArrayList<String> g = new ArrayList<String>(), h = new ArrayList<String>(),
			i = new ArrayList<String>(), j = new ArrayList<String>(), k = new ArrayList<String>();
}
