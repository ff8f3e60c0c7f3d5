package com.lorsatix.cybersecure.android.main;

import static com.lorsatix.cybersecure.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.PreWarn_Activity;
import com.lorsatix.cybersecure.android.RenewalPKI;
import com.lorsatix.cybersecure.android.uat.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.BackendRule;

/** Pre-warning, PKI renewal. */
@RunWith(RobolectricTestRunner.class)
public class PreWarnRenewalTest {
    @Rule public final BackendRule backend = new BackendRule();
    private MainTestSupport support;

    @Before
    public void logIn() throws Exception {
        support = new MainTestSupport(backend);
        support.provisionAndLogIn();
    }

    @Test
    public void preWarningPageIsFetchedShownAndLeadsToTheMainScreen() {
        String html = "<html><body><p>Scammers are calling customers this week.</p></body></html>";
        backend.server.setPreWarning(MainTestSupport.USER, html);
        // The login screen asks for it before the unlock; its reply fills the sender's body.
        PreWarn_Activity sender = new PreWarn_Activity();
        sender.sendPreWarn();
        waitFor(() -> sender.messageSender.body != null);
        assertEquals(html, sender.messageSender.body);

        Intent intent = new Intent(support.app, PreWarn_Activity.class).putExtra("body", sender.messageSender.body);
        PreWarn_Activity activity = Robolectric.buildActivity(PreWarn_Activity.class, intent).setup().get();
        assertEquals(html, shadowOf((WebView) activity.findViewById(R.id.wartime_web)).getLastLoadDataWithBaseURL().data);
        activity.findViewById(R.id.btn_proceed).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPreWarningLeavesTheBodyEmpty() {
        PreWarn_Activity.preWarnText = null;
        PreWarn_Activity sender = new PreWarn_Activity();
        sender.sendPreWarn();
        waitFor(() -> PreWarn_Activity.preWarnText != null && !"SUCCESS".equals(PreWarn_Activity.preWarnText));
        assertNull(sender.messageSender.body);
    }

    @Test
    public void pkiRenewalRegistersTheFunctionsAgainAndReturnsToLogin() {
        RenewalPKI activity = Robolectric.buildActivity(RenewalPKI.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
