/*
 * Parcelable.Creator that rebuilds SendThreatInfoRespondModel objects from a Parcel and allocates
 * typed arrays of them. It is declared raw, so both methods return Object types.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.secure.net.SendThreatInfoRespondModel;

public final class ResponseModelCreator implements Parcelable.Creator {
	private static long[] keys = new long[6];

	static {
		keys[0] = 828709609;
		keys[1] = 1538125619;
		keys[2] = 724303033;
		keys[3] = 425199144;
		keys[4] = 140645723;
		keys[5] = 1724479931;
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new SendThreatInfoRespondModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		// The array is typed as SendThreatInfoRespondModel, not Object, so callers can cast it.
		return new SendThreatInfoRespondModel[size];
	}
}
