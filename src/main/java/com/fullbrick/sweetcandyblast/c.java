/*
 * Immutable holder of a parsed service configuration. Only the enabled flag can be read back,
 * through a().
 */
package com.fullbrick.sweetcandyblast;

import java.util.ArrayList;

/* The configuration model of the notification service */
public class c {

	private final boolean enabled;
	private final int totalInDay;
	/**
	 * The list passed in is kept as is, not copied.
	 */
	private final ArrayList<String> rollout;

	public c(boolean enabled, int totalInDay, ArrayList<String> rollout) {
		this.enabled = enabled;
		this.totalInDay = totalInDay;
		this.rollout = rollout;
	}

	public boolean a() {
		return enabled;
	}
}
