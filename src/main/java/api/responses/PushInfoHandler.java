/*
 * Handles the PUSH_INFO reply for the push screen in two modes. Mode 0 fills the screen from the
 * reply (reject reasons, dynamic message, timestamp, push text, app name and user id), then either
 * shows the expired state or enables the buttons. Mode 1, built with an approve flag by
 * PushMessageHandler, shows expired, authenticated or rejected. Both modes show the same failure
 * display on any HTTP failure.
 */
package api.responses;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsatix.cybersecure.android.PushActivity;
import com.lorsatix.cybersecure.android.uat.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushInfoHandler extends JsonHttpResponseHandler {
	public final int mode;

	public final PushActivity activity;
	/**
	 * The TextView for the push text in mode 0, the Boolean approve flag in mode 1.
	 */
	public final Object payload;
	public final String messageId;

	public PushInfoHandler(final PushActivity activity, final TextView statusText, final String messageId) {
		mode = 0;
		this.activity = activity;
		this.payload = statusText;
		this.messageId = messageId;
	}

	public PushInfoHandler(final PushActivity activity, final String messageId, final Boolean approve) {
		mode = 1;
		this.activity = activity;
		this.messageId = messageId;
		this.payload = approve;
	}

	/**
	 * Disables the buttons, puts the failure text in the timestamp label and schedules the error
	 * display; the mode 1 failure branches repeat these steps inline.
	 */
	public void showFailure() {
		PushActivity.setButtonsEnabled(activity, false);
		((TextView) activity.findViewById(R.id.lbl_timestamp)).setText(R.string.push_info_failed);
		activity.showErrorAfterDelay();
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject errorResponse) {
		switch (mode) {
			case 0: {
				showFailure();
				break;
			}

			case 1: {
				PushActivity.setButtonsEnabled(activity, false);
				((TextView) activity.findViewById(R.id.lbl_timestamp)).setText(R.string.push_info_failed);
				activity.showErrorAfterDelay();
				break;
			}
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
		switch (mode) {
			case 0: {
				showFailure();
				break;
			}

			case 1: {
				PushActivity.setButtonsEnabled(activity, false);
				((TextView) activity.findViewById(R.id.lbl_timestamp)).setText(R.string.push_info_failed);
				activity.showErrorAfterDelay();
				break;
			}
		}
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
		switch(mode) {
			case 0: {
				String status;

				try {
					response.toString();
					// optString returns an empty string when "status" is missing, and the has()
					// test below then sends the reply to the failure display.
					status = response.optString("status");
					if (response.has("status") && response.getString("status").equalsIgnoreCase("SUCCESS"))
					{
						((ProgressBar)activity.findViewById(R.id.pb_spinner)).setVisibility(View.GONE);
						try {
							Objects.toString(activity.jsonItems);
							// Each reason is appended to activity.options and activity.pendingList
							// at the same index; PushActionListener relies on this pairing to map
							// a chosen text to its code.
							activity.jsonItems = response.getJSONArray("rejectReason");
							for(int i = 0;i<activity.jsonItems.length();i++){
								JSONObject item = activity.jsonItems.getJSONObject(i);
								String displayText = item.getString("displayText");
								String code = item.getString("code");
								activity.options.add(displayText);
								activity.pendingList.add(code);
							}

							String dynamicMsg = response.getString("dynamicMsg");
							activity.dynamicMsg = (TextView) activity.findViewById(R.id.dynamicMsg);
							// The literal text "null" means no message and leaves the view at its
							// layout visibility.
							if(!dynamicMsg.equals("null")) {
								activity.dynamicMsg.setText(dynamicMsg);
								activity.dynamicMsg.setVisibility(View.VISIBLE);
							}
							// get(0) throws IndexOutOfBoundsException when no reasons were sent;
							// the catch below swallows it, as it does a missing rejectReason or
							// dynamicMsg, which skips the rest of this block.
							String firstElement = activity.options.get(0);
						}
						catch (Exception e) {
							// errors while reading the reject reasons are ignored
						} catch (Throwable e) {
							throw e;
						}

						// requestTimestamp is required: a missing key throws JSONException, which
						// escapes through sneakyThrow before any later label is set.
						String timestamp = response.getString("requestTimestamp");
						((TextView) activity.findViewById(R.id.lbl_timestamp)).setText(timestamp);
						((TextView) activity.findViewById(R.id.lbl_you)).setText(timestamp);

						if (response.has("pushMessage")) {
							String pushMessage = response.getString("pushMessage");
							((TextView) payload).setText(pushMessage);
						}

						if (response.has("appName")) {
							activity.appName = response.getString("appName");
							// A literal "null" app name is shown as "application".
							if(activity.appName.equals("null"))
								activity.appName = "application";
							TextView tv = (TextView)activity.findViewById(R.id.lbl_app);
							tv.setText(activity.appName);
							tv.setVisibility(View.VISIBLE);
						}

						if (response.has("callbackUrl")) {
							String callbackUrl = response.getString("callbackUrl");
							callbackUrl.equals("null");
						}

						if (response.has("userId")) {
							String userId = response.getString("userId");
							((TextView) activity.findViewById(R.id.lbl_userid)).setText(userId);
						}

						// optString returns an empty string when "isExpired" is missing, and the
						// test below then treats the request as not expired.
						String expired = response.optString("isExpired");

						// Expiry takes priority: the buttons are enabled only for a request not
						// marked expired.
						if (response.has("isExpired") && response.getBoolean("isExpired")) {
							PushActivity.showExpired(activity, messageId);
						} else {
							PushActivity.setButtonsEnabled(activity, true);
						}
					} else {
						showFailure();
					}
					break;
				} catch (final JSONException e) {
					throw sneakyThrow(e);
				}
			}
			case 1: {
				Boolean approve = (Boolean) payload;
				try {
					// An expired flag wins over the approve choice; otherwise true shows
					// authenticated and false shows rejected.
					if (response.has("isExpired") && response.getBoolean("isExpired")) {
						PushActivity.showExpired(activity, messageId);
					} else if (approve) {
						PushActivity.showAuthenticated(activity, messageId);
					} else if (!approve) {
						PushActivity.showRejected(activity, messageId);
					}
				} catch (final JSONException e) {
					throw sneakyThrow(e);
				}
				break;
			}
		}
	}

	// rethrows checked exceptions unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
		throw (T) throwable;
	}

}
