/*
 * Handles a backend reply in one of two modes. Mode 0 picks the push result screen from the stored
 * code after first checking the reply's isExpired flag, and HTTP failures show the push failure
 * display. Mode 1, on success, records in SharedPreferences the current time formatted by the
 * stored SimpleDateFormat and the count plus one.
 */
package api.responses;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.lorsatix.cybersecure.android.PushActivity;
import com.lorsatix.cybersecure.android.uat.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThreatInfoResponseHandler extends JsonHttpResponseHandler {
	public final int mode;

	/**
	 * The message id String in mode 0, the SharedPreferences in mode 1.
	 */
	public final Object data;
	/**
	 * The PushActivity in mode 0, the SimpleDateFormat in mode 1.
	 */
	public final Object target;

	/**
	 * A result code compared against 41102 and 41160 in mode 0, the previous stored threat-info
	 * count in mode 1.
	 */
	public final int count;

	public ThreatInfoResponseHandler(final PushActivity activity, final String messageId, final int x) {
		mode = 0;
		this.target = activity;
		this.data = messageId;
		this.count = x;
	}

	public ThreatInfoResponseHandler(final SharedPreferences deviceInfo, final SimpleDateFormat sf, final int count, final String messageId) {
		mode = 1;
		this.data = deviceInfo;
		this.target = sf;
		this.count = count;
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject errorResponse) {
		switch (mode) {
			case 0: {
				PushActivity activity = (PushActivity)target;
				PushActivity.setButtonsEnabled(activity, false);
				((TextView) activity.findViewById(R.id.lbl_timestamp)).setText(R.string.push_info_failed);
				activity.showErrorAfterDelay();
				break;
			}

			case 1: {
				// Mode 1 leaves JSON failures to the base handler; in the string-body failure
				// overload mode 1 does nothing.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				break;
			}
		}

	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
		switch (mode) {
			case 0: {
				PushActivity activity = (PushActivity)target;
				PushActivity.setButtonsEnabled(activity, false);
				((TextView) activity.findViewById(R.id.lbl_timestamp)).setText(R.string.push_info_failed);
				activity.showErrorAfterDelay();
			}
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		final int checkCount = count;

		try {
			switch (mode) {
				case 0: {
					if (response.has("isExpired") && response.getBoolean("isExpired")) {
						PushActivity.showExpired((PushActivity)target, (String)data);
					} else if (checkCount == 41102) {
						PushActivity.showAuthenticated((PushActivity)target, (String)data);
					} else if (checkCount == 41160) {
						PushActivity.showRejected((PushActivity)target, (String)data);
					} else {
						((PushActivity)target).showPkiFailed((String)data);
					}

					break;
				}
				case 1: {
					final String threatInfoTimestamp = "threatInfoTimestamp";
					final String threatInfoCount = "threatInfoCount";

					final SharedPreferences.Editor editor = ((SharedPreferences)data).edit();
					editor.putString(threatInfoTimestamp, ((SimpleDateFormat)target).format(new Date()));
					// Writes the count passed in plus one, so a handler built with count 3 stores
					// 4; apply() saves asynchronously.
					editor.putInt(threatInfoCount, checkCount + 1);
					editor.apply();
					response.toString();
					break;
				}
			}
		} catch (final JSONException e) {
			throw sneakyThrow(e);
		}
	}

	// rethrows checked exceptions unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
		throw (T) throwable;
	}

}
