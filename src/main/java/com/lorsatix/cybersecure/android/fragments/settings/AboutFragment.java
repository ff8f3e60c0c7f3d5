/*
 * Builds a read-only about screen that shows the app version, token firmware and SDK versions,
 * token serials, device model, Android version, troubleshooting id, push registration and PKI
 * certificate expiry. onCreateView keeps the hosting MainActivity, and onViewCreated then binds
 * every view and fills it from the primary VTap instance, the VTap factory, the Build constants
 * and the stored push preferences. When a push type is stored, showPushInfo fills the push rows;
 * otherwise a token fetch is started. Any throwable raised while filling the screen is passed to
 * rethrow, which throws it again unwrapped.
 */
package com.lorsatix.cybersecure.android.fragments.settings;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import handlers.InfoClickListener;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;
import com.caldefen.android.n1_2;
import com.caldefen.android.vtap.CertType;
import com.caldefen.android.vtap.VTapFactory;
import com.caldefen.android.vtap.VTapInterface;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import vtap.VTapManager;

import app.security.TaggedWrapper;

import app.security2.FcmTokenFetcher;

public class AboutFragment extends Fragment {

    public TextView versionText;
    public TextView firmwareText;
    public TextView sdkText;
    public TextView tokenSerialText;
    public TextView deviceModelText;
    public TextView androidVersionText;
    public TextView troubleshootingText;
    public TextView fcmHmsText;
    public TextView fcmHmsLabel;
    public TextView pkiExpireText;
    public MainActivity activity;
    public Toolbar toolbar;
    public TextView customTitle;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept here because onViewCreated, which runs after onCreateView, passes it to
        // setupToolbar.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.about_fragment, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {

            customTitle = view.findViewById(R.id.custom_title);
            toolbar = view.findViewById(R.id.toolbar);
            GeneralPreferences.setupToolbar(toolbar, customTitle, activity, R.string.about_uat);

            GeneralPreferences.setupNavigationBack(toolbar, getActivity());

            versionText = view.findViewById(R.id.txt_version);
            firmwareText = view.findViewById(R.id.txt_firmware_ver);
            sdkText = view.findViewById(R.id.txt_sdk_ver);
            tokenSerialText = view.findViewById(R.id.txt_token_serial);
            deviceModelText = view.findViewById(R.id.txt_device_model);
            androidVersionText = view.findViewById(R.id.txt_android_ver);
            troubleshootingText = view.findViewById(R.id.txt_troubleshooting_id);
            fcmHmsText = view.findViewById(R.id.txt_fcm_hms);
            fcmHmsLabel = view.findViewById(R.id.lbl_fcm_hms);
            pkiExpireText = view.findViewById(R.id.txt_pki_expire);

            // The factory instance is used only for the SDK version; all token data comes from the
            // primary instance held by the VTapManager.
            VTapInterface vtapFactory = VTapFactory.getInstance(view.getContext());
            VTapManager vTapManager = VTapManager.getInstance(view.getContext());
            VTapInterface vtap = (VTapInterface) vTapManager.primary;

            // May be null; in that case the serial line shows only the OTP serial, e.g. "A1 (OTP)"
            // rather than "A1 (OTP), B2 (PKI)".
            String certSerial = vtap.getPKITokenSerial();

            // A fixed literal, not read from the package info.
            versionText.setText("4.0 (UAT) Build 4c14c2f");
            // Firmware is looked up by the OTP token serial, which is also shown on the serial
            // line.
            firmwareText.setText(vtap.getTokenFirmwareVersion(vtap.getTokenSerial()));
            sdkText.setText(vtapFactory.sdkVersion());
            tokenSerialText.setText(vtap.getTokenSerial() + " (OTP)" + ((null != certSerial) ? (", " + certSerial + " (PKI)") : ""));
            deviceModelText.setText(Build.MANUFACTURER + " " + Build.MODEL);
            // Release string plus the constant name from VERSION_CODES whose value equals SDK_INT,
            // e.g. release "13" with SDK_INT 33 gives "13 TIRAMISU".
            androidVersionText.setText(Build.VERSION.RELEASE + " " +
                    (currentApiVersion(
                            Build.VERSION.SDK_INT,
                            Build.VERSION_CODES.class.getFields()
                    )));
            // The id is shown upper-cased using the device's default locale.
            troubleshootingText.setText(vtap.getTroubleshootingId().toUpperCase(Locale.getDefault()));

            TaggedWrapper taggedWrapper = TaggedWrapper.getFallbackInstance(getContext());

            // Both keys come from the same preferences object and are null when never stored.
            String pushToken = ((SharedPreferences) taggedWrapper.payload).getString("pushToken", null);
            String pushType = ((SharedPreferences) taggedWrapper.payload).getString("pushType", null);
            // FCM and HMS take the same path; the type only selects the label resource inside
            // showPushInfo.
            if ("FCM".equals(pushType)) {
                showPushInfo(pushType, pushToken);
            } else if ("HMS".equals(pushType)) {
                showPushInfo(pushType, pushToken);
            } else {
                // No known push registration stored: fetch the token
                FcmTokenFetcher fcmTokenFetcher = new FcmTokenFetcher(getActivity());
                // The callback receives this fragment, the stored token (possibly null), the
                // fetcher and the value 9.
                FcmTokenFetcher.fetchToken(new n1_2(this, pushToken, fcmTokenFetcher, 9));
            }


            // A null or empty certificate leaves notAfter as "", so the expiry row is shown blank.
            byte[] certBytes = VTapFactory.getInstance(view.getContext()).getCert(CertType.CERT_TYPE_SMP);
            String notAfter = "";

            if (certBytes != null && certBytes.length >= 1) {
                ByteArrayInputStream inStream = new ByteArrayInputStream(certBytes);
                // Bytes that do not parse as X.509 throw a CertificateException, which reaches the
                // catch below.
                X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(inStream);
                // Date.toString renders the expiry in the device's default time zone.
                notAfter = cert.getNotAfter().toString();
            }

            pkiExpireText.setText(notAfter);

        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only lets the compiler see that this path
            // ends here.
            throw rethrow(thrown);
        }
    }

    /**
     * Requires a string resource named after the type plus "_title", e.g. "FCM_title"; if none
     * exists getIdentifier returns 0 and getString throws. The token is shown as-is and its click
     * handler receives the same token.
     */
    public final void showPushInfo(String pushType, String pushToken) {

        String pushLabelKey = pushType + "_title";
        int stringPushLabelKey = getResources().getIdentifier(pushLabelKey, "string", getActivity().getPackageName());

        fcmHmsLabel.setText("Registered: " + getString(stringPushLabelKey));
        fcmHmsText.setText(pushToken);
        fcmHmsText.setOnClickListener(new InfoClickListener(AboutFragment.this, pushToken, 0));
    }

    /**
     * Scans every public VERSION_CODES field and returns "?" when none matches sdk; if several
     * constants share the value, the last one in the array returned by getFields wins, and that
     * order is not specified.
     */
    private String currentApiVersion(final int sdk, final Field[] fields) throws IllegalAccessException {

        String version = "?";

        for (Field field : fields) {
            if (field.getInt(Build.VERSION_CODES.class) == sdk) {
                version = field.getName();
            }
        }

        return version;

    }

    // Rethrows checked exceptions unchanged, without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so no throws clause is needed; the
        // cast is erased, so the original throwable leaves unchanged at runtime.
        throw (T) thrown;
    }


}
