/*
 * Routes the result of each HTTP request back to the screen or service that sent it. The screens
 * include provisioning, device transfer, account unlock, a pending-request screen with yes/no
 * buttons, and notification polling. The constructor fixes a numeric requestType, and every
 * callback switches on it and casts target to the type that branch expects, so a mismatched pair
 * fails with ClassCastException inside the callback. The failure overloads, for a raw string body
 * and for a parsed JSON body, mostly show alerts, reset progress views or schedule polling
 * retries. The success overloads read the JSON status field and then show the next fragment, save
 * an Authorization token and preferences, or start an activity. Shared state is kept in static
 * fields of PreWarn_Activity and NotificationPollingService and in the header added to
 * BackendClient.instance.
 */
package api.responses;

import android.view.View;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.c_2;
import androidx.appcompat.app.n0_2;

import app.security.TaggedWrapper;
import app.security2.BackendClient;
import app.security2.KeyManager2;
import app.security2.RsaCryptoManager;
import app.settings.handlers.HideProgressRunnable;
import app.settings.handlers.OpenOtpClickListener;
import com.lorsatix.cybersecure.android.IDPActivity;
import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.PreWarn_Activity;
import com.lorsatix.cybersecure.android.PushActivity;
import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferQRFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferSelectionFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferSuccessFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.Provision2FAFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPhoneVerificationFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPinFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionQRScanFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionQRVerificationFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionSelectMailFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionTokenFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferConfirmFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferQRScannerFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferSenderSuccessFragment;
import com.lorsatix.cybersecure.android.fragments.settings.UnlockAccountFragment;
import com.lorsatix.cybersecure.android.services.NotificationPollingService;
import com.lorsatix.cybersecure.android.uat.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.caldefen.android.DispatchRunnable2;
import vtap.VTapManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.NameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the loopj JsonHttpResponseHandler and overrides two onFailure overloads and two
 * onSuccess overloads. Unmatched types fall back to the base class, except in
 * onSuccess(JSONObject), whose default branch takes every type above 10 and every negative one.
 */
public final class ApiResponseHandler extends JsonHttpResponseHandler {
    // Selects which screen's request this handler serves; target is cast to that screen accordingly.
    public final int requestType;
    /**
     * For type 10 target must be a c_2 whose b field holds an UnlockAccountFragment. For any type
     * that reaches the default success branch it must be an n0_2 whose b field holds a
     * NotificationPollingService.
     */
    public final Object target;

    /**
     * Nothing is validated here, so a wrong pairing shows up only later, as a ClassCastException
     * in whichever callback runs first.
     */
    public ApiResponseHandler(int requestType, Object target) {
        this.requestType = requestType;
        this.target = target;
    }

