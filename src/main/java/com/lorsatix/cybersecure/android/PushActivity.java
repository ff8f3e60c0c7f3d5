/*
 * Shows an incoming push sign-in request, decrypts its payload to get the challenge to sign, and
 * lets the user approve or reject it. onCreate reads the intent extras and decrypts the message,
 * either from the notification bytes or from the encrypted copy kept in
 * BackendClient.pendingCallbacks under the message id. It marks the request high risk when a call
 * is active, asks the backend for push info, and wires the yes and no buttons to
 * PushActionListener along with the challenge. The static show methods switch the screen into a
 * final state, and every one of them goes through showReportButton to hide the request controls
 * and show a single button. authenticatePki and sendApproval each send a decision to the backend:
 * the first through the PKI authenticate call followed by a push-info request, the second through
 * a signed OTP, message id and approval flag.
 */
package com.lorsatix.cybersecure.android;

import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;
import com.caldefen.android.vtap.VTapInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import api.responses.PkiTask;
import api.responses.PushActionListener;
import api.responses.PushInfoHandler;
import api.responses.PushMessageHandler;
import api.responses.ThreatInfoResponseHandler;

import app.security.TaggedWrapper;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import app.security2.RiskState;

import vtap.VTapManager;

import crypto.CryptoHelper;

import dialogs.DialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import text.HtmlTextHelper;

