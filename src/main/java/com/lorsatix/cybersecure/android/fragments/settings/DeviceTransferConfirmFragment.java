/*
 * Shows the confirmation step of a device transfer and sends the user's answer to the backend.
 * onCreate copies tid, device name, OS version and model from the arguments bundle, which
 * DeviceTransferQRScannerFragment.onProximityVerified fills. onViewCreated builds a styled summary
 * with appendDetail and connects approve and reject to TransferClickListener with modes 0 and 1.
 * updateStatus signs "tid_status", adds the first OTP and posts the request to DT_UPDATE, with the
 * response going to ApiResponseHandler; extractErrorMessage picks readable text out of an error
 * body.
 */
package com.lorsatix.cybersecure.android.fragments.settings;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import handlers.TransferClickListener;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.uat.R;
import com.caldefen.android.vtap.VTapInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import api.responses.ApiResponseHandler;

import org.json.JSONObject;

import crypto.CryptoHelper;

import vtap.VTapManager;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;

public class DeviceTransferConfirmFragment extends Fragment {

    /**
     * Each is null when the bundle is missing or lacks its key; the view then falls back to "New
     * Device" and empty values.
     */
    public String tid, deviceName, osVersion, modelName, extra;
    /** APPROVED or REVOKED, as chosen with the buttons; the result screen shows it. */
    public String action;

    public TextView detailsText, titleText;
    public Toolbar toolbar;
    public Button rejectButton, approveButton;
    public MainActivity mainActivity;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, and updateStatus would then sign "null_"
        // followed by the status.
        if (getArguments() != null) {
            tid = getArguments().getString("tid");
            deviceName = getArguments().getString("device_name");
            osVersion = getArguments().getString("os_version");
            modelName = getArguments().getString("model_name");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();

        return inflater.inflate(R.layout.fragment_device_transfer_confirm, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        titleText = view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);
        detailsText = view.findViewById(R.id.txt_details);
        rejectButton = view.findViewById(R.id.btn_reject);
        approveButton = view.findViewById(R.id.btn_approve);

        // The toolbar becomes the support action bar with its own title hidden, so only
        // custom_title shows the title.
        AppCompatActivity appActivity = (AppCompatActivity) getActivity();
        if (null != appActivity) {

            appActivity.setSupportActionBar(toolbar);
            if (null != appActivity.getSupportActionBar()) {

                appActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        titleText.setText(R.string.device_transfer_confirm);

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String nameDisplay = deviceName != null ? deviceName : "New Device";

        // Every block records the start n before appending, so each span covers exactly [n,
        // length) of the new text; SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends from widening it.
        // Here the 26 characters "Set up Cybersecure app on " get spans 0 to 26, and the name
        // "Pixel" plus two newlines then covers 26 to 33.
        int n = ssb.length();
        ssb.append("Set up Cybersecure app on ");
        ssb.setSpan(new ForegroundColorSpan(Color.DKGRAY), n, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // true makes 16 a size in density-independent pixels, not raw pixels.
        ssb.setSpan(new AbsoluteSizeSpan(16, true), n, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        n = ssb.length();
        ssb.append(nameDisplay).append("\n\n");
        ssb.setSpan(new StyleSpan(Typeface.BOLD), n, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.BLACK), n, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(16, true), n, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        n = ssb.length();
        ssb.append("You’re about to activate Cybersecure app on another device\n");
        ssb.setSpan(new StyleSpan(Typeface.BOLD), n, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.BLACK), n, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(16, true), n, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The time the screen was built, not when the transfer was created; hh with a gives a
        // 12-hour clock with an AM or PM marker, and Locale.US fixes the month names.
        String timestamp = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date());

        n = ssb.length();
        ssb.append("\n").append(timestamp).append("\n\n");
        ssb.setSpan(new ForegroundColorSpan(Color.GRAY), n, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(14, true), n, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A null value becomes "", so the label is still shown with nothing after it.
        appendDetail(ssb, "New Device OS: ", osVersion != null ? osVersion : "");

        appendDetail(ssb, "New Device Model: ", modelName != null ? modelName : "");

        detailsText.setText(ssb);

        // Mode 0 is given to approve and 1 to reject; the handler records the choice in action.
        approveButton.setOnClickListener(new TransferClickListener(DeviceTransferConfirmFragment.this, 0));
        rejectButton.setOnClickListener(new TransferClickListener(this, 1));

    }

    /**
     * Appends one "label value" line: the label in dark gray and the value bold and black, both at
     * 16dp. For a label of 15 characters starting at offset s, the label spans run from s to s+15
     * and the value spans from s+15 to the end of the newline.
     */
    public static void appendDetail(SpannableStringBuilder ssb, String label, String value) {
        int start = ssb.length();
        ssb.append(label);
        ssb.setSpan(new ForegroundColorSpan(Color.DKGRAY), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(16, true), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int vstart = ssb.length();
        ssb.append(value).append("\n");
        ssb.setSpan(new StyleSpan(Typeface.BOLD), vstart, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.BLACK), vstart, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(16, true), vstart, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Prefers a non-empty "errorMessage", then a non-empty "message", else the default; a null err
     * also gives the default. Example: {"errorMessage":"", "message":"Expired"} returns "Expired".
     * The fragment argument is not read.
     */
    public static String extractErrorMessage(DeviceTransferConfirmFragment fragment, JSONObject err, String defaultErrorMessage) {

        String errorMessage = defaultErrorMessage;

        if ((null != err) && (err.has("errorMessage") && !err.optString("errorMessage").isEmpty())) {

            errorMessage = err.optString("errorMessage");

        } else if ((null != err) && (err.has("message") && !err.optString("message").isEmpty())) {

            errorMessage = err.optString("message");
        }

        return errorMessage;
    }

    /**
     * The signed text joins tid and status with an underscore, e.g. tid "abc" and status
     * "APPROVED" give "abc_APPROVED"; tid, status, that text and its signature all travel in the
     * request so the two can be compared.
     */
    public final void updateStatus(String status) {

        try {

            VTapManager vTapManager = VTapManager.getInstance(getContext());

            // The signing helper is chosen by the primary VTap instance's troubleshooting id.
            CryptoHelper cryptoHelper = CryptoHelper.forId(((VTapInterface) vTapManager.primary).getTroubleshootingId());
            String signedPayload = tid + "_" + status;
            String signature = cryptoHelper.sign(signedPayload);
            JSONObject requestJsonObj = new JSONObject();
            requestJsonObj.put("tid", tid);
            requestJsonObj.put("status", status);
            requestJsonObj.put("base64Signature",  signature);
            requestJsonObj.put("signedPayload", signedPayload);
            // Only the first OTP is used; an empty list or any other exception in this block skips
            // the request and ends in the catch.
            Object otp = vTapManager.getOtps().get(0);
            requestJsonObj.put("otp", otp);

            // The response, success or error, goes to ApiResponseHandler with mode 8 and this
            // fragment.
            BackendClient.instance.sendRequest(getActivity(),
                    ApiEndpoint.DT_UPDATE,
                    requestJsonObj,
                    new ApiResponseHandler(8, DeviceTransferConfirmFragment.this));
        } catch (Exception e) {
            // No request goes out on failure; the failure is logged and the user is told.
            e.printStackTrace();
            // getContext is null once the fragment is detached; then only the stack trace is
            // written.
            if (getContext() != null) {
                Toast.makeText(getContext(), "Could not send your response. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

}
