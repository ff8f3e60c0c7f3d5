package com.lorsatix.cybersecure.android.main;

import static com.lorsatix.cybersecure.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.security2.KeyManager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.fragments.inbox.InboxFragment;
import com.lorsatix.cybersecure.android.fragments.inbox.InboxFragmentContent;
import com.lorsatix.cybersecure.android.fragments.messages.MessagesFragment;
import com.lorsatix.cybersecure.android.fragments.otp.OTPFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferQRScannerFragment;
import com.lorsatix.cybersecure.android.fragments.settings.SettingsFragment;
import com.lorsatix.cybersecure.android.uat.R;

import host.HostRunner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import adapters.ExpandableAdapter;
import backend.BackendServer;
import support.BackendRule;

/** OTP, inbox, activity history, key upload: the main screen after the login. */
@RunWith(HostRunner.class)
public class MainScreensTest {
    @Rule public final BackendRule backend = new BackendRule();
    private MainTestSupport support;
    private MainActivity activity;
    private Intent main;

    @Before
    public void logIn() throws Exception {
        support = new MainTestSupport(backend);
        main = support.provisionAndLogIn();
        activity = support.startMain(main).get();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frag_main);
    }

    private void select(int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(itemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomNavigationShowsEachScreenAndTheKeyIsUploaded() {
        assertTrue(current() instanceof OTPFragment);
        select(R.id.navigation_activity);
        assertTrue(current() instanceof MessagesFragment);
        select(R.id.navigation_inboxContent);
        assertTrue(current() instanceof InboxFragment);
        select(R.id.navigation_settings);
        assertTrue(current() instanceof SettingsFragment);
        select(R.id.navigation_otp);
        assertTrue(current() instanceof OTPFragment);

        // ENC_UPDATE gives the server this device's encryption key.
        String key = KeyManager2.getKeyManager(activity).publicKeyBase64;
        waitFor(() -> {
            synchronized (backend.server) {
                return backend.server.devices.values().stream().anyMatch(d -> key.equals(d.encPublicKey));
            }
        });
    }

    @Test
    public void deviceTransferRequestOpensTheTransferScannerAndItStaysAfterAPause() {
        ActivityController<MainActivity> transfer =
                support.startMain(new Intent(main).putExtra("action", "device_transfer"));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = transfer.get().getSupportFragmentManager().findFragmentById(R.id.frag_main);
        assertTrue(shown instanceof DeviceTransferQRScannerFragment);
        transfer.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, transfer.get().getSupportFragmentManager().findFragmentById(R.id.frag_main));
    }

    @Test
    public void otpIsShownWithItsCountdownAndIsCopiedOnTap() {
        TextView otp = activity.findViewById(R.id.txt_otp);
        String first = otp.getText().toString();
        assertFalse(first.trim().isEmpty());
        assertTrue(((TextView) activity.findViewById(R.id.lbl_otp_countdown)).getText().toString().contains("s"));

        // The OTP's format string is a hidden string: the engine's OTP shows as its digit count, the same each step.
        otp.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(otp.getText().toString().replace(" ", ""), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void inboxShowsTheBackendsMessageAndOpensIt() {
        backend.server.sendInboxMessage(MainTestSupport.USER, "Maintenance", "The service is down on Sunday.");
        backend.server.sendInboxMessage(MainTestSupport.USER, "Welcome", "Thank you for registering.");
        select(R.id.navigation_inboxContent);
        RecyclerView list = activity.findViewById(R.id.rv_messages);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // Both are new: the inbox item carries their count.
        BadgeDrawable badge = ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).getBadge(R.id.navigation_inboxContent);
        assertEquals(2, badge.getNumber());
        assertTrue(badge.isVisible());

        // A refresh counts only what came after the newest message already seen.
        backend.server.sendInboxMessage(MainTestSupport.USER, "Holiday", "The office is closed on Monday.");
        ((InboxFragment) current()).loadInbox();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(1, badge.getNumber());

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder welcome = list.findViewHolderForAdapterPosition(1);
        assertEquals("Welcome", ((TextView) welcome.itemView.findViewById(R.id.inbox_item_title)).getText().toString());
        welcome.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof InboxFragmentContent);
        assertEquals("Thank you for registering.", ((TextView) activity.findViewById(R.id.inbox_Body)).getText().toString());
    }

    @Test
    public void emptyInboxShowsNoMessagesAndNoBadge() {
        select(R.id.navigation_inboxContent);
        RecyclerView list = activity.findViewById(R.id.rv_messages);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        BadgeDrawable badge = ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).getBadge(R.id.navigation_inboxContent);
        assertFalse(badge.isVisible());
    }

    @Test
    public void activityHistoryIsGroupedByDate() {
        // The server lists its records newest first, as they were made.
        record("PUSH", "REJECTED", -86400000L * 2);
        record("PUSH", "APPROVED", 0);
        record("SSO", "APPROVED", 1000);
        select(R.id.navigation_activity);
        RecyclerView list = activity.findViewById(R.id.rv_messages);
        waitFor(() -> list.getAdapter() instanceof ExpandableAdapter);
        ExpandableAdapter adapter = (ExpandableAdapter) list.getAdapter();
        // Two dates, today's (with the provisioning record) first and open.
        java.util.List groups = (java.util.List) adapter.groupState.data;
        assertEquals(2, groups.size());
        int today = ((com.lorsatix.cybersecure.android.models.MessageDate) groups.get(0)).items.size();
        assertEquals(1 + today + 1, adapter.getItemCount());
        assertEquals(ExpandableAdapter.TYPE_GROUP, adapter.getItemViewType(1 + today));
        adapter.childState.toggle(1);
        assertEquals(1 + today + 2, adapter.getItemCount());
    }

    private void record(String type, String status, long offsetMs) {
        BackendServer.ActivityRecord r = new BackendServer.ActivityRecord();
        r.transactionNo = type + "-" + backend.server.activity.size();
        r.username = MainTestSupport.USER;
        r.type = type;
        r.status = status;
        r.time = System.currentTimeMillis() + offsetMs;
        backend.server.activity.add(r);
    }
}
