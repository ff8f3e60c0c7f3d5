// Stands in for the app's backend server, which can't be had: the host behind
// System property cybersecure.backend.url (default http://localhost:8480/) + "api/" + the ApiEndpoint name.
// A plain HTTP server (com.sun.net.httpserver) that keeps users, sessions, codes, tokens, devices, inbox
// messages, activity records, push and IdP/SSO requests, pre-warnings and device transfers in memory,
// seeded from stubs/backend/users.txt and stubs/backend/settings.txt, and answers from what it is sent.
// Deliveries it would make (SMS, e-mail, push) are printed to stdout and kept in `deliveries`.
//
// Run: java -cp <class path> backend.BackendServer [port]   (port default 8480)
// Endpoints: /api/<name>, POST (or GET) with a JSON object, names as in ApiEndpoint. Refusals the app shows come
// as HTTP 200 {status:"FAILED", errorMessage}; a missing or unknown Authorization header gives 401.
// LOGIN and DT_INITIATE answer with an Authorization header, which later requests send back.
// Requests the first commit has no sender for:
//   CHALLENGE {base64ECPublicKey?} -> {status, base64Challenge}
//   CHALLENGE_RESPONSE {base64Challenge, base64Signature} -> {status, responseExpiry (yyyy-MM-ddTHH:mm:ss.SSS+hh:mm)};
//     with a session the signature must verify: SHA256withECDSA (DER, base64) by the key sent as base64ECPublicKey
//     at LOGIN / DT_INITIATE / KEY_MIGRATION, over the decoded challenge bytes or over the challenge text.
//   KEY_MIGRATION {base64EncDecPublicKey?, base64ECPublicKey?} -> {status, base64Challenge} (then CHALLENGE_RESPONSE)
//   NOTIFICATION_POLL {zoneId?} -> {status, messageId, requestTimestamp, pushMessage, isExpired} or {status:"FAILURE"}
//   PUSH_PROVIDER_UPDATE {tokenProvider FCM|HMS, pushToken} -> {status, tokenProvider}
//   THREAT_REPORT {type, os, osVersion, troubleshootingId, data} -> {status}
//   TROUBLESHOOTING_LOG {troubleshootingId?, ...} -> {status}
// DT_INITIATE answers {status, tid (RSA-OAEP SHA-256 to the new device's base64EncDecPublicKey), qrCodeBase64 (PNG),
//   qrContent}: the QR holds <deeplinkPrefix>://device/transfer?tid=<{tid, osVersion, modelName} encrypted the same way
//   to the old device's key>.
// TOKEN_PROVISION answers {status:"Success", tokenSerial (10 digits), tokenType OTP|PKI,
//   provisioningInfo:[tokenSerial, token (128 hex characters)]}: the list VTapInterface.getLoadAckTokenFirmware takes.
//   The device's first token is its OTP token, the next its PKI token. OTPs sent with PUSH_APPROVAL, AM_AUTHENTICATE
//   (SSO), UNLOCK, CHANGE_PASSWORD and DT_UPDATE APPROVED must be the OTP token's TOTP (RFC 6238, HMAC-SHA1 with
//   the token as hex seed, 30 s steps, one step either side).
// Admin hooks (POST JSON; the same as public methods): /admin/inbox {username?, title, body},
// /admin/push {username, pushMessage, appName?, dynamicMsg?, callbackUrl?}, /admin/idp {username, kind: IDP|SSO,
// appName?, message?, callbackLink?} (answers the IdP deep link, or the SSOActivity extras),
// /admin/prewarn {username?, html}, /admin/lock {username}, /admin/build {android, isUpdateRequired},
// /admin/config {key, value}, /admin/clock {seconds}; GET /admin/state.
// Push pick-up for the device's push-service stand-in: POST /push/fetch {pushToken} returns and clears the
// pushes queued for that token ({messageId, pushMsg, msgFlag, dataToBeSigned} or, for inbox, {msgId, title, body}).
// A device's push token comes from PUSH_PROVIDER_UPDATE or from the SDK's push registration with the VTap server
// stand-in (VTapServerRoutes.pushRegistrations, by token serial).
// Other hosts add their paths through route(...): the VTap server stand-in (VTapServerRoutes) does so when the
// constructor calls its register(BackendServer).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    // ------------------------------------------------------------------ state

    public static final class User {
        public String username, password, phone, email, personalEmail, dateOfBirth;
        public boolean locked;
        public int failedLogins;
        public final List<Long> authCodeTimes = new ArrayList<>();
    }

    /** A device the user provisioned or is provisioning: PENDING until its OTP token is acknowledged, then ACTIVE. */
    public static final class Device {
        public String id, username, status = "PENDING", ecPublicKey, encPublicKey, dfp, troubleshootingId;
        public String osVersion, model, imei, pushProvider, pushToken;
        public long created;
    }

    public static final class Session {
        public String token, username, deviceId, transferTid;
        public boolean smsVerified, qrVerified;
        public long created;
    }

    /** An SMS or e-mail (QR) verification code. */
    public static final class Code {
        public String username, kind, code, destination, content;
        public long expires;
        public boolean used;
    }

    public static final class Token {
        public String serial, username, deviceId, type, encryptedToken, deviceSerial;
        public boolean acknowledged;
        public long created;
    }

    public static final class InboxMessage {
        public String messageId, username, title, body;
        public long published;
    }

    public static final class ActivityRecord {
        public String transactionNo, username, status, type, data;
        public long time, reportTime;
    }

    public static final class PushRequest {
        public String messageId, username, pushMessage, dynamicMsg, appName, callbackUrl, dataToBeSigned;
        public String state = "PENDING", rejectReason, rejectText, otp, signature;
        public long created, expires, decided;
    }

    /** An IdP (IDP_AUTHENTICATE + AM_AUTHENTICATE with isApprove) or SSO (AM_AUTHENTICATE with otp) request. */
    public static final class AuthRequest {
        public String referenceNo, username, kind, appName, message, callbackLink, state = "PENDING", answerMessage;
        public long created, expires, decided;
    }

    public static final class Transfer {
        public String tid, username, oldDeviceId, newDeviceId, state = "INITIATED", osVersion, modelName;
        public long created, expires;
        public final List<String> history = new ArrayList<>();
    }

    public static final class Delivery {
        public String kind, to, text;
        public long time;
    }

    /** One request as a route sees it. */
    public static final class Call {
        public String method, path, name, rawBody;
        public Headers headers;
        public JsonObject body;
        public Session session;
    }

    public static final class Reply {
        public int code = 200;
        public JsonElement body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, Long> randoms = new HashMap<>();          // authId -> issue time
    public final Map<String, String> randomValues = new HashMap<>();   // random -> authId
    public final List<Code> codes = new ArrayList<>();
    public final Map<String, Token> tokens = new LinkedHashMap<>();
    public final List<InboxMessage> inbox = new ArrayList<>();
    public final List<ActivityRecord> activity = new ArrayList<>();
    public final Map<String, PushRequest> pushes = new LinkedHashMap<>();
    public final Map<String, AuthRequest> authRequests = new LinkedHashMap<>();
    public final Map<String, Transfer> transfers = new LinkedHashMap<>();
    public final Map<String, Long> challenges = new HashMap<>();      // base64Challenge -> issue time
    public final Map<String, String> challengeKeys = new HashMap<>(); // base64Challenge -> key to verify with
    public final Map<String, String> preWarnings = new LinkedHashMap<>(); // username or "*" -> html
    public final Map<String, List<JsonObject>> pushQueues = new HashMap<>(); // push token -> pushes to fetch
    public final List<JsonObject> threatReports = new ArrayList<>();
    public final List<JsonObject> troubleshootingLogs = new ArrayList<>();
    public final List<Delivery> deliveries = new ArrayList<>();
    public final Map<String, String> settings = new LinkedHashMap<>();

    public final Map<String, Route> api = new HashMap<>();
    public final Map<String, Route> admin = new HashMap<>();
    public final Map<String, Route> routes = new LinkedHashMap<>();

    public long clockOffset;
    public final KeyPair rsaKeys;
    final SecureRandom random = new SecureRandom();
    final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    HttpServer http;
    ExecutorService executor;
    int counter = 1000;

    public BackendServer() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, random);
            rsaKeys = generator.generateKeyPair();
            loadSeed();
        } catch (Exception e) {
            throw new IllegalStateException("Backend stand-in could not start", e);
        }
        registerApi();
        registerAdmin();
        VTapServerRoutes.register(this);
    }

    // ------------------------------------------------------------------ start / stop

    public synchronized BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        log("listening on " + baseUrl());
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** Base URL ending in "/", as the app's cybersecure.backend.url expects. */
    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        BackendServer server = new BackendServer().start(port);
        server.log("users: " + String.join(", ", server.users.keySet()));
    }

    /** Adds a path served besides /api and /admin: an exact path, or a prefix when it ends in "/". */
    public synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    // ------------------------------------------------------------------ seed data

    void loadSeed() throws IOException {
        File dir = seedDir();
        for (String line : Files.readAllLines(new File(dir, "users.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            User u = new User();
            u.username = f[0].trim();
            u.password = f[1];
            u.phone = f[2].trim();
            u.email = f[3].trim();
            u.personalEmail = f[4].trim();
            u.dateOfBirth = f[5].trim();
            users.put(u.username.toLowerCase(Locale.ROOT), u);
        }
        for (String line : Files.readAllLines(new File(dir, "settings.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#") || !line.contains("=")) continue;
            int eq = line.indexOf('=');
            settings.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
    }

    /** stubs/backend: from System property cybersecure.backend.seed, the working directory, or above the class files. */
    static File seedDir() {
        String prop = System.getProperty("cybersecure.backend.seed");
        if (prop != null) return new File(prop);
        File here = new File("stubs/backend");
        if (new File(here, "users.txt").exists()) return here;
        try {
            File f = new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; f != null; f = f.getParentFile()) {
                File candidate = new File(f, "stubs/backend");
                if (new File(candidate, "users.txt").exists()) return candidate;
            }
        } catch (Exception ignored) {
            // fall through to the relative path
        }
        return here;
    }

    String setting(String key) {
        String v = settings.get(key);
        return v == null ? "" : v;
    }

    long seconds(String key) {
        return Long.parseLong(setting("validity." + key)) * 1000L;
    }

    // ------------------------------------------------------------------ HTTP

    void serve(HttpExchange ex) throws IOException {
        Reply reply;
        Call call = new Call();
        try (InputStream in = ex.getRequestBody()) {
            call.method = ex.getRequestMethod();
            call.path = ex.getRequestURI().getPath();
            call.headers = ex.getRequestHeaders();
            call.rawBody = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement parsed = call.rawBody.isBlank() ? null : JsonParser.parseString(call.rawBody);
            call.body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            synchronized (this) {
                call.session = sessionOf(call.headers.getFirst("Authorization"));
                Route route = find(call);
                reply = route == null ? error(404, "Unknown endpoint " + call.path) : route.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e.getMessage()));
        }
        byte[] out = (reply.body == null ? "" : reply.body.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // one connection per request: the app's HTTP client then never reuses a connection this server has closed
        ex.getResponseHeaders().set("Connection", "close");
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        log(call.method + " " + call.path + " -> " + reply.code
                + (call.session != null ? " (" + call.session.username + ")" : ""));
    }

    Route find(Call call) {
        String p = call.path;
        if (p.startsWith("/api/")) {
            call.name = p.substring(5);
            return api.get(call.name);
        }
        if (p.startsWith("/admin/")) {
            call.name = p.substring(7);
            return admin.get(call.name);
        }
        if (routes.containsKey(p)) return routes.get(p);
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (e.getKey().endsWith("/") && p.startsWith(e.getKey())) return e.getValue();
        }
        return null;
    }

    Session sessionOf(String header) {
        if (header == null) return null;
        Session s = sessions.get(header.trim());
        if (s == null) return null;
        Device d = devices.get(s.deviceId);
        return d == null || "REMOVED".equals(d.status) ? null : s;
    }

    public static Reply json(int code, JsonElement body) {
        return new Reply(code, body);
    }

    static Reply ok(JsonObject body) {
        if (!body.has("status")) body.addProperty("status", "SUCCESS");
        return new Reply(200, body);
    }

    static Reply ok() {
        return ok(new JsonObject());
    }

    /** A refusal the app shows: HTTP 200, status FAILED and errorMessage. */
    static Reply fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "FAILED");
        o.addProperty("errorMessage", message);
        return new Reply(200, o);
    }

    static Reply error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "FAILED");
        o.addProperty("errorMessage", message);
        return new Reply(code, o);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // ------------------------------------------------------------------ helpers

    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public synchronized void log(String text) {
        System.out.println("[backend] " + text);
    }

    void deliver(String kind, String to, String text) {
        Delivery d = new Delivery();
        d.kind = kind;
        d.to = to;
        d.text = text;
        d.time = now();
        deliveries.add(d);
        log(kind + " to " + to + ": " + text);
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    String randomBase64(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getEncoder().encodeToString(b);
    }

    String nextId(String prefix) {
        return prefix + (++counter) + digits(4);
    }

    static String stamp(long millis, String zoneId) {
        ZoneId zone;
        try {
            zone = zoneId == null ? ZoneId.systemDefault() : ZoneId.of(zoneId);
        } catch (Exception e) {
            zone = ZoneId.systemDefault();
        }
        return DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm:ss a", Locale.ENGLISH).format(Instant.ofEpochMilli(millis).atZone(zone));
    }

    static String iso(long millis) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx").format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    static String mask(String s) {
        if (s == null) return "";
        int at = s.indexOf('@');
        if (at > 0) return s.charAt(0) + "****" + s.substring(at);
        return s.length() <= 4 ? s : "****" + s.substring(s.length() - 4);
    }

    User user(String username) {
        return username == null ? null : users.get(username.trim().toLowerCase(Locale.ROOT));
    }

    /** The authId the app derives from a random: its first 35 characters without '/' and '+'. */
    static String authIdOf(String random) {
        return random.substring(0, 35).replaceAll("[/+]", "");
    }

    /** Decrypts a password sent as RSA("password random") and checks the random is one this server issued. */
    String checkPassword(User u, String encrypted) {
        if (empty(encrypted)) return "Invalid username or password.";
        String plain = rsaDecrypt(encrypted);
        if (plain == null) return "Invalid username or password.";
        int space = plain.lastIndexOf(' ');
        String password = space < 0 ? plain : plain.substring(0, space);
        String rnd = space < 0 ? "" : plain.substring(space + 1);
        String authId = randomValues.get(rnd);
        if (authId == null || now() - randoms.get(authId) > seconds("random")) {
            return "Your session has expired. Please start again.";
        }
        if (u.locked) return "Your account is locked. Please unlock it before logging in.";
        if (!u.password.equals(password)) {
            u.failedLogins++;
            if (u.failedLogins >= Integer.parseInt(setting("limit.loginFailures"))) {
                u.locked = true;
                record(u.username, "ACCOUNT_LOCKED", "LOCKED", "Too many failed logins");
            }
            return "Invalid username or password.";
        }
        u.failedLogins = 0;
        return null;
    }

    String rsaDecrypt(String b64) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(b64.trim().replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return null;
        }
        // The app's encrypting side picks the padding; OAEP SHA-256, OAEP SHA-1 and PKCS#1 v1.5 are tried in turn.
        Object[][] modes = {
                {"RSA/ECB/OAEPPadding", new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT)},
                {"RSA/ECB/OAEPPadding", new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT)},
                {"RSA/ECB/OAEPPadding", new OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT)},
                {"RSA/ECB/PKCS1Padding", null}};
        for (Object[] m : modes) {
            try {
                Cipher c = Cipher.getInstance((String) m[0]);
                if (m[1] == null) c.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
                else c.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate(), (OAEPParameterSpec) m[1]);
                return new String(c.doFinal(data), StandardCharsets.UTF_8);
            } catch (Exception ignored) {
                // next padding
            }
        }
        return null;
    }

    /** RSA-OAEP SHA-256 (MGF1 SHA-256) to an X.509 base64 public key, as the app's RsaCryptoManager decrypts. */
    static String rsaEncryptTo(String b64PublicKey, String plain) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(b64PublicKey)));
        Cipher c = Cipher.getInstance("RSA/ECB/OAEPPadding");
        c.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static boolean isRsaKey(String b64) {
        try {
            KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(b64)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** SHA256withECDSA signature (DER, base64) of data under an X.509 base64 EC public key. */
    static boolean verifyEc(String b64Key, byte[] data, String b64Signature) {
        try {
            PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(b64Key)));
            Signature s = Signature.getInstance("SHA256withECDSA");
            s.initVerify(key);
            s.update(data);
            return s.verify(Base64.getMimeDecoder().decode(b64Signature));
        } catch (Exception e) {
            return false;
        }
    }

    /** An OTP of the device's OTP token: TOTP (RFC 6238: HMAC-SHA1 over the token as seed, 30 s steps, dynamic
     *  truncation) of the current step or the one before or after, in as many digits as were sent. */
    String checkOtp(String deviceId, String otp) {
        if (otp == null || !otp.matches("[0-9]{4,10}")) return "Invalid OTP.";
        long value = Long.parseLong(otp);
        long step = (now() - clockOffset) / 30000L;
        for (Token t : tokens.values()) {
            if (!t.deviceId.equals(deviceId) || !t.type.equals("OTP")) continue;
            for (long s = step - 1; s <= step + 1; s++) {
                try {
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec(HexFormat.of().parseHex(t.encryptedToken), "HmacSHA1"));
                    byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(s).array());
                    int o = h[h.length - 1] & 0x0f;
                    long binary = ((h[o] & 0x7fL) << 24) | ((h[o + 1] & 0xffL) << 16) | ((h[o + 2] & 0xffL) << 8) | (h[o + 3] & 0xffL);
                    long modulus = (long) Math.pow(10, otp.length());
                    long code = binary % modulus;
                    // the all-zero code is given as the modulus' complement
                    if (value == (code == 0 ? modulus - 1 : code)) return null;
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return "Invalid OTP.";
    }

    void record(String username, String type, String status, String data) {
        ActivityRecord r = new ActivityRecord();
        r.transactionNo = nextId("TXN");
        r.username = username;
        r.type = type;
        r.status = status;
        r.data = data;
        r.time = now();
        activity.add(r);
    }

    Device newDevice(String username, JsonObject body) {
        Device d = new Device();
        d.id = UUID.randomUUID().toString();
        d.username = username;
        d.created = now();
        updateDevice(d, body);
        devices.put(d.id, d);
        return d;
    }

    static void updateDevice(Device d, JsonObject body) {
        if (!empty(str(body, "base64ECPublicKey"))) d.ecPublicKey = str(body, "base64ECPublicKey");
        if (!empty(str(body, "base64EncDecPublicKey"))) d.encPublicKey = str(body, "base64EncDecPublicKey");
        if (!empty(str(body, "dfp"))) d.dfp = str(body, "dfp");
        if (!empty(str(body, "osVersion"))) d.osVersion = str(body, "osVersion");
        if (!empty(str(body, "modelName"))) d.model = str(body, "modelName");
    }

    Session newSession(String username, Device device) {
        Session s = new Session();
        s.token = "Bearer " + randomBase64(24).replace('/', '_').replace('+', '-');
        s.username = username;
        s.deviceId = device.id;
        s.created = now();
        sessions.put(s.token, s);
        return s;
    }

    Device activeDevice(String username) {
        Device found = null;
        for (Device d : devices.values()) {
            if (d.username.equals(username) && "ACTIVE".equals(d.status)) found = d;
        }
        return found;
    }

    void expireOld() {
        long t = now();
        for (PushRequest p : pushes.values()) {
            if ("PENDING".equals(p.state) && t > p.expires) {
                p.state = "EXPIRED";
                record(p.username, "PUSH", "EXPIRED", p.pushMessage);
                activity.get(activity.size() - 1).transactionNo = p.messageId;
            }
        }
        for (AuthRequest a : authRequests.values()) {
            if ("PENDING".equals(a.state) && t > a.expires) {
                a.state = "EXPIRED";
                record(a.username, a.kind, "EXPIRED", a.appName);
            }
        }
        for (Transfer tr : transfers.values()) {
            if (!tr.state.equals("COMPLETED") && !tr.state.equals("REVOKED") && !tr.state.equals("EXPIRED") && t > tr.expires) {
                tr.state = "EXPIRED";
                tr.history.add("EXPIRED " + iso(t));
            }
        }
    }

    static Reply noSession() {
        return error(401, "Your session is not valid. Please log in again.");
    }

    // ------------------------------------------------------------------ QR / PNG

    /** A PNG (8-bit grey) of the QR code of content, base64. */
    public static String qrPngBase64(String content) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        int w = m.getWidth(), h = m.getHeight();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(m.get(x, y) ? 0 : 255);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        for (int v : new int[] {w, h}) ihdr.write(new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
        ihdr.write(new byte[] {8, 0, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[] {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    // ------------------------------------------------------------------ API

    void registerApi() {
        api.put("GET_BUILD_INFO", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", "SUCCESS");
            o.addProperty("android", Integer.parseInt(setting("build.android")));
            o.addProperty("androidUrl", setting("build.androidUrl"));
            o.addProperty("isUpdateRequired", Boolean.parseBoolean(setting("build.isUpdateRequired")));
            return ok(o);
        });
        api.put("GET_CONFIG", c -> {
            JsonArray a = new JsonArray();
            for (Map.Entry<String, String> e : settings.entrySet()) {
                if (!e.getKey().startsWith("config.")) continue;
                JsonObject o = new JsonObject();
                o.addProperty("key", e.getKey().substring(7));
                o.addProperty("value", e.getValue());
                a.add(o);
            }
            return json(200, a);
        });
        api.put("GET_PUBLIC_KEY", c -> {
            String rnd = randomBase64(36);
            String authId = authIdOf(rnd);
            randoms.put(authId, now());
            randomValues.put(rnd, authId);
            JsonObject o = new JsonObject();
            o.addProperty("base64PublicKey", Base64.getEncoder().encodeToString(rsaKeys.getPublic().getEncoded()));
            o.addProperty("random", rnd);
            return ok(o);
        });
        api.put("REQUEST_AUTH_CODE", this::requestAuthCode);
        api.put("DT_LOGIN", this::dtLogin);
        api.put("LOGIN", this::login);
        api.put("REQUEST_QR_CODE", this::requestQrCode);
        api.put("TOKEN_PROVISION", this::tokenProvision);
        api.put("ACKNOWLEDGE", this::acknowledge);
        api.put("ENC_UPDATE", this::encUpdate);
        api.put("CHALLENGE", this::challenge);
        api.put("CHALLENGE_RESPONSE", this::challengeResponse);
        api.put("KEY_MIGRATION", this::keyMigration);
        api.put("PRE_WARN", this::preWarn);
        api.put("ACCOUNT_INBOX_URL", this::inbox);
        api.put("ACTIVITY", this::activity);
        api.put("PUSH_INFO", this::pushInfo);
        api.put("PUSH_APPROVAL", this::pushApproval);
        api.put("NOTIFICATION_POLL", this::notificationPoll);
        api.put("PUSH_PROVIDER_UPDATE", this::pushProviderUpdate);
        api.put("SEND_PUSH", this::sendTestPush);
        api.put("IDP_AUTHENTICATE", this::idpAuthenticate);
        api.put("AM_AUTHENTICATE", this::amAuthenticate);
        api.put("UNLOCK", this::unlock);
        api.put("CHANGE_PASSWORD", this::changePassword);
        api.put("DT_INITIATE", this::dtInitiate);
        api.put("DT_STATUS", this::dtStatus);
        api.put("DT_UPDATE", this::dtUpdate);
        api.put("THREAT_REPORT", this::threatReport);
        api.put("TROUBLESHOOTING_LOG", this::troubleshootingLog);
    }

    boolean authIdKnown(String authId) {
        Long t = authId == null ? null : randoms.get(authId);
        return t != null && now() - t <= seconds("random");
    }

    Reply requestAuthCode(Call c) {
        User u = user(str(c.body, "username"));
        if (u == null || !authIdKnown(str(c.body, "authId"))) return fail("The details you entered are not valid.");
        String phone = str(c.body, "phoneNumber");
        String given = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        String known = u.phone.replaceAll("[^0-9]", "");
        if (given.length() < 4 || given.length() > known.length() || !known.endsWith(given)) {
            return fail("The mobile number does not match our records.");
        }
        long t = now(), window = Long.parseLong(setting("limit.authCodeWindow")) * 1000L;
        u.authCodeTimes.removeIf(x -> t - x > window);
        if (u.authCodeTimes.size() >= Integer.parseInt(setting("limit.authCodesPerWindow"))) {
            return error(429, "Too many codes requested. Please try again in a few minutes.");
        }
        u.authCodeTimes.add(t);
        Code code = new Code();
        code.username = u.username;
        code.kind = "SMS";
        code.code = digits(6);
        code.destination = u.phone;
        code.expires = t + seconds("sms");
        codes.add(code);
        deliver("SMS", u.phone, "Your CyberSecure verification code is " + code.code);
        JsonObject o = new JsonObject();
        o.addProperty("sendMode", "SMS");
        o.addProperty("destination", mask(u.phone));
        o.addProperty("personalEmailRegistered", String.valueOf(!empty(u.personalEmail)));
        return ok(o);
    }

    Reply dtLogin(Call c) {
        User u = user(str(c.body, "username"));
        if (u == null) return fail("Invalid username or password.");
        String problem = checkPassword(u, str(c.body, "password"));
        if (problem != null) return fail(problem);
        JsonObject o = new JsonObject();
        o.addProperty("registered", activeDevice(u.username) != null ? "YES" : "NO");
        return ok(o);
    }

    Reply login(Call c) {
        User u = user(str(c.body, "username"));
        if (u == null) return fail("Invalid username or password.");
        String problem = checkPassword(u, str(c.body, "password"));
        if (problem != null) return fail(problem);
        if (!authIdKnown(str(c.body, "authId"))) return fail("Your session has expired. Please start again.");
        String given = str(c.body, "verificationCode");
        Code match = null;
        for (Code code : codes) {
            if (code.username.equals(u.username) && !code.used && code.code.equals(given)) match = code;
        }
        if (match == null) return fail("The verification code is not valid.");
        if (now() > match.expires) return fail("The verification code has expired. Please request a new one.");
        match.used = true;
        Session prior = c.session != null && c.session.username.equals(u.username) ? c.session : null;
        Device device = prior != null ? devices.get(prior.deviceId) : newDevice(u.username, c.body);
        updateDevice(device, c.body);
        Session s = newSession(u.username, device);
        s.smsVerified = "SMS".equals(match.kind) || (prior != null && prior.smsVerified);
        s.qrVerified = "QR".equals(match.kind) || (prior != null && prior.qrVerified);
        JsonObject o = new JsonObject();
        o.addProperty("username", u.username);
        Reply r = ok(o);
        r.headers.put("Authorization", s.token);
        return r;
    }

    Reply requestQrCode(Call c) throws Exception {
        User u = user(str(c.body, "username"));
        if (u == null || !authIdKnown(str(c.body, "authId"))) return fail("The details you entered are not valid.");
        String personal = str(c.body, "sendTopersonalEmail");
        String to = "true".equalsIgnoreCase(personal) && !empty(u.personalEmail) ? u.personalEmail : u.email;
        String link = str(c.body, "deepLink");
        if (empty(link)) link = "com.lorsatix.cybersecure.android.uat://qrcode?tid=" + (str(c.body, "tid") == null ? "" : str(c.body, "tid"));
        Code code = new Code();
        code.username = u.username;
        code.kind = "QR";
        code.code = digits(6);
        code.destination = to;
        code.content = link + (link.contains("?") ? "&" : "?") + "code=" + code.code;
        code.expires = now() + seconds("qr");
        codes.add(code);
        File png = new File(System.getProperty("java.io.tmpdir"), "cybersecure-qr-" + u.username + ".png");
        Files.write(png.toPath(), Base64.getDecoder().decode(qrPngBase64(code.content)));
        deliver("EMAIL", to, "Scan this QR code in the app: " + code.content + " (image " + png + ")");
        JsonObject o = new JsonObject();
        o.addProperty("destination", mask(to));
        return ok(o);
    }

    Reply tokenProvision(Call c) {
        Session s = c.session;
        if (s == null) return noSession();
        if (s.transferTid != null) {
            Transfer tr = transfers.get(s.transferTid);
            expireOld();
            if (tr == null || !(tr.state.equals("APPROVED") || tr.state.equals("COMPLETED"))) {
                return fail("The device transfer has not been approved.");
            }
        }
        Device d = devices.get(s.deviceId);
        JsonObject userDevice = c.body.has("userDevice") && c.body.get("userDevice").isJsonObject() ? c.body.getAsJsonObject("userDevice") : new JsonObject();
        if (!empty(str(userDevice, "troubleshootingId"))) d.troubleshootingId = str(userDevice, "troubleshootingId");
        if (!empty(str(userDevice, "osVersion"))) d.osVersion = str(userDevice, "osVersion");
        if (!empty(str(userDevice, "model"))) d.model = str(userDevice, "model");
        if (!empty(str(userDevice, "imei"))) d.imei = str(userDevice, "imei");
        JsonObject request = c.body.has("tokenRequest") && c.body.get("tokenRequest").isJsonObject() ? c.body.getAsJsonObject("tokenRequest") : new JsonObject();
        String type = str(request, "tokenTypeEnum");
        if (empty(type)) {
            // The type is not readable in the request: the device's first token is its OTP token, the next its PKI token.
            boolean hasOtp = false;
            for (Token t : tokens.values()) hasOtp |= t.deviceId.equals(d.id) && t.type.equals("OTP");
            type = hasOtp ? "PKI" : "OTP";
        }
        Token t = new Token();
        t.serial = digits(10);
        t.username = s.username;
        t.deviceId = d.id;
        t.type = type.toUpperCase(Locale.ROOT);
        byte[] seed = new byte[64];
        random.nextBytes(seed);
        StringBuilder hex = new StringBuilder();
        for (byte b : seed) hex.append(String.format("%02x", b));
        t.encryptedToken = hex.toString();
        t.created = now();
        tokens.put(t.serial, t);
        JsonObject o = new JsonObject();
        o.addProperty("status", "Success");
        o.addProperty("tokenSerial", t.serial);
        o.addProperty("tokenType", t.type);
        JsonArray info = new JsonArray();
        info.add(t.serial);
        info.add(t.encryptedToken);
        o.add("provisioningInfo", info);
        return ok(o);
    }

    Reply acknowledge(Call c) {
        Session s = c.session;
        if (s == null) return noSession();
        if (!"Success".equalsIgnoreCase(str(c.body, "status"))) return fail("Provisioning was not completed on the device.");
        String serial = str(c.body, "serial");
        Token t = serial == null ? null : tokens.get(serial);
        if (t == null) {
            // The device reports the serial of its own token: it is the newest unacknowledged token of this device.
            for (Token x : tokens.values()) {
                if (x.deviceId.equals(s.deviceId) && !x.acknowledged) t = x;
            }
        }
        if (t == null || !t.deviceId.equals(s.deviceId)) return fail("Unknown token serial.");
        t.acknowledged = true;
        t.deviceSerial = serial;
        Device d = devices.get(s.deviceId);
        if (t.type.equals("OTP") && s.transferTid == null && !"ACTIVE".equals(d.status)) {
            for (Device other : devices.values()) {
                if (other != d && other.username.equals(d.username) && "ACTIVE".equals(other.status)) other.status = "REMOVED";
            }
            d.status = "ACTIVE";
            record(s.username, "PROVISION", "SUCCESS", d.model == null ? "New device" : d.model);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "Success");
        return ok(o);
    }

    Reply encUpdate(Call c) {
        if (c.session == null) return noSession();
        Device d = devices.get(c.session.deviceId);
        for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
            if (e.getValue().isJsonPrimitive() && isRsaKey(e.getValue().getAsString())) {
                d.encPublicKey = e.getValue().getAsString();
                return ok();
            }
        }
        return fail("No public key in the request.");
    }

    Reply challenge(Call c) {
        String ch = randomBase64(32);
        challenges.put(ch, now());
        String key = c.session != null ? devices.get(c.session.deviceId).ecPublicKey : str(c.body, "base64ECPublicKey");
        if (!empty(key)) challengeKeys.put(ch, key);
        JsonObject o = new JsonObject();
        o.addProperty("base64Challenge", ch);
        return ok(o);
    }

    /** {base64Challenge, base64Signature}: the challenge must be one this server issued, unused and in time;
     *  when a key is known for it, the signature (SHA256withECDSA over the challenge bytes or its text) must verify. */
    Reply challengeResponse(Call c) {
        String ch = str(c.body, "base64Challenge");
        Long issued = ch == null ? null : challenges.remove(ch);
        if (issued == null) return fail("Unknown challenge.");
        if (now() - issued > seconds("challenge")) return fail("The challenge has expired.");
        String key = challengeKeys.remove(ch);
        String sig = str(c.body, "base64Signature");
        if (sig == null) sig = str(c.body, "signature");
        if (!empty(key)) {
            boolean good = sig != null && (verifyEc(key, Base64.getMimeDecoder().decode(ch), sig)
                    || verifyEc(key, ch.getBytes(StandardCharsets.UTF_8), sig));
            if (!good) return fail("The challenge signature is not valid.");
        }
        JsonObject o = new JsonObject();
        o.addProperty("responseExpiry", iso(now() + seconds("challengeResponse")));
        return ok(o);
    }

    /** {base64EncDecPublicKey?, base64ECPublicKey?}: the session's device moves to the new keys, then signs a challenge. */
    Reply keyMigration(Call c) {
        String enc = str(c.body, "base64EncDecPublicKey");
        if (!empty(enc) && !isRsaKey(enc)) return fail("The public key is not valid.");
        if (c.session != null) updateDevice(devices.get(c.session.deviceId), c.body);
        return challenge(c);
    }

    Reply preWarn(Call c) {
        if (c.session == null) return noSession();
        String html = preWarnings.containsKey(c.session.username) ? preWarnings.get(c.session.username) : preWarnings.get("*");
        JsonObject o = new JsonObject();
        o.addProperty("status", empty(html) ? "NO_PREWARNING" : "SUCCESS");
        o.addProperty("body", html == null ? "" : html);
        return ok(o);
    }

    Reply inbox(Call c) {
        if (c.session == null) return noSession();
        String zone = str(c.body, "zoneId");
        JsonArray a = new JsonArray();
        for (int i = inbox.size() - 1; i >= 0; i--) {
            InboxMessage m = inbox.get(i);
            if (m.username != null && !m.username.equals(c.session.username)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("messageId", m.messageId);
            o.addProperty("title", m.title);
            o.addProperty("body", m.body);
            o.addProperty("publishedTimestamp", stamp(m.published, zone));
            a.add(o);
        }
        return json(200, a);
    }

    Reply activity(Call c) {
        if (c.session == null) return noSession();
        expireOld();
        String zone = str(c.body, "zoneId");
        JsonArray a = new JsonArray();
        for (int i = activity.size() - 1; i >= 0; i--) {
            ActivityRecord r = activity.get(i);
            if (!r.username.equals(c.session.username)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("transactionNo", r.transactionNo);
            o.addProperty("status", r.status);
            o.addProperty("type", r.type);
            o.addProperty("timestamp", stamp(r.time, zone));
            if (r.reportTime != 0) o.addProperty("reportTimestamp", stamp(r.reportTime, zone));
            if (r.data != null) o.addProperty("data", r.data);
            a.add(o);
        }
        return json(200, a);
    }

    Reply pushInfo(Call c) {
        if (c.session == null) return noSession();
        expireOld();
        PushRequest p = pushes.get(str(c.body, "messageId"));
        if (p == null || !p.username.equals(c.session.username)) return fail("Unknown request.");
        JsonObject o = new JsonObject();
        JsonArray reasons = new JsonArray();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            if (!e.getKey().startsWith("rejectReason.")) continue;
            JsonObject r = new JsonObject();
            r.addProperty("displayText", e.getValue());
            r.addProperty("code", e.getKey().substring(13));
            reasons.add(r);
        }
        o.add("rejectReason", reasons);
        o.addProperty("dynamicMsg", p.dynamicMsg == null ? "null" : p.dynamicMsg);
        o.addProperty("requestTimestamp", stamp(p.created, str(c.body, "zoneId")));
        o.addProperty("pushMessage", p.pushMessage);
        o.addProperty("appName", p.appName == null ? "null" : p.appName);
        o.addProperty("callbackUrl", p.callbackUrl == null ? "null" : p.callbackUrl);
        o.addProperty("userId", p.username);
        o.addProperty("requestStatus", p.state);
        o.addProperty("isExpired", p.state.equals("EXPIRED"));
        return ok(o);
    }

    /** Approve {otp, messageId, approval, Signature} or reject {messageId, mobileAuthResult:false, rejectReason, otp}. */
    Reply pushApproval(Call c) {
        if (c.session == null) return noSession();
        expireOld();
        PushRequest p = pushes.get(str(c.body, "messageId"));
        if (p == null || !p.username.equals(c.session.username)) return fail("Unknown request.");
        JsonObject o = new JsonObject();
        if (p.state.equals("EXPIRED")) {
            o.addProperty("status", "FAILED");
            o.addProperty("errorMessage", "This request has expired.");
            o.addProperty("isExpired", true);
            return new Reply(200, o);
        }
        if (!p.state.equals("PENDING")) return fail("This request has already been answered.");
        String problem = checkOtp(c.session.deviceId, str(c.body, "otp"));
        if (problem != null) return fail(problem);
        boolean approved = c.body.has("approval") ? "true".equalsIgnoreCase(str(c.body, "approval"))
                : !"false".equalsIgnoreCase(str(c.body, "mobileAuthResult"));
        p.otp = str(c.body, "otp");
        p.signature = str(c.body, "Signature");
        p.decided = now();
        p.state = approved ? "APPROVED" : "REJECTED";
        ActivityRecord r = new ActivityRecord();
        r.transactionNo = p.messageId;
        r.username = p.username;
        r.type = "PUSH";
        r.status = p.state;
        r.time = p.created;
        r.data = p.pushMessage;
        if (!approved) {
            p.rejectReason = str(c.body, "rejectReason");
            p.rejectText = settings.get("rejectReason." + p.rejectReason);
            r.reportTime = p.decided;
            r.data = p.rejectText != null ? p.rejectText : p.rejectReason;
        }
        activity.add(r);
        log("push " + p.messageId + " " + p.state + (p.rejectReason != null ? " reason " + p.rejectReason : ""));
        o.addProperty("isExpired", false);
        return ok(o);
    }

    /** The newest pending push of the session's user, or status FAILURE when there is none. */
    Reply notificationPoll(Call c) {
        if (c.session == null) return noSession();
        expireOld();
        PushRequest found = null;
        for (PushRequest p : pushes.values()) {
            if (p.username.equals(c.session.username) && p.state.equals("PENDING")) found = p;
        }
        if (found == null) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "FAILURE");
            o.addProperty("errorMessage", "No pending request.");
            return new Reply(200, o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("messageId", found.messageId);
        o.addProperty("requestTimestamp", stamp(found.created, str(c.body, "zoneId")));
        o.addProperty("pushMessage", found.pushMessage);
        o.addProperty("isExpired", false);
        return ok(o);
    }

    Reply pushProviderUpdate(Call c) {
        if (c.session == null) return noSession();
        String provider = str(c.body, "tokenProvider");
        if (!"FCM".equalsIgnoreCase(provider) && !"HMS".equalsIgnoreCase(provider)) return fail("Unknown push provider.");
        Device d = devices.get(c.session.deviceId);
        setPushToken(d, provider, empty(str(c.body, "pushToken")) ? d.pushToken : str(c.body, "pushToken"));
        JsonObject o = new JsonObject();
        o.addProperty("tokenProvider", d.pushProvider);
        return ok(o);
    }

    Reply sendTestPush(Call c) {
        if (c.session == null) return noSession();
        Device d = devices.get(c.session.deviceId);
        if (empty(pushTokenOf(d))) return fail("No push token is registered for this device.");
        String id = sendPush(c.session.username, setting("text.testPush"), "CyberSecure", null, null);
        JsonObject o = new JsonObject();
        o.addProperty("messageId", id);
        return ok(o);
    }

    Reply idpAuthenticate(Call c) {
        if (c.session == null) return noSession();
        expireOld();
        AuthRequest a = authRequests.get(str(c.body, "referenceNo"));
        if (a == null || !a.username.equals(c.session.username)) return fail("Unknown request.");
        JsonObject o = new JsonObject();
        o.addProperty("status", a.state.equals("EXPIRED") ? "PENDING" : a.state);
        o.addProperty("requestTimestamp", stamp(a.created, str(c.body, "zoneId")));
        o.addProperty("appName", a.appName == null ? "null" : a.appName);
        o.addProperty("isExpired", a.state.equals("EXPIRED"));
        return new Reply(200, o);
    }

    /** IdP answer {referenceNo, message, isApprove, ...} or SSO {referenceNo, otp}. */
    Reply amAuthenticate(Call c) {
        if (c.session == null) return noSession();
        expireOld();
        AuthRequest a = authRequests.get(str(c.body, "referenceNo"));
        if (a == null || !a.username.equals(c.session.username)) return fail("Unknown request.");
        if (a.state.equals("EXPIRED")) return fail("This request has expired.");
        if (!a.state.equals("PENDING")) return fail("This request has already been answered.");
        boolean approved;
        if (c.body.has("isApprove")) {
            approved = "true".equalsIgnoreCase(str(c.body, "isApprove"));
            a.answerMessage = str(c.body, "message");
        } else {
            String problem = checkOtp(c.session.deviceId, str(c.body, "otp"));
            if (problem != null) return fail(problem);
            approved = true;
        }
        a.state = approved ? "APPROVED" : "REJECTED";
        a.decided = now();
        record(a.username, a.kind, a.state, a.appName);
        log(a.kind + " " + a.referenceNo + " " + a.state);
        JsonObject o = new JsonObject();
        if (!approved) o.addProperty("message", a.answerMessage != null ? a.answerMessage : "The request was rejected.");
        return ok(o);
    }

    Reply unlock(Call c) {
        if (c.session == null) return noSession();
        User u = user(c.session.username);
        String problem = checkOtp(c.session.deviceId, str(c.body, "otp"));
        if (problem != null) return fail(problem);
        if (!u.locked) return fail("Your account is not locked.");
        u.locked = false;
        u.failedLogins = 0;
        record(u.username, "ACCOUNT_UNLOCK", "SUCCESS", null);
        return ok();
    }

    Reply changePassword(Call c) {
        if (c.session == null) return noSession();
        User u = user(c.session.username);
        String problem = checkOtp(c.session.deviceId, str(c.body, "otp"));
        if (problem != null) return fail(problem);
        if (!sameDate(u.dateOfBirth, str(c.body, "dateOfBirth"))) return fail("The date of birth does not match our records.");
        String plain = rsaDecrypt(String.valueOf(str(c.body, "encryptedPassword")));
        if (plain == null || plain.lastIndexOf(' ') < 0) return fail("The password could not be read.");
        String rnd = plain.substring(plain.lastIndexOf(' ') + 1);
        String password = plain.substring(0, plain.lastIndexOf(' '));
        if (!randomValues.containsKey(rnd)) return fail("Your session has expired. Please start again.");
        if (password.length() < 8) return fail("The new password must have at least 8 characters.");
        u.password = password;
        u.locked = false;
        u.failedLogins = 0;
        record(u.username, "PASSWORD_RESET", "SUCCESS", null);
        return ok();
    }

    static boolean sameDate(String known, String given) {
        if (given == null) return false;
        LocalDate k = LocalDate.parse(known);
        for (String p : new String[] {"yyyy-MM-dd", "dd/MM/yyyy", "d/M/yyyy", "dd-MM-yyyy", "dd MMM yyyy", "d MMM yyyy", "MM/dd/yyyy"}) {
            try {
                if (LocalDate.parse(given.trim(), DateTimeFormatter.ofPattern(p, Locale.ENGLISH)).equals(k)) return true;
            } catch (Exception ignored) {
                // next format
            }
        }
        return false;
    }

    /** New device: {username, password, base64ECPublicKey, base64EncDecPublicKey, deeplinkPrefix, dfp, osVersion, modelName}. */
    Reply dtInitiate(Call c) throws Exception {
        User u = user(str(c.body, "username"));
        if (u == null) return fail("Invalid username or password.");
        String problem = checkPassword(u, str(c.body, "password"));
        if (problem != null) return fail(problem);
        Device old = activeDevice(u.username);
        if (old == null || empty(old.encPublicKey)) return fail("There is no registered device to transfer from.");
        String enc = str(c.body, "base64EncDecPublicKey");
        if (empty(enc) || !isRsaKey(enc)) return fail("The device key is not valid.");
        Device d = newDevice(u.username, c.body);
        Transfer tr = new Transfer();
        tr.tid = UUID.randomUUID().toString();
        tr.username = u.username;
        tr.oldDeviceId = old.id;
        tr.newDeviceId = d.id;
        tr.osVersion = str(c.body, "osVersion");
        tr.modelName = str(c.body, "modelName");
        tr.created = now();
        tr.expires = tr.created + Long.parseLong(setting("config.cybersecure.mobile.devicetransfer.validity.minutes")) * 60000L;
        tr.history.add("INITIATED " + iso(tr.created));
        transfers.put(tr.tid, tr);
        Session s = newSession(u.username, d);
        s.transferTid = tr.tid;
        // The QR carries the transfer for the old device, encrypted to the old device's key (RSA-2048 OAEP SHA-256
        // takes at most 190 bytes, so the texts are cut short).
        JsonObject qr = new JsonObject();
        qr.addProperty("tid", tr.tid);
        qr.addProperty("osVersion", tr.osVersion == null ? "" : tr.osVersion.substring(0, Math.min(20, tr.osVersion.length())));
        qr.addProperty("modelName", tr.modelName == null ? "" : tr.modelName.substring(0, Math.min(60, tr.modelName.length())));
        String qrContent = str(c.body, "deeplinkPrefix") + "://device/transfer?tid=" + URLEncoder.encode(rsaEncryptTo(old.encPublicKey, qr.toString()), StandardCharsets.UTF_8);
        JsonObject o = new JsonObject();
        o.addProperty("tid", rsaEncryptTo(enc, tr.tid));
        o.addProperty("qrCodeBase64", qrPngBase64(qrContent));
        o.addProperty("qrContent", qrContent);
        log("transfer " + tr.tid + " initiated for " + u.username);
        Reply r = ok(o);
        r.headers.put("Authorization", s.token);
        return r;
    }

    Reply dtStatus(Call c) {
        if (c.session == null) return noSession();
        expireOld();
        Transfer tr = transfers.get(str(c.body, "tid"));
        if (tr == null || !tr.username.equals(c.session.username)) return error(403, "Unknown transfer.");
        JsonObject o = new JsonObject();
        o.addProperty("deviceStatus", tr.state);
        return ok(o);
    }

    /** Old device: {tid, status PROXIMITY_VERIFIED | APPROVED (+otp) | REVOKED, base64Signature, signedPayload};
     *  new device: {status COMPLETED, ...} with the transfer's session. */
    Reply dtUpdate(Call c) {
        Session s = c.session;
        if (s == null) return noSession();
        expireOld();
        String status = str(c.body, "status");
        status = status == null ? "" : status.toUpperCase(Locale.ROOT);
        if (status.equals("REJECTED")) status = "REVOKED";
        Transfer tr = transfers.get(str(c.body, "tid"));
        if (tr == null && s.transferTid != null) tr = transfers.get(s.transferTid);
        if (tr == null || !tr.username.equals(s.username)) return error(403, "This transfer session has expired or is no longer valid.");
        if (tr.state.equals("EXPIRED")) return error(403, "This transfer session has expired.");
        boolean fromNew = s.deviceId.equals(tr.newDeviceId);
        boolean fromOld = s.deviceId.equals(tr.oldDeviceId);
        if (status.equals("COMPLETED")) {
            if (!fromNew) return fail("Only the new device can complete the transfer.");
            if (!tr.state.equals("APPROVED")) return fail("The transfer has not been approved.");
            Device nd = devices.get(tr.newDeviceId);
            String signed = str(c.body, "signedPayload");
            if (!(tr.tid + "_COMPLETED").equals(signed)) return fail("The signed payload does not match the request.");
            if (!empty(nd.ecPublicKey) && !verifyEc(nd.ecPublicKey, signed.getBytes(StandardCharsets.UTF_8), String.valueOf(str(c.body, "base64Signature")))) {
                return fail("The signature could not be verified.");
            }
            Device od = devices.get(tr.oldDeviceId);
            nd.status = "ACTIVE";
            od.status = "REMOVED";
            tr.state = "COMPLETED";
            tr.history.add("COMPLETED " + iso(now()));
            record(tr.username, "DEVICE_TRANSFER", "COMPLETED", tr.modelName);
            return ok();
        }
        if (!fromOld) return fail("Only the registered device can update the transfer.");
        Device od = devices.get(tr.oldDeviceId);
        String payload = str(c.body, "signedPayload");
        if (!(tr.tid + "_" + status).equals(payload)) return fail("The signed payload does not match the request.");
        if (!empty(od.ecPublicKey) && !verifyEc(od.ecPublicKey, payload.getBytes(StandardCharsets.UTF_8), String.valueOf(str(c.body, "base64Signature")))) {
            return fail("The signature could not be verified.");
        }
        switch (status) {
            case "PROXIMITY_VERIFIED":
                if (!tr.state.equals("INITIATED") && !tr.state.equals("PROXIMITY_VERIFIED")) return fail("The transfer is " + tr.state + ".");
                break;
            case "APPROVED": {
                if (!tr.state.equals("PROXIMITY_VERIFIED")) return fail("Proximity has not been verified.");
                String problem = checkOtp(tr.oldDeviceId, str(c.body, "otp"));
                if (problem != null) return fail(problem);
                break;
            }
            case "REVOKED":
                if (tr.state.equals("COMPLETED") || tr.state.equals("REVOKED")) return fail("The transfer is " + tr.state + ".");
                record(tr.username, "DEVICE_TRANSFER", "REVOKED", tr.modelName);
                break;
            default:
                return fail("Unknown status " + status + ".");
        }
        tr.state = status;
        tr.history.add(status + " " + iso(now()));
        log("transfer " + tr.tid + " " + status);
        return ok();
    }

    Reply threatReport(Call c) {
        JsonObject r = c.body.deepCopy();
        r.addProperty("receivedAt", iso(now()));
        if (c.session != null) r.addProperty("username", c.session.username);
        threatReports.add(r);
        log("threat report " + str(c.body, "type") + " from " + str(c.body, "troubleshootingId"));
        return ok();
    }

    Reply troubleshootingLog(Call c) {
        JsonObject r = c.body.deepCopy();
        r.addProperty("receivedAt", iso(now()));
        if (c.session != null) r.addProperty("username", c.session.username);
        troubleshootingLogs.add(r);
        return ok();
    }

    // ------------------------------------------------------------------ admin hooks (also callable directly)

    public synchronized String sendInboxMessage(String username, String title, String body) {
        InboxMessage m = new InboxMessage();
        m.messageId = nextId("MSG");
        m.username = username;
        m.title = title;
        m.body = body;
        m.published = now();
        inbox.add(m);
        JsonObject payload = new JsonObject();
        payload.addProperty("msgId", m.messageId);
        payload.addProperty("title", title);
        payload.addProperty("body", body);
        for (Device d : devices.values()) {
            if ((username == null || d.username.equals(username)) && "ACTIVE".equals(d.status)) queuePush(d, payload);
        }
        return m.messageId;
    }

    public synchronized String sendPush(String username, String pushMessage, String appName, String dynamicMsg, String callbackUrl) {
        PushRequest p = new PushRequest();
        p.messageId = nextId("PUSH");
        p.username = user(username).username;
        p.pushMessage = pushMessage;
        p.appName = appName;
        p.dynamicMsg = dynamicMsg;
        p.callbackUrl = callbackUrl;
        p.dataToBeSigned = randomBase64(24);
        p.created = now();
        p.expires = p.created + seconds("push");
        pushes.put(p.messageId, p);
        JsonObject payload = new JsonObject();
        payload.addProperty("messageId", p.messageId);
        payload.addProperty("pushMsg", pushMessage);
        payload.addProperty("msgFlag", "1");
        payload.addProperty("dataToBeSigned", p.dataToBeSigned);
        Device d = activeDevice(p.username);
        if (d != null) queuePush(d, payload);
        return p.messageId;
    }

    /** The device known by its id, troubleshooting id, device fingerprint or one of its token serials; the newest wins. */
    public synchronized Device deviceFor(String key) {
        if (key == null) return null;
        if (devices.containsKey(key)) return devices.get(key);
        Device found = null;
        for (Device d : devices.values()) {
            if (key.equals(d.troubleshootingId) || key.equals(d.dfp)) found = d;
        }
        for (Token t : tokens.values()) {
            if (key.equals(t.serial) || key.equals(t.deviceSerial)) found = devices.get(t.deviceId);
        }
        return found;
    }

    /** Records the device's push token, as the push registration with the VTap server does. */
    public synchronized void setPushToken(Device d, String provider, String token) {
        d.pushProvider = provider == null ? "FCM" : provider.toUpperCase(Locale.ROOT);
        d.pushToken = token;
    }

    /** The device's push token: from PUSH_PROVIDER_UPDATE, or the push registration the SDK made with the VTap
     *  server stand-in for one of the device's token serials. */
    String pushTokenOf(Device d) {
        if (empty(d.pushToken)) {
            for (Token t : tokens.values()) {
                JsonObject r = t.deviceId.equals(d.id) ? VTapServerRoutes.pushRegistrations.get(t.serial) : null;
                if (r != null && !empty(str(r, "pushToken"))) setPushToken(d, str(r, "provider"), str(r, "pushToken"));
            }
        }
        return d.pushToken;
    }

    /** Queues the push for the device's push token; without one it is left to the app's polling. */
    void queuePush(Device d, JsonObject payload) {
        if (empty(pushTokenOf(d))) {
            log("no push token for " + d.username + "'s device: " + payload + " waits for polling");
            return;
        }
        pushQueues.computeIfAbsent(d.pushToken, k -> new ArrayList<>()).add(payload);
        deliver("PUSH", (d.pushProvider == null ? "FCM" : d.pushProvider) + " " + d.pushToken, payload.toString());
    }

    /** kind IDP or SSO; returns the referenceNo. */
    public synchronized String createAuthRequest(String username, String kind, String appName, String message, String callbackLink) {
        AuthRequest a = new AuthRequest();
        a.kind = kind == null ? "IDP" : kind.toUpperCase(Locale.ROOT);
        a.referenceNo = (a.kind.equals("SSO") ? "SSO-" : "AM-") + (++counter) + digits(6);
        a.username = user(username).username;
        a.appName = appName;
        a.message = message;
        a.callbackLink = callbackLink;
        a.created = now();
        a.expires = a.created + seconds("authRequest");
        authRequests.put(a.referenceNo, a);
        log(a.kind + " request " + a.referenceNo + " for " + a.username);
        return a.referenceNo;
    }

    /** The newest SMS code sent to the user, or null. */
    public synchronized String lastSmsCode(String username) {
        return lastCode(username, "SMS", false);
    }

    /** The text in the newest QR code e-mailed to the user, or null. */
    public synchronized String lastQrContent(String username) {
        return lastCode(username, "QR", true);
    }

    String lastCode(String username, String kind, boolean content) {
        String found = null;
        for (Code c : codes) {
            if (c.username.equalsIgnoreCase(username) && c.kind.equals(kind)) found = content ? c.content : c.code;
        }
        return found;
    }

    public synchronized void setPreWarning(String username, String html) {
        preWarnings.put(username == null ? "*" : username, html);
    }

    public synchronized void setBuildInfo(int android, boolean updateRequired) {
        settings.put("build.android", String.valueOf(android));
        settings.put("build.isUpdateRequired", String.valueOf(updateRequired));
    }

    public synchronized void setSetting(String key, String value) {
        settings.put(key, value);
    }

    public synchronized void lockUser(String username) {
        user(username).locked = true;
    }

    /** Moves the server's clock forward, for expiry. */
    public synchronized void advanceClock(long seconds) {
        clockOffset += seconds * 1000L;
    }

    void registerAdmin() {
        admin.put("inbox", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("messageId", sendInboxMessage(str(c.body, "username"), str(c.body, "title"), str(c.body, "body")));
            return ok(o);
        });
        admin.put("push", c -> {
            if (user(str(c.body, "username")) == null) return fail("Unknown user.");
            JsonObject o = new JsonObject();
            o.addProperty("messageId", sendPush(str(c.body, "username"), str(c.body, "pushMessage"), str(c.body, "appName"),
                    str(c.body, "dynamicMsg"), str(c.body, "callbackUrl")));
            return ok(o);
        });
        admin.put("idp", c -> {
            if (user(str(c.body, "username")) == null) return fail("Unknown user.");
            String ref = createAuthRequest(str(c.body, "username"), str(c.body, "kind"), str(c.body, "appName"),
                    str(c.body, "message"), str(c.body, "callbackLink"));
            AuthRequest a = authRequests.get(ref);
            StringBuilder link = new StringBuilder("com.lorsatix.cybersecure.android.uat://idp?referenceNo=" + ref);
            if (a.appName != null) link.append("&appName=").append(URLEncoder.encode(a.appName, StandardCharsets.UTF_8));
            if (a.callbackLink != null) link.append("&callbackLink=").append(URLEncoder.encode(a.callbackLink, StandardCharsets.UTF_8));
            JsonObject o = new JsonObject();
            o.addProperty("referenceNo", ref);
            if (a.kind.equals("SSO")) {
                // SSOActivity is started by the asking app with these as extras
                o.addProperty("appName", a.appName);
                o.addProperty("callbackLink", a.callbackLink);
            } else {
                o.addProperty("deepLink", link.toString());
            }
            return ok(o);
        });
        admin.put("prewarn", c -> {
            setPreWarning(str(c.body, "username"), str(c.body, "html"));
            return ok();
        });
        admin.put("lock", c -> {
            if (user(str(c.body, "username")) == null) return fail("Unknown user.");
            lockUser(str(c.body, "username"));
            return ok();
        });
        admin.put("build", c -> {
            setBuildInfo(Integer.parseInt(str(c.body, "android")), "true".equalsIgnoreCase(str(c.body, "isUpdateRequired")));
            return ok();
        });
        admin.put("config", c -> {
            setSetting("config." + str(c.body, "key"), str(c.body, "value"));
            return ok();
        });
        admin.put("clock", c -> {
            advanceClock(Long.parseLong(str(c.body, "seconds")));
            return ok();
        });
        admin.put("state", c -> {
            expireOld();
            JsonObject o = new JsonObject();
            o.add("users", gson.toJsonTree(users.values()));
            o.add("devices", gson.toJsonTree(devices.values()));
            o.add("tokens", gson.toJsonTree(tokens.values()));
            o.add("inbox", gson.toJsonTree(inbox));
            o.add("activity", gson.toJsonTree(activity));
            o.add("pushes", gson.toJsonTree(pushes.values()));
            o.add("authRequests", gson.toJsonTree(authRequests.values()));
            o.add("transfers", gson.toJsonTree(transfers.values()));
            o.add("threatReports", gson.toJsonTree(threatReports));
            o.add("troubleshootingLogs", gson.toJsonTree(troubleshootingLogs));
            o.add("deliveries", gson.toJsonTree(deliveries));
            return json(200, o);
        });
        route("/push/fetch", c -> {
            List<JsonObject> queued = pushQueues.remove(String.valueOf(str(c.body, "pushToken")));
            JsonArray a = new JsonArray();
            if (queued != null) queued.forEach(a::add);
            return json(200, a);
        });
    }
}
