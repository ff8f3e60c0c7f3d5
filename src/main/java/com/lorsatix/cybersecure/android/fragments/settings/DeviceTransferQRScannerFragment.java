/*
 * Runs the scanning side of a device transfer: it reads a QR code through CameraX, turns its
 * encrypted payload into transfer details, and then scans Bluetooth LE for the new device before
 * opening DeviceTransferConfirmFragment. onViewCreated creates the barcode processor and either
 * binds the camera or asks for camera permission (code 101); bindCamera routes analysis results to
 * a DispatchConsumer with mode 3. lookupTransfer decrypts and parses a scanned payload,
 * startDiscovery scans filtered by deviceId with scanCallback, and onProximityVerified builds the
 * confirmation arguments from transferInfo and deviceName. The flags isProcessing and
 * proximityVerified and the fields transferInfo and deviceId are state shared with those handlers,
 * and onPause, onResume and onDestroyView release and restore the preview and the scan.
 */
package com.lorsatix.cybersecure.android.fragments.settings;

import scanning.MainExecutor;
import scanning.ProcessorFactory;

import app.di.MultiCallback;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.settings.handlers.BleScanCallback;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.uat.R;

import app.dispatch.DispatchConsumer;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import analyzer.ImageAnalyzer;

import cache.CacheWriter;

import controller.ConnectionManager;

import options.AnalyzerOptions;

import org.json.JSONException;
import org.json.JSONObject;

import tasks.TaskRunnable;

import vtap.VTapManager;

import app.security2.KeyManager2;

public class DeviceTransferQRScannerFragment extends Fragment {

    public TextView titleText, descText;
    public TextView tidLabel, distanceText, statusText;
    public PreviewView previewView;
    public View scanFrame;
    public CardView trackingContainer;
    public ProgressBar progressView;
    public Toolbar toolbar;

    public ImageAnalyzer barcodeScanner;
    public ConnectionManager connectionManager;
    public BluetoothLeScanner bleScanner;
    public UUID deviceId;

    public Double smoothedRssi = null;
    public Long proximityStartTime = null;
    public String deviceName, extra;
    /** The transfer read from the QR code: primary the tid, secondary the OS version, tertiary the model. */
    public VTapManager transferInfo;
    /** The tid of the scanned transfer, advertised by the new device as its service UUID. */
    public String transferId;
    /** Set once a valid QR code is being handled, so later frames start no second transfer. */
    public boolean isProcessing = false;
    /** Set once the device stayed close long enough; proximity is then reported once. */
    public boolean proximityVerified = false;
    public MainActivity activity;
    public boolean cameraStarted = false;
    public boolean bleStarted = false;

