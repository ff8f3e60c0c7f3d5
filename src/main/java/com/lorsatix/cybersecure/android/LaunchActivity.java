/*
 * Runs the app's start-up sequence and then routes the user to the right screen. onCreate
 * registers local-broadcast receivers for the VGuard and VTap events, shows an alert on an
 * emulator return code, creates notification channels and starts checkPermissions. That chain
 * checks the phone-state permission, storage access, the overlay permission and the notification
 * permission, then calls checkVersion, which sends GET_BUILD_INFO. checkVGuard, continueLaunch and
 * fetchConfig move on once VOS is ready. routeByCertExpiry and navigateNext choose between
 * renewal, provisioning, deep links, notification messages and login. The static BackendClient
 * flags are read in navigateNext and reset in onDestroy.
 */
package com.lorsatix.cybersecure.android;

import app.di.ActionRunnable;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.c0_2;
import androidx.appcompat.app.NotificationChannels;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;

import api.responses.LaunchConfigHandler;
import api.responses.OverlayPermissionRunnable;
import api.responses.SecurityEventReceiver;

import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionTokenFragment;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;
import com.caldefen.android.vguard.LocalBroadcastManager;
import com.caldefen.android.vguard.VGuard;
import com.caldefen.android.vguard.VGuardFactory;
import com.caldefen.android.vtap.CertType;
import com.caldefen.android.vtap.VTapFactory;
import com.caldefen.android.vtap.VTapInterface;

import dialogs.DialogHelper;

import lib.version.ActivityHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import provider.AppContextProvider;

import vtap.VTapManager;

public class LaunchActivity extends AppCompatActivity {

    public final LaunchActivity selfActivity = this;
    /**
     * Static, so it outlives this activity. It only changes whether continueLaunch shows the
     * checking_compat text, because both branches call fetchConfig.
     */
    public static boolean compatibilityChecked;
    /**
     * Assigned in onCreate from the application context. checkVGuard and fetchConfig dereference
     * it, so they must not run before onCreate.
     */
    public VTapManager secureHolder;
    public VTapInterface vtapInterface;
    /**
     * continueLaunch does nothing while this is false. Only checkVGuard sets it, and only when
     * VGuard reports that VOS has started.
     */
    public boolean vosReady = false;
    /**
     * The launch intent's data, or null when the activity was not opened from a link. navigateNext
     * reads it first when routing.
     */
    public Uri deepLinkUri;

    /**
     * Holds "launchapp" or an msgId extra that routeByCertExpiry examines.
     */
    public String pendingMsgId = "";

    public final DialogHelper dialogHelper = new DialogHelper();

    /**
     * One receiver is registered for VGuard status and VOS_READY in onCreate, and for Finish and
     * SCAN_COMPLETE on every onResume.
     */
    public final SecurityEventReceiver statusReceiver = new SecurityEventReceiver(this, this, 0);
    public final c0_2 vtapReceiver = new c0_2(1, this);

