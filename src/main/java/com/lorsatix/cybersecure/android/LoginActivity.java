/*
 * Chooses which login or provisioning screen fills the frag_login container. The choice rests on
 * the stored token, the stored PIN, two IDs read through vTapManager, and flags in the "general"
 * SharedPreferences. onCreate has two paths. After the reset flag it wipes stored state and starts
 * provisioning. Otherwise it secures the window, reads the optional messageId extra, handles a
 * VIEW deep link, sends the pre-warning request and routes. onResume resumes the engine, registers
 * a receiver through SideloadScanState and runs checkPermissions. onPause undoes the first two, so
 * it relies on onResume having run.
 */
package com.lorsatix.cybersecure.android;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPinFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionQRVerificationFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionTokenFragment;
import com.lorsatix.cybersecure.android.fragments.unlock.UnlockFragment;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;
import com.caldefen.android.vguard.LocalBroadcastManager;
import com.caldefen.android.vtap.VTapInterface;

import java.util.Objects;

import api.responses.AuthViewModel;
import api.responses.LoginActionRunnable;
import api.responses.SecurityEventReceiver;

import app.security.TaggedWrapper;
import app.security2.BackendClient;

import dialogs.DialogHelper;

import crypto.CryptoHelper;

import scan.SideloadScanState;

import vtap.VTapManager;

public class LoginActivity extends AppCompatActivity {

    /**
     * Filled by readMessageId from the launching intent; onCreate later tests whether it starts
     * with "MSG".
     */
    public String messageId = "";
    /**
     * Scoped to this activity by ViewModelProvider, so the same instance survives configuration
     * changes.
     */
    public AuthViewModel loginViewModel;
    /** Where the SMS code was sent (REQUEST_AUTH_CODE reply), shown on the code screen. */
    public String destination;
    /** "true" when the user has a personal e-mail address registered (REQUEST_AUTH_CODE reply). */
    public String personalEmail = "";
    /**
     * Assigned on both onCreate paths, because onResume and onPause dereference its primary
     * engine.
     */
    public VTapManager vTapManager;
    /**
     * Replaced and registered in each onResume and unregistered in onPause, so each pause undoes
     * the latest resume.
     */
    public SideloadScanState broadcastRegistration;

    public static final int initialState = 0;
    public Intent pendingIntent;

    public final PreWarn_Activity preWarnActivity = new PreWarn_Activity();
    public final DialogHelper dialogHelper = new DialogHelper();
    /**
     * Self-reference handed to helpers that take the activity, such as the dialogs and
     * SideloadScanState.
     */
    public final LoginActivity activity = this;

