package scan;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.caldefen.android.vguard.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import api.responses.SecurityEventReceiver;
import api.responses.ThreatInfoResponseHandler;
import app.security.TaggedWrapper;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;

/**
 * Listens, while its activity is in front, for the security SDK's side-loaded app and screen
 * sharing broadcasts (SecurityEventReceiver kind 1 does the work) and reports each threat to the
 * backend. The activity registers it in onResume and unregisters receiver in onPause.
 */
public final class SideloadScanState {
    public static final String SIDELOAD_ACTION = "vkey.android.vguard.VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED";
    public static final String SCREEN_SHARING_ACTION = "vkey.android.vguard.VGUARD_SCREEN_SHARING_DETECTED";

    public final Object activity;
    public final Object troubleshootingId;
    public final Object wrapper;
    public Object receiver;
    public boolean screenShareReported;

    public SideloadScanState(Activity activity, String troubleshootingId) {
        this.activity = activity;
        this.troubleshootingId = troubleshootingId;
        this.wrapper = TaggedWrapper.getFallbackInstance(activity.getApplicationContext());
    }

    public final void register() {
        Activity activity = (Activity) this.activity;
        SecurityEventReceiver securityEventReceiver = new SecurityEventReceiver(this, activity, 1);
        this.receiver = securityEventReceiver;
        IntentFilter filter = new IntentFilter();
        filter.addAction(SIDELOAD_ACTION);
        filter.addAction(SCREEN_SHARING_ACTION);
        LocalBroadcastManager.getInstance(activity).registerReceiver(securityEventReceiver, filter);
    }

    /**
     * Sends one threat report. The backend's capture frequency (BackendClient.retryCount, from
     * the config) caps the reports per day; 0 or less means no cap. The count and the day are kept
     * in the "threatInfo" preferences by ThreatInfoResponseHandler kind 1 once a report succeeds.
     */
    public final void report(JSONObject report, String type) {
        Activity activity = (Activity) this.activity;
        SharedPreferences preferences = activity.getSharedPreferences("threatInfo", Context.MODE_PRIVATE);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = dayFormat.format(new Date());
        int count = today.equals(preferences.getString("threatInfoTimestamp", "")) ? preferences.getInt("threatInfoCount", 0) : 0;
        if (BackendClient.retryCount > 0 && count >= BackendClient.retryCount) {
            return;
        }
        BackendClient.getInstance(activity.getApplicationContext()).sendRequest(activity, ApiEndpoint.THREAT_REPORT, report,
                new ThreatInfoResponseHandler(preferences, dayFormat, count, type));
    }
}
