package app.security2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import api.responses.BackendResponseHandler;

import com.caldefen.android.AuthRequestTask;
import com.caldefen.android.CallbackDispatcher;
import com.caldefen.android.TaskRunner;
import com.caldefen.android.vtap.VTapInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import crypto.CryptoHelper;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import org.json.JSONObject;

import provider.AppContextProvider;

import vtap.VTapManager;

/**
 * The app's requests to its backend. sendRequest first takes the request lock, migrates the device keys when asked
 * to (ready), proves the device key through a challenge-response round when the last one has expired, then POSTs
 * the JSON body (AuthRequestTask, CallbackDispatcher kind 7). sendGet fetches the public launch data.
 *
 * Several static fields keep launch configuration under names that say otherwise (see LaunchConfigHandler): they
 * are what the code reads back.
 */
public final class BackendClient {
    public static final BackendClient instance = new BackendClient();

    /** One request at a time passes the authentication steps. */
    public static final Semaphore requestPermits = new Semaphore(1);
    /** Set when the device keys must be migrated before the next request. */
    public static boolean ready;
    public static boolean migrating;
    public static boolean challengeInFlight;
    public static boolean debugMode;
    /** messageId -> base64 ciphertext of a push waiting to be shown. */
    public static final ConcurrentHashMap<String, String> pendingCallbacks = new ConcurrentHashMap<>();
    public static int PROTOCOL_VERSION = 1;
    public static int sessionLifetimeSeconds;
    public static int retryCount;
    public static int errorCount;
    public static String authHeader = "";
    public static String deviceToken = "";
    public static String serverPublicKey = "";
    public static String challengeId = "";

    /**
     * Each request runs in a context of its own over the client's shared one: the HTTP client keeps a request's
     * connection in its context, and requests in flight together would otherwise take up each other's connection.
     */
    public final AsyncHttpClient httpClient = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /** The server's expiry of the last accepted challenge response; null before the first one. */
    public Date lastChallengeTime;
    public boolean challengeFailed;
    public Context context;

    public static BackendClient getInstance(Context context) {
        if (context != null && instance.context == null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void addHeader(String name, String value) {
        httpClient.addHeader(name, value);
    }

    /** GET of a public endpoint; no authentication round. */
    public void sendGet(ApiEndpoint endpoint, JsonHttpResponseHandler handler) {
        try {
            httpClient.setMaxRetriesAndTimeout(0, endpoint.timeout);
            httpClient.get(endpoint.getUrl(), handler);
        } catch (Exception e) {
            handler.onFailure(500, null, String.valueOf(e.getMessage()), e);
        }
    }

    /** POSTs the JSON body to the endpoint after the authentication steps; the handler gets the reply. */
    public void sendRequest(Activity activity, ApiEndpoint endpoint, JSONObject body, JsonHttpResponseHandler handler) {
        executor.execute(new AuthRequestTask(this, handler, new WeakReference<>(activity), endpoint, body, 4));
    }

    /** Hands a failure to the handler on the main thread. */
    public static void deliverOnMainThread(JsonHttpResponseHandler handler, int statusCode, String message) {
        new Handler(Looper.getMainLooper()).post(() -> handler.onFailure(statusCode, null, message, new Exception(message)));
    }

    /**
     * Runs the challenge-response round and waits for it. A failure that must stop the request is shown on the
     * activity (when it is still there) and returns false.
     */
    public boolean verifyChallenge(Activity activity) throws InterruptedException {
        AtomicBoolean proceed = new AtomicBoolean(false);
        StringBuilder message = new StringBuilder();
        CountDownLatch latch = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new CallbackDispatcher(this, proceed, message, latch, 8));
        if (!latch.await(60L, TimeUnit.SECONDS)) {
            message.append("Challenge timed out");
        }
        if (!proceed.get()) {
            challengeFailed = true;
            if (activity != null) {
                activity.runOnUiThread(new TaskRunner(this, activity, message.toString(), 21));
            }
            return false;
        }
        return true;
    }

    /** Runs the key migration and waits for it; true when it went through. */
    public boolean runMigration() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean(false);
        CountDownLatch latch = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new TaskRunner(this, done, latch, 22));
        latch.await(60L, TimeUnit.SECONDS);
        return done.get();
    }

    /** Asks the server for a challenge for this device's key; the callback hears how the round ended. */
    public void initiateChallenge(StatusCallback callback) throws Exception {
        JSONObject body = new JSONObject();
        body.put("base64ECPublicKey", devicePublicKey());
        post(ApiEndpoint.CHALLENGE, body, new BackendResponseHandler(this, 1, callback));
    }

    /** Sends this device's current public keys; the server answers with a challenge to sign. */
    public void startMigration(StatusCallback callback) throws Exception {
        JSONObject body = new JSONObject();
        body.put("base64ECPublicKey", devicePublicKey());
        body.put("base64EncDecPublicKey", KeyManager2.getKeyManager(context != null ? context : AppContextProvider.context).publicKeyBase64);
        post(ApiEndpoint.KEY_MIGRATION, body, new BackendResponseHandler(this, 3, callback));
    }

    /** Signs the server's challenge with the device key and sends the signature back. */
    public static void postSignedChallenge(BackendClient client, String base64Challenge, StatusCallback callback) {
        try {
            JSONObject body = new JSONObject();
            body.put("base64Challenge", base64Challenge);
            body.put("base64Signature", deviceKey().sign(base64Challenge));
            client.post(ApiEndpoint.CHALLENGE_RESPONSE, body, new BackendResponseHandler(client, 2, callback));
        } catch (Exception e) {
            callback.onComplete(String.valueOf(e.getMessage()), false);
        }
    }

    /** RSA-OAEP (SHA-256) encryption of the text to a base64 X.509 public key; the result is base64. */
    public static String rsaEncrypt(String base64PublicKey, String plain) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    private void post(ApiEndpoint endpoint, JSONObject body, JsonHttpResponseHandler handler) throws Exception {
        httpClient.setMaxRetriesAndTimeout(0, endpoint.timeout);
        httpClient.post(null, endpoint.getUrl(), new StringEntity(body.toString(), StandardCharsets.UTF_8), ContentType.APPLICATION_JSON.getMimeType(), handler);
    }

    private static CryptoHelper deviceKey() {
        VTapManager manager = VTapManager.getInstance(instance.context != null ? instance.context : AppContextProvider.context);
        return CryptoHelper.forId(((VTapInterface) manager.primary).getTroubleshootingId());
    }

    private static String devicePublicKey() {
        return Base64.encodeToString(deviceKey().publicKey.getEncoded(), Base64.NO_WRAP);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
