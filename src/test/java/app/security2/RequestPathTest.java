package app.security2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.caldefen.android.vtap.VTapFactory;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import support.BackendRule;

/**
 * BackendClient.sendRequest as every screen uses it: AuthRequestTask takes the request lock, runs the
 * challenge-response round (CallbackDispatcher kind 8, DispatchCallback kind 7) when the last one has run out, then
 * CallbackDispatcher kind 7 posts the JSON body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestPathTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private BackendClient client;

    /** What the handler was told: the status code and the JSON (or text) of the reply. */
    private static final class Reply extends JsonHttpResponseHandler {
        Integer status;
        Object body;

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            status = statusCode;
            body = response;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
            status = statusCode;
            body = response;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String text, Throwable t) {
            status = statusCode;
            body = text;
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        VTapFactory.getInstance(app).setupVTap();
        client = BackendClient.getInstance(app);
        client.lastChallengeTime = null;
    }

    private static Reply await(Reply reply) throws InterruptedException {
        for (int i = 0; i < 400 && reply.status == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull("no reply", reply.status);
        return reply;
    }

    /** The SMS-code request of the phone verification screen, for alice, with an authId from GET_PUBLIC_KEY. */
    private Reply requestAuthCode() throws Exception {
        Reply key = new Reply();
        client.sendGet(ApiEndpoint.GET_PUBLIC_KEY, key);
        String random = ((JSONObject) await(key).body).getString("random");
        String authId = random.substring(0, 35).replace("/", "").replace("+", "");
        JSONObject body = new JSONObject().put("username", "alice").put("authId", authId).put("phoneNumber", "91234567");
        Reply reply = new Reply();
        client.sendRequest(null, ApiEndpoint.REQUEST_AUTH_CODE, body, reply);
        return await(reply);
    }

    @Test
    public void requestIsSentAfterTheChallengeRound() throws Exception {
        Reply reply = requestAuthCode();

        assertEquals(200, (int) reply.status);
        assertEquals("SMS", ((JSONObject) reply.body).getString("sendMode"));
        assertEquals(1, backend.server.deliveries.size());
        assertTrue(client.lastChallengeTime.after(new Date()));
    }

    @Test
    public void failedChallengeStopsTheRequest() throws Exception {
        backend.server.settings.put("validity.challenge", "-1");

        Reply reply = requestAuthCode();

        assertEquals(401, (int) reply.status);
        assertEquals("Authentication failed", reply.body);
        assertTrue(backend.server.deliveries.isEmpty());
        assertNull(client.lastChallengeTime);
    }

    @Test
    public void unexpiredChallengeIsNotRunAgain() throws Exception {
        requestAuthCode();
        backend.server.settings.put("validity.challenge", "-1");

        Reply second = requestAuthCode();

        assertEquals(200, (int) second.status);
        assertEquals(2, backend.server.deliveries.size());
    }

    @Test
    public void eachRequestHasAContextOfItsOwn() throws Exception {
        // The HTTP client keeps a request's connection in the request's context. The launch, login and token screens
        // send requests without waiting for each other's replies: with one shared context a request could take up the
        // connection that another had already given back, and fail.
        AtomicInteger sawAnother = new AtomicInteger();
        HttpRequestInterceptor mark = (request, context) -> {
            if (context.getAttribute("test.request") != null) {
                sawAnother.incrementAndGet();
            }
            context.setAttribute("test.request", request);
        };
        DefaultHttpClient http = (DefaultHttpClient) client.httpClient.getHttpClient();
        http.addRequestInterceptor(mark);
        try {
            Reply first = new Reply();
            client.sendGet(ApiEndpoint.GET_PUBLIC_KEY, first);
            assertEquals(200, (int) await(first).status);
            Reply second = new Reply();
            client.sendGet(ApiEndpoint.GET_PUBLIC_KEY, second);
            assertEquals(200, (int) await(second).status);
        } finally {
            http.removeRequestInterceptorByClass(mark.getClass());
        }
        assertEquals(0, sawAnother.get());
    }
}
