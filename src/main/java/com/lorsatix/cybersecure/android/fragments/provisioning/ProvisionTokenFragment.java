/*
 * Runs device token provisioning behind a progress screen and then navigates on. onViewCreated
 * picks a starting point from the SDK state: a first token request, a PKI token request, a delayed
 * action, or immediate success. provisionToken, setupPki and registerPushToken carry out the PIN,
 * acknowledgement, PKI and push-token steps. Network replies go to handler objects that receive
 * this fragment. onProvisioningSuccess ends the flow by showing UnlockFragment, sending a
 * device-transfer update, or starting MainActivity or PreWarn_Activity. State shared between steps
 * lives in isFirstRun, pushRegistrationPending, progressCounter and the static fields.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.n0_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.CyberSecure;
import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.PreWarn_Activity;
import com.lorsatix.cybersecure.android.fragments.unlock.UnlockFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.caldefen.android.vtap.PNSType;
import com.caldefen.android.vtap.VTapInterface;

import push.PushRegistrationRunnable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import api.responses.ApiResponseHandler;
import api.responses.PkiTask;

import dialogs.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import crypto.CryptoHelper;

import app.provision.callbacks.ProvisionActionRunnable;
import app.provision.callbacks.ProvisionTokenCallback;
import app.provision.callbacks.ProvisionTokenResponseHandler;
import app.provision.callbacks.ProvisionTokenResponseHandler2;


import vtap.VTapManager;

import app.security.TaggedWrapper;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import app.security2.FcmTokenFetcher;

public class ProvisionTokenFragment extends Fragment {
    public static boolean provisionStarted;


    public static int defaultProgress = 45;
    /**
     * Holds the largest second argument passed to updateProgress, starting from 2. updateProgress
     * only raises it, so it never goes down.
     */
    public final AtomicInteger progressCounter = new AtomicInteger(2);

    public Toolbar toolbar;
    public TextView titleView;
    public Intent nextIntent;

    public final DialogHelper dialogHelper = new DialogHelper();

    /**
     * registerPushToken leaves this true only until its first call. While it is true, a failed
     * registration posts nothing; after that, each failure posts a runnable to the UI thread.
     */
    public boolean pushRegistrationPending = true;
    public n0_2 retryRunnable;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so it is shared by every instance. setupPki compares it with "HMS" to choose between
     * the two push-token fetch paths.
     */
    public static String pendingPushToken = "";
    public static boolean skipPkiCheck = false;
    public final PreWarn_Activity preWarn = new PreWarn_Activity();
    /**
     * Field initializers run during construction, before the fragment is attached, so
     * getActivity() returns null at this point. registerPushToken reads this manager.
     */
    public final VTapManager tapHelper = VTapManager.getInstance(getActivity());
    public FcmTokenFetcher provisioningHelper;
    public LoginActivity activity;
    /**
     * While this is true, onProvisioningSuccess shows UnlockFragment and handleSoftFailure reports
     * success without a dialog. Only the first-time branch of onViewCreated clears it.
     */
    public boolean isFirstRun = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity ctx = getActivity();
        provisioningHelper = new FcmTokenFetcher(ctx);
        activity = (LoginActivity) getActivity();
        Window window = ctx.getWindow();
        // Keeps the screen on while provisioning runs; the flag is set again on the view and on
        // the window in onViewCreated. Nothing here clears it.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return inflater.inflate(R.layout.provision_token_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the one-second runnable posted in onViewCreated if it has not run yet.
        handler.removeCallbacks(retryRunnable);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setKeepScreenOn(true);
        titleView = view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);

        AppCompatActivity act = (AppCompatActivity) getActivity();
        act.setSupportActionBar(toolbar);
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView.setText(R.string.app_name);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        preWarn.sendPreWarn();
        retryRunnable = new n0_2(17, this);
        // Runs one second later on the main thread unless onDestroy removes it first.
        handler.postDelayed(retryRunnable, 1000L);


        VTapManager vTapManager = VTapManager.getInstance(getContext());
        VTapInterface api = (VTapInterface) vTapManager.primary;
        // Four cases are checked in order. First, the SDK is not provisioned. Second, there is no
        // PKI token serial, or skipPkiCheck forces the PKI request. Third, PKI function 1 is not
        // registered. Otherwise, everything is already done.
        if(!api.isProvisioningDone()) {
            pushRegistrationPending = true;
            TextView status = getActivity().findViewById(R.id.lbl_provisioning);
            status.setText(R.string.gathering_info);
            VTapManager vmgr = VTapManager.getInstance(getContext());
            JSONObject payload = buildProvisionRequest(false);
            // Cleared before the request goes out, so later success and soft-failure handling take
            // their non-first-run paths.
            isFirstRun = false;
            // Moves the bar to 3 and raises the counter to at least 22.
            updateProgress(3,22);
            status.setText(R.string.requesting_provision);
            BackendClient
                    .instance
                    .sendRequest(getActivity(), ApiEndpoint.TOKEN_PROVISION, payload, new ProvisionTokenResponseHandler2(this, status, vmgr, 0));
        } else if ((api.getPKITokenSerial().isEmpty()) || (skipPkiCheck)) {
            // Provisioning already exists, so only the PKI token is requested; isFirstRun stays
            // true on this path.
            requestProvision();
        } else if (!((VTapInterface) vTapManager.primary).isPKIFunctionRegistered(1)) {
            // Posts action 0 after 250 ms on the main looper. onDestroy does not remove this
            // runnable.
            handler.postDelayed(new ProvisionActionRunnable(this, 0), 250L);
        } else {
            // isFirstRun is still true here, so success opens UnlockFragment rather than a new
            // activity.
            onProvisioningSuccess();
        }
    }

    /**
     * i sets the bar directly and can move it backwards, while i2 only ever raises the counter.
     * Example: with the counter at 22, (40, 69) gives bar 40 and counter 69. A later (30, 39)
     * gives bar 30 and leaves the counter at 69.
     */
    public void updateProgress(int i, int i2) {
        ProgressBar pbProvisioning = getActivity().findViewById(R.id.pb_provisioning);
        AtomicInteger atomicInteger = this.progressCounter;
        if (atomicInteger.get() < i2) {
            atomicInteger.set(i2);
        }
        pbProvisioning.setProgress(i);
    }

    public void requestProvision() {
        TextView status = getActivity().findViewById(R.id.lbl_provisioning);
        status.setText(R.string.gathering_info);
        VTapManager vTapManager = VTapManager.getInstance(getContext());
        // Same builder as the first-time path but with isPKI true. The handler gets mode 1 instead
        // of 0.
        JSONObject payload = buildProvisionRequest(true);
        updateProgress(40,69);
        status.setText(R.string.requesting_provision_pki);
        BackendClient
                .instance
                .sendRequest(getActivity(), ApiEndpoint.TOKEN_PROVISION, payload, new ProvisionTokenResponseHandler2(this, status, vTapManager, 1));
    }

    /**
     * The body has two nested objects: tokenRequest, holding the token owner and a token type, and
     * userDevice, holding the troubleshooting id, the OS release and the manufacturer and model
     * joined by one space. Any JSONException is rethrown unchecked.
     */
    public JSONObject buildProvisionRequest(boolean isPKI) {
        VTapManager vTapManager = VTapManager.getInstance(getContext());
        JSONObject provPayload = new JSONObject();

        JSONObject tokenRequest = new JSONObject();
        try {
            tokenRequest.put("", vTapManager.getTokenOwner());
            tokenRequest.put("tokenTypeEnum", (isPKI ? "" : ""));
            provPayload.put("tokenRequest", tokenRequest);
        } catch(Throwable t) {
            throw rethrow(t);
        }

        JSONObject deviceInfo = new JSONObject();

        try {
            deviceInfo.put("troubleshootingId", ((VTapInterface) vTapManager.primary).getTroubleshootingId());
            deviceInfo.put("", "Android");
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
            deviceInfo.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            // The value sent under imei is Settings.Secure.ANDROID_ID, not a hardware IMEI.
            deviceInfo.put("imei", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            provPayload.put("userDevice", deviceInfo);
        } catch(Throwable t) {
            throw rethrow(t);
        }


        return provPayload;
    }

    /**
     * errorMessage is preferred over message, and each counts only when present and non-empty. A
     * null response, or neither field set, returns defaultMessage. For {"message":"Timeout"} the
     * result is Timeout.
     */
    public static String extractErrorMessage(ProvisionTokenFragment fragment, JSONObject response, String defaultMessage) {
        if (response != null) {
            if (response.has("errorMessage") && !response.optString("errorMessage").isEmpty()) {
                return response.optString("errorMessage");
            }
            if (response.has("message") && !response.optString("message").isEmpty()) {
                return response.optString("message");
            }
        }
        return defaultMessage;
    }


    public void onProvisioningSuccess() {
        TextView lblProvisioning = getActivity().findViewById(R.id.lbl_provisioning);
        // Fills the bar to 120 and raises the counter to at least 120.
        updateProgress(120, 120);
        lblProvisioning.setText(R.string.successful_provision);

        CyberSecure app = (CyberSecure) getActivity().getApplication();
        // Polling is enabled on the application object on every exit path below, before any
        // navigation happens.
        app.pollingEnabled = true;
        // Three exits. On the first run, UnlockFragment is shown inside the current activity. With
        // no pre-warn body, the device-transfer check runs, and otherwise MainActivity starts.
        // With a body, PreWarn_Activity starts and receives the body as the "body" extra.
        if (!this.isFirstRun) {
            if (preWarn.messageSender.body == null) {
                SharedPreferences dtPrefs = this.activity.getSharedPreferences("general", Context.MODE_PRIVATE);
                boolean isDeviceTransfer = dtPrefs.getBoolean("isDeviceTransfer", false);
                String transferId = dtPrefs.getString("devicTransferTid", null);
                // The device-transfer update replaces navigation: the method returns without
                // starting an activity, whether the request was sent or failed.
                if (isDeviceTransfer) {
                    try {
                        VTapInterface vmgr = (VTapInterface) VTapManager.getInstance(getContext()).primary;
                        CryptoHelper cryptoHelper = CryptoHelper.forId(vmgr.getTroubleshootingId());
                        // The signed text is the transfer id followed by "_COMPLETED"; id 42 gives
                        // "42_COMPLETED". The text and its signature are sent together.
                        String signedPayload = transferId + "_COMPLETED";
                        String signature = cryptoHelper.sign(signedPayload);
                        JSONObject payload = new JSONObject();
                        payload.put("", transferId);
                        payload.put("status", "COMPLETED");
                        payload.put("base64Signature", signature);
                        payload.put("signedPayload", signedPayload);
                        BackendClient
                                .instance
                                .sendRequest(getActivity(), ApiEndpoint.DT_UPDATE, payload, new ApiResponseHandler(7, this));
                    } catch (Exception ex) {
                        // A failure while signing or building the payload is only printed; the
                        // method still returns below without navigating.
                        ex.printStackTrace();
                    }
                    return;
                }
                nextIntent = new Intent(getContext(), MainActivity.class);
            } else {
                nextIntent = new Intent(getContext(), PreWarn_Activity.class);

                nextIntent.putExtra(
                        "body",
                        preWarn.messageSender.body);
            }
        } else {
            ((LoginActivity) getActivity()).showFragment(new UnlockFragment());
            return;
        }

        // Finishing right after the start removes the login activity, so back does not return to
        // this screen.
        startActivity(nextIntent);
        getActivity().finish();
    }

    /**
     * The error code is formatted into the message string. The alert cannot be cancelled, and
     * dismissing it runs action 5.
     */
    public void showFailureDialog(int errorCode) {
        FragmentActivity activity = getActivity();
        String title = getString(R.string.error);
        String message = getString(R.string.alert_provisioning_failed_msg, errorCode);
        Boolean cancellable = false;
        ProvisionActionRunnable dismissAction = new ProvisionActionRunnable(this, 5);
        dialogHelper.getClass();

        DialogHelper.showAlert(
                activity,
                title,
                message,
                cancellable,
                dismissAction);
    }
    /**
     * On a first run a soft failure is treated as success. Otherwise a non-cancellable alert
     * appears with the success title and the code in its message, and dismissing it runs action 4.
     */
    public void handleSoftFailure(int errorCode) {
        if (!isFirstRun) {
            final FragmentActivity activity = getActivity();
            String title = getString(R.string.success);
            Boolean cancellable = false;
            String message = getString(R.string.alert_provisioning_failed_soft_msg, errorCode);
            ProvisionActionRunnable dismissAction = new ProvisionActionRunnable(this, 4);
            dialogHelper.getClass();

            DialogHelper.showAlert(activity, title, message, cancellable, dismissAction);
        } else {
            onProvisioningSuccess();
        }
    }

    /**
     * Returns true only when the SDK returns 41014. On that result it stores the token and the PNS
     * type name as pushToken and pushType, then starts PkiTask mode 2 with the activity. Any other
     * result posts a UI runnable, except on the very first call. The pending flag is cleared on
     * every call.
     */
    public boolean registerPushToken(String token, PNSType pnsType) {
        VTapInterface api = (VTapInterface) tapHelper.primary;
        int result = api.pushNotificationRegister(api.getRegisteredUserId(), api.getRegisteredDeviceId(), token, pnsType);
        Objects.toString(pnsType);
        switch (result) {
            case 41014:
                TaggedWrapper wrapper = TaggedWrapper.getFallbackInstance(getContext());
                // Each value uses its own editor and apply(), and apply() writes to disk
                // asynchronously.
                SharedPreferences.Editor tokenEditor = ((SharedPreferences) wrapper.payload).edit();
                tokenEditor.putString("pushToken", token);
                tokenEditor.apply();
                String typeName = pnsType.name();
                SharedPreferences.Editor typeEditor = ((SharedPreferences) wrapper.payload).edit();
                typeEditor.putString("pushType", typeName);
                typeEditor.apply();
                new PkiTask(2, this).execute(new android.app.Activity[]{getActivity()});
                break;
            default:
                if (!this.pushRegistrationPending) {
                    getActivity().runOnUiThread(new PushRegistrationRunnable(this, pnsType, token, result, 1));
                }
                break;
        }
        this.pushRegistrationPending = false;

        return result == 41014;
    }

    /**
     * Moves the bar to 80 with the counter at least 119. A new PKI PIN is created from the stored
     * PIN only when checkPkiPin rejects that PIN. A createTokenPIN result other than 40700 reports
     * soft failure 40701 and stops before any push-token fetch.
     */
    public void setupPki() {
        TextView lblProvisioning = getActivity().findViewById(R.id.lbl_provisioning);
        updateProgress(80, 119);
        lblProvisioning.setText(R.string.setting_up_pki);
        VTapManager vTapManager = VTapManager.getInstance(getContext());
        TaggedWrapper wrapper = TaggedWrapper.getFallbackInstance(getContext().getApplicationContext());
        String pin = wrapper.getStoredPin();

        if (!vTapManager.checkPkiPin(pin)) {
            VTapInterface api = (VTapInterface) vTapManager.primary;
            int ret = api.createTokenPIN(pin, api.getPKITokenSerial());
            if (ret != 40700) {
                handleSoftFailure(40701);
                return;
            }
        }

        TextView provisioningLabel = getActivity().findViewById(R.id.lbl_provisioning);
        // When pendingPushToken equals "HMS", the helper instance fetches the token asynchronously
        // with callback mode 1. Any other value clears the status label and uses the static
        // fetchToken with callback mode 0.
        if (!pendingPushToken.equals("HMS")) {
            ((TextView) getActivity().findViewById(R.id.lbl_provisioning)).setText("");
            FcmTokenFetcher j1 = provisioningHelper;
            ProvisionTokenCallback callback = new ProvisionTokenCallback(this, 0);
            j1.getClass();

            FcmTokenFetcher.fetchToken(callback);
        } else {
            provisioningHelper.fetchTokenAsync(
                    new ProvisionTokenCallback(this, 1));
        }
    }

    /**
     * Static, and works on the given fragment. It creates a PIN for the token serial and continues
     * only if createTokenPIN returns 40700 and checkTokenPin accepts the PIN. It then sends an
     * acknowledgement with status, serial and the first OTP, which requires getOtps() to be
     * non-empty. Every other outcome shows failure dialog 40701.
     */
    public static void provisionToken(ProvisionTokenFragment fragment) throws JSONException {
        VTapManager vTapManager = VTapManager.getInstance(fragment.getContext());
        TaggedWrapper wrapper = TaggedWrapper.getFallbackInstance(fragment.getContext().getApplicationContext());
        String pin = wrapper.getStoredPin();
        VTapInterface api = (VTapInterface) vTapManager.primary;
        int ret = api.createTokenPIN(pin, api.getTokenSerial());
        if (ret == 40700) {
            if (vTapManager.checkTokenPin(pin)) {
                TextView status = fragment.getActivity().findViewById(R.id.lbl_provisioning);
                fragment.updateProgress(30,39);
                status.setText(R.string.registering_device);
                VTapManager vmgr = VTapManager.getInstance(fragment.getContext());
                JSONObject ackpayload = new JSONObject();

                api = (VTapInterface) vmgr.primary;
                ackpayload.put("status", "Success");
                ackpayload.put("serial", api.getTokenSerial());
                // put declares JSONException, and this method passes it on through its throws
                // clause instead of using rethrow.
                ackpayload.put("", vmgr.getOtps().get(0));
                BackendClient
                        .instance
                        .sendRequest(fragment.getActivity(), ApiEndpoint.ACKNOWLEDGE, ackpayload, new ProvisionTokenResponseHandler(fragment, vmgr, 0));
                return;
            }
        }

        fragment.showFailureDialog(40701);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown unchanged; the RuntimeException
        // return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
