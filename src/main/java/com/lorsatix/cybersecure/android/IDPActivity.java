/*
 * Screen that handles one identity-provider authentication request given by intent extras.
 * onCreate fills in missing extras with defaults and posts the reference number and the device
 * time zone to IDP_AUTHENTICATE. It then wires the Yes and No buttons to IdpButtonClickListener
 * with codes 0 and 1. sendApproval posts the user's decision along with the first OTP to
 * AM_AUTHENTICATE. openCallback, setButtonsEnabled, configureReportView and showAuthExpired are
 * public entry points for the response handlers and listeners, which receive this activity.
 */
package com.lorsatix.cybersecure.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;

import api.responses.ApiResponseHandler;
import api.responses.IdpButtonClickListener;
import api.responses.IdpProvisionResponseHandler;

import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;

import dialogs.DialogHelper;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import vtap.VTapManager;

public class IDPActivity extends AppCompatActivity {
    /**
     * Used both as the mode code for the handlers and listeners and as list index 0 when the OTP
     * is read in sendApproval.
     */
    public static final int DEFAULT_INT = 0;
    public IDPActivity selfActivity;
    /**
     * Handler bound to the main looper, so work posted through it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final DialogHelper dialogHelper = new DialogHelper();
    /**
     * These defaults are overwritten in onCreate by getStringExtra, which yields null for any
     * extra that is absent.
     */
    public String referenceNo = "", appName = "", message = "", callbackLink = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idp);
        selfActivity = this;
        GeneralPreferences.getInstance(this);
        GeneralPreferences.showVersion(this);

        referenceNo = getIntent().getStringExtra("referenceNo");
        appName = getIntent().getStringExtra("appName");
        message = getIntent().getStringExtra("message");
        callbackLink = getIntent().getStringExtra("callbackLink");

        // Treats null, empty and the literal text "null" alike. The text case covers an extra that
        // was built from a null value turned into a string.
        if (appName == null || appName.isEmpty() || appName.equals("null")) appName = "application's";
        // For example, a deep link without a message parameter ends up showing the
        // auth_rejected_msg text.
        if (message == null || message.isEmpty() || message.equals("null")) message = getString(R.string.auth_rejected_msg);

        try {

            // The default zone ID, for example "Europe/Paris", goes to the server along with the
            // reference number.
            TimeZone tz = TimeZone.getDefault();
            String zoneId = tz.getID();

            JSONObject requestData = new JSONObject();
            requestData.put("referenceNo", referenceNo);
            requestData.put("zoneId", zoneId);

            // The request is asynchronous. Its outcome is handled by ApiResponseHandler with mode
            // 0, and the buttons are wired below whatever the result.
            BackendClient.instance.sendRequest(this, ApiEndpoint.IDP_AUTHENTICATE, requestData, new ApiResponseHandler(DEFAULT_INT, this));
        }
        catch (JSONException ex) {
            // JSONObject.put only throws here for invalid values such as NaN. The exception is
            // rethrown unchecked instead of being wrapped.
            throw sneakyThrow(ex);
        }
        Button idpYes = findViewById(R.id.btn_idp_yes);
        // Mode 0 is Yes and mode 1 is No. configureReportView uses mode 2 for the report button.
        idpYes.setOnClickListener(new IdpButtonClickListener(this, DEFAULT_INT));
        Button idpNo = findViewById(R.id.btn_idp_no);
        idpNo.setOnClickListener(new IdpButtonClickListener(this, 1));
    }

    /**
     * Builds the approval payload from the stored request fields and the current OTP, then sends
     * it. IdpProvisionResponseHandler receives the isApprove value, so it knows which answer it is
     * confirming.
     */
    public final void sendApproval(boolean isApprove) {
        try {
            VTapManager vTapManager = VTapManager.getInstance(this);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("referenceNo", referenceNo);
            // get(0) throws IndexOutOfBoundsException when VTapManager returns no OTPs, so at
            // least one OTP must exist before this is called.
            jsonObject.put("", vTapManager.getOtps().get(DEFAULT_INT));
            jsonObject.put("message", message);
            jsonObject.put("isApprove", isApprove);
            BackendClient.instance.sendRequest(this, ApiEndpoint.AM_AUTHENTICATE, jsonObject, new IdpProvisionResponseHandler(DEFAULT_INT,this, isApprove));
        }
        catch (JSONException ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * When a callback link is present it opens that link and leaves this activity running. Without
     * a link it finishes the whole task affinity.
     */
    public final void openCallback() {
        boolean noCallback = callbackLink == null || callbackLink.isEmpty() || callbackLink.equals("null");
        if (!noCallback) {
            Intent callbackIntent = new Intent(Intent.ACTION_VIEW);
            callbackIntent.setData(Uri.parse(callbackLink));
            startActivity(callbackIntent);
        }
        else {
            // The app name is matched case-insensitively against a fixed name. A match opens a
            // custom-scheme URI before the task is finished.
            if (appName.toLowerCase().contains("saba")) {
                Intent callbackIntent = new Intent(Intent.ACTION_VIEW);
                callbackIntent.setData(Uri.parse("sabacloud://"));
                startActivity(callbackIntent);
            }
            finishAffinity();
        }
    }

    /**
     * Looks up both buttons on every call, so it must run after setContentView in onCreate.
     */
    public final void setButtonsEnabled(boolean isEnabled) {
        Button idpYes = findViewById(R.id.btn_idp_yes);
        idpYes.setEnabled(isEnabled);
        Button idpNo = findViewById(R.id.btn_idp_no);
        idpNo.setEnabled(isEnabled);
    }

    /**
     * Replaces the request UI with a single return button. The request labels and both buttons are
     * hidden, and the app label is INVISIBLE so it still keeps its space in the layout.
     */
    public final void configureReportView() {
        TextView appLabel = findViewById(R.id.lbl_app);
        TextView timeLabel = findViewById(R.id.lbl_timestamp);
        TextView messageLabel = findViewById(R.id.lbl_request_safe);
        Button yesBtn = findViewById(R.id.btn_idp_yes);
        Button noBtn = findViewById(R.id.btn_idp_no);
        yesBtn.setVisibility(View.GONE);
        noBtn.setVisibility(View.GONE);
        messageLabel.setVisibility(View.GONE);
        appLabel.setVisibility(View.INVISIBLE);
        timeLabel.setVisibility(View.GONE);
        Button reportBtn = findViewById(R.id.btn_report);
        // The button reads return_to_app formatted with appName, which is "application's" when no
        // name was given.
        reportBtn.setText(getString(R.string.return_to_app, appName));
        // Clearing the transformation method stops the button theme from forcing its text to all
        // caps.
        reportBtn.setTransformationMethod(null);
        reportBtn.setOnClickListener(new IdpButtonClickListener(this, 2));
        reportBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Static so that handlers holding only the activity can call it. It first switches to the
     * report view, then shows the expired icon and message.
     */
    public static void showAuthExpired(IDPActivity activity) {
        activity.configureReportView();
        ImageView pushImage = activity.findViewById(R.id.img_push);
        pushImage.setImageResource(R.drawable.ic_push_expired);
        TextView youLabel = activity.findViewById(R.id.lbl_you);
        TextView infoLabel = activity.findViewById(R.id.lbl_info);
        youLabel.setText(R.string.auth_expired);
        infoLabel.setText(activity.getString(R.string.auth_expired_msg, activity.appName));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates
        // unchanged. The declared return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
