/*
 * Fetches the user's activity messages and shows them grouped by day. loadMessages first checks
 * the stored token, and sends the user to the launch screen if the token is unusable. Otherwise it
 * posts the device time zone to the activity endpoint. The reply goes to an SsoResponseHandler
 * that holds this view model, the list and the refresh layout. bindMessages reads messages and
 * messageCount, which must be set before it runs. It builds one expandable group per distinct date
 * and installs a freshly wired adapter on the list.
 */
package api.responses;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.cybersecure.android.LaunchActivity;
import com.lorsatix.cybersecure.android.models.Message;
import com.lorsatix.cybersecure.android.models.MessageDate;
import com.google.android.material.badge.BadgeDrawable;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONObject;

import adapters.ExpandableAdapter;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import dialogs.DialogHelper;
import expandable.ExpandableTreeState;
import vtap.VTapManager;

public class MessageListViewModel extends ViewModel {
    public BadgeDrawable summaryPanel;
    public Message[] messages;
    public String[] messageKeys;
    /**
     * This count gates the grouping on its own, apart from messages.length. A positive count with
     * an empty array still installs an adapter with no groups.
     */
    public int messageCount;
    public final DialogHelper dialogHelper = new DialogHelper();

    public final void bindMessages(RecyclerView recyclerView) {
        if (this.messages == null) {
            return;
        }
        if (messageCount > 0) {
            // Group the messages by the date part of their timestamp.
            ArrayList arrayList = new ArrayList();
            for (Message messageItem : messages) {
                // The date key is the first 11 characters, trimmed. A timestamp with a
                // 10-character date, a space and a time gives just the date. A timestamp shorter
                // than 11 characters throws StringIndexOutOfBoundsException.
                String str = messageItem.timestamp.substring(0, 11).trim();
                // A list with a contains check keeps dates in first-seen order, so the groups
                // follow the order of the messages.
                if (!arrayList.contains(str)) {
                    arrayList.add(str);
                }
            }
            // Groups are created in the same order as the date list, so date i and group i always
            // match.
            ArrayList arrayList2 = new ArrayList();
            for (String str2 : (ArrayList<String>) arrayList) {
                ArrayList arrayList3 = new ArrayList();
                ExpandableGroup expandableGroup = new MessageDate();
                expandableGroup.title = str2;
                expandableGroup.items = arrayList3;
                arrayList2.add(expandableGroup);
            }
            // The second pass relies on that pairing. With dates [A, B], a message dated B goes
            // into arrayList2.get(1).
            for (Message message2 : messages) {
                ((MessageDate) arrayList2.get(arrayList.indexOf(message2.timestamp.substring(0, 11).trim()))).items.add(message2);
            }
            ExpandableAdapter expandableAdapter = new ExpandableAdapter();
            // The group state holds the group list in data and one boolean per group in extra,
            // each set to false.
            ExpandableTreeState expandableTreeState = new ExpandableTreeState(15, false);
            expandableTreeState.data = arrayList2;
            expandableTreeState.extra = new boolean[arrayList2.size()];
            for (int i = 0; i < arrayList2.size(); i++) {
                ((boolean[]) expandableTreeState.extra)[i] = false;
            }
            expandableAdapter.groupState = expandableTreeState;
            // The child state points back to the group state through extra and to the adapter
            // through data. The adapter keeps both states, and all links are in place before
            // setAdapter.
            ExpandableTreeState expandableTreeState2 = new ExpandableTreeState(6, false);
            expandableTreeState2.extra = expandableTreeState;
            expandableTreeState2.data = expandableAdapter;
            expandableAdapter.childState = expandableTreeState2;
            expandableAdapter.dialogHelper = new DialogHelper();
            recyclerView.setAdapter(expandableAdapter);
            // expand(0) runs only after the adapter is attached to the list.
            expandableTreeState2.expand(0);
        }
    }

    public final void loadMessages(FragmentActivity fragmentActivity, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        try {
            Context applicationContext = fragmentActivity.getApplicationContext();
            // getSeedMid is read from the application context, so the same stored value is used
            // whichever activity calls this.
            String token = VTapManager.getInstance(applicationContext).getSeedMid();
            // No request is sent when the token is null or starts with "-": the launch screen
            // opens instead.
            if (token == null || token.startsWith("-")) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context, not from an activity.
                applicationContext.startActivity(new Intent(applicationContext, LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
            JSONObject jSONObject = new JSONObject();
            // The body carries only the device's default time-zone id, such as "Europe/Paris".
            jSONObject.put("zoneId", TimeZone.getDefault().getID());
            BackendClient.getInstance(fragmentActivity.getApplicationContext()).sendRequest(fragmentActivity, ApiEndpoint.ACTIVITY, jSONObject, new SsoResponseHandler(this, fragmentActivity, recyclerView, swipeRefreshLayout, 0));
        } catch (Throwable th) {
            // Exceptions such as JSONException from building the body leave unchecked.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
