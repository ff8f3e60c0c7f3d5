/*
 * Gson wrapper that maps the threats key to a Set, so duplicates collapse according to ThreatInfo
 * equals and hashCode.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public final class ThreatContainer {
	private static long[] keys = new long[4];

	static {
		keys[0] = 1706075818;
		keys[1] = 259865226;
		keys[2] = 763258753;
		keys[3] = 2074455555;
	}

	@SerializedName("threats")
	public Set<ThreatInfo> threats;
}