    private final void handleFailureSilently(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
        switch (requestType) {
            case 0 -> showFailedState();

            case 1 -> {
                String status = PreWarn_Activity.preWarnText;
            }

            case 2 -> {
                // Starting from an empty string keeps the contains checks valid when both s and
                // the throwable message are null.
                String errorText = "";
                if (s != null) {
                    errorText = s.toLowerCase();
                }
                if (throwable != null && throwable.getMessage() != null) {
                    errorText = errorText + " " + throwable.getMessage().toLowerCase();
                }
                DeviceTransferQRFragment frag = (DeviceTransferQRFragment) target;
                // Check for expiration signals
                boolean isExpired = statusCode == 401 || statusCode == 403 || 
                                   errorText.contains("expired") || errorText.contains("expiration");
                if (isExpired) {
                    frag.onExpired();
                } else if (frag.statusPolling) {
                    frag.scheduleRetry();
                }
            }

            case 3 -> {
                DeviceTransferSelectionFragment frag = (DeviceTransferSelectionFragment) target;
                // The progress bar is hidden and the button re-enabled before the
                // alert, so the user can start again.
                frag.progressBar.setVisibility(View.GONE);
                // The button is re-enabled before the alert, so the user can start the flow again
                // after dismissing it.
                frag.newFlowButton.setEnabled(true);
                frag.alertHelper.showAlert(
                    frag.activity,
                    frag.getString(R.string.error),
                    s,
                    false,
                    null
                );
            }

            case 4 -> {
                // String.valueOf logs the text "null" instead of throwing when no body arrived.
                Log.e("ProvisionPhoneVerificationFragment", String.valueOf(s));
                String errorMsg = ((ProvisionPhoneVerificationFragment)target).getString(R.string.alert_invalid_fields_msg);
                // Passes false for showCancel; the success path passes true when the server
                // reports a failure.
                showError(errorMsg, false);
            }

            // Both failure overloads move on to the QR verification fragment rather than showing
            // an error.
            case 5 -> {
                ((ProvisionQRScanFragment)target).loginActivity.showFragment(new ProvisionQRVerificationFragment());
            }

            // Type 6 ignores failures in both onFailure overloads.
            case 6 -> {}

            case 9 -> {
                DeviceTransferQRScannerFragment frag = (DeviceTransferQRScannerFragment) target;
                // The int given to HideProgressRunnable differs by path: 1 here, 0 in the JSON
                // failure overload and 2 on success.
                frag.activity.runOnUiThread(new HideProgressRunnable(this, 1));
                // The default text stays when s is null, and also when s is not valid JSON,
                // because the JSONObject constructor then throws and the catch below ignores it.
                String displayMessage = "This transfer session has expired or is no longer valid. Please try again.";
                if (s != null) {
                    try {
                        displayMessage = DeviceTransferQRScannerFragment.extractErrorMessage(frag, new JSONObject(s),
                                "This transfer session has expired or is no longer valid. Please try again.");
                    } catch (Exception e) {
                        // Use default error message
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(frag.requireContext());
                builder.setTitle("Error");
                builder.setMessage(displayMessage);
                builder.setPositiveButton("OK", new OpenOtpClickListener(this, 1));
                // With cancel disabled the dialog can only be closed through OK, so the
                // OpenOtpClickListener always runs.
                builder.setCancelable(false);
                builder.show();
            }

            // A null message makes showUnlockError fall back to the unlock-failure string
            // resource.
            case 10 -> showUnlockError(null);

            // A polling failure is only logged; no retry is scheduled from here.
            case 11 -> Log.e("NotificationPolling", String.valueOf(s));

            // Types 7 and 8, and any type outside 0 to 11, are left to the base handler in this
            // overload.
            default -> super.onFailure(statusCode, headers, s, throwable);
        }
    }

    /**
     * Valid only when target is a ProvisionPhoneVerificationFragment. showCancel is not used
     * directly; it goes, together with this handler and the value 2, into the DispatchRunnable2
     * that is passed as the alert's last argument.
     */
    public void showError(String message, boolean showCancel) {
        ProvisionPhoneVerificationFragment frag = (ProvisionPhoneVerificationFragment)target;
        frag.dialogHelper.showAlert(
            frag.getActivity(),
            frag.getString(R.string.error),
            message,
            false,
            new DispatchRunnable2(2, this, showCancel)
        );
    }

    /**
     * Valid only for type 10 targets. A null message selects the unlock-failure resource, and menu
     * items are re-enabled after the alert, as the success branch also does.
     */
    public void showUnlockError(String message) {
        c_2 holder = (c_2) target;
        UnlockAccountFragment frag = (UnlockAccountFragment) holder.b;
        String errorMsg = message != null ? message : frag.getString(R.string.alert_unlock_1bank_account_fail);
        frag.alertHelper.showAlert(
            frag.mainActivity,
            frag.getString(R.string.error),
            errorMsg,
            true,
            null
        );
        frag.mainActivity.setMenuItemsEnabled(true);
    }

    /**
     * jsonObject may be null when the response had no body. Branches 2, 3, 4, 10 and 11 check for
     * that.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
        // Handles failures where the body was parsed as JSON, or where no body came at all.
        switch (requestType) {
            case 0 -> showFailedState();

            case 2 -> {
                String errorText = "";
                if (jsonObject != null) {
                    // The whole JSON text is searched, so "expired" in any key or value counts,
                    // and then the throwable message is not looked at.
                    errorText = jsonObject.toString().toLowerCase();
                } else if (throwable != null && throwable.getMessage() != null) {
                    errorText = throwable.getMessage().toLowerCase();
                }
                DeviceTransferQRFragment frag = (DeviceTransferQRFragment) target;
                boolean isExpired = statusCode == 401 || statusCode == 403 || 
                                   errorText.contains("expired") || errorText.contains("expiration");
                if (isExpired) {
                    frag.onExpired();
                } else if (frag.statusPolling) {
                    frag.scheduleRetry();
                }
            }

            case 3 -> {
                DeviceTransferSelectionFragment frag = (DeviceTransferSelectionFragment) target;
                frag.progressBar.setVisibility(View.GONE);
                frag.newFlowButton.setEnabled(true);
                // Prefers the server's errorMessage field and falls back to the throwable's
                // message when that field is missing.
                String errorMsg = jsonObject != null
                        ? jsonObject.optString("errorMessage", throwable.getMessage())
                        : throwable.getMessage();
                frag.alertHelper.showAlert(
                    frag.activity,
                    frag.getString(R.string.error),
                    errorMsg,
                    false,
                    null
                );
            }

            case 4 -> {
                String formatMessage = ((ProvisionPhoneVerificationFragment)target).getString(R.string.alert_invalid_fields_msg);
                // Only a 429 response shows the server's own errorMessage. For example, 429 with
                // {"errorMessage":"Too many attempts"} shows that text, while 400 logs the body
                // and shows the generic invalid-fields message.
                if (statusCode == 429) {
                    formatMessage = jsonObject != null ? jsonObject.optString("errorMessage", formatMessage) : formatMessage;
                } else {
                    Log.e("ProvisionPhoneVerificationFragment", String.valueOf(jsonObject));
                }
                showError(formatMessage, false);
            }

            case 5 -> {
                ((ProvisionQRScanFragment)target).loginActivity.showFragment(new ProvisionQRVerificationFragment());
            }

            case 6 -> {}

            case 7 -> {
                // The fallback includes the HTTP code; for example, 503 gives "Failed to update
                // status due to a network issue (503). Please try again." extractErrorMessage
                // receives it together with a jsonObject that may be null.
                String errorMessage = "Failed to update status due to a network issue (" + statusCode + "). Please try again.";
                ProvisionTokenFragment frag = (ProvisionTokenFragment) target;
                String displayMessage = ProvisionTokenFragment.extractErrorMessage(frag, jsonObject, errorMessage);
                AlertDialog.Builder builder = new AlertDialog.Builder(frag.requireContext());
                builder.setTitle("Error");
                builder.setMessage(displayMessage);
                // A null listener means OK only closes the dialog.
                builder.setPositiveButton("OK", null);
                builder.show();
            }

            case 8 -> {
                String errorMessage = "Failed to update status due to a network issue (" + statusCode + "). Please try again.";
                // Same pattern as type 7, but for the confirm fragment in the settings flow.
                DeviceTransferConfirmFragment frag = (DeviceTransferConfirmFragment) target;
                String displayMessage = DeviceTransferConfirmFragment.extractErrorMessage(frag, jsonObject, errorMessage);
                AlertDialog.Builder builder = new AlertDialog.Builder(frag.requireContext());
                builder.setTitle("Error");
                builder.setMessage(displayMessage);
                builder.setPositiveButton("OK", null);
                builder.show();
            }

            case 9 -> {
                DeviceTransferQRScannerFragment frag = (DeviceTransferQRScannerFragment) target;
                frag.activity.runOnUiThread(new HideProgressRunnable(this, 0));
                // The expiry text is the fallback given to extractErrorMessage when the body
                // yields no message of its own.
                String displayMessage = DeviceTransferQRScannerFragment.extractErrorMessage(frag, jsonObject,
                        "This transfer session has expired or is no longer valid. Please try again.");
                AlertDialog.Builder builder = new AlertDialog.Builder(frag.requireContext());
                builder.setTitle("Error");
                builder.setMessage(displayMessage);
                builder.setPositiveButton("OK", new OpenOtpClickListener(this, 0));
                builder.setCancelable(false);
                builder.show();
            }

            case 10 -> {
                if (jsonObject != null) {
                    jsonObject.toString();
                }
                // The unlock failure always shows the generic resource text here, whereas the
                // success path passes the server's errorMessage.
                showUnlockError(null);
            }

            case 11 -> {
                // With no body nothing is logged, so a bodiless polling failure leaves no trace.
                if (jsonObject != null) {
                    Log.e("NotificationPolling", jsonObject.toString());
                }
            }

            // Type 1 and any unlisted type are passed to the base class.
            default -> super.onFailure(statusCode, headers, throwable, jsonObject);
        }
    }

    /**
     * Valid only when target is an IDPActivity. The buttons are disabled and hidden, and the error
     * label is shown.
     */
    public void showFailedState() {
        int count = IDPActivity.DEFAULT_INT;
        IDPActivity activity = (IDPActivity) target;
        
        // Disabling happens before the buttons are hidden, so they cannot be tapped even while
        // still visible.
        activity.setButtonsEnabled(false);
        ((TextView) activity.findViewById(R.id.lbl_timestamp)).setText(R.string.push_info_failed);
        ((Button) activity.findViewById(R.id.btn_idp_yes)).setVisibility(View.GONE);
        ((Button) activity.findViewById(R.id.btn_idp_no)).setVisibility(View.GONE);
        ((TextView) activity.findViewById(R.id.lbl_error)).setVisibility(View.VISIBLE);
        
        // postDelayed takes milliseconds, so the task built from the activity runs on its
        // mainHandler about five seconds after the failed state is shown.
        activity.mainHandler.postDelayed(new androidx.activity.d_2(21, activity), 5000);
    }

    /**
     * Missing keys read with getString or getBoolean throw JSONException. Branches with their own
     * try catch it locally, and the others rethrow it (and the key manager's checked exceptions) through rethrow.
     */
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        // Because rethrow throws the original object, callers see the same JSONException or
        // decryption exception rather than a wrapper.
        try {
            switch (requestType) {
                case 0 -> {
                    IDPActivity activity = (IDPActivity) target;
                    jsonObject.toString();
                    
                    // The check ignores case, so "pending" passes, while a missing status or a
                    // value such as "APPROVED" switches to the failed state.
                    if (!jsonObject.has("status") || !jsonObject.getString("status").equalsIgnoreCase("PENDING")) {
                        showFailedState();
                    } else {
                        ((ProgressBar) activity.findViewById(R.id.pb_spinner)).setVisibility(View.GONE);
                        // requestTimestamp is required; if it is missing, getString throws after
                        // the spinner is already hidden, and the exception leaves onSuccess
                        // through rethrow.
                        String requestTimestamp = jsonObject.getString("requestTimestamp");
                        ((TextView) activity.findViewById(R.id.lbl_timestamp)).setText(requestTimestamp);
                        ((TextView) activity.findViewById(R.id.lbl_you)).setText(requestTimestamp);
                        
                        if (jsonObject.has("appName")) {
                            activity.appName = jsonObject.getString("appName");
                            // An empty value or the literal text "null" both fall back to the
                            // label "App" before it is shown.
                            if (activity.appName.isEmpty() || activity.appName.equals("null")) {
                                activity.appName = "App";
                            }
                            TextView appLabel = (TextView) activity.findViewById(R.id.lbl_app);
                            appLabel.setText(activity.appName);
                            appLabel.setVisibility(View.VISIBLE);
                        }
                        
                        jsonObject.optString("isExpired");
                        // A missing isExpired key counts as not expired, so the buttons are
                        // enabled.
                        if (!jsonObject.has("isExpired") || !jsonObject.getBoolean("isExpired")) {
                            int action = IDPActivity.DEFAULT_INT;
                            activity.setButtonsEnabled(true);
                        } else {
                            IDPActivity.showAuthExpired(activity);
                        }
                    }
                }

                case 1 -> {
                    // This local try catches every exception, so type 1 never reaches rethrow and
                    // a malformed body only leaves the statics partly updated.
                    try {
                        String previousStatus = PreWarn_Activity.preWarnText;
                        jsonObject.toString();
                        // Both statics are shared through PreWarn_Activity. If "status" is present
                        // but "body" is missing, preWarnText is already replaced while bodyText
                        // keeps its previous value.
                        PreWarn_Activity.preWarnText = jsonObject.getString("status");
                        PreWarn_Activity.bodyText = jsonObject.getString("body");
                        // The comparison is case-sensitive: "success" in lower case, or a body
                        // without "html", leaves messageSender.body unchanged.
                        if (PreWarn_Activity.preWarnText.equals("SUCCESS") && PreWarn_Activity.bodyText.contains("html")) {
                            String currentStatus = PreWarn_Activity.preWarnText;
                            ((PreWarn_Activity) target).messageSender.body = PreWarn_Activity.bodyText;
                        }
                    } catch (Exception e) {
                        String currentStatus = PreWarn_Activity.preWarnText;
                        e.toString();
                    }
                }

                case 2 -> {
                    DeviceTransferQRFragment frag = (DeviceTransferQRFragment) target;
                    // Responses that arrive after polling has stopped are ignored, without a
                    // retry.
                    if (frag.statusPolling) {
                        try {
                            // A null body, a status other than success, or any parsing exception
                            // all lead to scheduleRetry, so polling continues.
                            if (jsonObject != null && jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("success")) {
                                String deviceStatus = jsonObject.optString("deviceStatus");
                                // lastStatus is recorded before handleStatus runs, so that method
                                // already sees the new value.
                                frag.lastStatus = deviceStatus;
                                DeviceTransferQRFragment.handleStatus(frag, deviceStatus);
                            } else {
                                frag.scheduleRetry();
                            }
                        } catch (Exception e) {
                            frag.scheduleRetry();
                        }
                    }
                }

                case 3 -> {
                    DeviceTransferSelectionFragment frag = (DeviceTransferSelectionFragment)target;
                    // Progress is reset before the status is examined, so the UI recovers on both
                    // outcomes.
                    frag.progressBar.setVisibility(View.GONE);
                    frag.newFlowButton.setEnabled(true);
                    if (jsonObject.has("status") && "success".equalsIgnoreCase(jsonObject.getString("status"))) {
                        String tidEncrypted = jsonObject.optString("tid");
                        String qrBase64 = jsonObject.optString("qrCodeBase64");
                        // A missing tid key gives "" from optString, which is logged and keeps the
                        // user on this screen.
                        if (!tidEncrypted.isEmpty()) {
                            // VTapManager is initialized before the key manager decrypts the tid.
                            // A decrypt failure throws out through rethrow, leaving the button
                            // enabled and no new fragment shown.
                            VTapManager.getInstance(frag.getContext()).initialize();
                            RsaCryptoManager keyManager2 = KeyManager2.getKeyManager(frag.getContext());
                            String tid = keyManager2.decrypt(tidEncrypted);
                            
                            int headerCount = headers.length;
                            for (int i = 0; i < headerCount; i++) {
                                NameValuePair h = headers[i];
                                String hName = h.getName();
                                String hValue = h.getValue();
                                // The header name match is case-sensitive. Only the first
                                // Authorization header is stored and added to
                                // BackendClient.instance, and if there is none no token is saved.
                                if (hName.equals("Authorization")) {
                                    TaggedWrapper sh = TaggedWrapper.getFallbackInstance(frag.getContext());
                                    sh.saveToken(hValue);
                                    BackendClient.instance.addHeader(hName, hValue);
                                    break;
                                }
                            }
                            
                            LoginActivity loginActivity = frag.activity;
                            DeviceTransferQRFragment qrFragment = new DeviceTransferQRFragment();
                            // The new QR fragment receives the decrypted tid, not the encrypted
                            // one, together with the Base64 QR string, which may be empty.
                            Bundle bundle = new Bundle();
                            bundle.putString("arg_tid", tid);
                            bundle.putString("arg_qr_base64", qrBase64);
                            qrFragment.setArguments(bundle);
                            loginActivity.showFragment(qrFragment);
                        } else {
                            Log.e("DeviceTransferSelection", "ERROR: Encrypted TID is nil");
                        }
                    } else {
                        // Unlike type 3 on failure, the progress view is already hidden here,
                        // because that happened above.
                        String errorMsg = jsonObject.optString("errorMessage", "Initiation failed");
                        DeviceTransferSelectionFragment fragment = (DeviceTransferSelectionFragment) target;
                        fragment.alertHelper.showAlert(
                            fragment.activity, 
                            fragment.getString(R.string.error), 
                            errorMsg, 
                            false, 
                            null
                        );
                    }
                }

                case 4 -> {
                    jsonObject.toString();
                    boolean hasStatus = jsonObject.has("status");
                    ProvisionPhoneVerificationFragment frag = (ProvisionPhoneVerificationFragment) target;
                    // On success, sendMode and personalEmailRegistered are required keys; if
                    // either is missing, getString throws and no fragment is shown.
                    if (hasStatus && jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        // destination is stored only when sendMode is exactly "SMS" and the key is
                        // present.
                        if (jsonObject.getString("sendMode").equals("SMS") && jsonObject.has("destination")) {
                            frag.loginActivity.destination = jsonObject.getString("destination");
                        }
                        String personalEmail = jsonObject.getString("personalEmailRegistered");
                        // An empty personalEmailRegistered keeps whatever personalEmail the
                        // activity already held.
                        if (personalEmail != null && !personalEmail.isEmpty()) {
                            frag.loginActivity.personalEmail = personalEmail;
                        }
                        ((LoginActivity) frag.getActivity()).showFragment(new Provision2FAFragment());
                    } else {
                        // The alert is requested with showCancel true, and then ProvisionFragment
                        // replaces the current screen straight after that call.
                        showError(jsonObject.getString("errorMessage"), true);
                        ((LoginActivity) frag.getActivity()).showFragment(new ProvisionFragment());
                    }
                }

                case 5 -> {
                    jsonObject.toString();
                    if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        int headerCount = headers.length;
                        for (int i = 0; i < headerCount; i++) {
                            NameValuePair header = headers[i];
                            String authHeader = header.getName();
                            String token = header.getValue();
                            // Same token handling as type 3: the first exact Authorization header
                            // is saved and attached to later BackendClient requests.
                            if (authHeader.equals("Authorization")) {
                                TaggedWrapper helper = TaggedWrapper.getFallbackInstance(((ProvisionQRScanFragment)target).getContext());
                                helper.saveToken(token);
                                BackendClient.instance.addHeader(authHeader, token);
                                break;
                            }
                        }
                        SharedPreferences.Editor editor = ((ProvisionQRScanFragment)target).loginActivity.getSharedPreferences("general", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("isQRVerified", true);
                        // The isQRVerified flag goes into the "general" preferences, and apply
                        // writes it in the background.
                        editor.apply();
                        TaggedWrapper helper2 = TaggedWrapper.getFallbackInstance(((ProvisionQRScanFragment)target).getContext());
                        String pin = helper2.getStoredPin();
                        // Without a stored PIN the user is sent to PIN setup first; otherwise they
                        // go straight to the token step.
                        if (pin == null) {
                            ((ProvisionQRScanFragment)target).loginActivity.showFragment(new ProvisionPinFragment());
                        } else {
                            ((ProvisionQRScanFragment)target).loginActivity.showFragment(new ProvisionTokenFragment());
                        }
                    } else {
                        // On a failure status errorMessage is required; if it is missing, the
                        // JSONException propagates instead of calling handleScanError.
                        String errorMessage = jsonObject.getString("errorMessage");
                        ((ProvisionQRScanFragment)target).handleScanError(errorMessage);
                    }
                }

                case 6 -> {
                    ProvisionSelectMailFragment frag = (ProvisionSelectMailFragment)target;
                    // Every exception is swallowed here, so a missing status or destination simply
                    // leaves the user on the mail screen.
                    try {
                        jsonObject.toString();
                        if (jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                            String destination = jsonObject.getString("destination");
                            SharedPreferences.Editor editor = 
                                frag.activity.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE).edit();
                            // The address is stored under destination_mail in MyAppPrefs before
                            // the verification screen is shown.
                            editor.putString("destination_mail", jsonObject.getString("destination"));
                            editor.apply();
                            frag.activity.showFragment(new ProvisionQRVerificationFragment());
                        }
                        if (jsonObject.has("status")) {
                            boolean success = jsonObject.getString("status").equalsIgnoreCase("SUCCESS");
                        }
                    } catch (Exception e) {
                        e.toString();
                    }
                }

                case 7 -> {
                    boolean hasStatus;
                    try {
                        // A null body makes has throw, and the branch then returns without showing
                        // any message.
                        hasStatus = jsonObject.has("status");
                    } catch (Exception e) {
                        return;
                    }
                    
                    ProvisionTokenFragment frag = (ProvisionTokenFragment) target;
                    try {
                        // Success moves the LoginActivity to the transfer success screen; any
                        // other status shows an alert.
                        if (hasStatus && jsonObject.getString("status").equalsIgnoreCase("success")) {
                            ((LoginActivity)frag.getActivity()).showFragment(new DeviceTransferSuccessFragment());
                        } else {
                            String msg = ProvisionTokenFragment.extractErrorMessage(frag, jsonObject, "Error while updating status. Please try again.");
                            AlertDialog.Builder builder = new AlertDialog.Builder(frag.requireContext());
                            builder.setTitle("Error");
                            builder.setMessage(msg);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    } catch (Exception e) {
                    }
                }

                case 8 -> {
                    DeviceTransferConfirmFragment frag = (DeviceTransferConfirmFragment) target;
                    try {
                        // On success the fragment's action string is passed to the sender success
                        // fragment under the key "action".
                        if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("success")) {
                            MainActivity mainActivity = frag.mainActivity;
                            String action = frag.action;
                            DeviceTransferSenderSuccessFragment successFragment = new DeviceTransferSenderSuccessFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("action", action);
                            successFragment.setArguments(bundle);
                            mainActivity.showFragment(successFragment);
                        } else {
                            String msg = DeviceTransferConfirmFragment.extractErrorMessage(frag, jsonObject, "Error while updating status. Please try again.");
                            AlertDialog.Builder builder = new AlertDialog.Builder(frag.requireContext());
                            builder.setTitle("Error");
                            builder.setMessage(msg);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    } catch (Exception e) {
                        // Any exception, including one from a null body, ends in a short "Parsing
                        // error" toast.
                        Toast.makeText(frag.mainActivity, "Parsing error", Toast.LENGTH_SHORT).show();
                    }
                }

                case 9 -> {
                    DeviceTransferQRScannerFragment frag = (DeviceTransferQRScannerFragment) target;
                    // Progress is hidden before the body is parsed, so it is cleared on every
                    // path, including the catch.
                    frag.activity.runOnUiThread(new HideProgressRunnable(this, 2));
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("success")) {
                            DeviceTransferQRScannerFragment.onProximityVerified(frag);
                        } else {
                            String msg = DeviceTransferQRScannerFragment.extractErrorMessage(frag, jsonObject, "Unable to verify proximity. The session may have expired.");
                            AlertDialog.Builder builder = new AlertDialog.Builder(frag.requireContext());
                            builder.setTitle("Error");
                            builder.setMessage(msg);
                            builder.setPositiveButton("OK", new OpenOtpClickListener(this, 2));
                            builder.setCancelable(false);
                            builder.show();
                        }
                    } catch (Exception e) {
                        String msg = "Parsing error: " + e.getMessage();
                        // Parsing failures go to the fragment's own showError, not to the
                        // non-cancelable dialog.
                        frag.showError(msg);
                    }
                }

                case 10 -> {
                    jsonObject.toString();
                    
                    // Success shows the unlock confirmation and re-enables both the confirm button
                    // and the menu items.
                    if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        c_2 holder = (c_2) target;
                        UnlockAccountFragment frag = (UnlockAccountFragment) holder.b;
                        frag.alertHelper.showAlert(
                            frag.mainActivity,
                            frag.getString(R.string.success),
                            frag.getString(R.string.alert_unlock_1bank_account),
                            true,
                            null
                        );
                        ((Button)frag.mainActivity.findViewById(R.id.btn_confirm)).setEnabled(true);
                        frag.mainActivity.setMenuItemsEnabled(true);
                    } else {
                        // errorMessage is required on failure; if it is missing, the exception
                        // escapes through rethrow and the menus stay as they were.
                        showUnlockError(jsonObject.getString("errorMessage"));
                    }
                }

                default -> {
                    // Every type not matched above ends up here, so its target must be an n0_2
                    // whose b field is a NotificationPollingService.
                    n0_2 runnable = (n0_2) target;
                    
                    try {
                        jsonObject.toString();
                        // Only the exact, case-sensitive "FAILURE" is ignored. In that case
                        // lastRequestTimestamp is left unchanged.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("FAILURE")) {
                            // Failure handled silently
                        } else {
                            // isExpired, messageId and requestTimestamp are all required. If one
                            // is missing, the catch below logs the error and the stored timestamp
                            // is not updated.
                            boolean isExpired = jsonObject.getBoolean("isExpired");
                            String messageId = jsonObject.getString("messageId");
                            String requestTimestamp = jsonObject.getString("requestTimestamp");
                            
                            // This removes duplicates between polls. If one poll returns timestamp
                            // T1, the activity is launched and T1 is stored. A later poll that
                            // returns T1 again launches nothing, and a messageId of "null" is
                            // never launched.
                            if (!messageId.equals("null") && 
                                !requestTimestamp.equals(NotificationPollingService.lastRequestTimestamp)) {
                                
                                if (!jsonObject.getBoolean("isExpired")) {
                                    // The service's requiresLogin flag chooses between the login
                                    // screen and the push screen as the activity to open.
                                    boolean isLoginActivity = ((NotificationPollingService)runnable.b).requiresLogin;
                                    Class<?> activityClass = isLoginActivity ? LoginActivity.class : PushActivity.class;
                                    
                                    Intent intent = new Intent(
                                        ((NotificationPollingService)runnable.b).getApplicationContext(),
                                        activityClass
                                    );
                                    intent.addFlags(0x50C08000);
                                    // pushMessage is read here. If it is missing, getString throws
                                    // before startActivity, so nothing opens and the timestamp is
                                    // not stored.
                                    intent.putExtra("messageId", jsonObject.getString("messageId"));
                                    intent.putExtra("pushMsg", jsonObject.getString("pushMessage"));
                                    intent.putExtra("fromPolling", true);
                                    
                                    boolean expired = jsonObject.getBoolean("isExpired");
                                    ((NotificationPollingService)runnable.b).startActivity(intent);
                                }
                            }
                            // The timestamp is stored even for expired messages or a "null"
                            // messageId, so the same request is not reconsidered on the next poll.
                            NotificationPollingService.lastRequestTimestamp = requestTimestamp;
                        }
                    } catch (Exception e) {
                        Log.e("NotificationPolling", e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        switch (requestType) {
            case 2 -> {
                DeviceTransferQRFragment frag = (DeviceTransferQRFragment) target;
                if (frag.statusPolling) {
                    try {
                        // A body that is not valid JSON throws here and is handled like any other
                        // non-success, with a retry.
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("success")) {
                            String deviceStatus = jsonObject.optString("deviceStatus");
                            frag.lastStatus = deviceStatus;
                            DeviceTransferQRFragment.handleStatus(frag, deviceStatus);
                        } else {
                            frag.scheduleRetry();
                        }
                    } catch (Exception e) {
                        frag.scheduleRetry();
                    }
                }
            }

            // Every other type leaves string bodies to the base handler.
            default -> super.onSuccess(statusCode, headers, responseString);
        }
    }

    // Rethrows a checked exception unchanged from a method that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so at runtime the original throwable is simply
        // thrown. The RuntimeException return type lets callers write throw rethrow(e) so the
        // compiler accepts it.
        throw (T) thrown;
    }
}
