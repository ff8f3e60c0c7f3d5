/*
 * Click handler for the push approval screen, with behaviour fixed by mode. Modes 0 and 1 disable
 * the approve and cancel buttons and send the OTP, through PKI authentication when a message id is
 * present or as a plain approval otherwise, with the boolean argument flipped between the two
 * modes. Mode 2 either returns to MainActivity or, for a mobile-auth rejection with reasons
 * loaded, posts a PUSH_APPROVAL request whose BackendResponseHandler gets this listener as owner
 * and a MainActivity Intent as payload.
 */
package api.responses;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.PushActivity;

import org.json.JSONException;
import org.json.JSONObject;

import vtap.VTapManager;

public final class PushActionListener implements View.OnClickListener {
	public final int mode;

	public final PushActivity activity;
	/**
	 * The cancel Button in modes 0 and 1, the Boolean mobile-auth flag in mode 2.
	 */
	public final Object extra;
	/**
	 * The OTP String in modes 0 and 1, the RadioGroup of reject reasons in mode 2.
	 */
	public final Object input;
	public final Button button;
	public final String messageId;

	public PushActionListener(final PushActivity activity, final Button btn, final Button btnCancelApproval, final String messageId, final String otp, final int mode) {
		this.mode = mode;
		this.activity = activity;
		this.button = btn;
		this.extra = btnCancelApproval;
		this.messageId = messageId;
		this.input = otp;
	}

	public PushActionListener(final PushActivity activity, final Boolean isMobileAuth, final RadioGroup radiogroupOthersContainer, final Button btn, final String messageId) {
		this.mode = 2;
		this.activity = activity;
		this.extra = isMobileAuth;
		this.input = radiogroupOthersContainer;
		this.button = btn;
		this.messageId = messageId;
	}

	@Override
	public void onClick(final View v) {
		switch (mode) {
			case 0: {
				PushActivity.setButtonsEnabled(activity, true);
				button.setEnabled(false);
				( (Button) extra ).setEnabled(false);

				final String otp = (String)input;

				if (messageId != null) {
					// Mode 0 passes false to authenticatePki and true to sendApproval; mode 1
					// passes the opposite values.
					PushActivity.authenticatePki(activity, false, otp, messageId);
				} else {
					PushActivity.sendApproval(activity, otp, true);
				}

				break;
			}

			case 1: {
				PushActivity.setButtonsEnabled(activity, true);
				button.setEnabled(false);
				( (Button) extra ).setEnabled(false);

				final String otp = (String)input;

				if (messageId != null) {
					PushActivity.authenticatePki(activity, true, otp, messageId);
				} else {
					PushActivity.sendApproval(activity, otp, false);
				}

				break;
			}

			case 2: {
				final Intent i = new Intent(activity.getApplicationContext(), MainActivity.class);

				// The reason picker applies only when the flag is true and reasons were loaded;
				// otherwise the click just leaves for MainActivity.
				if ((Boolean)extra && !activity.options.isEmpty())//--if it is rejection
				{
					if(((RadioGroup)input).getCheckedRadioButtonId() == -1) {
						// no radio buttons are checked
						Toast.makeText(activity.getApplicationContext(), "Please select an option", Toast.LENGTH_SHORT).show();
					}
					else {
						button.setEnabled(false);
						// one of the radio buttons is checked
						int selectedId = ((RadioGroup)input).getCheckedRadioButtonId();
						activity.rb1 = (RadioButton) activity.findViewById(selectedId);
						String reason = activity.rb1.getText().toString();

						final JSONObject json = new JSONObject();
						try {
							VTapManager manager = VTapManager.getInstance(activity.getApplicationContext());

							// options and pendingList are parallel lists filled by
							// PushInfoHandler, so this maps each shown reason text to its code;
							// for example, selecting the text at index 1 sends the code at index
							// 1.
							for (int js = 0; js < activity.options.size(); js++) {
								activity.extras.put(activity.options.get(js), activity.pendingList.get(js));
							}

							String rejectReason = (String)activity.extras.get(reason);
							// Uses the first OTP that VTapManager returns.
							String otp = (String)manager.getOtps().get(0);
							json.put("messageId", messageId);
							json.put("mobileAuthResult", false);
							json.put("rejectReason", rejectReason);
							json.put("otp", otp);
						} catch (final JSONException e) {
						}

						// Sent even if building the body threw, carrying the fields put so far; on
						// success the handler starts MainActivity and finishes this activity.
						BackendClient.instance.sendRequest(activity, ApiEndpoint.PUSH_APPROVAL, json, new BackendResponseHandler(this, 0, i));
					}
				}
				else {
					button.setEnabled(false);
					activity.startActivity(i);
					activity.finish();
				}
				break;
			}
		}
	}

}