    // Register to enable Bluetooth
    public final ActivityResultLauncher<Intent> enableBtLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultiCallback(18, this)::onActivityResult);

    /**
     * Created once with the fragment, so every startScan and stopScan call passes the same object;
     * stopScan identifies the scan to stop by this callback.
     */
    public final BleScanCallback scanCallback = new BleScanCallback(0, DeviceTransferQRScannerFragment.this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for showError and onProximityVerified, which run later and reach the activity only
        // through this field.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_device_transfer_qr_scanner, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        titleText = view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);
        descText = view.findViewById(R.id.txt_desc);
        previewView = view.findViewById(R.id.view_camera_preview);
        scanFrame = view.findViewById(R.id.view_overlay);
        trackingContainer = view.findViewById(R.id.tracking_container);
        tidLabel = view.findViewById(R.id.lbl_tid);
        distanceText = view.findViewById(R.id.lbl_distance);
        statusText = view.findViewById(R.id.lbl_status);
        progressView = view.findViewById(R.id.progress_bar);


        // This local MainActivity-typed name hides the activity field only inside this method; it
        // is used solely for the toolbar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (null != activity) {

            activity.setSupportActionBar(toolbar);
            if (null != activity.getSupportActionBar()) {

                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        titleText.setText(R.string.device_scan_qr);
        descText.setText("Scan QR Code");


        // The processor is created even without camera permission, so onDestroyView can close it
        // in either case.
        barcodeScanner = ProcessorFactory.create(new AnalyzerOptions(256));

        // With permission the camera binds at once; otherwise the request result arrives in
        // onRequestPermissionsResult under code 101.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {

            bindCamera();
        } else {

            requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
        }
    }

    public final void bindCamera() {
        // Each call makes a new controller, and onResume reattaches whichever one was made last.
        connectionManager = new ConnectionManager(requireContext());

        Executor executor = ContextCompat.getMainExecutor(requireContext());

        // Runs barcodeScanner on each frame and delivers results on the main thread to a
        // DispatchConsumer with mode 3 and this fragment.
        CacheWriter analyzer = new CacheWriter(
                Collections.singletonList(barcodeScanner),
                ContextCompat.getMainExecutor(requireContext()),
                new DispatchConsumer(3, DeviceTransferQRScannerFragment.this)
        );

        // Install the analyzer only when it or its executor changed
        MainExecutor.assertMainThread();
        CacheWriter previousAnalyzer = connectionManager.analysisAnalyzer;
        // analyzer was created just above and cannot already be stored in the new controller, so
        // this branch runs on every call.
        if (previousAnalyzer != analyzer || connectionManager.analysisExecutor != executor) {
            connectionManager.analysisExecutor = executor;
            connectionManager.analysisAnalyzer = analyzer;
            connectionManager.imageAnalysis.setAnalyzer(executor, analyzer);
            connectionManager.onAnalyzerChanged(previousAnalyzer, analyzer);
        }

        // Bind the controller to this fragment's lifecycle
        MainExecutor.assertMainThread();
        // The owner is set before startCamera, so the camera follows this fragment's lifecycle;
        // the preview is attached only afterwards.
        connectionManager.lifecycleOwner = DeviceTransferQRScannerFragment.this;
        connectionManager.startCamera(null);
        previewView.setController(connectionManager);
    }

    /**
     * Requires fragment.transferInfo to hold a lookupTransfer result whose fields are Strings. The device name
     * comes from the fragment, not from the QR code.
     */
    public static void onProximityVerified(DeviceTransferQRScannerFragment fragment) {
        // Requires fragment.activity to be set, which onCreateView does.
        MainActivity activity = fragment.activity;

        VTapManager vTapManager = fragment.transferInfo;
        String scannedTid = (String) vTapManager.primary;
        String deviceName = fragment.deviceName;
        // lookupTransfer fills these with optString, which yields "" for a missing key, so the
        // confirm screen shows an empty value rather than null; only the device name can be null
        // there, and it is then shown as "New Device".
        String osVersion = (String) vTapManager.secondary;
        String modelName = (String) vTapManager.tertiary;

        DeviceTransferConfirmFragment confirmationScreen = new DeviceTransferConfirmFragment();
        Bundle args = new Bundle();
        args.putString("tid", scannedTid);
        args.putString("device_name", deviceName);
        args.putString("os_version", osVersion);
        args.putString("model_name", modelName);
        confirmationScreen.setArguments(args);
        activity.showFragment(confirmationScreen);
    }

    /**
     * Decrypts the raw QR text with KeyManager2, parses it as JSON and packs tid, osVersion and
     * modelName into a new three-slot VTapManager used only as a holder. Decryption or parse
     * failures propagate to the caller, and no fields are changed here.
     */
    public final VTapManager lookupTransfer(String rawData) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {

        VTapManager vTapManager = VTapManager.getInstance(getContext());

        String decryptedData = KeyManager2.getKeyManager(getContext()).decrypt(rawData);

        JSONObject decrypted = new JSONObject(decryptedData);

        VTapManager result = new VTapManager((byte) 0, 3);
        result.primary = decrypted.optString("tid");
        result.secondary = decrypted.optString("osVersion");
        result.tertiary = decrypted.optString("modelName");

        return result;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,  permissions, grantResults);
        // 101 is the camera request made in onViewCreated; 102 covers the Bluetooth and location
        // permissions needed by startDiscovery.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bindCamera();
            } else {
                showError("Camera permission is required to scan QR code.");
            }
        } else if (requestCode == 102) {
            // Starting from length > 0 makes an empty result, such as an interrupted request,
            // count as denied; e.g. {GRANTED, DENIED} also gives false.
            boolean allGranted = grantResults.length > 0;
            if (grantResults.length > 0) {
                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
            }
            if (allGranted) {
                startDiscovery();
            } else {
                showError("Bluetooth/Location permissions are required for Bluetooth scanning.");
            }
        }
    }

    @SuppressLint("MissingPermission")
    public final void startDiscovery() {
        // null here means the device has no Bluetooth adapter.
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        if (bt == null) {
            showError("Bluetooth is turned off. Please enable it.");
            return;
        }
        // A disabled adapter only triggers the system enable prompt, whose result goes to the
        // MultiCallback with mode 18; no scan starts in this call.
        if (!bt.isEnabled()) {
            Intent enableBt = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtLauncher.launch(enableBt);
            return;
        }
        bleScanner = bt.getBluetoothLeScanner();
        if (bleScanner == null) {
            showError("BLE Scanning not supported on this device.");
            return;
        }

        // Only advertisements that carry deviceId are reported, so deviceId must be set
        // before the scan starts.
        ScanFilter filter = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(deviceId))
                .build();
        // Low-latency mode reports advertisements as quickly as possible, which keeps the signal
        // readings used for proximity frequent.
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

        // The lint check is suppressed, so the Bluetooth scan permissions must already be held
        // when this is called, as the 102 path ensures.
        bleScanner.startScan(Collections.singletonList(filter), settings, scanCallback);
    }

    /**
     * Same rule as in the confirm screen: a non-empty "errorMessage", then a non-empty "message",
     * then the default, which is also returned for a null err.
     */
    public static String extractErrorMessage(DeviceTransferQRScannerFragment fragment, JSONObject err, String defaultErrorMessage) {

        String errorMessage = defaultErrorMessage;

        if ((null != err) && (err.has("errorMessage") && !err.optString("errorMessage").isEmpty())) {

            errorMessage = err.optString("errorMessage");

        } else if ((null != err) && (err.has("message") && !err.optString("message").isEmpty())) {

            errorMessage = err.optString("message");
        }

        return errorMessage;
    }

    /**
     * Posting to the UI thread lets this be called from scan or permission callbacks on any
     * thread; TaskRunnable gets mode 1 and the message.
     */
    public final void showError(String message) {

        activity.runOnUiThread(new TaskRunnable(DeviceTransferQRScannerFragment.this, 1, message));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Detaching the controller stops preview and analysis before the processor is closed.
        if (previewView != null) previewView.setController(null);
        if (barcodeScanner != null) barcodeScanner.close();
        // bleScanner is non-null only once startDiscovery got past its adapter checks, so a screen
        // that never scanned skips this.
        if (bleScanner != null) bleScanner.stopScan(scanCallback);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (previewView != null) previewView.setController(null);
        if (bleScanner != null) bleScanner.stopScan(scanCallback);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restore what onPause released.
        if (previewView != null && connectionManager != null) previewView.setController(connectionManager);
        // A scan is restarted only if one had been set up earlier and proximity is not yet
        // verified, so no new scan starts after the confirm screen opens; when this runs right
        // after onViewCreated the controller is simply set again.
        if (bleScanner != null && !proximityVerified) startDiscovery();
    }

}
