/*
 * Gathers build properties, display metrics, one secure setting and a serial number into a
 * Gson-mapped object. collect is the only entry point: it copies Build constants, derives screen
 * density and a resolution string with the smaller side first, then tries several reflective
 * lookups for a serial before falling back to Build. The setting key, service name, separators,
 * class and method names all come from decode at run time. decode shares the keys table with
 * canReadSerial and the API-level threshold.
 */
package com.caldefen.android;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;
import com.caldefen.android.internal.vguard.util.Utility;

import java.lang.reflect.Method;

public final class DeviceInfo3 {
	private static long[] keys = new long[7];

	static {
		keys[0] = 663406234;
		keys[1] = 211078137;
		keys[2] = 1454635279;
		keys[3] = 1604918927;
		keys[4] = 2084142861;
		keys[5] = 285601195;
		keys[6] = 306300246;
	}

	@SerializedName("finger_print")
	private String fingerprint;

	@SerializedName("user")
	private String user;

	@SerializedName("host")
	private String host;

	@SerializedName("manufacturer_of_device")
	private String manufacturer;

	@SerializedName("brand")
	private String brand;

	@SerializedName("serial_no")
	private String serialNo;

	@SerializedName("model")
	private String model;

	@SerializedName("api_level")
	private String apiLevel;

	@SerializedName("hardware")
	private String hardware;

	@SerializedName("android_id")
	private String androidId;

	@SerializedName("board")
	private String board;

	@SerializedName("boot_loader")
	private String bootLoader;

	@SerializedName("build_id")
	private String buildId;

	@SerializedName("build_time")
	private String buildTime;

	@SerializedName("screen_resolution")
	private String screenResolution;

	@SerializedName("screen_density")
	private String screenDensity;

	/**
	 * Public and mutable, so callers can set it false to keep collect from calling
	 * Build.getSerial, which throws without the privileged phone-state permission.
	 */
	public static boolean canReadSerial  = ((int) keys[0] ^ 0x278ac69a) != 0;


	/**
	 * Fields are filled in a fixed order with no null checks, so a missing window service makes
	 * this throw rather than return a partial object.
	 */
	public static DeviceInfo3 collect(final Context context) {
		final String androidId = Settings.Secure.getString(
				context.getContentResolver(), (decode("")));

		DeviceInfo3 deviceInfo = new DeviceInfo3();
		deviceInfo.model = Build.MODEL;
		deviceInfo.board = Build.BOARD;
		deviceInfo.bootLoader = Build.BOOTLOADER;
		deviceInfo.brand = Build.BRAND;
		deviceInfo.androidId = androidId; // Settings.Secure
		deviceInfo.hardware = Build.HARDWARE;
		deviceInfo.fingerprint = Build.FINGERPRINT;
		deviceInfo.manufacturer = Build.MANUFACTURER;
		deviceInfo.host = Build.HOST;
		deviceInfo.user = Build.USER;
		deviceInfo.buildId = Build.ID;
		deviceInfo.buildTime = Utility.formatTime(Build.TIME);

		// Screen density
		deviceInfo.screenDensity = String.valueOf((context.getResources()
				.getDisplayMetrics()).density);

		// Screen resolution.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(decode(""));
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getRealSize(size);
		// Proper screen resolution: smaller side first
		int x = size.x;
		int y = size.y;
		int temp = 0;
		// For example, a portrait real size of 1080x2400 is swapped to y=1080, x=2400, so portrait
		// and landscape give the same text.
		if (y > x) {
			temp = x;
			x = y;
			y = temp;
		}
		deviceInfo.screenResolution = (decode(""))
				+ y + (decode("")) + x + (decode(""));

		deviceInfo.apiLevel = String.valueOf(Build.VERSION.SDK_INT);

		String serial = "";
		String[] getSerialMethods = {(decode("")),
				(decode("")),
				(decode("")),
				(decode(""))};

		// The loop stops at the first non-empty result. TextUtils.isEmpty treats null as empty, so
		// null results also move on to the next name.
		for (String getSerialMethod : getSerialMethods) {
			serial = reflectiveCall(getSerialMethod);

			if (TextUtils.isEmpty(serial) == false) {
				break;
			}
		}

		// Fall back to the Build serial only when no lookup returned a value
		if (TextUtils.isEmpty(serial)) {
			// getSerial is only tried at or above the key-derived API level and while
			// canReadSerial is true; otherwise the older static Build.SERIAL field is used.
			if (Build.VERSION.SDK_INT >= ((int) keys[4] ^ 0x7c397f17)
					&& canReadSerial == true) {
				serial = Build.getSerial();
			} else {
				serial = Build.SERIAL;
			}
		}
		deviceInfo.serialNo = serial;

		return deviceInfo;
	}

	/**
	 * Loads a class by its decoded name and invokes its static one-String method with the given
	 * name; the receiver is ignored for a static call. Any reflection or invocation failure is
	 * caught and the decoded fallback string is returned instead.
	 */
	private static String reflectiveCall(String getSerialMethod) {
		try {
			Class<?> c = Class.forName((decode("")));
			Method methodCall = c.getMethod((decode("")),
					new Class[]{String.class});
			String value = (String) methodCall.invoke(c, getSerialMethod);
			return value;
		} catch (Exception e) {
			//ignore... resort to default
			new StringBuilder(
					(decode("")));
		}

		return (decode(""));
	}

	/**
	 * Builds one output char per input char from the key-derived start index on. Each char is
	 * passed with two key-derived values through a_2.c, and the result is XORed with the index
	 * modulo another key-derived value. The same char can therefore map to different output at
	 * different positions.
	 */
	public static String decode(String input) {

		StringBuilder builder = new StringBuilder();

		for (int index = (int) keys[0] ^ 0x278ac69a; index < input.length(); index++) {
			char ch = input.charAt(index);
			int offset = (int) keys[5] ^ 0x1105fd62;
			int one = (int) keys[1] ^ 0xc94cbf8;
			int inverted = ~ch;
			builder.append((char) (com.huawei.hms.aaid.utils.a_2.c(ch + offset + one,
					~offset | inverted, offset + ch,
					offset + ch + one + (~offset | inverted))
					^ index % ((int) keys[6] ^ 0x12413aa9)));
		}
		return builder.toString();
	}
}
