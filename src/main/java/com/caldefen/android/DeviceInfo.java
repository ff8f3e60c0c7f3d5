/*
 * Builds a one-time snapshot of the device (model, ABI, RAM, internal and external storage, screen
 * diagonal and resolution, and a count of launchable non-system apps) as fields tagged with Gson
 * @SerializedName keys. The constructor does all the work, calling formatSize, screenDiagonal,
 * externalStorageInfo and installedAppPackages in turn. Text constants come from decodeString, and
 * array sizes, indexes and flags come from keyTable entries XORed with fixed constants. Because
 * keyTable is static, it is ready before any field initializer calls decodeString.
 */
package com.caldefen.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;
import com.huawei.hms.aaid.utils.a_2;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public final class DeviceInfo {
	/**
	 * Public shared slot that nothing in this class assigns, so the code that needs it must set
	 * it.
	 */
	public static DeviceInfo instance;

	@SerializedName("deviceModel")
	private String model = Build.MODEL;

	@SerializedName("deviceType")
	private String type = decodeString("");

	@SerializedName("deviceArchitecture")
	private String architecture = Build.CPU_ABI;

	@SerializedName("deviceProcessor")
	private String processor = decodeString("");

	@SerializedName("deviceRAM")
	private String ram;

	@SerializedName("deviceInternalStorageTotalSpace")
	private String internalTotalSpace;

	@SerializedName("deviceInternalStorageUsedSpace")
	private String internalUsedSpace;

	@SerializedName("deviceInternalStorageAvailableSpace")
	private String internalAvailableSpace;

	@SerializedName("deviceExternalStorageTotalSpace")
	private String externalTotalSpace;

	@SerializedName("deviceExternalStorageAvailableSpace")
	private String externalAvailableSpace;

	@SerializedName("deviceExternalStorageUsedSpace")
	private String externalUsedSpace;

	@SerializedName("deviceScreenSize")
	private String screenSize;

	@SerializedName("deviceScreenResolution")
	private String[] screenResolution;

	@SerializedName("numberOfInstalledApps")
	private int installedAppCount;

	@SerializedName("frequencyOfAppUsage")
	private String appUsageFrequency;
	/**
	 * Every derived index, length and flag in this class is one entry here XORed with a constant.
	 * The same expression on keyTable[3] sizes the resolution array and checks the external
	 * directory count, so editing one entry changes several unrelated checks at once.
	 */
	private static long[] keyTable = new long[]{1061313789L, 1911046197L, 7383389L, 831550687L, 1921090342L, 1091991920L, 1771961053L};

	/**
	 * Creates a new instance of DeviceInfo and populates its fields.
	 */
	public DeviceInfo(Context context) {
		// If the service lookup yields null, mi keeps its default totalMem of 0, and formatSize
		// then returns its initial decoded text instead of a size.
		final ActivityManager am = (ActivityManager) context.getSystemService(decodeString(""));
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		if (am != null) am.getMemoryInfo(mi);

		ram = formatSize(mi.totalMem);

		// Sizes are block size times block count, computed in long so large partitions do not
		// overflow int.
		File internal = Environment.getDataDirectory();
		StatFs internalFS = new StatFs(internal.getPath());
		long blockSize = internalFS.getBlockSizeLong();
		long totalBlocks = internalFS.getBlockCountLong();

		internalTotalSpace = formatSize(blockSize * totalBlocks);

		// Each of the three internal figures re-reads StatFs, so they can disagree slightly if
		// storage changes between reads.
		internal = Environment.getDataDirectory();
		internalFS = new StatFs(internal.getPath());
		blockSize = internalFS.getBlockSizeLong();
		long availableBlocks = internalFS.getAvailableBlocksLong();
		totalBlocks = internalFS.getBlockCountLong();

		// Example: 4096-byte blocks, 1,000,000 total and 250,000 available gives 750,000 × 4096 =
		// 3,072,000,000 bytes used.
		internalUsedSpace = formatSize(blockSize * (totalBlocks - availableBlocks));

		internal = Environment.getDataDirectory();
		internalFS = new StatFs(internal.getPath());
		blockSize = internalFS.getBlockSizeLong();
		availableBlocks = internalFS.getAvailableBlocksLong();

		internalAvailableSpace = formatSize(blockSize * availableBlocks);

		String[] externalStorageInfo = externalStorageInfo(context);

		// Positions in the helper's array are read as total, available and used. The length check
		// guards against a differently shaped result, and if it fails all three fields fall back
		// to decoded defaults.
		if (externalStorageInfo.length == (int) (keyTable[0] ^ 0x3F425CFEL)) {
			externalTotalSpace = externalStorageInfo[(int) (keyTable[1] ^ 0x71E84035L)];
			externalAvailableSpace = externalStorageInfo[(int) (keyTable[2] ^ 0x70A95CL)];
			externalUsedSpace = externalStorageInfo[(int) (keyTable[3] ^ 0x319074DDL)];
		} else {
			externalTotalSpace = decodeString("");
			externalUsedSpace = decodeString("");
			externalAvailableSpace = decodeString("");
		}

		screenSize = screenDiagonal(context);

		// When no WindowManager is returned, the array keeps its null entries and is stored that
		// way.
		String[] sizes = new String[(int) (keyTable[3] ^ 0x319074DDL)];
		int width, height;
		WindowManager windowManager = (WindowManager) context.getSystemService(decodeString(""));
		if(windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			Point size = new Point();
			display.getRealSize(size);
			// The longer side always becomes width, so a 1080×2400 panel reports 1080 and 2400 in
			// the same slots whichever way it is rotated.
			if(size.y > size.x) {
				width = size.y;
				height = size.x;
			} else {
				width = size.x;
				height = size.y;
			}
			sizes[(int) (keyTable[1] ^ 0x71E84035L)] = height + decodeString("");
			sizes[(int) (keyTable[2] ^ 0x70A95CL)] = width + decodeString("");
		}
		screenResolution = sizes;

		// Counts list entries rather than distinct packages; see installedAppPackages.
		installedAppCount = installedAppPackages().size();

		appUsageFrequency = decodeString("");
	}

	/**
	 * Convert the byte count to string representation of size.
	 */
	private static String formatSize(long size) {
		String result = decodeString("");

		if (size != 0) {
			double bytes = size;
			double kb = bytes / 1024.0;
			double mb = kb / 1024.0;
			double gb = mb / 1024.0;
			double tb = gb / 1024.0;

			NumberFormat formatter = new DecimalFormat(decodeString(""));

			if (tb > 1) {
				result = formatter.format(tb).concat(decodeString(""));
			} else if (gb > 1) {
				result = formatter.format(gb).concat(decodeString(""));
			} else if (mb > 1) {
				result = formatter.format(mb).concat(decodeString(""));
			} else if (kb > 1) {
				result = formatter.format(kb).concat(decodeString(""));
			} else {
				result = formatter.format(bytes).concat(decodeString(""));
			}
		}

		return result;
	}

	/**
	 * @return Screen size.
	 */
	private static String screenDiagonal(Context context) {
		String sizeDiagonal = decodeString("");

		WindowManager wm = (WindowManager) context.getSystemService(decodeString(""));
		if (wm != null) {
			Display display = wm.getDefaultDisplay();

			DisplayMetrics dm1 = new DisplayMetrics();
			display.getMetrics(dm1);

			int width = dm1.widthPixels;
			int height = dm1.heightPixels;

			try {
				Point point = new Point();

				Method getRealSize = Display.class.getMethod(decodeString(""), Point.class);
				getRealSize.invoke(display, point);

				width = point.x;
				height = point.y;
			} catch (Exception ignored) {
			}

			DisplayMetrics dm2 = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm2);

			double x = Math.pow(width / dm2.xdpi, 2);
			double y = Math.pow(height / dm2.ydpi, 2);

			sizeDiagonal = String.format(decodeString(""), Math.sqrt(x + y));
		}
		return sizeDiagonal;
	}

	/**
	 * @return Total, available and used size of the external storage.
	 */
	private String[] externalStorageInfo(Context context) {

		String tot = decodeString("");
		String avi = decodeString("");
		String use = decodeString("");

		String[] info = {tot, avi, use};

		try {
			File[] externalDirs = ContextCompat.getExternalFilesDirs(context, null);
			if (externalDirs.length == (int) (keyTable[3] ^ 0x319074DDL)) {
				File sdCard = externalDirs[(int) (keyTable[2] ^ 0x70A95CL)];
				if (sdCard.exists()) {
					StatFs fs = new StatFs(sdCard.getPath());
					long blockSize = fs.getBlockSizeLong();
					long totalBlocks = fs.getBlockCountLong();
					long availableBlocks = fs.getAvailableBlocksLong();

					// Order here must match what the constructor reads: total, available, used.
					tot = formatSize(totalBlocks * blockSize);
					avi = formatSize(availableBlocks * blockSize);
					use = formatSize((totalBlocks - availableBlocks) * blockSize);

					info = new String[]{tot, avi, use};
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Loop start, key, offset and modulus all come from keyTable. Each input character goes
	 * through a_2.c together with the key and offset, and the result is XORed with its index
	 * modulo the table value.
	 */
	public static String decodeString(String str) {
		final StringBuilder out = new StringBuilder();

		for (int i = (int) (keyTable[1] ^ 0x71E84035L); i < str.length(); i += 1) {
			char c = str.charAt(i);
			int key = (int) (keyTable[5] ^ 0x4116DB2DL);
			int offset = (int) (keyTable[2] ^ 0x70A95CL);
			out.append((char) (a_2.c(c + key + offset, ~key | ~c, key + c, key + c + offset + (~key | ~c))
					^ i % (int) (keyTable[6] ^ 0x699D0522L)));
		}

		return out.toString();
	}

	/**
	 * Queries activities matching a decoded action and category with table-derived flags, then
	 * keeps package names whose ApplicationInfo lacks FLAG_SYSTEM. The list is not de-duplicated,
	 * so a package with several matching activities appears once per activity. Any exception is
	 * swallowed, leaving a partial or empty list.
	 */
	private List<String> installedAppPackages() {
		List<String> packages2 = new ArrayList<>();

		try {
			Intent mainIntent = new Intent(decodeString(""), null);
			mainIntent.addCategory(decodeString(""));
			mainIntent.setFlags((int) (keyTable[4] ^ 0x62A18326L));

			final List<ResolveInfo> resolveInfos = SignatureHasher.getProvider().queryIntentActivities(mainIntent, (int) (keyTable[1] ^ 0x71E84035L));
			for (ResolveInfo resolveInfo : resolveInfos) {
				int flags = resolveInfo.activityInfo.applicationInfo.flags;
				boolean isSysApp = (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
				if (!isSysApp) {
					packages2.add(resolveInfo.activityInfo.applicationInfo.packageName);
				}
			}
		} catch (Exception e) {

		}

		return packages2;
	}
}
