/*
 * Routes the JSON replies of several backend calls to UI or callback code, choosing the branch by
 * mode in every callback. The push branch updates the PushActivity held by the owning
 * PushActionListener and, on success, starts the payload Intent. The challenge branches form a
 * chain: a successful challenge or migration reply passes its base64Challenge to
 * BackendClient.postSignedChallenge, and a successful signed-challenge reply stores the parsed
 * expiry in the client's lastChallengeTime. Each challenge outcome that does not throw ends in the
 * StatusCallback's onComplete with an error text and a recoverable flag.
 */
package api.responses;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import app.security2.BackendClient;
import app.security2.StatusCallback;

import com.lorsatix.cybersecure.android.PushActivity;
import com.lorsatix.cybersecure.android.uat.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * One handler for four flows, chosen by mode. Mode 0 expects a PushActionListener and an Intent.
 * Modes 1 (challenge), 2 (signed challenge) and any other mode (key migration) expect a
 * BackendClient and a StatusCallback. A mismatched pair
 * fails with ClassCastException.
 */
public final class BackendResponseHandler extends JsonHttpResponseHandler {
	/**
	 * Selects the branch in each callback; it is fixed at construction, so one instance serves
	 * only one flow.
	 */
	public final int mode;

	/**
	 * Cast on use to PushActionListener in mode 0 and to BackendClient otherwise, with no type
	 * check before the cast.
	 */
	public final Object owner;
	/**
	 * Cast on use to Intent in mode 0 and to StatusCallback otherwise.
	 */
	public final Object payload;

	public BackendResponseHandler(final Object owner, final int mode, final Object payload) {
		this.mode = mode;
		this.owner = owner;
		this.payload = payload;
	}

	public void onChallengeFailure(String errorMessage) {
		Log.e("BackendClient", "Challenge-Response: Challenge request failed: " + errorMessage);
		// The failure is not recoverable when the text contains "expired" or is exactly "401"; for
		// example status 401 gives false and status 500 gives true.
		boolean isErrorRecoverable = !errorMessage.contains("expired") && !errorMessage.equals("401");
		((StatusCallback) payload).onComplete(errorMessage, isErrorRecoverable);
	}

	/**
	 * Logs the error but reports an empty message marked recoverable, which is the same onComplete
	 * call the signed-challenge success branch makes.
	 */
	public void onResponseFailure(String errorMessage) {
		Log.e("BackendClient", "Challenge-Response: Response request failed: " + errorMessage);
		((StatusCallback) payload).onComplete("", true);// error is not propagated
	}

	public void onMigrationFailure(String errorMessage) {
		Log.e("BackendClient", "Public key migration failed: " + errorMessage);
		// Applies the same recoverability rule as onChallengeFailure, here to migration errors.
		boolean isErrorRecoverable = !errorMessage.contains("expired") && !errorMessage.equals("401");
		((StatusCallback) payload).onComplete(errorMessage, isErrorRecoverable);
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject errorResponse) {
		// Used for failures with a parsed JSON body or none; mode 1 and the default report only
		// the numeric status code, while mode 2 prefers the JSON body text.
		switch (mode) {
			case 0: {
				PushActionListener listener = (PushActionListener)owner;
				// Disables the push buttons, replaces the timestamp label with the failure text
				// and schedules the delayed error display.
				PushActivity.setButtonsEnabled(listener.activity, false);
				PushActivity activity = listener.activity;
				((TextView) activity.findViewById(R.id.lbl_timestamp)).setText(R.string.push_info_failed);
				activity.showErrorAfterDelay();
				break;
			}

			case 1: {
				onChallengeFailure(Integer.toString(statusCode));
				break;
			}

			case 2: {
				if (errorResponse != null) {
					onResponseFailure(errorResponse.toString());
				} else {
					onResponseFailure("Response network failure: " + statusCode);
				}
				break;
			}

			default: {
				onMigrationFailure(Integer.toString(statusCode));
				break;
			}
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final String throwable, final Throwable errorResponse) {
		switch (mode) {
			case 0: {
				PushActionListener listener = (PushActionListener)owner;
				PushActivity.setButtonsEnabled(listener.activity, false);
				PushActivity activity = listener.activity;
				((TextView) activity.findViewById(R.id.lbl_timestamp)).setText(R.string.push_info_failed);
				activity.showErrorAfterDelay();
				break;
			}

			case 1: {
				// In this overload the third parameter, though named throwable, is the raw
				// response text, and it becomes the error message.
				onChallengeFailure(throwable);
				break;
			}

			case 2: {
				onResponseFailure(throwable);
				break;
			}

			default: {
				onMigrationFailure(throwable);
				break;
			}
		}
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
		try {
			switch (mode) {
				case 0: {
					boolean isExpired = response.has("isExpired");
					PushActionListener listener = (PushActionListener)owner;

					// has() guards getBoolean, which throws JSONException on a missing key; even
					// after showExpired, control still starts the Intent and finishes the
					// activity.
					if (isExpired && response.getBoolean("isExpired")) {
						PushActivity.showExpired(listener.activity, listener.messageId);
					}

					response.toString();

					listener.activity.startActivity((Intent)payload);
					listener.activity.finish();
					break;
				}

				case 1: {
					// Only a status of SUCCESS in any letter case counts; any other reply must
					// carry errorMessage or getString throws JSONException.
					if (response.has("status") && response.getString("status").equalsIgnoreCase("SUCCESS")) {
						String base64Challenge = response.getString("base64Challenge");
						StatusCallback manager = (StatusCallback) payload;
						BackendClient backendClient = (BackendClient)owner;
						BackendClient.postSignedChallenge(backendClient, base64Challenge, manager);
					} else {
						onChallengeFailure(response.getString("errorMessage"));
					}

					break;
				}

				case 2: {
					response.toString();

					if (response.has("status") && response.getString("status").equalsIgnoreCase("SUCCESS")
							&& response.has("responseExpiry")) {
						String responseExpiry = response.getString("responseExpiry");
						DateTimeFormatter formatter = ISODateTimeFormat.dateTime();
						BackendClient backendClient = (BackendClient)owner;
						// responseExpiry must match Joda's ISODateTimeFormat.dateTime() pattern; a
						// value it rejects throws IllegalArgumentException, which the
						// JSONException catch below does not handle.
						backendClient.lastChallengeTime = formatter.parseDateTime(responseExpiry).toDate();
						((StatusCallback)payload).onComplete("", true);
					} else {
						// A reply that is not SUCCESS or lacks responseExpiry is reported as not
						// recoverable, with its errorMessage.
						Log.e("BackendClient", "Challenge-Response: Response really failed");
						((StatusCallback) payload).onComplete(response.getString("errorMessage"), false);
					}

					break;
				}

				default: {
					// Migration reuses the challenge path: on SUCCESS its base64Challenge goes
					// through the same postSignedChallenge call as mode 1.
					if (response.has("status") && response.getString("status").equalsIgnoreCase("SUCCESS")) {
						String base64Challenge = response.getString("base64Challenge");
						StatusCallback cryptoHelper = (StatusCallback) payload;
						BackendClient backendClient = (BackendClient)owner;
						BackendClient.postSignedChallenge(backendClient, base64Challenge, cryptoHelper);
					} else {
						onMigrationFailure(response.getString("errorMessage"));
					}

					break;
				}
			}
		} catch (final JSONException e) {
			// A JSONException from a missing key leaves onSuccess unchecked, so no callback is
			// made for that reply.
			throw sneakyThrow(e);
		}
	}

	// rethrows checked exceptions unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
		throw (T) throwable;
	}
}