    /**
     * Static helper that takes the activity explicitly. An exception while reading VGuard is
     * logged and treated as VOS not started, which triggers the VTap setup path.
     */
    public static void checkVGuard(LaunchActivity activity) {
        TextView statusLabel = activity.findViewById(R.id.lbl_status);
        new VGuardFactory();
        boolean vosStarted = false;
        try {
            VGuard vGuard = VGuardFactory.getInstance();
            Objects.toString(vGuard);
            if (vGuard != null) {
                // Networking is allowed before the started flag is read, and only when an instance
                // exists.
                vGuard.allowsArbitraryNetworking(true);
                vosStarted = vGuard.getIsVosStarted();
            }
        } catch (Exception e) {
            Log.w("Launch", "Failed to get VGuard instance", e);
        }
        // When VOS has not started, vosReady keeps its earlier value. If it was false, the
        // continueLaunch call below returns at once and the flow waits for a later call.
        if (vosStarted) {
            activity.vosReady = true;
        } else {
            statusLabel.setText(activity.getString(R.string.setting_up_vos));
            ((VTapInterface) activity.secureHolder.primary).setupVTap();
        }
        activity.continueLaunch();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        BackendClient client = BackendClient.instance;
        super.onCreate(savedInstanceState);
        // Sets the window to fullscreen before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);
        GeneralPreferences.resetFontScale(this);
        vtapInterface = VTapFactory.getInstance(selfActivity);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(selfActivity);
        // One receiver handles both VGuard actions, and onDestroy unregisters it once.
        lbm.registerReceiver(statusReceiver, new IntentFilter("vkey.android.vguard.status"));
        lbm.registerReceiver(statusReceiver, new IntentFilter("vkey.android.vguard.VOS_READY"));

        secureHolder = VTapManager.getInstance(getApplicationContext());
        Intent launchIntent = getIntent();
        String launchAction = launchIntent.getAction();
        if ("vkey.android.vguard.VOS_READY".equals(launchAction)) {
            // The code treats a firmware return code of -1039 as an emulator. A missing extra
            // reads as 0L, so no alert appears.
            boolean emulatorDetected = -1039L == launchIntent.getLongExtra("vkey.android.vguard.FIRMWARE_RETURN_CODE", 0L);
            if (emulatorDetected){
                dialogHelper.showAlert(selfActivity,getString(R.string.error),getString(R.string.emulator_detected),true,new OverlayPermissionRunnable(this, 0));
            }
        }
        // vtapReceiver listens for VTAP_SETUP, and onDestroy removes it.
        lbm.registerReceiver(vtapReceiver, new IntentFilter("vkey.android.vtap.VTAP_SETUP"));

        // Stored so the deep link can be routed after the launch checks finish.
        deepLinkUri = launchIntent.getData();

        TextView threatLbl = findViewById(R.id.lbl_threats);
        threatLbl.setText("");

        // Channels exist only from API 26, so older devices skip this block entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationChannels.pushChannel();
            NotificationChannel otherChannel = NotificationChannels.generalChannel();
            NotificationChannels.setUpGeneralChannel(otherChannel);
            NotificationChannels.setUpPushChannel(channel);
            NotificationManager manager = getSystemService(NotificationManager.class);
            NotificationManager otherManager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
            otherManager.createNotificationChannel(otherChannel);
        }
        // Starts the permission chain. On API 26 and above, the channels are created before it
        // runs.
        checkPermissions();
    }


    /**
     * Runs through each check in order. When phone state is missing it requests it with code 656
     * and stops. onRequestPermissionsResult calls this again on a grant, and the other branch is
     * then taken. Requests with codes 1, 2 and 3 do not stop the chain within this call.
     */
    public final void checkPermissions() {
        TextView statusLabel = findViewById(R.id.lbl_status);
        statusLabel.setText(R.string.checking_permissions);
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 656);
        } else {
            // On Android 10 and above, storage access is tested by inserting a MediaStore entry
            // under Documents instead of asking for a permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver contentResolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "test.txt");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);

                Uri uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
                // A null URI means the insert failed, so the app details settings screen is
                // opened. The overlay check below still runs in the same call.
                if (uri == null) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri1 = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri1);
                    startActivity(intent);
                } else {
                    // Deletes the probe entry right away, so a successful check leaves no file
                    // behind.
                    contentResolver.delete(uri, null, null);
                }
            } else {
                // Before Android 10 the write permission is requested with code 1. Only after it
                // is granted is read requested, with code 2.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Toast.makeText(this, "Storage permission already granted", Toast.LENGTH_SHORT).show();
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    }
                }
            }
            GeneralPreferences pref = GeneralPreferences.getInstance(this);
            // The overlay prompt is skipped when the stored "cdot" preference is true or overlays
            // are already allowed. When the prompt shows, checkVersion is not called from this
            // method.
            if (!pref.preferences.getBoolean("cdot", false) && !Settings.canDrawOverlays(this)) {
                String message = getString(R.string.permission_draw);
                OverlayPermissionRunnable yesAction = new OverlayPermissionRunnable(this, 1);
                ActionRunnable noAction = new ActionRunnable(this, 13, pref);
                // Yes runs OverlayPermissionRunnable mode 1 and No runs ActionRunnable code 13
                // with the preferences.
                dialogHelper.showConfirm(selfActivity, message, R.string.yes, R.string.no, yesAction, noAction);
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        // Requested with code 3 on API 33 and above. checkVersion then runs
                        // whether or not the permission is granted.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 3);
                    }
                }
                checkVersion();
            }
        }
    }

    /**
     * Shows the checking_version status and sends GET_BUILD_INFO. LaunchConfigHandler mode 0
     * handles the reply asynchronously.
     */
    public final void checkVersion() {
        TextView statusLabel = findViewById(R.id.lbl_status);
        statusLabel.setText(R.string.checking_version);

        BackendClient client = BackendClient.getInstance(getApplicationContext());
        LaunchConfigHandler handler = new LaunchConfigHandler(this, 0);
        client.sendGet(ApiEndpoint.GET_BUILD_INFO, handler);
    }

    /**
     * Reads the SMP certificate from VTap and computes how many days it has left. Based on the two
     * static ProvisionTokenFragment flags, it opens RenewalPKI, shows the provisioning fragment,
     * or goes on to message routing and navigateNext.
     */
    public final void routeByCertExpiry() {
        VTapInterface vguard = VTapFactory.getInstance(getApplicationContext());
        byte[] smpCert = vguard.getCert(CertType.CERT_TYPE_SMP);
        InputStream is = new ByteArrayInputStream(smpCert);
        try {
            CertificateFactory factory = CertificateFactory.getInstance("");
            X509Certificate cert = (X509Certificate) factory.generateCertificate(is);

            DateFormat df = new SimpleDateFormat("", Locale.ENGLISH);
            String currentDate = df.format(new Date());

            // Both dates go through the same formatter. The expiry is parsed from the Date's
            // toString text, and the current time is formatted and then parsed back.
            Date expiryDate = df.parse(cert.getNotAfter().toString());
            Date nextDate = df.parse(currentDate);

            long diff = expiryDate.getTime() - nextDate.getTime();
            // The conversion truncates toward zero. For example, a diff of 129,600,000 ms (36
            // hours) gives 1 day, and a diff of -43,200,000 ms gives 0.
            long certRemainDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

            // These flags are static on ProvisionTokenFragment and are only ever set to true here.
            // A true value left from an earlier run therefore still drives the routing below.
            if(certRemainDays <= ProvisionTokenFragment.defaultProgress){
                ProvisionTokenFragment.provisionStarted = true;
            }else if(certRemainDays <= 0){
                ProvisionTokenFragment.skipPkiCheck = true;
            }
            if(ProvisionTokenFragment.provisionStarted){
                Intent pkiIntent = new Intent(this.getApplicationContext(), RenewalPKI.class);
                startActivity(pkiIntent);
            }else if(ProvisionTokenFragment.skipPkiCheck){
                ProvisionTokenFragment fragment = new ProvisionTokenFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Puts the provisioning fragment in the frag_launch container of this activity,
                // which stays open.
                fragmentTransaction.replace(R.id.frag_launch, fragment);
                fragmentTransaction.commit();
            }else{
                Bundle bundle = getIntent().getExtras();
                // The default marker means no message was requested. An msgId extra replaces it.
                pendingMsgId = "launchapp";
                if (bundle != null) {
                    if (bundle.containsKey("msgId")) {
                        pendingMsgId = bundle.getString("msgId");
                    }
                }
                if (!pendingMsgId.equals("launchapp")) {
                    // For example, msgId "MSG42" opens MainActivity on the inbox with that ID and
                    // finishes, while any other value falls through to navigateNext.
                    if (pendingMsgId.startsWith("MSG")) {
                        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                        mainIntent.putExtra("action", "inbox");
                        mainIntent.putExtra("msgId", pendingMsgId);
                        startActivity(mainIntent);
                        finish();
                        return;
                    }
                }
                navigateNext();
            }
        } catch (CertificateException e) {
            // CertificateException and ParseException are rethrown unchecked, so a bad certificate
            // or date text crashes start-up here.
            throw sneakyThrow(e);
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Requests GET_CONFIG and leaves the reply to LaunchConfigHandler mode 1. On a device that is
     * not provisioned, or that lacks PKI function 1, it navigates right away without waiting for
     * the reply. Otherwise this method does not navigate.
     */
    public final void fetchConfig() {
        LaunchConfigHandler handler = new LaunchConfigHandler(this, 1);
        BackendClient client = BackendClient.instance;
        client.sendGet(ApiEndpoint.GET_CONFIG, handler);
        if(secureHolder.isProvisioned() == false ||
                ((VTapInterface) secureHolder.primary).isPKIFunctionRegistered(1) == false){
            navigateNext();
        }
    }

    /**
     * Guarded by vosReady, so calls made before VOS is ready have no effect.
     */
    public final void continueLaunch() {
        if (!vosReady) {
            return;
        }
        if (compatibilityChecked) {
            fetchConfig();
        } else {
            TextView statusLabel = findViewById(R.id.lbl_status);
            String statusMsg = getString(R.string.checking_compat);
            statusLabel.setText(statusMsg);
            fetchConfig();
        }
    }

    /**
     * Picks the first route that applies, in this order: a deep link whose path contains
     * "transfer", other deep links to IDPActivity, notification message extras to LoginActivity,
     * then LoginActivity when neither migrating nor ready. Every route finishes this activity.
     */
    public final void navigateNext() {
        if (deepLinkUri != null) {
            String lowercase = deepLinkUri.getPath();
            // The match ignores case, so a path such as "/Device/Transfer" opens the device
            // transfer flow with the tid query parameter.
            if (lowercase != null && lowercase.toLowerCase().contains("transfer")) {
                deepLinkUri.getQueryParameter("");
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("action", "device_transfer");
                intent.putExtra("tid", deepLinkUri.getQueryParameter("tid"));
                // CLEAR_TOP with NEW_TASK reuses an existing MainActivity and clears the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return;
            }
        }
        if (deepLinkUri != null) {
            if (deepLinkUri.getHost() != null && deepLinkUri.getHost().contains("") || (deepLinkUri.getPath() != null && deepLinkUri.getPath().contains(""))) {

                Intent idpIntent = new Intent(getApplicationContext(), IDPActivity.class);
                idpIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // Missing query parameters reach IDPActivity as null. It then falls back to its
                // default app name and rejection message, and message is never passed from here.
                String referenceNo = deepLinkUri.getQueryParameter("referenceNo");
                String appName = deepLinkUri.getQueryParameter("appName");
                String callbackLink = deepLinkUri.getQueryParameter("callbackLink");

                idpIntent.putExtra("referenceNo", referenceNo);
                idpIntent.putExtra("appName", appName);
                idpIntent.putExtra("callbackLink", callbackLink);
                startActivity(idpIntent);
                finish();
                return;
            }
        }

        // Initialized before the notification and login routes below, but only when no deep-link
        // route was taken.
        AppContextProvider.init(this);

        if (getIntent().hasExtra("messageId")) {
            String messageId = getIntent().getStringExtra("messageId");
            String messageType = getIntent().getStringExtra("messageType");
            // A null messageId or an ASP_DOC_CERT type (matched ignoring case) skips forwarding
            // and falls through to the login check. Every other message forwards all its extras,
            // with absent ones passed as null.
            if ((messageId == null) || ("".equalsIgnoreCase(messageType)) || ("ASP_DOC_CERT".equalsIgnoreCase(messageType)) || ("".equalsIgnoreCase(messageType))) {
            } else {
                String notifyMsgFlag = getIntent().getStringExtra("notifyMsgFlag");
                String notifyMsg = getIntent().getStringExtra("notifyMsg");
                String msgFlag = getIntent().getStringExtra("msgFlag");
                String passType = getIntent().getStringExtra("passType");
                byte[] notifyMsgBytes = getIntent().getByteArrayExtra("notifyMsgBytes");
                String dataToBeSigned = getIntent().getStringExtra("dataToBeSigned");
                Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                loginIntent.putExtra("messageId", messageId);
                loginIntent.putExtra("messageType", messageType);
                loginIntent.putExtra("notifyMsgFlag", notifyMsgFlag);
                loginIntent.putExtra("notifyMsg", notifyMsg);
                loginIntent.putExtra("msgFlag", msgFlag);
                loginIntent.putExtra("passType", passType);
                loginIntent.putExtra("notifyMsgBytes", notifyMsgBytes);
                loginIntent.putExtra("dataToBeSigned", dataToBeSigned);
                startActivity(loginIntent);
                finish();
                // Called after finish so that, together with FLAG_ACTIVITY_NO_ANIMATION, the
                // switch to login has no transition.
                overridePendingTransition(0, 0);
                return;
            }
        }

        // Login opens only when neither static flag is set. onDestroy here and CyberSecure's pause
        // handler reset both flags to false.
        if (!BackendClient.migrating) {
            if (!BackendClient.ready) {
                Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(loginIntent);
            }
        }
        // Reached on every path that did not return earlier, so the launch screen never stays in
        // the back stack.
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 656 is handled. Results for codes 1, 2 and 3 are ignored, and the permission
        // chain has already moved on.
        switch (requestCode) {
            case 656:
                // An empty result array, which happens when the request is cancelled, counts as a
                // denial and shows ActivityHelper's permission screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions();
                } else {
                    AppCompatActivity activity = this;
                    (new ActivityHelper(19, false)).showPermissionScreen(activity);
                }
            default:
        }
    }

    /**
     * Registers the Finish and SCAN_COMPLETE actions again on every resume, in addition to the two
     * registered in onCreate.
     */
    @Override
    public final void onResume() {
        super.onResume();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(statusReceiver, new IntentFilter("vkey.android.vguard.Finish"));
        lbm.registerReceiver(statusReceiver, new IntentFilter("vkey.android.vguard.SCAN_COMPLETE"));
    }

    /**
     * Unregisters both receivers and clears the same four static BackendClient flags that
     * CyberSecure clears on pause.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vtapReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        BackendClient.ready = false;
        BackendClient.migrating = false;
        BackendClient.challengeInFlight = false;
        BackendClient.debugMode = false;
    }

    @Override
    public final void onActivityResult(int name, int auth, Intent x) {
        super.onActivityResult(name, auth, x);
        // Only request code 16656 reruns checkPermissions, and results for any other code are
        // ignored.
        if (name == 16656) {
            checkPermissions();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the checked exception propagate without a wrapper.
        // routeByCertExpiry relies on this to avoid declaring throws.
        throw (T) thrown;
    }
}
