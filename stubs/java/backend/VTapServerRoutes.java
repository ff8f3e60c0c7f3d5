// Stands in for the VTap token server and the PKI server the SDK's request tasks call (hosts that can't be had):
// their paths on the backend stand-in, POST with JSON. The SDK's own tasks of the first commit build their paths
// and JSON keys from hidden strings and reach none of these; these paths serve the request tasks written for
// this build (PushRegistrationTask, RecordQueryTask, RequestTask, PostTask, CertificateFetchTask, ServerPostTask2).
//   /vtap/token/ack {tokenSerial, status, override}           -> 200 {status}; 404 for an unknown token serial
//   /vtap/token/extension {payload, sessionToken, extensionVersion} -> 200 {status}
//   /vtap/pki/csr {tokenSerial, userId, deviceId, function, csr (PEM), publicKey} -> 200 {certificate: PEM chain
//       (the function's certificate issued by this server's CA, then the CA certificate)}; 400 for a bad CSR
//   /vtap/pki/activate {tokenSerial, function, ...}             -> 200, or 404 without an issued certificate
//   /vtap/push/register {tokenSerial, userId, deviceId, pushToken, provider FCM|HMS} -> 200; 400 without pushToken
//   /vtap/pki/deregister {tokenSerial, ...}                    -> 200, or 404 when nothing is registered
// State (in memory): pushRegistrations, certificates (serial:function -> PEM), activated, acknowledged.
package backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class VTapServerRoutes {
    public static final Map<String, JsonObject> pushRegistrations = new LinkedHashMap<>();
    public static final Map<String, String> certificates = new LinkedHashMap<>();
    public static final Set<String> activated = new LinkedHashSet<>();
    public static final Map<String, String> acknowledged = new LinkedHashMap<>();
    static KeyPair caKeys;
    static X509Certificate caCertificate;

    private VTapServerRoutes() {
    }

    public static void register(BackendServer server) {
        server.route("/vtap/token/ack", VTapServerRoutes::tokenAck);
        server.route("/vtap/token/extension", c -> BackendServer.ok());
        server.route("/vtap/pki/csr", VTapServerRoutes::csr);
        server.route("/vtap/pki/activate", VTapServerRoutes::activate);
        server.route("/vtap/push/register", VTapServerRoutes::pushRegister);
        server.route("/vtap/pki/deregister", VTapServerRoutes::deregister);
        tokens = server.tokens;
    }

    static Map<String, BackendServer.Token> tokens;

    static BackendServer.Reply tokenAck(BackendServer.Call c) {
        String serial = BackendServer.str(c.body, "tokenSerial");
        BackendServer.Token token = serial == null ? null : tokens.get(serial);
        if (token == null) {
            return BackendServer.error(404, "Unknown token " + serial);
        }
        token.acknowledged = true;
        acknowledged.put(serial, String.valueOf(BackendServer.str(c.body, "status")));
        return BackendServer.ok();
    }

    static BackendServer.Reply pushRegister(BackendServer.Call c) {
        String serial = BackendServer.str(c.body, "tokenSerial");
        String pushToken = BackendServer.str(c.body, "pushToken");
        if (serial == null || pushToken == null || pushToken.isEmpty()) {
            return BackendServer.error(400, "tokenSerial and pushToken are required");
        }
        pushRegistrations.put(serial, c.body);
        return BackendServer.ok();
    }

    static BackendServer.Reply deregister(BackendServer.Call c) {
        String serial = BackendServer.str(c.body, "tokenSerial");
        boolean known = pushRegistrations.remove(serial) != null;
        known |= certificates.keySet().removeIf(k -> k.startsWith(serial + ":"));
        activated.removeIf(k -> k.startsWith(serial + ":"));
        return known ? BackendServer.ok() : BackendServer.error(404, "Nothing registered for " + serial);
    }

    static BackendServer.Reply activate(BackendServer.Call c) {
        String key = BackendServer.str(c.body, "tokenSerial") + ":" + c.body.get("function").getAsInt();
        if (!certificates.containsKey(key)) {
            return BackendServer.error(404, "No certificate for " + key);
        }
        activated.add(key);
        return BackendServer.ok();
    }

    @SuppressWarnings("deprecation")
    static synchronized BackendServer.Reply csr(BackendServer.Call c) throws Exception {
        String serial = BackendServer.str(c.body, "tokenSerial");
        String pem = BackendServer.str(c.body, "csr");
        if (serial == null || pem == null || !c.body.has("function")) {
            return BackendServer.error(400, "tokenSerial, function and csr are required");
        }
        int function = c.body.get("function").getAsInt();
        org.bouncycastle.jce.PKCS10CertificationRequest request;
        try {
            String base64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            request = new org.bouncycastle.jce.PKCS10CertificationRequest(Base64.getDecoder().decode(base64));
            if (!request.verify()) {
                return BackendServer.error(400, "CSR signature does not verify");
            }
        } catch (Exception e) {
            return BackendServer.error(400, "Bad CSR: " + e.getMessage());
        }
        ensureCa();
        org.bouncycastle.x509.X509V3CertificateGenerator generator = new org.bouncycastle.x509.X509V3CertificateGenerator();
        long now = System.currentTimeMillis();
        generator.setSerialNumber(BigInteger.valueOf(now));
        generator.setIssuerDN(caCertificate.getSubjectX500Principal());
        generator.setSubjectDN(new X500Principal(request.getCertificationRequestInfo().getSubject().getEncoded()));
        generator.setNotBefore(new Date(now - 60_000L));
        generator.setNotAfter(new Date(now + 365L * 24 * 3600 * 1000));
        generator.setPublicKey(request.getPublicKey());
        generator.setSignatureAlgorithm("SHA256withECDSA");
        X509Certificate issued = generator.generate(caKeys.getPrivate());
        String chain = pem(issued) + pem(caCertificate);
        certificates.put(serial + ":" + function, chain);
        JsonObject o = new JsonObject();
        o.addProperty("status", "Success");
        o.addProperty("certificate", chain);
        return BackendServer.ok(o);
    }

    @SuppressWarnings("deprecation")
    static void ensureCa() throws Exception {
        if (caKeys != null) {
            return;
        }
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec("secp256r1"));
        caKeys = g.generateKeyPair();
        org.bouncycastle.x509.X509V3CertificateGenerator generator = new org.bouncycastle.x509.X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=VTap PKI stand-in CA");
        long now = System.currentTimeMillis();
        generator.setSerialNumber(BigInteger.ONE);
        generator.setIssuerDN(name);
        generator.setSubjectDN(name);
        generator.setNotBefore(new Date(now - 60_000L));
        generator.setNotAfter(new Date(now + 10L * 365 * 24 * 3600 * 1000));
        generator.setPublicKey(caKeys.getPublic());
        generator.setSignatureAlgorithm("SHA256withECDSA");
        caCertificate = generator.generate(caKeys.getPrivate());
    }

    static String pem(X509Certificate certificate) throws Exception {
        return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(certificate.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
    }
}
