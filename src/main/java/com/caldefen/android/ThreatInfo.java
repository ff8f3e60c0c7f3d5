/*
 * Gson-mapped record of one detected threat. It can be built from raw strings or from a
 * ThreatRecord. equals and hashCode use the same three fields, so a Set treats records as
 * duplicates on those fields alone. decode turns stored strings into the comparison text used by
 * the record constructor.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class ThreatInfo {
	private static long[] keys = new long[6];

	static {
		keys[0] = 636312528;
		keys[1] = 1403128528;
		keys[2] = 166704803;
		keys[3] = 1537454288;
		keys[4] = 1423942759;
		keys[5] = 915678617;
	}

	@SerializedName("threat_type_id")
	public String threatTypeId;

	@SerializedName("name")
	private String name;

	@SerializedName("active")
	public int active;

	@SerializedName("info")
	public String info;

	@SerializedName("additional_info")
	public String additionalInfo;

	@SerializedName("lastAppUpdateTime")
	public long lastAppUpdateTime;

	public ThreatInfo(String threatId, String name, String threatInfo) {
		super();
		this.threatTypeId = threatId;
		this.name = name;
		this.info = threatInfo;
	}

	/**
	 * Only info, name and threatTypeId are compared. Two records that differ only in active,
	 * additionalInfo or lastAppUpdateTime are equal and collapse to one entry in a Set.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equals;
		if (o != null && ThreatInfo.class == o.getClass()) {
			ThreatInfo threat = (ThreatInfo) o;
			equals = Objects.equals(info, threat.info)
					&& Objects.equals(name, threat.name)
					&& Objects.equals(threatTypeId, threat.threatTypeId);
		} else {
			equals = false;
		}

		return equals;


	}

	@Override
	public int hashCode() {
		return Objects.hash(new Object[]{info, name, threatTypeId});
	}

	/**
	 * A null record leaves every field at its default: null strings and zero numbers.
	 */
	public ThreatInfo(final ThreatRecord record,
					  final String appPackage) {
		if (record != null) {
			active = record.active
					? (int) keys[0] ^ 0x25ed5bd1 // 1
					: (int) keys[1] ^ 0x53a20ad0; // 0
			// If threatPackage matches the decoded text, ignoring case, threatInfo is used
			// instead. A null threatPackage never matches, so info becomes null.
			if (decode("")
					.equalsIgnoreCase(record.threatPackage) == false) {
				info = record.threatPackage;
			} else {
				info = record.threatInfo;
			}
			name = record.threatName;
			threatTypeId = record.threatClass;
			lastAppUpdateTime = record.lastAppUpdateTime;
			// additionalInfo is built from the record's class, package, install source and
			// accessibility flag plus the caller's appPackage.
			additionalInfo = ThreatRecord2.buildRequestJson(record
					.threatClass, record.threatPackage, record.installSource,
					record.accessibilityEnabled, appPackage);
		}
	}



	/**
	 * The state advances once per char before use and is cut to 16 bits by the char cast. Output
	 * therefore depends on both the char and its position, and strings must be decoded from their
	 * first char.
	 */
	public static String decode(String input) {
		int state = (int) keys[4] ^ 0x54df459f;
		StringBuilder builder = new StringBuilder();
		for (int i = (int) keys[1] ^ 0x53a20ad0; i < input.length(); i++) {
			// 16-bit shift register step
			int feedback = state >> ((int) keys[1] ^ 0x53a20ad0)
					^ state >> ((int) keys[3] ^ 0x5ba3b0d2)
					^ state >> ((int) keys[2] ^ 0x9efb6a0)
					^ state >> 5;
			int one = (int) keys[0] ^ 0x25ed5bd1;
			state = (char) (state >> one
					| (char) (feedback & one) << ((int) keys[5] ^ 0x36942596));
			char ch = input.charAt(i);
			int sum = ch + state;
			int mixed = ~ch | ~state;
			builder.append((char) com.huawei.hms.aaid.utils.a_2.d(sum, one, mixed, sum,
					one + sum + mixed));
		}
		return builder.toString();
	}
}