    /**
     * Replaces the container's current fragment without adding to the back stack, so Back does not
     * return to the previous login screen. The commit is applied asynchronously.
     */
    public final void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frag_login, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Copies the "messageId" extra into the field and returns it. When the extras or the key are
     * missing it returns "" and leaves the field unchanged.
     */
    public final String readMessageId() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("messageId")) {
            messageId = bundle.getString("messageId");
            return messageId;
        }
        return "";
    }

    /**
     * Works as a chain. If READ_PHONE_STATE is missing it is requested with code 656 and the
     * method returns at once; onRequestPermissionsResult calls back here once it is granted. Only
     * then do the storage, overlay and notification checks run. Results for codes 1, 2 and 3 get
     * no handling beyond the superclass.
     */
    public final void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 656);
            return;
        } else {
            // From Android 10 the storage permissions are not requested. Write access is instead
            // tested by creating a Documents entry that is deleted straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ (Scoped Storage): probe write access with a temporary file
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "test.txt");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);

                Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
                // A null uri means the entry could not be created, so the user is sent to this
                // app's system settings page.
                if (uri != null) {
                    resolver.delete(uri, null, null);
                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", this.getPackageName(), null));
                    startActivity(intent);
                }
            } else {
                // Below Android 10 write access is requested first; read access is requested only
                // once write is already granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
            }
        }

        GeneralPreferences generalPreferences = GeneralPreferences.getInstance(this);

        // "cdot" is set when the user answers no, which stops this overlay prompt on later
        // resumes. It is also skipped while overlay drawing is already allowed.
        if (!generalPreferences.preferences.getBoolean("cdot", false) && !Settings.canDrawOverlays(this)) {
            dialogHelper.showConfirm(this.activity, getString(R.string.permission_draw), R.string.yes, R.string.no,
                    new LoginActionRunnable(this, 0), () -> generalPreferences.preferences.edit().putBoolean("cdot", true).apply());
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 3);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // After a reset, clear stored state and start provisioning again
        if (LaunchActivity.compatibilityChecked) {
            // Clearing the flag first lets the next onCreate take the normal routing path below.
            LaunchActivity.compatibilityChecked = false;

            // Clear all existing preferences
            ((SharedPreferences) TaggedWrapper.getFallbackInstance(this).payload).edit().clear().apply();
            // Also removes the isQRVerified and isDeviceTransfer flags that routing reads later.
            getSharedPreferences("general", MODE_PRIVATE).edit().clear().apply();

            // Reset the challenge flag
            BackendClient.instance.challengeFailed = false;

            // onResume and onPause use the engine
            vTapManager = VTapManager.getInstance(this);
            // The return below skips FLAG_SECURE, the deep-link handling and all routing on this
            // path.
            showFragment(new ProvisionFragment());

            return; // Exit onCreate to prevent the rest of the logic from running
        }

        // Read before routing because the unlock check below tests its "MSG" prefix.
        messageId = readMessageId();
        GeneralPreferences.configureKeypad();
        GeneralPreferences.showVersion(this);

        // Prevent screenshots thru the "FLAG_SECURE" flag
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );
        GeneralPreferences.resetFontScale(this);

        loginViewModel = (AuthViewModel) new ViewModelProvider(this).get(AuthViewModel.class);
        AuthViewModel loginViewModel2 = (AuthViewModel) new ViewModelProvider(this).get(AuthViewModel.class);

        vTapManager = VTapManager.getInstance(this);

        String action = getIntent().getAction();
        // Objects.equals treats a missing parameter (null) as different from "". So the branch
        // runs unless both lookups return an empty string. It then sets the static debugMode,
        // which lasts for the process, and stores isQRVerified = true for the routing below.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String qrParam1 = uri.getQueryParameter("");
                String qrParam2 = uri.getQueryParameter("");
                if (!Objects.equals(qrParam1, "") || !Objects.equals(qrParam2, "")) {
                    uri.toString();
                    BackendClient.debugMode = true;
                    SharedPreferences prefs = activity.getSharedPreferences("general", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isQRVerified", true);
                    editor.apply();
                }
            }
        }

        TaggedWrapper tagged = TaggedWrapper.getFallbackInstance(getApplicationContext());

        // Decide from the stored token and the two IDs whether provisioning has to start over
        boolean resetTokenPin = false;
        // Outcomes: no stored token, or a token with both IDs non-empty, sets resetTokenPin. With
        // a token and exactly one ID empty, resetTokenPin stays false and ready is set. Example:
        // token present, stored ID empty, troubleshooting ID non-empty gives ready = true. With
        // both IDs empty, ready keeps its earlier value.
        if (tagged.getStoredToken() != null) {
            if (CryptoHelper.isEmpty(vTapManager.getStoredId()) || CryptoHelper.isEmpty(((VTapInterface) vTapManager.primary).getTroubleshootingId())) {
                if (CryptoHelper.isEmpty(vTapManager.getStoredId()) && !CryptoHelper.isEmpty(((VTapInterface) vTapManager.primary).getTroubleshootingId())) {
                    BackendClient.ready = true;
                } else if (!CryptoHelper.isEmpty(vTapManager.getStoredId()) && CryptoHelper.isEmpty(((VTapInterface) vTapManager.primary).getTroubleshootingId())) {
                    BackendClient.ready = false;
                }
            } else {
                resetTokenPin = true;
            }
        } else {
            resetTokenPin = true;
        }

        // handleTroubleshootingId is skipped when resetting, in debug mode, or when ready is
        // false.
        if (!resetTokenPin && !BackendClient.debugMode && BackendClient.ready) {
            CryptoHelper.handleTroubleshootingId(((VTapInterface) vTapManager.primary).getTroubleshootingId());
        }
        // Sent on every route that reaches this point; the reset path returned earlier.
        preWarnActivity.sendPreWarn();

        // Reset route: if a PIN is still stored, the user sees a relogin alert whose action is
        // LoginActionRunnable(this, 1); otherwise provisioning starts.
        if (resetTokenPin) {
            if (tagged.getStoredPin() != null && !LaunchActivity.compatibilityChecked) {
                dialogHelper.showAlert(this, getString(R.string.info), getString(R.string.relogin_needed), Boolean.FALSE,
                        new LoginActionRunnable(this, 1));
            } else {
                showFragment(new ProvisionFragment());
            }
        } else {
            // A provisioned engine with a registered token serial and PKI function 1 goes to
            // UnlockFragment. The return skips the provisioning fallbacks below.
            if (((VTapInterface) vTapManager.primary).isProvisioningDone()) {
                VTapInterface vtap = (VTapInterface) vTapManager.primary;
                String tokenSerial = vtap.getTokenSerial();
                if (tokenSerial != null && vtap.isTokenRegistered(tokenSerial)
                        && ((VTapInterface) vTapManager.primary).isPKIFunctionRegistered(1) && messageId.startsWith("MSG")) {
                    showFragment(new UnlockFragment());
                    return;
                }
            }
            if (((VTapInterface) vTapManager.primary).isProvisioningDone()) {
                VTapInterface vtap = (VTapInterface) vTapManager.primary;
                String tokenSerial = vtap.getTokenSerial();
                if (tokenSerial != null && vtap.isTokenRegistered(tokenSerial)
                        && ((VTapInterface) vTapManager.primary).isPKIFunctionRegistered(1)) {
                    showFragment(new UnlockFragment());
                    return;
                }
            }
            // Fallback for an engine that cannot unlock yet. A stored PIN continues with token
            // provisioning. A stored token alone goes to device transfer or QR verification.
            // Neither starts full provisioning.
            TaggedWrapper storedCredentials = TaggedWrapper.getFallbackInstance(this);
            if (storedCredentials.getStoredPin() != null) {
                showFragment(new ProvisionTokenFragment());
            } else if (storedCredentials.getStoredToken() != null) {
                SharedPreferences pref = activity.getSharedPreferences("general", MODE_PRIVATE);
                if (pref.getBoolean("isDeviceTransfer", false)) {
                    showFragment(new ProvisionFragment());
                } else {
                    SharedPreferences prefs = activity.getSharedPreferences("general", MODE_PRIVATE);
                    // isQRVerified true (as set by the deep link above) leads to PIN setup. False
                    // or missing leads to QR verification.
                    if (prefs.contains("isQRVerified")) {
                        boolean value = prefs.getBoolean("isQRVerified", true);
                        if (value) {
                            showFragment(new ProvisionPinFragment());
                        } else {
                            showFragment(new ProvisionQRVerificationFragment());
                        }
                    } else {
                        showFragment(new ProvisionQRVerificationFragment());
                    }
                }
            } else {
                showFragment(new ProvisionFragment());
            }
        }
    }

    @Override
    public final void onPause() {
        // Unregisters the receiver that onResume registered, through the activity stored in the
        // registration. The engine is paused after the superclass call.
        SideloadScanState registration = broadcastRegistration;
        Activity registeredActivity = (Activity) registration.activity;
        Objects.toString(registeredActivity);
        LocalBroadcastManager.getInstance(registeredActivity).unregisterReceiver((SecurityEventReceiver) registration.receiver);
        super.onPause();
        ((VTapInterface) vTapManager.primary).onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the phone-state request is handled here. If granted, the chain continues. If
        // denied, or if the dialog returned no results, finishAffinity closes this activity and
        // those below it in the task.
        if (requestCode == 656) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
            } else {
                finishAffinity();
            }
        }
    }

    @Override
    public final void onResume() {
        // The engine is resumed before its troubleshooting ID is read for the new receiver
        // registration.
        super.onResume();
        ((VTapInterface) vTapManager.primary).onResume();

        String troubleshootingId = ((VTapInterface) vTapManager.primary).getTroubleshootingId();
        broadcastRegistration = new SideloadScanState(this.activity, troubleshootingId);
        broadcastRegistration.register();

        // Runs on every resume, so a declined permission or the overlay prompt comes back each
        // time the screen returns.
        checkPermissions();
    }

}
