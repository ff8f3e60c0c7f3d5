/*
 * Shows a QR image for a device-to-device transfer and, while a countdown runs, advertises the
 * transfer id as a Bluetooth LE service UUID and polls the backend for the transfer's status.
 * onViewCreated decodes the QR and restores or persists an expiry timestamp keyed by transfer id.
 * It then starts the timer runnable, the first status request and advertising, each only while
 * time remains. handleStatus maps a status to expiry, to the PIN or failed screen, or to another
 * poll three seconds later on retryHandler. clearSession is the shared teardown, run on expiry,
 * approval, revocation and view destruction.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.c0_2;
import androidx.appcompat.app.n0_2;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import api.responses.ApiResponseHandler;

import dialogs.DialogHelper;

import app.provision.callbacks.BeaconAdvertiseCallback;
import app.provision.callbacks.DialogDismissListener;
import app.provision.callbacks.TransferQRClickListener;
import app.provision.callbacks.TransferQRDialogClickListener;
import app.provision.callbacks.TransferQRPermissionCallback;
import app.provision.callbacks.TransferQRUiUpdater;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.uat.R;

import java.util.UUID;

import org.json.JSONObject;

public class DeviceTransferQRFragment extends Fragment {
    public LoginActivity activity;
    public final DialogHelper alertHelper = new DialogHelper();
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeAdvertiser advertiser;
    public TextView title;
    public Toolbar toolbar;
    public ImageView qrImage;
    public TextView timerValue;
    public TextView bleStatus;
    public View qrBlurOverlay;
    public Button oldFlowButton;
    /**
     * Read from the "arg_tid" argument; it must parse as a UUID string to be advertised, and it
     * also names the persisted expiry key and fills the status request's "tid".
     */
    public String transferId;
    /**
     * Image bytes in Base64 for BitmapFactory, optionally preceded by a prefix ending in a comma,
     * as in a data URI.
     */
    public String qrBase64;
    /**
     * True only after startAdvertising was accepted without an exception; it stops a second start
     * and tells clearSession whether there is an advertisement to stop.
     */
    public boolean advertising = false;
    public boolean bleEnabled = false;

    /**
     * Kept apart from retryHandler so that clearing all of retryHandler's messages cancels only
     * status retries and leaves the expiry runnable queued; clearSession removes that runnable
     * explicitly.
     */
    public final Handler mainHandler  = new Handler(Looper.getMainLooper());
    public final Handler retryHandler = new Handler(Looper.getMainLooper());

    /**
     * Five minute default, replaced in onViewCreated either by the backend error count in minutes
     * or by the time left until a persisted expiry.
     */
    public long remainingSeconds = 5 * 60;
    /**
     * Gates requestStatus; it is set before the first request and cleared by clearSession, so a
     * request that fails after teardown schedules no retry.
     */
    public boolean statusPolling = false;
    public String lastStatus = "";

    /**
     * Both launchers are registered as field initializers because the Activity Result API requires
     * registration before the fragment is started; the same callback class is given 0 here and 1
     * for the permission launcher.
     */
    public final ActivityResultLauncher<Intent> enableLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new TransferQRPermissionCallback(this,0)::onActivityResult
            );

    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    new TransferQRPermissionCallback(this,1)::onActivityResult
            );

    /**
     * Registered in onStart and unregistered in onStop, so it receives adapter state broadcasts
     * only while the fragment is started.
     */
    public final c0_2 bluetoothStateReceiver = new c0_2(2, this);

    /**
     * Posted on mainHandler only when time remains and removed in clearSession; onViewCreated
     * removes it before posting so at most one copy is queued.
     */
    public final n0_2 expiryRunnable = new n0_2(15, this);

    /**
     * The same instance goes to startAdvertising and stopAdvertising, because the advertiser
     * identifies the advertisement to stop by its callback object.
     */
    public final BeaconAdvertiseCallback advertiseCallback = new BeaconAdvertiseCallback(0, this);

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments transferId and qrBase64 stay null: no status polling starts, no
        // advertisement is built and the default expiry key is used.
        if (getArguments() != null) {
            transferId = getArguments().getString("arg_tid");
            qrBase64  = getArguments().getString("arg_qr_base64");
        }
        // Null on hardware without Bluetooth, which startAdvertising reports with an alert.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container,
                                       Bundle savedInstanceState) {
        activity = (LoginActivity) getActivity();
        return inflater.inflate(R.layout.fragment_device_transfer_qr, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // A positive backend error count overrides the default at one minute per error, so an
        // error count of 3 gives 180 seconds.
        if(BackendClient.errorCount > 0)
        {
            remainingSeconds = BackendClient.errorCount * 60;
        }

       activity.getSharedPreferences("general", Context.MODE_PRIVATE).edit().putString("devicTransferTid", transferId).apply();

        title = view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);
        TextView lblSelection = (TextView) view.findViewById(R.id.lbl_selection);

        qrImage = view.findViewById(R.id.img_qr);
        qrBlurOverlay = view.findViewById(R.id.qr_blur_overlay);
        timerValue = view.findViewById(R.id.lbl_timer_value);
        bleStatus = view.findViewById(R.id.lbl_ble_status);
        oldFlowButton = view.findViewById(R.id.btn_old_flow);

        // The screen's own toolbar becomes the action bar with its title hidden, so the
        // custom_title view carries the title text.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar(toolbar);
            if(appCompatActivity.getSupportActionBar() != null)
                appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        title.setText(R.string.device_transfer_qr);

        // A null or empty string leaves the image view as laid out.
        if (this.qrBase64 != null && !this.qrBase64.isEmpty()) {
            String base64Data = this.qrBase64;
            // Strip a data URI prefix such as "data:image/png;base64,"
            if (base64Data.contains(",")) {
                base64Data = base64Data.substring(base64Data.indexOf(",") + 1);
            }
            // Malformed Base64 throws IllegalArgumentException and is only logged; bytes that are
            // not an image make decodeByteArray return null, which clears the image view.
            try {
                byte[] decodedString = android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT);
                android.graphics.Bitmap decodedByte = android.graphics.BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                qrImage.setImageBitmap(decodedByte);
            } catch (Exception e) {
                Log.e("DeviceTransferQR", "Error decoding QR Base64", e);
            }
        }

        bleStatus.setText("\uD83D\uDD34 Bluetooth not ready");
        bleStatus.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark));

        // Restore the persisted expiry time of this transfer, or persist a new one
        String timerKey = expirationKey();
        SharedPreferences prefs = activity.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        // 0 means no expiry has been stored for this transfer id.
        long savedExpiry = prefs.getLong(timerKey, 0);
        long now = System.currentTimeMillis();

        if (savedExpiry > 0) {
            // Integer division truncates: an expiry 125,400 ms away gives 125 seconds, and one 800
            // ms away gives 0, which counts as already expired.
            long diffSeconds = (savedExpiry - now) / 1000;
            if (diffSeconds <= 0) {
                remainingSeconds = 0;
                timerValue.setText("00:00");
                qrImage.setVisibility(View.GONE);
                timerValue.setVisibility(View.GONE);
                // onExpired runs clearSession, which deletes this persisted key, and with
                // remainingSeconds at 0 none of the timer, polling or advertising below starts.
                onExpired();
            } else {
                remainingSeconds = diffSeconds;
            }
        } else {
            // First showing of this transfer: with the 300 second default the stored expiry is now
            // plus 300,000 ms.
            long expiryTime = now + (remainingSeconds * 1000);
            prefs.edit().putLong(timerKey, expiryTime).apply();
        }

        if (remainingSeconds > 0) {
            mainHandler.removeCallbacks(expiryRunnable);
            mainHandler.post(expiryRunnable);
        }

        if (remainingSeconds > 0 && this.transferId != null && !statusPolling) {
            statusPolling = true;
            requestStatus();
        }

        // Advertising starts directly only when permissions are already granted; otherwise they
        // are requested through permissionLauncher.
        if (remainingSeconds > 0 && hasPermissions()) {
            startAdvertising();
        } else if (remainingSeconds > 0) {
            requestPermissions();
        }

        this.oldFlowButton.setOnClickListener(new TransferQRClickListener(this,0));

    }

    @Override public void onStart() {
        super.onStart();
        ContextCompat.registerReceiver(
                requireContext(),
                bluetoothStateReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
                ContextCompat.RECEIVER_EXPORTED
        );
    }

    @Override public void onStop() {
        super.onStop();
        requireContext().unregisterReceiver(bluetoothStateReceiver);
    }

    /**
     * Teardown runs before the view goes away, so leaving this screen stops advertising and
     * polling and forgets the persisted expiry.
     */
    @Override public void onDestroyView() {
        clearSession();
        super.onDestroyView();
    }

    /**
     * Handlers and callbacks can call this after the fragment has detached, so it returns when
     * there is no activity and otherwise posts the UI work to the main thread.
     */
    public final void updateStatusUi() {

        if(getActivity() == null) return;


        activity.runOnUiThread(new TransferQRUiUpdater(this,1));

    }

    /**
     * clearSession runs even when the fragment is detached; only the UI update needs a context.
     */
    public final void onExpired() {
        clearSession();

        if(getContext() == null) return;

        activity.runOnUiThread(new TransferQRUiUpdater(this,2));
    }

    /**
     * A second call finds advertising already false and only repeats the cancellations and the key
     * removal. A SecurityException from stopAdvertising, as when a Bluetooth permission has been
     * revoked, is ignored and the flag is still cleared.
     */
    public final void clearSession() {
        if (advertiser != null && advertising) {
            try {
                advertiser.stopAdvertising(advertiseCallback);
            } catch (SecurityException ignored) {}
            advertising = false;
            updateStatusUi();
        }
        statusPolling = false;
        retryHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacks(expiryRunnable);

        SharedPreferences prefs = activity.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        prefs.edit().remove(expirationKey()).apply();
    }

    /**
     * Trimming makes " abc " and "abc" share the key DeviceTransferExpirationTimestamp_abc; a null
     * or blank id falls back to the _default key.
     */
    public final String expirationKey() {
        if (transferId == null || transferId.trim().isEmpty()) {
            return "DeviceTransferExpirationTimestamp_default";
        }
        return "DeviceTransferExpirationTimestamp_" + transferId.trim();
    }

    public final boolean hasPermissions() {
        // From Android 12 (API 31) advertising needs the runtime BLUETOOTH_CONNECT and
        // BLUETOOTH_ADVERTISE permissions; older versions need fine location for BLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Asks for exactly the set hasPermissions checks, so granting all of them lets a later
     * startAdvertising pass that check.
     */
    public final void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionLauncher.launch(new String[]{
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE
            });
        } else {
            permissionLauncher.launch(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            });
        }
    }

    /**
     * Checks the prerequisites in order and stops at the first missing one: adapter, permissions,
     * location services below Android 12, adapter enabled, advertiser available, then a transfer
     * id with no advertisement running. A failed check shows a dialog or a permission request
     * instead, and the method can run again once the user has acted.
     */
    @SuppressLint("MissingPermission")
    public final void startAdvertising() {
        if (bluetoothAdapter == null) {
            if(getContext() != null) {

                    DialogHelper.showAlert(activity, "Bluetooth Unsupported", "This device doesn't support Bluetooth LE.", Boolean.FALSE, null);
            }
            return;
        }

        if (!hasPermissions()) {
            requestPermissions();
            return;
        }

        // Below Android 12, BLE advertising needs location services turned on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            LocationManager lm =
                    (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);

            boolean locationOn =
                    lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

            if (!locationOn) {
                if(getContext() != null) {

                        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                        builder.setTitle("Location Services Required");
                        builder.setMessage("Location services (GPS) must be turned on to verify Bluetooth proximity on this Android version.");
                        builder.setPositiveButton("Settings", new TransferQRDialogClickListener(this,1));
                        DialogInterface.OnClickListener cancelListener = new DialogDismissListener(0);
                        builder.setNegativeButton("Cancel",  cancelListener);
                        builder.setCancelable(false);
                        builder.show();

                }
                return;
            }
        }

        // With Bluetooth off the flags are cleared and the status refreshed before the dialog
        // offers to turn it on.
        if (!bluetoothAdapter.isEnabled()) {
            bleEnabled=false;
            advertising = false;
            updateStatusUi();

            if(getContext() != null) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                    builder.setTitle("Bluetooth Required");
                    builder.setMessage("Bluetooth is required to verify proximity with your old device. Would you like to turn it on?");
                    builder.setPositiveButton("Turn On", new TransferQRDialogClickListener(this,2));
                    DialogInterface.OnClickListener cancelListener = new DialogDismissListener(1);
                    builder.setNegativeButton("Cancel",  cancelListener);
                    builder.setCancelable(false);
                    builder.show();

            }
            return;
        }

        bleEnabled=true;
        advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        // getBluetoothLeAdvertiser returns null when the adapter is off or cannot advertise; only
        // the status is refreshed then.
        if (advertiser == null) {
            updateStatusUi();
            return;
        }

        if (transferId != null) {
            if (!advertising && bleEnabled) {

                final UUID serviceUuid;

                try {
                    // transferId must be a canonical UUID string; any other format shows an error
                    // and no advertisement starts.
                    serviceUuid = UUID.fromString(transferId.trim());
                } catch (IllegalArgumentException e) {
                    DialogHelper.showAlert(activity, "Bluetooth Error", "Invalid device transfer ID format.", Boolean.FALSE, null);
                    return;
                }


                // Low latency mode with high transmit power favours fast discovery by the scanning
                // device over battery use.
                AdvertiseSettings settings = new AdvertiseSettings.Builder()
                        .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                        .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                        .setConnectable(true)
                        .build();

                // The transfer id is advertised as the service UUID
                final AdvertiseData data = new AdvertiseData.Builder()
                        .addServiceUuid(new ParcelUuid(serviceUuid))
                        .setIncludeTxPowerLevel(true)
                        .build();

                // The device name goes in the scan response, leaving the main packet for the
                // service UUID and the TX power level.
                AdvertiseData scanResp = new AdvertiseData.Builder()
                        .setIncludeDeviceName(true)
                        .build();

                try {
                    // A SecurityException means a permission is missing, so permissions are
                    // requested again; any other exception is only logged, and advertising stays
                    // false in both cases.
                    advertiser.startAdvertising(settings, data, scanResp, advertiseCallback);
                    advertising = true;
                    updateStatusUi();
                } catch (SecurityException se) {
                    requestPermissions();
                } catch (Exception ex) {
                    Log.e("DeviceTransferQR", "Failed to start BLE advertising", ex);

                }
            }
        }

    }

    /**
     * Sends one status request for transferId to DT_STATUS; if building or sending it throws,
     * another attempt is scheduled only while polling is still on.
     */
    public final void requestStatus() {
        if (!statusPolling) return;

        JSONObject body = new JSONObject();
        try {
            body.put("tid", transferId);

            BackendClient.instance.sendRequest(getActivity(), ApiEndpoint.DT_STATUS, body,new ApiResponseHandler(2, this));
        } catch (Exception e) {
            if (statusPolling) scheduleRetry();
        }
    }

    /**
     * The status is uppercased before matching, so "approved" matches APPROVED; a null or empty
     * status and any unknown value both poll again in three seconds.
     */
    public static void handleStatus(DeviceTransferQRFragment fragment, String status) {

        if(status == null || status.isEmpty())
        {
            fragment.scheduleRetry();
            return;
        }

        switch (status.toUpperCase()) {
            case "EXPIRED":
                fragment.onExpired();
                break;

            case "APPROVED":
                // clearSession runs first so advertising, polling and the stored expiry end before
                // ProvisionPinFragment is shown.
                fragment.clearSession();
                fragment.activity.showFragment(new ProvisionPinFragment());
                break;

            case "PROXIMITY_VERIFIED":

                // Proximity is confirmed, so the beacon is no longer needed, but polling continues
                // to wait for the final status.
                if (fragment.advertiser != null && fragment.advertising) {
                    try {
                        fragment.advertiser.stopAdvertising(fragment.advertiseCallback);
                    } catch (SecurityException ignored) {}
                    fragment.advertising = false;
                    fragment.updateStatusUi();
                }

                fragment.updateStatusUi();
                fragment.scheduleRetry();
                break;

            case "REVOKED": {
                fragment.clearSession();
                Fragment failedFragment = new DeviceTransferFailedFragment();
                Bundle args = new Bundle();
                // The failed screen receives the status as the server sent it, not uppercased,
                // under "arg_reason".
                args.putString("arg_reason", status);
                failedFragment.setArguments(args);
                fragment.activity.showFragment(failedFragment);
                break;
            }
            default:
                fragment.scheduleRetry();
        }
    }

    public final void scheduleRetry() {
        // Cancelling pending retries first keeps at most one queued; the next one is posted 3000
        // ms later on retryHandler.
        retryHandler.removeCallbacksAndMessages(null);

        retryHandler.postDelayed(new TransferQRUiUpdater(this,0), 3000);
    }


}
