package api.responses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dialogs.DialogHelper;
import adapters.InboxAdapter;
import com.lorsatix.cybersecure.android.fragments.inbox.InboxFragmentContent;
import com.lorsatix.cybersecure.android.models.InboxModel;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the owning InboxViewModel from the inbox reply, then updates the list, badge and refresh
 * spinner, and opens a message named by the launching intent.
 */
public final class InboxLoadHandler extends JsonHttpResponseHandler {
    public final InboxViewModel owner;
    public final FragmentActivity activity;
    public final RecyclerView list;
    public final SwipeRefreshLayout refresher;
    public final Context context;

    public InboxLoadHandler(InboxViewModel viewModel, FragmentActivity activity, RecyclerView view, SwipeRefreshLayout v, Context context) {
        this.owner = viewModel;
        this.activity = activity;
        this.list = view;
        this.refresher = v;
        this.context = context;
    }

    /**
     * Used when an object reply lacks a SUCCESS status. Unlike the failure handlers, it also stops
     * the refresh spinner.
     */
    public final void showLoadError() {
        SwipeRefreshLayout swipeRefreshLayout = this.refresher;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        DialogHelper dialogHelper = owner.dialogs;
        String string = context.getResources().getString(R.string.error);
        FragmentActivity activity = this.activity;
        String string2 = activity.getString(R.string.alert_activity_failed);
        Boolean valueOf = Boolean.FALSE;
        dialogHelper.getClass();
        DialogHelper.showAlert(activity, string, string2, valueOf, null);
    }

    /**
     * Failure replies show an alert but leave the refresh spinner as it is.
     */
    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jSONObject) {

        DialogHelper dialogHelper = owner.dialogs;
        FragmentActivity activity = this.activity;
        String string = activity.getString(R.string.error);
        String string2 = activity.getString(R.string.alert_activity_failed);
        Boolean valueOf = Boolean.FALSE;
        dialogHelper.getClass();
        DialogHelper.showAlert(activity, string, string2, valueOf, null);
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        DialogHelper dialogHelper = owner.dialogs;
        String string = context.getResources().getString(R.string.error);
        FragmentActivity activity = this.activity;
        String string2 = activity.getString(R.string.alert_activity_failed);
        Boolean valueOf = Boolean.FALSE;
        dialogHelper.getClass();
        DialogHelper.showAlert(activity, string, string2, valueOf, null);
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onSuccess(int statusCode, Header[] headers, JSONArray jSONArray) {
        try {
            jSONArray.toString();
            FragmentActivity activity = this.activity;
            GeneralPreferences generalPreferences = GeneralPreferences.getInstance(activity.getApplicationContext());
            String lastState = generalPreferences.getLastState("InboxViewModel");
            int i = 0;
            // count and both arrays are sized from this reply, so each load replaces the earlier
            // contents.
            owner.count = jSONArray.length();
            owner.messages = new InboxModel[owner.count];
            owner.messageIds = new String[jSONArray.length()];
            int unreadCount = 0;
            boolean checkLasKey = false;
            // Example: ids [C, B, A] with stored last id B give unreadCount 1. C counts, B sets
            // the flag and A is not counted. If the stored id is absent, every message counts.
            for (int i2 = 0; i2 < owner.count; i2++) {
                try {
                    // If this throws, that index stays null in both messages and messageIds.
                    Object obj = jSONArray.getJSONObject(i2);
                    owner.messages[i2] = new InboxModel((JSONObject) obj);
                    String[] strArr = owner.messageIds;
                    String str = owner.messages[i2].messageId;
                    strArr[i2] = str;

                    // Messages before the last seen one count as unread
                    if (!checkLasKey && !owner.messages[i2].messageId.equals(lastState)) {
                        Objects.toString(owner.messages[i2]);
                        unreadCount++;
                    } else {
                        checkLasKey = true;
                    }
                } catch (JSONException e) {
                    // An entry that cannot be parsed is skipped
                }
            }
            // Without a RecyclerView nothing is displayed, but the data is still kept on owner.
            if (list != null && owner.messages != null) {
                RecyclerView list = this.list;
                InboxModel[] inboxModelArr = owner.messages;
                FragmentActivity ownerActivity = owner.activity;
                InboxAdapter adapter = new InboxAdapter();
                adapter.messages = inboxModelArr;
                adapter.activity = ownerActivity;

                list.setAdapter(adapter);
            }
            if (refresher != null) {
                try {
                    // Only the newest (first) id is saved, and only when a refresher was supplied.
                    // Any exception here is swallowed, so the badge still updates.
                    if (owner.messages.length >= 1) {
                        generalPreferences.preferences.edit().putString("last" + "InboxViewModel", owner.messages[0].messageId).apply();
                    }
                    refresher.setRefreshing(false);
                } catch (Exception e2) {
                    e2.toString();
                }
            }
            owner.badge.setNumber(unreadCount);
            BadgeDrawable badge = owner.badge;
            // i is 0, so the badge shows only when at least one message is unread.
            boolean visible = unreadCount > i;
            badge.setVisible(visible);
            Intent intent = activity.getIntent();
            if (intent != null) {
                String stringExtra = intent.getStringExtra("action");
                String stringExtra2 = intent.getStringExtra("msgId");
                // A launch intent with action "inbox" opens its message once. Both extras are
                // removed so later loads do not reopen it.
                if (stringExtra != null && stringExtra.equals("inbox")) {
                    Bundle bundle = new Bundle();
                    int i3 = 0;
                    while (true) {
                        if (i3 > owner.messages.length - 1) {
                            break;
                        }
                        // The id is the text after the last character 45 in msgId, or the whole
                        // string when there is none (lastIndexOf gives -1, plus 1 is 0).
                        int s = stringExtra2.lastIndexOf(45) + 1;
                        String substring = stringExtra2.substring(s);
                        if (substring.equals(owner.messages[i3].messageId)) {
                            bundle.putString("title", owner.messages[i3].title);
                            bundle.putString("body", owner.messages[i3].body);
                            bundle.putString("time", owner.messages[i3].publishedTimestamp);
                            bundle.putString("action", stringExtra);
                            bundle.putString("msgId", stringExtra2);
                            break;
                        }
                        i3++;
                    }
                    intent.removeExtra("action");
                    intent.removeExtra("msgId");
                    // If no id matched, the bundle stays empty and the content fragment opens
                    // without a message.
                    InboxFragmentContent inboxFragmentContent = new InboxFragmentContent();
                    inboxFragmentContent.setArguments(bundle);
                    ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_inboxContent);
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    supportFragmentManager.getClass();
                    FragmentTransaction aVar = supportFragmentManager.beginTransaction();
                    aVar.replace(R.id.frag_main, inboxFragmentContent);
                    aVar.commit();
                    return;
                }
                return;
            }
            return;
        } catch (Throwable th2) {
            throw th2;
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onSuccess(int statusCode, Header[] headers, JSONObject jSONObject) {

        jSONObject.toString();
        try {
            // An object reply counts as success only with status SUCCESS. If errorMessage is also
            // missing, getString throws, the exception is printed and only the spinner stops, with
            // no alert.
            if (!jSONObject.has("status") || !jSONObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                jSONObject.getString("errorMessage");
                showLoadError();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            throw th;
        }
        SwipeRefreshLayout swipeRefreshLayout = this.refresher;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
