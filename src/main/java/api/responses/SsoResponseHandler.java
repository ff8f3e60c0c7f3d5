package api.responses;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.cybersecure.android.SSOActivity;
import com.lorsatix.cybersecure.android.models.Message;
import com.google.android.material.badge.BadgeDrawable;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import dialogs.DialogHelper;

/**
 * Kind 0 serves the message list: owner is a MessageListViewModel, target a FragmentActivity,
 * resultView a RecyclerView, and refreshLayout a SwipeRefreshLayout or null. Other kinds serve
 * SSO: owner is an SSOActivity, target and resultView are TextViews, and refreshLayout is a String
 * used in the success text.
 */
public final class SsoResponseHandler extends JsonHttpResponseHandler {
    public final KeyEvent.Callback target;
    public final int kind;
    public final Object owner;
    public final Object refreshLayout;
    public final View resultView;

    public SsoResponseHandler(Object owner, KeyEvent.Callback target, View resultView, Object refreshLayout, int type) {
        super();
        this.kind = type;
        this.owner = owner;
        this.target = target;
        this.resultView = resultView;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Stops the refresh spinner before the alert. A null message falls back to
     * alert_activity_failed. Only kind 0 may call this, because target is cast to
     * FragmentActivity.
     */
    public void showError(String message) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) this.refreshLayout;
        if (layout != null) {
            layout.setRefreshing(false);
        }
        DialogHelper.showAlert((FragmentActivity) this.target,
                ((FragmentActivity) this.target).getString(R.string.error),
                message != null ? message : ((FragmentActivity) this.target).getString(R.string.alert_activity_failed),
                Boolean.FALSE, null);
    }

    /**
     * Shows the generic failure texts and makes the submit button visible and enabled again.
     */
    public void showAuthFailure() {
        SSOActivity ssoActivity = (SSOActivity) owner;
        TextView textView = (TextView) ssoActivity.findViewById(R.id.lbl_result);
        TextView textView2 = (TextView) ssoActivity.findViewById(R.id.lbl_result_desc);
        textView.setText(R.string.authentication_failed);
        textView2.setText(R.string.error_occurred);
        textView2.setVisibility(View.VISIBLE);
        Button button = (Button) ssoActivity.findViewById(R.id.btn_submit);
        button.setVisibility(View.VISIBLE);
        button.setEnabled(true);
    }

    @Override
    public final void onFailure(int i, Header[] headerArr, Throwable th, JSONObject jSONObject) {
        switch (this.kind) {
            case 0:
                showError(null);
                return;
            default:
                Log.e("SSOActivity", "Response: " + i);
                showAuthFailure();
                return;
        }
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, JSONArray jSONArray) {
        try {
            switch (this.kind) {
                case 0:
                    jSONArray.toString();

                    int length = jSONArray.length();
                    MessageListViewModel viewModel = (MessageListViewModel) owner;
                    viewModel.messageCount = length;
                    GeneralPreferences instance = GeneralPreferences.getInstance(((FragmentActivity) target).getApplicationContext());
                    String prevMessageId = instance.getLastState("MainViewModel");
                    int readCount = 0;
                    // messages is always reallocated to the response length. messageKeys is
                    // replaced only when the response has at least one entry, so an empty response
                    // keeps the old keys.
                    viewModel.messages = new Message[viewModel.messageCount];
                    if (viewModel.messageCount >= 1) {
                        viewModel.messageKeys = new String[viewModel.messageCount];
                        // Messages before the last seen one are marked unread.
                        boolean foundLast = false;
                        // Messages arrive in server order, and readCount counts the unread ones.
                        // For example, ids [c, b, a] with stored id b mark only c, so readCount is
                        // 1. If the stored id is absent, all messages are unread.
                        for (int i2 = 0; i2 < viewModel.messageCount; i2++) {
                            try {
                                Message msg = new Message(jSONArray.getJSONObject(i2));
                                viewModel.messages[i2] = msg;
                                viewModel.messageKeys[i2] = msg.transactionNo;
                                if (foundLast || viewModel.messageKeys[i2].equals(prevMessageId)) {
                                    foundLast = true;
                                } else {
                                    viewModel.messages[i2].unread = true;
                                    readCount++;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // bindMessages runs only when a RecyclerView was given.
                    if (resultView != null) {
                        viewModel.bindMessages((RecyclerView) resultView);
                    }
                    SwipeRefreshLayout layout = (SwipeRefreshLayout) refreshLayout;
                    if (layout != null) {
                        try {
                            Message[] msgs = viewModel.messages;
                            if (msgs != null && msgs.length >= 1) {
                                // The first message's id is saved under "last" + "MainViewModel",
                                // so the next load treats only newer messages as unread. The save
                                // happens only when a refresh layout was given.
                                String newLatestId = msgs[0].transactionNo;
                                instance.preferences.edit().putString("last" + "MainViewModel", newLatestId).apply();
                            }
                            layout.setRefreshing(false);
                        } catch (Exception ignored) {
                        }
                    }
                    // The count and both badge targets are shown only when readCount is above
                    // zero.
                    viewModel.summaryPanel.setNumber(readCount);
                    boolean v = readCount > 0;
                    BadgeDrawable navBadge = viewModel.summaryPanel;
                    navBadge.setVisible(v);
                    return;
                default:
                    // Non-list kinds leave array responses to the base handler.
                    super.onSuccess(i, headerArr, jSONArray);
                    return;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final void onFailure(int i, Header[] headerArr, String str, Throwable ex) {
        switch (this.kind) {
            case 0:
                showError(null);
                return;
            default:
                Log.e("SSOActivity", "Response: " + i + " - " + str);
                showAuthFailure();
                return;
        }
    }

    @Override
    public final void onSuccess(int i, Header[] headerArr, JSONObject jSONObject) {
        try {
            Object refresh = this.refreshLayout;
            switch (this.kind) {
                case 0:
                    jSONObject.toString();
                    // On a non-success status, a missing errorMessage throws JSONException, which
                    // is rethrown.
                    if (jSONObject.has("status") && jSONObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        SwipeRefreshLayout layout = (SwipeRefreshLayout) refresh;
                        if (layout != null) {
                            layout.setRefreshing(false);
                            return;
                        }
                        return;
                    }
                    showError(jSONObject.getString("errorMessage"));
                    return;
                default:
                    jSONObject.toString();
                    boolean hasStatus = jSONObject.has("status");
                    SSOActivity ssoActivity = (SSOActivity) owner;
                    if (hasStatus && jSONObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        ((TextView) target).setText(R.string.authentication_success);
                        // refreshLayout holds the String argument for the success text.
                        String successMsg = ssoActivity.getString(R.string.auth_successful_msg, (String) refresh);
                        TextView resultView = (TextView) this.resultView;
                        resultView.setText(successMsg);
                        resultView.setVisibility(View.VISIBLE);
                        Button submitButton = (Button) ssoActivity.findViewById(R.id.btn_submit);
                        submitButton.setVisibility(View.VISIBLE);
                        submitButton.setEnabled(true);
                    } else if (jSONObject.has("errorMessage")) {
                        String errorMsg = jSONObject.getString("errorMessage");
                        TextView lblResult = (TextView) ssoActivity.findViewById(R.id.lbl_result);
                        TextView lblResultDesc = (TextView) ssoActivity.findViewById(R.id.lbl_result_desc);
                        lblResult.setText(R.string.authentication_failed);
                        lblResultDesc.setText(errorMsg);
                        lblResultDesc.setVisibility(View.VISIBLE);
                        Button submitButton = (Button) ssoActivity.findViewById(R.id.btn_submit);
                        submitButton.setVisibility(View.VISIBLE);
                        submitButton.setEnabled(true);
                    } else {
                        showAuthFailure();
                    }
                    return;
            }
        } catch (Throwable exc) {
            throw sneakyThrow(exc);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
