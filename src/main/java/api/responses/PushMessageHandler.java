/*
 * Handles the acknowledgement reply for a push message. On a SUCCESS status it posts PUSH_INFO
 * with the message id and the activity's zoneId, handing the stored flag to a mode 1
 * PushInfoHandler as its approve choice. A reply carrying errorMessage shows the login-failed
 * state; any other reply, and every HTTP failure, shows an acknowledgement error alert.
 */
package api.responses;

import app.di.ActionRunnable;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;

import com.lorsatix.cybersecure.android.PushActivity;
import com.lorsatix.cybersecure.android.uat.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import dialogs.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageHandler extends JsonHttpResponseHandler {
	public final PushActivity activity;
	public final String messageId;
	public final boolean flag;

	public PushMessageHandler(final PushActivity activity, final String messageId, final boolean flag) {
		this.activity = activity;
		this.messageId = messageId;
		this.flag = flag;
	}

	/**
	 * Shows an error alert whose action is an ActionRunnable built from this handler and the
	 * message id.
	 */
	public void showAcknowledgeError(){
		DialogHelper.showAlert(activity.activity,
				activity.getString(R.string.error),//title
				activity.getString(R.string.alert_acknowledge_failed),//message
				false,
				new ActionRunnable(this, 15, messageId));
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject errorResponse) {
		if (errorResponse != null) {
			errorResponse.toString();
		}

		showAcknowledgeError();
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
		showAcknowledgeError();
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
		try {
			response.toString();
			if (response.has("status") && response.getString("status").equalsIgnoreCase("SUCCESS")) {
				final JSONObject json = new JSONObject();
				json.put("messageId", messageId);
				json.put("zoneId", activity.zoneId);
				BackendClient.instance.sendRequest(activity, ApiEndpoint.PUSH_INFO, json, new PushInfoHandler(activity, messageId, flag));
			} else if (response.has("errorMessage")) {
				PushActivity.showLoginFailed(activity, messageId);
			} else {
				showAcknowledgeError();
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
