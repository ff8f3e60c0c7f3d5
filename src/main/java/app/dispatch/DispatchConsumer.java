/*
 * Routes each accepted event to one of several handlers chosen by the kind code fixed at
 * construction, casting both the event and the stored target to the types that branch expects.
 * Kind 0 spreads a frame's rotation to every listener in a map, kinds 1 and 4 react to surface
 * events, kinds 2 and 3 act on barcode scan results for two QR screens, and kind 5 forwards to an
 * error callback. Any other kind only asserts the main thread. The kind, the target and the event
 * type must match, or the casts throw ClassCastException.
 */
package app.dispatch;

import android.view.View;
import analysis.CacheEntry;
import cache.CacheWriter;

import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import app.settings.handlers.UiTask;

import barcode.ScanResult2;

import capture.FrameEvent;
import capture.SessionCore;
import capture.SessionState;
import capture.SurfaceEvent;

import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionQRScanFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferQRScannerFragment;
import com.caldefen.android.n1_2;

import controller.ConnectionManager;

import events.ResultEvent;

import functions.Consumer2;

import geometry.RotationMath;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import sensor.CacheKey;

import session.SessionConfig;

import expandable.ExpandableTreeState;

import support.MainExecutor;
import support.TraceLog;

import tasks.ConnectionTask;

import vtap.VTapManager;

import video.ErrorCallback;

public final class DispatchConsumer implements Consumer2 {
    /**
     * Selects the branch in accept: 0 through 5 have their own cases, and every other value falls
     * to the default branch.
     */
    public final int kind;
    /**
     * Runtime type depends on kind: a Map of CacheKey to RotationListener for 0, a VideoEncoder
     * for 1, a scan fragment for 2 and 3, an n1_2 for 4 (may be null), an ErrorCallback for 5, and
     * an ExpandableTreeState otherwise.
     */
    public final Object target;