public class PushActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so delayed work posted here runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public RadioButton rb1;
    public JSONArray jsonItems;
    public PushActivity activity;
    public boolean fromPolling;
    final public static int DEFAULT_CODE = 0;
    public String localMessageId = "";
    /**
     * Fallback name used as the format argument in the expired and authenticated messages while
     * nothing else has set it.
     */
    public String appName = "application's";
    public TextView dynamicMsg;
    public RadioGroup radioGroup;
    public final DialogHelper helper = new DialogHelper();
    /**
     * Set in onCreate just before the push-info request, and reused by authenticatePki; it stays
     * null if onCreate took the error path.
     */
    public String zoneId = null;
    /**
     * showRejected shows entries 0 and 1 as the two radio options; while the list is empty, both
     * options are hidden instead.
     */
    public final ArrayList<String> options = new ArrayList<>();
    public final ArrayList pendingList = new ArrayList();
    public final HashMap extras = new HashMap();

    /**
     * Hides both decision buttons and shows the error label, then posts a task on the main handler
     * that runs 5000 ms later.
     */
    public final void showErrorAfterDelay() {

        ((Button) findViewById(R.id.btn_yes)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_no)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.lbl_error)).setVisibility(View.VISIBLE);
        handler.postDelayed(new androidx.activity.d_2(25, this), 5000L);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The whole setup sits in one try, so checked exceptions such as JSONException from put
        // are rethrown unchecked through sneakyThrow.
        try {
            boolean errorStatus = false;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_push);

            activity = this;
            this.radioGroup = findViewById(R.id.radioGroup);

            GeneralPreferences.configureKeypad();
            GeneralPreferences.resetFontScale(this);

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // Clears every notification this app has posted.
            notificationManager.cancelAll();

            String messageId = this.getIntent().getStringExtra("messageId");
            this.getIntent().getStringExtra("pushMsg");
            String messageType = this.getIntent().getStringExtra("messageType");
            String notifyMessageFlag = this.getIntent().getStringExtra("notifyMsgFlag");
            String notifyMessage = this.getIntent().getStringExtra("notifyMsg");
            String notifyMessageFlagVal = this.getIntent().getStringExtra("msgFlag");
            String passType = this.getIntent().getStringExtra("passType");
            byte[] notificationByte = this.getIntent().getByteArrayExtra("notifyMsgBytes");
            // Read by showReportButton: an "AM-" request opened from polling shows the report
            // screen instead of closing the task.
            this.fromPolling = this.getIntent().getBooleanExtra("fromPolling", false);

            // Kept hidden until showRejected makes the reason choices visible.
            radioGroup.setVisibility(View.INVISIBLE);
            Arrays.toString(notificationByte);

            // An ongoing call or ringing phone, or the forced flag, marks the request as high risk
            boolean ringing;
            if (!RiskState.forceHighRisk) {
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
                audioManager.getMode();
                ringing = audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION
                        || audioManager.getMode() == AudioManager.MODE_RINGTONE
                        || audioManager.getMode() == AudioManager.MODE_IN_CALL;
            } else {
                ringing = true;
            }

            // Given the message id and started before the payload is decrypted, so it starts even
            // when the screen later goes into the error state.
            PkiTask task = new PkiTask();
            task.target = messageId;
            task.execute(new PushActivity[]{activity});

            // Stays null unless the decrypted JSON holds dataToBeSigned, and null is then what the
            // yes and no listeners receive.
            String challenge = null;
            // Decryption needs both a message id and the msgFlag extra; without them errorStatus
            // stays false, challenge stays null and the push-info request is still sent.
            if (messageId != null && notifyMessageFlagVal != null) {
                if (messageType != null) {
                    VTapManager vtapManager = VTapManager.getInstance(getApplicationContext());
                    // With a message type, the notification bytes are decrypted only when
                    // notifyMsg is present and passType and notifyMsgFlag both equal "1" (ignoring
                    // case); otherwise nothing is decrypted.
                    if (notifyMessage != null && "1".equalsIgnoreCase(passType) && "1".equalsIgnoreCase(notifyMessageFlag)) {
                        vtapManager.initialize();
                        String result = ((VTapInterface) vtapManager.primary).vMessageDecrypt(notificationByte);
                        // The result code 41125 is handled as a failure and leads to the delayed
                        // error state.
                        if ("41125".equalsIgnoreCase(result)) {
                            errorStatus = true;
                        } else {
                            try {
                                JSONObject threat_messages_payload = new JSONObject(result);
                                challenge = threat_messages_payload.get("dataToBeSigned").toString();
                                // The display text is read and discarded; if that key is missing,
                                // the exception comes after challenge was set, so the catch leaves
                                // errorStatus false.
                                threat_messages_payload.get("textToDisplay").toString();
                            } catch (JSONException ex) {
                                // a payload without a challenge sends the screen to the error state
                                if (challenge == null) {
                                    errorStatus = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without a message type, the encrypted text comes from the shared
                    // pendingCallbacks map under this message id, as Base64.
                    ConcurrentHashMap pendingCallbacks = BackendClient.pendingCallbacks;
                    String encMessage;
                    // A missing entry becomes an empty string, which decodes to an empty byte
                    // array that is still passed to decryption.
                    if (pendingCallbacks.get(messageId) != null) {
                        encMessage = (String) pendingCallbacks.get(messageId);
                    } else {
                        encMessage = "";
                    }
                    if (encMessage != null) {
                        VTapManager vtapManager = VTapManager.getInstance(getApplicationContext());
                        byte[] rawBytes = Base64.decode(encMessage, Base64.DEFAULT);
                        vtapManager.initialize();
                        String result = ((VTapInterface) vtapManager.primary).vMessageDecrypt(rawBytes);
                        if ("41125".equalsIgnoreCase(result)) {
                            errorStatus = true;
                        } else {
                            try {
                                JSONObject threat_messages_payload = new JSONObject(result);
                                challenge = threat_messages_payload.get("dataToBeSigned").toString();
                                threat_messages_payload.get("textToDisplay").toString();
                            } catch (JSONException ex) {
                                // a payload without a challenge sends the screen to the error state
                                if (challenge == null) {
                                    errorStatus = true;
                                }
                            }
                        }
                    }
                }
            }
            TextView lbl_info = findViewById(R.id.lbl_info);

            // The high-risk wording is used only when a call is active and the protocol version is
            // 1; with any other version a ringing phone still gets the safe wording.
            if(ringing == true && BackendClient.PROTOCOL_VERSION == 1) {
                TextView requestSafeText = findViewById(R.id.lbl_request_safe);
                requestSafeText.setTextColor(this.getResources().getColor(R.color.colorPrimary));
                requestSafeText.setText(R.string.verify_request_high_risk);
            }else{
                ((TextView)findViewById(R.id.lbl_request_safe)).setText(R.string.verify_request_safe);
            }

            if(errorStatus) {
                this.showErrorAfterDelay();
            }else {
                // The device's current time zone id is captured here so authenticatePki can send
                // the same value later.
                zoneId = TimeZone.getDefault().getID();
                JSONObject jPayload = new JSONObject();
                jPayload.put("messageId", messageId);
                jPayload.put("zoneId", zoneId);
                // PushInfoHandler gets lbl_info so it can fill in the request details when the
                // response arrives.
                BackendClient.instance.sendRequest(this, ApiEndpoint.PUSH_INFO, jPayload,
                        new PushInfoHandler(this, lbl_info, messageId));
                Button btnYes = (Button) findViewById(R.id.btn_yes);
                Button btnNo = (Button) findViewById(R.id.btn_no);
                // The final argument tells the listener which button it serves: 0 for yes, 1 for
                // no.
                btnYes.setOnClickListener(new PushActionListener(this, btnYes, btnNo, challenge, messageId, 0));
                btnNo.setOnClickListener(new PushActionListener(this, btnYes, btnNo, challenge, messageId, 1));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * An id starting with "AM-" that did not come from polling closes this activity and those
     * below it in the task, for example "AM-7" opened from a notification. Any other id turns the
     * screen into its result layout with a single OK button.
     */
    public final void showReportButton(String messageId, Boolean newRequest) {
        if (messageId.startsWith("AM-") && !fromPolling) {
            finishAffinity();
        } else {
            TextView appName = findViewById(R.id.lbl_app);
            TextView timeStamp = findViewById(R.id.lbl_timestamp);
            TextView request = findViewById(R.id.lbl_request_safe);
            TextView last = findViewById(R.id.lbl_userid);
            TextView into = findViewById(R.id.lbl_into);
            Button yes = (Button) findViewById(R.id.btn_yes);
            Button no = (Button) findViewById(R.id.btn_no);
            yes.setVisibility(View.GONE);
            no.setVisibility(View.GONE);
            request.setVisibility(View.GONE);
            last.setVisibility(View.GONE);
            into.setVisibility(View.GONE);
            // The app label becomes INVISIBLE and keeps its space, while the other request views
            // are GONE and take no space.
            appName.setVisibility(View.INVISIBLE);
            timeStamp.setVisibility(View.GONE);

            final RadioGroup radioGroup = findViewById(R.id.radioGroup);
            final Button report = (Button) findViewById(R.id.btn_report);
            report.setText(com.lorsatix.cybersecure.android.uat.R.string.ok);
            // newRequest is TRUE only when the call comes from showRejected, the one state that
            // also shows the radio group.
            report.setOnClickListener(new PushActionListener(this,
                    newRequest, radioGroup, report, messageId));
            report.setVisibility(View.VISIBLE);
        }
    }

    public final void showPkiFailed(String messageId) {
        showReportButton(messageId, false);
        dynamicMsg = (TextView) findViewById(R.id.dynamicMsg);
        dynamicMsg.setVisibility(View.GONE);
        dynamicMsg.setVisibility(View.GONE);
        ImageView image = (ImageView) findViewById(R.id.img_push);
        image.setImageResource(R.drawable.ic_push_expired);
        // Uses the radioGroup field found in onCreate.
        radioGroup.setVisibility(View.GONE);
        TextView lbl_you = (TextView) findViewById(R.id.lbl_you);
        TextView lbl_info = (TextView) findViewById(R.id.lbl_info);
        lbl_you.setText(R.string.auth_login_fail);
        lbl_info.setText(HtmlTextHelper.fromHtml(getString(R.string.pki_failed_msg_and_login_failed), Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Unlike showPkiFailed, the image is hidden rather than replaced, and the radio group's
     * visibility is left unchanged.
     */
    public static void showLoginFailed(PushActivity activity, String messageId) {

        activity.showReportButton(messageId, Boolean.FALSE);
        ((ImageView)activity.findViewById(R.id.img_push)).setVisibility(View.INVISIBLE);
        TextView dynamicMsg = (TextView) activity.findViewById(R.id.dynamicMsg);
        activity.dynamicMsg = dynamicMsg;
        activity.dynamicMsg.setVisibility(View.GONE);
        ((TextView)activity.findViewById(R.id.lbl_you)).setText(R.string.auth_login_fail);
        ((TextView)activity.findViewById(R.id.lbl_info)).setText(HtmlTextHelper.fromHtml(activity.getString(R.string.pki_failed_msg_and_login_failed), Html.FROM_HTML_MODE_LEGACY));

    }


    /**
     * The expired message is formatted with appName, which is "application's" unless something
     * else has set it.
     */
    public static void showExpired(PushActivity activity, String messageId) {
        activity.showReportButton(messageId, Boolean.FALSE);
        TextView dynamicMsg = (TextView) activity.findViewById(R.id.dynamicMsg);
        activity.dynamicMsg = dynamicMsg;
        activity.dynamicMsg.setVisibility(View.GONE);
        ((ImageView)activity.findViewById(R.id.img_push)).setImageResource(R.drawable.ic_push_expired);
        activity.radioGroup.setVisibility(View.GONE);
        ((TextView)activity.findViewById(R.id.lbl_you)).setText(R.string.auth_expired);
        ((TextView)activity.findViewById(R.id.lbl_info)).setText(HtmlTextHelper.fromHtml(activity.getString(R.string.auth_expired_msg, activity.appName), Html.FROM_HTML_MODE_LEGACY));
    }

    public static void showAuthenticated(PushActivity activity, String messageId) {
        // Looks the radio group up again before hiding it, so this works from the field's current
        // view.
        activity.radioGroup = (RadioGroup) activity.findViewById(R.id.radioGroup);
        activity.radioGroup.setVisibility(View.GONE);
        activity.showReportButton(messageId,Boolean.FALSE);
        TextView dynamicMsg = (TextView) activity.findViewById(R.id.dynamicMsg);
        activity.dynamicMsg = dynamicMsg;
        activity.dynamicMsg.setVisibility(View.INVISIBLE);
        ((ImageView)activity.findViewById(R.id.img_push)).setImageResource(R.drawable.ic_push_authenticated);
        // Drops the stored encrypted payload for this id once the request has succeeded.
        BackendClient.pendingCallbacks.remove(messageId);
        ((TextView)activity.findViewById(R.id.lbl_you)).setText(R.string.auth_successful);
        ((TextView)activity.findViewById(R.id.lbl_info)).setText(HtmlTextHelper.fromHtml(activity.getString(R.string.auth_successful_msg, activity.appName), Html.FROM_HTML_MODE_LEGACY));
    }

    public static void showRejected(PushActivity activity, String messageId) {
        TextView option1 = (TextView) activity.findViewById(R.id.option1);
        TextView option2 = (TextView) activity.findViewById(R.id.option2);
        // A non-empty list fills both options from entries 0 and 1.
        if (!activity.options.isEmpty()) {
            option1.setText((CharSequence) activity.options.get(0));
            option2.setText((CharSequence) activity.options.get(1));
        } else {
            option1.setVisibility(View.INVISIBLE);
            option2.setVisibility(View.INVISIBLE);
        }
        TextView dynamicMsg = (TextView) activity.findViewById(R.id.dynamicMsg);
        activity.dynamicMsg = dynamicMsg;
        RadioGroup radioGroup = (RadioGroup) activity.findViewById(R.id.radioGroup);
        activity.radioGroup = radioGroup;
        activity.dynamicMsg.setVisibility(View.INVISIBLE);
        activity.radioGroup.setVisibility(View.VISIBLE);
        // TRUE marks this as the state whose report button goes with the visible radio choices.
        activity.showReportButton(messageId,Boolean.TRUE);
        ((ImageView)activity.findViewById(R.id.img_push)).setImageResource(R.drawable.ic_push_rejected);
        // As on success, the pending encrypted payload for this id is discarded.
        BackendClient.pendingCallbacks.remove(messageId);
        ((TextView)activity.findViewById(R.id.lbl_you)).setText(R.string.auth_rejected);
        ((TextView)activity.findViewById(R.id.lbl_info)).setText(HtmlTextHelper.fromHtml(activity.getString(R.string.auth_rejected_msg), Html.FROM_HTML_MODE_LEGACY));
    }
    /**
     * Checks the stored PIN, runs the PKI authenticate call with the challenge and decision, then
     * either fetches push info for a threat check or shows the PKI-failed state.
     */
    public static void authenticatePki(PushActivity pushActivity, boolean approved, String messageId, String challenge) {
        try {
            VTapManager vtapManager = VTapManager.getInstance(pushActivity.getApplicationContext());
            TaggedWrapper pe = TaggedWrapper.getFallbackInstance(pushActivity.getApplicationContext());
            String pin = pe.getStoredPin();
            int output = ((VTapInterface) vtapManager.primary).pkiFunctionCheckPIN(0, pin, true);

            // Result 41115 opens the renewal screen, but the method does not return, so
            // authentication still runs right after.
            if (output == 41115) {
                Intent intent = new Intent(pushActivity.getApplicationContext(), RenewalPKI.class);
                pushActivity.startActivity(intent);
            }

            int result = ((VTapInterface) vtapManager.primary).pkiFunctionAuthenticate(messageId, challenge, approved);

            // Only results 41102 and 41160 lead to the push-info request, and
            // ThreatInfoResponseHandler receives the result code; any other result shows the
            // PKI-failed screen.
            if (result == 41102 || result == 41160) {
                JSONObject jPayload = new JSONObject();
                jPayload.put("messageId", messageId);
                // Reuses the zone id captured in onCreate; it is null if onCreate went to the
                // error state.
                jPayload.put("zoneId", pushActivity.zoneId);
                BackendClient.instance.sendRequest(pushActivity, ApiEndpoint.PUSH_INFO, jPayload, new ThreatInfoResponseHandler(pushActivity, messageId, result));
            } else {
                pushActivity.showPkiFailed(messageId);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * Sends the first available OTP, the message id and the decision, each signed separately under
     * the same troubleshooting id.
     */
    public static void sendApproval(PushActivity pushActivity, String messageId, boolean approved) {
        try {
            // Takes entry 0 of the OTP list.
            String otp = (String) VTapManager.getInstance(pushActivity).getOtps().get(0);


            JSONObject json = new JSONObject();
            json.put("otp", otp);
            json.put("messageId", messageId);
            json.put("approval", approved);

            String otpToken = CryptoHelper.forId(((VTapInterface) VTapManager.getInstance(pushActivity).primary).getTroubleshootingId()).sign(otp);
            String messageToken = CryptoHelper.forId(((VTapInterface) VTapManager.getInstance(pushActivity).primary).getTroubleshootingId()).sign(messageId);
            String approvedString = String.valueOf(approved);

            // Three signatures joined by commas in a fixed order: OTP, message id, then the
            // decision as text. For example, approving signs "true" as the third part.
            json.put("Signature", otpToken + "," + messageToken + ","
                    + CryptoHelper.forId(((VTapInterface) VTapManager.getInstance(pushActivity).primary).getTroubleshootingId()).sign(approvedString));

            // PushMessageHandler receives the same approved flag that was signed.
            BackendClient.instance.sendRequest(pushActivity, ApiEndpoint.PUSH_APPROVAL, json, new PushMessageHandler(pushActivity, messageId, approved));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    /**
     * Enables or disables both decision buttons together.
     */
    public static void setButtonsEnabled(PushActivity activity, boolean z) {
        ((Button) activity.findViewById(R.id.btn_yes)).setEnabled(z);
        ((Button) activity.findViewById(R.id.btn_no)).setEnabled(z);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable passes through unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)"; the method
        // never returns normally.
        throw (T) thrown;
    }
}
