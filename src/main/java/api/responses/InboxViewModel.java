/*
 * Starts loading the account inbox. If VTapManager has no usable seed value, it sends the user
 * back to LaunchActivity. Otherwise it posts the device time zone and platform to the inbox
 * endpoint and leaves the reply to InboxLoadHandler, which receives this view model together with
 * the list and refresh views.
 */
package api.responses;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dialogs.DialogHelper;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import vtap.VTapManager;
import com.lorsatix.cybersecure.android.LaunchActivity;
import com.lorsatix.cybersecure.android.models.InboxModel;
import com.google.android.material.badge.BadgeDrawable;
import java.util.TimeZone;
import org.json.JSONObject;

public class InboxViewModel extends ViewModel {
    /**
     * Replaced on every loadInbox call, so it refers to the most recently supplied activity.
     */
    public FragmentActivity activity;

    public InboxModel[] messages;
    public String[] messageIds;
    public BadgeDrawable badge;
    public int count;

    public final DialogHelper dialogs = new DialogHelper();

    public final void loadInbox(FragmentActivity activity, RecyclerView list, SwipeRefreshLayout v) {
        try {
            this.activity = activity;
            Context applicationContext = activity.getApplicationContext();

            String seedMid = VTapManager.getInstance(applicationContext).getSeedMid();
            // For example, '-1' or null both take the relaunch branch, and no request is sent.
            if (seedMid == null || seedMid.startsWith("-")) {
                // No usable value: start over from the launch screen
                Intent intent = new Intent(applicationContext, LaunchActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intent);
            } else {

                // Send Request
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("zoneId", TimeZone.getDefault().getID());
                jsonObject.put("devicePlatform", "ANDROID");
                BackendClient.getInstance(activity.getApplicationContext()).sendRequest(activity, ApiEndpoint.ACCOUNT_INBOX_URL, jsonObject, new InboxLoadHandler(this, activity, list, v, applicationContext));
            }
        } catch (Throwable th) {
            // A JSONException from put reaches the caller unchanged rather than wrapped.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