    public DispatchConsumer(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // functions.Consumer2
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                FrameEvent frameEvent = (FrameEvent) obj;
                Iterator it = ((Map) this.target).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // The key's offset is subtracted and the sign flipped for inverted keys before
                    // normalizing, so rotationDegrees 90 with offset 270 gives -180, or 180 when
                    // inverted, and RotationMath.normalizeDegrees then adjusts that value.
                    int i = frameEvent.rotationDegrees - ((CacheKey) entry.getKey()).offset;
                    if (((CacheKey) entry.getKey()).inverted) {
                        i = -i;
                    }
                    int degrees = RotationMath.normalizeDegrees(i);
                    // Each update is posted through MainExecutor rather than called directly, so
                    // listeners run there and not on the thread that delivered the frame.
                    MainExecutor.post(new RotationUpdate((RotationListener) entry.getValue(), degrees, -1));
                }
                return;
            case 1:
                SurfaceEvent surfaceEvent = (SurfaceEvent) obj;
                VideoEncoder videoEncoder = (VideoEncoder) this.target;
                surfaceEvent.surface.hashCode();
                TraceLog.log("VideoEncoderSession");
                Surface surface = videoEncoder.surface;
                Surface surface2 = surfaceEvent.surface;
                // Only the encoder's current surface ends the session: it is detached before the
                // callback gets the config and before finish() runs. Any other surface in the
                // event is released here instead.
                if (surface2 == surface) {
                    videoEncoder.surface = null;
                    ((ErrorCallback) videoEncoder.callback).onResult((SessionConfig) videoEncoder.config);
                    videoEncoder.finish();
                    return;
                } else {
                    surface2.release();
                    return;
                }
            case 2:
                CacheEntry cacheEntry = (CacheEntry) obj;
                ProvisionQRScanFragment provisionQRScanFragment = (ProvisionQRScanFragment) this.target;
                // Only the first detected barcode is used, and a missing or empty result list
                // leaves the frame ignored.
                if (cacheEntry.getValue(provisionQRScanFragment.barcodeScanner) != null && ((List) cacheEntry.getValue(provisionQRScanFragment.barcodeScanner)).size() > 0) {
                    ((ScanResult2) ((List) cacheEntry.getValue(provisionQRScanFragment.barcodeScanner)).get(0)).barcode.getRawValue();
                    String rawValue = ((ScanResult2) ((List) cacheEntry.getValue(provisionQRScanFragment.barcodeScanner)).get(0)).barcode.getRawValue();
                    provisionQRScanFragment.handleScanResult(rawValue);
                    break;
                }
                break;
            case 3:
                CacheEntry cacheEntry2 = (CacheEntry) obj;
                DeviceTransferQRScannerFragment deviceTransferQRScannerFragment = (DeviceTransferQRScannerFragment) this.target;
                List list = (List) cacheEntry2.getValue(deviceTransferQRScannerFragment.barcodeScanner);
                // A null or empty list, a null raw value, or isProcessing already set all return
                // silently. The isProcessing check keeps later frames from starting a second
                // transfer.
                if (list != null && !list.isEmpty()) {
                    String str = ((ScanResult2) list.get(0)).barcode.getRawValue();
                    if (str != null && !deviceTransferQRScannerFragment.isProcessing) {
                        VTapManager vTapManager = null;
                        try {
                            // The raw text must parse as a URI whose scheme matches one of the
                            // accepted schemes, ignoring case, and it must carry a tid query
                            // parameter, which is handed to lookupTransfer. Any exception on this
                            // path is logged and leaves vTapManager null.
                            Uri uri = Uri.parse(str);
                            String scheme = uri.getScheme();
                            if (scheme != null) {
                                // Only links with one of the app's own schemes carry a transfer id
                                String[] schemes = {"com.sampleco.guardapp.ios.uat", "com.guardapp.ios.uat.sampleco.example",
                                        "com.lorsatix.cybersecure.android.uat",
                                        "com.guardapp.android.uat.sampleco.example", "com.sampleco.guardapp.ios",
                                        "com.guardapp.ios.sampleco.example", "com.lorsatix.cybersecure.android",
                                        "com.guardapp.android.sampleco.example"};
                                // The loop stops at the first matching scheme, even when that URI
                                // has no tid.
                                for (int i = 0; i < 8; i++) {
                                    if (schemes[i].equalsIgnoreCase(scheme)) {
                                        String queryParameter = uri.getQueryParameter("tid");
                                        if (queryParameter != null) {
                                            vTapManager = deviceTransferQRScannerFragment.lookupTransfer(queryParameter);
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("DeviceTransferQRScanner", "Error parsing QR code", e);
                        }
                        // Assigned even when null, so a failed lookup also clears any earlier
                        // transfer info.
                        deviceTransferQRScannerFragment.transferInfo = vTapManager;
                        // str is reassigned here to the lookup's primary value, so every later use
                        // of str, including transferId, refers to that value and not to the
                        // scanned text.
                        if (vTapManager != null && (str = (String) vTapManager.primary) != null) {
                            // isProcessing is set before parsing and reset on failure, so the next
                            // scan can try again. For example, a primary value of "abc" makes
                            // UUID.fromString throw and shows the format error.
                            deviceTransferQRScannerFragment.isProcessing = true;
                            String trimmed = str.trim();
                            try {
                                deviceTransferQRScannerFragment.deviceId = UUID.fromString(trimmed);
                            } catch (IllegalArgumentException unused) {
                                deviceTransferQRScannerFragment.isProcessing = false;
                                deviceTransferQRScannerFragment.showError("Invalid Device ID format");
                                return;
                            }
                            // Stops analysis before moving on. It detaches the analyzer and
                            // executor, cancels the session state and clears its listener and
                            // executor, drops any pending request, and then reports the old
                            // analyzer as replaced by null.
                            ConnectionManager connectionManager = deviceTransferQRScannerFragment.connectionManager;
                            if (connectionManager != null) {
                                MainExecutor.checkMainThread();
                                CacheWriter cacheWriter = connectionManager.analysisAnalyzer;
                                connectionManager.analysisExecutor = null;
                                connectionManager.analysisAnalyzer = null;
                                SessionCore sessionCore = connectionManager.sessionCore;
                                // The locks are taken in a fixed order: sessionCore.lock first,
                                // then sessionState.lock inside it.
                                synchronized (sessionCore.lock) {
                                    SessionState sessionState = sessionCore.state;
                                    sessionState.cancel();
                                    synchronized (sessionState.lock) {
                                        sessionState.listener = null;
                                        sessionState.executor = null;
                                    }
                                    if (sessionCore.pendingRequest != null) {
                                        sessionCore.clearPendingRequest();
                                    }
                                    sessionCore.pendingRequest = null;
                                }
                                connectionManager.onAnalyzerChanged(cacheWriter, null);
                                ConnectionManager connectionManager2 = deviceTransferQRScannerFragment.connectionManager;
                                connectionManager2.getClass();
                                MainExecutor.checkMainThread();
                                // A zero flag set means nothing is enabled and no task is
                                // submitted. Otherwise the flags are cleared and the previous
                                // value is passed to a new ConnectionTask.
                                int i = connectionManager2.enabledFlags;
                                if (i != 0) {
                                    connectionManager2.enabledFlags = 0;
                                    MainExecutor.checkMainThread();
                                    MainExecutor.checkMainThread();
                                    connectionManager2.submit(new ConnectionTask(i, 7, connectionManager2));
                                }
                            }
                            // The camera preview is unbound and hidden, and the scan frame is
                            // hidden, before the follow-up UI task is queued on the UI thread.
                            PreviewView previewView = deviceTransferQRScannerFragment.previewView;
                            if (previewView != null) {
                                previewView.setController(null);
                                deviceTransferQRScannerFragment.previewView.setVisibility(View.GONE);
                            }
                            deviceTransferQRScannerFragment.scanFrame.setVisibility(View.GONE);
                            deviceTransferQRScannerFragment.transferId = str;
                            deviceTransferQRScannerFragment.activity.runOnUiThread(new UiTask(deviceTransferQRScannerFragment, 1));
                            // From API 31, both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be
                            // granted; if either is missing, both are requested together. Older
                            // versions need ACCESS_FINE_LOCATION instead. A checkSelfPermission
                            // result of 0 means granted, and discovery starts only then.
                            if (Build.VERSION.SDK_INT >= 31) {
                                boolean scanGranted = ContextCompat.checkSelfPermission(deviceTransferQRScannerFragment.requireContext(), "android.permission.BLUETOOTH_SCAN") == 0;
                                boolean connectGranted = ContextCompat.checkSelfPermission(deviceTransferQRScannerFragment.requireContext(), "android.permission.BLUETOOTH_CONNECT") == 0;
                                if (!scanGranted || !connectGranted) {
                                    deviceTransferQRScannerFragment.requestPermissions(new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}, 102);
                                    return;
                                } else {
                                    deviceTransferQRScannerFragment.startDiscovery();
                                    return;
                                }
                            }
                            if (ContextCompat.checkSelfPermission(deviceTransferQRScannerFragment.requireContext(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
                                deviceTransferQRScannerFragment.startDiscovery();
                                return;
                            } else {
                                deviceTransferQRScannerFragment.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 102);
                                return;
                            }
                        }
                        // Reached when the scheme did not match, tid was absent, lookup returned
                        // null, or its primary value was null.
                        deviceTransferQRScannerFragment.showError("Invalid QR code format");
                        return;
                    }
                    return;
                }
                return;
            case 4:
                SurfaceEvent surfaceEvent2 = (SurfaceEvent) obj;
                TraceLog.log("SurfaceViewImpl");
                n1_2 resourceHandle = (n1_2) this.target;
                // The target may be null for this kind, and then only the trace entry is written.
                if (resourceHandle != null) {
                    resourceHandle.b();
                    break;
                }
                break;
            case 5:
                ((ErrorCallback) this.target).onResult((SurfaceEvent) obj);
                return;
            default:
                ResultEvent resultEvent = (ResultEvent) obj;
                ((ExpandableTreeState) this.target).getClass();
                // The event is only cast, which still throws on a wrong type. The only other
                // effect is the main-thread check.
                MainExecutor.checkMainThread();
                break;
        }
    }
}
