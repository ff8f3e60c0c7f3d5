/*
 * Exposes the token SDK's public interface as a process-wide singleton that forwards each call to
 * a shared VTapCore engine, to the native TA interfaces for OTP and PKI tokens, to cache stores
 * and to server request clients. Most token operations take the same path: check provisioning,
 * serial length and token type, borrow a VM handle from VTapCore.vos, call the native interface,
 * release the handle, turn the native status (30000 for success, negative values for errors) into
 * a public result code, and log through FileLogger and RemoteLogger. The static fields instance,
 * engine and logger are shared by every call. getInstance must run first to create them and set
 * the context, and onDestroy clears them again. PKI functions are addressed by the integer codes
 * 0, 1 and 2, which select separate cache flags, native keys and server requests.
 */
package com.caldefen.android.vtap;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import com.caldefen.android.vguard.MemoryConfiguration;
import com.caldefen.android.vguard.VGException;
import com.caldefen.android.vguard.VGuard;
import com.caldefen.android.vguard.VGuardFactory;
import com.caldefen.android.vtap.pki.DistinguishedName;
import com.caldefen.vos.vslogger.LogLevel;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import org.json.JSONException;
import org.json.JSONObject;
import vkey.android.pki.pkiTAInterface;
import vkey.android.vos.VosWrapper;
import vkey.android.vtap.vtapTAInterface;

/**
 * SDK main implementation
 */
public class VTapImpl implements VTapInterface {

    /**
     * Computed once when the class is initialised, by joining a decoded prefix to the fully
     * qualified class name, so decryptString must stay a pure static function with no dependence
     * on instance state.
     */
    private static final String TAG = decryptString("") + VTapImpl.class.getName();
    /**
     * The single instance handed out by getInstance and cleared by onDestroy; setHostName writes
     * through this field directly, so getInstance must have run before it is called.
     */
    private static VTapImpl instance;
    /**
     * Shared core engine, created on the first getInstance call and set back to null by onDestroy;
     * most operations check it for null and return a fallback code (for example 40801, 40701 or
     * 41018) when it is missing.
     */
    private static VTapCore engine;
    /**
     * Assigned from RemoteLogger.instance on every getInstance call and cleared in onDestroy; all
     * logging in this class goes through the static RemoteLogger methods instead.
     */
    private static RemoteLogger logger;
    /**
     * Replaced on every getInstance call, so the Context passed by the most recent caller is the
     * one used by every later method, including the file paths built from getFilesDir.
     */
    private Context context;
    /**
     * Set by setConfiguration; reportConfig creates a default builder when none was given, so both
     * setup methods always hand a non-null builder to setupVGuard.
     */
    private VGuardFactory.Builder guardBuilder;
    /**
     * Each alias-based PKI method builds a fresh PkiContext from the current context and stores it
     * here before calling pkiTAInterface, so the field only reflects the most recent such call.
     */
    private PkiContext pkiContext;
    /**
     * Replaced by every method that validates tokens; resetVOSTrustedStorage relies on
     * getAllProvisionedTokens having assigned it before its loop calls validate.
     */
    private CheckSumValidator checkSumValidator;
    /**
     * Recreated by each OTP code generator (generateCR, generateTOTP, generateTxS); its vm
     * supplies the VM handle and its context the native interface instance for that call.
     */
    private ProvisionListener session;
    // digits of OTP
    private int digits = 8;
    // 15s by default, kept between 15 and 60 seconds
    public int timeoutMillis = 15 * 1000;
    // host names: setHostName stores the two hosts in tokenSerial and appId, setPKIHostName the PKI host in deviceId
    public String tokenSerial = System.getProperty("cybersecure.backend.url", "http://localhost:8480/");
    /**
     * Starts from the same system-property default as tokenSerial, so until setHostName runs both
     * fields hold the same value.
     */
    public String appId = tokenSerial;
    /**
     * Also starts from that default; setPKIHostName overwrites it, and getTrustedTime passes it to
     * TrustedTimeChecker.
     */
    public String deviceId = tokenSerial;
    /**
     * Set by setThreatIntelligenceServerURL and copied into the core by both setup methods, so it
     * must be set before setupVTap or setupVTapWithVosApExisting runs to take effect.
     */
    public String threatIntelligenceServerUrl;

    /**
     * Private so that the only way to obtain an instance is getInstance, which also creates the
     * engine.
     */
    private VTapImpl() {}



    /**
     * Replays stored server requests for one PKI token and then drops its two cached values. The
     * token must pass validateToken, otherwise the event is recorded and 41013 returned; the
     * result is 41017 when nothing is pending, or the status of the last request sent.
     */
    private int provisionAndRecord(String vMn) {
        int result;

        // validateToken logs its own reason on failure; the extra event at the end of the method
        // marks that provisionAndRecord gave up.
        if (validateToken(vMn)) {
            CacheManager cm = new CacheManager(this.context);
            // Both cached values are read up front because the same entries are overwritten with
            // null at the end, whichever branch runs in between.
            String tag = cm.store.get(com.huawei.hms.aaid.utils.a_2.q(vMn).append(decryptString("")).toString());
            String code = cm.store.get(com.huawei.hms.aaid.utils.a_2.q(vMn).append(decryptString("")).toString());

            // markState is called with state 0 and false before the query is sent; the query
            // status becomes the return value and is recorded with a decoded prefix.
            if (cm.isPending(vMn)) {
                cm.markState(0, vMn, false);
                result = new VTapRequestClient(this.context).queryRecord(tag, code, null, vMn);
                recordEvent(new StringBuilder(decryptString("")).append(result).toString());
            } else {
                // 41017 means no pending record was found; it can still be replaced below when the
                // failed check also holds.
                result = 41017;
            }

            // The retry state is only updated with markState, no request is sent for it, and the
            // result is left as it was.
            if (cm.isRetry(vMn)) {
                cm.markState(2, vMn, false);
            }

            // Runs after the pending branch, so when both checks hold the token request status
            // overwrites the query status as the returned result.
            if (cm.isFailed(vMn)) {
                cm.markState(1, vMn, false);
                result = new VTapRequestClient(this.context).sendTokenRequest(tag, code, vMn);
                recordEvent(new StringBuilder(decryptString("")).append(result).toString());
            }

            // Clear both stored entries for this token
            CacheStore dataStore = new CacheStore(this.context);
            // The key is rebuilt exactly as for the earlier lookup; a VGException from the put is
            // logged and does not stop the second put or the return.
            String tagKey = com.huawei.hms.aaid.utils.a_2.q(vMn).append(decryptString("")).toString();
            try {
                dataStore.storage.put(tagKey, null);
            } catch (VGException e) {
                dataStore.logError(decryptString(""), e);
            }
            // Handled like the first entry, so a storage failure on one key still lets the other
            // key be written.
            String codeKey = com.huawei.hms.aaid.utils.a_2.q(vMn).append(decryptString("")).toString();
            try {
                dataStore.storage.put(codeKey, null);
            } catch (VGException e) {
                dataStore.logError(decryptString(""), e);
            }
            return result;
        }

        // Only reached when validateToken rejected the token, adding a second event on top of the
        // one validateToken recorded.
        recordEvent(decryptString(""));
        return 41013;
    }



    /**
     * Accepts a token only when provisioning is done, the serial differs from a decoded marker
     * string and the engine reports its type as PKI. Each rejection records an event naming the
     * cause, and the checks run in that order, so a missing engine stops at the first one.
     */
    private boolean validateToken(String token) {
        if (!isProvisioningDone()) {
            recordEvent(decryptString(""));
            return false;
        }

        // The comparison ignores case; the rejected serial itself is appended to the recorded
        // event.
        if (token.equalsIgnoreCase(decryptString(""))) {
            recordEvent(new StringBuilder(decryptString("")).append(token).toString());
            return false;
        }

        // getTokenType returns UNKNOWN_TOKEN when there is no engine, which this check also
        // rejects.
        VTapInterface.TokenType tokenType = getTokenType(token);

        if (tokenType != VTapInterface.TokenType.PKI) {
            recordEvent(new StringBuilder(decryptString("")).append(tokenType.getValue()).toString());
            return false;
        }

        return true;
    }



    /**
     * Sends one message to both sinks: FileLogger receives the decoded tag joined to the state,
     * and RemoteLogger receives the same text with two further decoded arguments.
     */
    private void recordEvent(String state) {
        String tag = decryptString("");
        FileLogger.getInstance(this.context).log(tag + state, true);
        RemoteLogger.log(decryptString(""), decryptString(""), tag + state, true);
    }



    // XOR-decodes an obfuscated string, with a key that shifts by character position
    public static String decryptString(String encryptedText) {
        // Each character is XORed with 0x6d05 and with its index modulo 65535; because % binds
        // tighter than ^, position 0 uses 0x6d05, position 1 uses 0x6d04 and position 2 uses
        // 0x6d07. XOR undoes itself, so applying the method twice returns the input.
        StringBuilder decryptedText = new StringBuilder();
        for (int i = 0; i < encryptedText.length(); i++) {
            decryptedText.append((char) (encryptedText.charAt(i) ^ 0x6d05 ^ i % 65535));
        }
        return decryptedText.toString();
    }



    /**
     * Hands three certificate entries to the native PKI interface for the given slot. The list
     * must hold at least three entries, or get throws IndexOutOfBoundsException; entries past the
     * third are ignored. A native 30000 gives 42008, any other status 42009.
     */
    @Override
    public int addCertWithAlias(ArrayList<String> streamList, int slotIndex) {
        PkiContext pki = new PkiContext(this.context);
        pkiContext = pki;
        String tag = decryptString("");
        ArrayList certificates = new ArrayList<>();
        // Decode the first three entries; entries that do not match become empty
        for (int index = 0; index < 3; index++) {
            // Entries are trimmed before matching, so surrounding whitespace or line breaks do not
            // make an entry fail the pattern.
            String entry = streamList.get(index);
            Matcher matcher;
            byte[] certBytes;
            // Null or non-matching entries become empty arrays, so the native call always receives
            // exactly three elements in the original order.
            if (entry != null
                    && (matcher = Pattern.compile(decryptString(""))
                    .matcher(entry.trim())).matches()) {
                // Group 1 of the pattern is decoded with Base64.DEFAULT, which ignores line
                // breaks; bad Base64 throws IllegalArgumentException, which this method does not
                // catch.
                certBytes = Base64.decode(matcher.group(1), Base64.DEFAULT);
            } else {
                certBytes = new byte[0];
            }
            certificates.add(certBytes);
        }
        int status = pkiTAInterface.getInstance(pki.context).addCertWithAlias(certificates, slotIndex);
        int result;
        // Only the native success status 30000 counts as stored; the local log then carries no
        // status, while failures log the raw native value.
        if (status == 30000) {
            FileLogger fileLogger = FileLogger.getInstance(pki.context);
            result = 42008;
            fileLogger.log(tag + "", true);
        } else {
            FileLogger.getInstance(pki.context).log(tag + status, true);
            result = 42009;
        }
        // The remote log always carries the mapped result code (42008 or 42009), not the native
        // status.
        RemoteLogger.log(decryptString(""), decryptString(""), tag + result, true);
        return result;
    }



    /**
     * Changes the PIN of an OTP or PKI token identified by a ten-character serial. Both PINs must
     * be non-null, six characters, match the PIN pattern and differ; otherwise only their lengths
     * are logged and 41011 is returned. The native status is mapped to a 409xx or 40802 code.
     */
    @Override
    public int changeTokenPIN(String oldPIN, String newPIN, String vMN) {
        int result = 41011;
        // Serial checks come before the engine check, so a malformed serial returns 41011 even
        // when the SDK was never set up.
        if (vMN != null && !vMN.isEmpty() && vMN.length() == 10) {
            VTapCore core = VTapImpl.engine;
            // Returned only when there is no engine; every path with an engine returns the
            // computed result instead.
            int response = 40901;
            if (core != null) {
                int sizeLengthOldPIN = oldPIN.length();
                int sizeLengthNewPIN = newPIN.length();
                // Rejects, for example, old and new PIN both "123456", or a five-character PIN,
                // before any VM handle is taken.
                if (sizeLengthOldPIN == 6 && sizeLengthNewPIN == 6 && !oldPIN.equals(newPIN)
                        && oldPIN.matches(decryptString("")) && newPIN.matches(decryptString(""))) {
                    // The handle is borrowed from the shared VOS wrapper and must be released
                    // after the native call; a zero value means none was available.
                    long vmHandle = VTapCore.vos.getVmHandle();
                    if (vmHandle != 0L) {
                        VTapInterface.TokenType tokenType = core.getTokenType(vMN);
                        if (tokenType == VTapInterface.TokenType.OTP) {
                            OtpTokenHelper.init(core.context);
                            // When the native library failed to load, reportUnavailable is told
                            // and the result is 0, which the mapping below leaves unchanged, so
                            // the caller receives 0.
                            if (OtpTokenHelper.loaded) {
                                result = OtpTokenHelper.taInterface.changePin(vmHandle, oldPIN, newPIN);
                            } else {
                                OtpTokenHelper.reportUnavailable(0);
                                result = 0;
                            }
                            FileLogger fileLogger = FileLogger.getInstance(core.context);
                            String message = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                                    result, fileLogger, true, "");
                            String tag = decryptString("");
                            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                                    result, message, tag, true);
                        } else if (tokenType == VTapInterface.TokenType.PKI) {
                            PkiTokenHelper.init(core.context);
                            if (PkiTokenHelper.loaded) {
                                result = PkiTokenHelper.taInterface.pkiChangeTokenPin(vmHandle, oldPIN, newPIN);
                            } else {
                                PkiTokenHelper.reportUnavailable(0);
                                result = 0;
                            }
                            FileLogger fileLogger = FileLogger.getInstance(core.context);
                            String message = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                                    result, fileLogger, true, "");
                            String tag = decryptString("");
                            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                                    result, message, tag, true);
                        } else {
                            // FIDO2 and unknown token types are not handled here and get 40901,
                            // unlike checkTokenPIN, which routes FIDO2 through the PKI interface.
                            result = 40901;
                        }
                        // Map native status codes to API result codes
                        switch (result) {
                            // Example: native -30401 becomes 40902 and 30000 becomes 40900; any
                            // code not listed, including 0 from an unloaded library, is returned
                            // as it came.
                            case -30402:
                                result = 40901;
                                break;
                            case -30401:
                                result = 40902;
                                break;
                            case -30303:
                                result = 40802;
                                break;
                            case -30301:
                                result = 40901;
                                break;
                            case 30000:
                                result = 40900;
                                break;
                        }
                        // Released only on this branch, after the mapping; the zero-handle branch
                        // below has nothing to release.
                        VTapCore.vos.releaseVmHandle();
                        FileLogger.getInstance(core.context).log(new StringBuilder(decryptString("")).append(result).toString(), true);
                    } else {
                        // The zero handle value is logged locally and remotely and the call
                        // reports 40901 without touching the native interface.
                        FileLogger.getInstance(core.context).log(new StringBuilder(decryptString("")).append(vmHandle).toString(), true);
                        RemoteLogger.log(decryptString(""), decryptString(""),
                                new StringBuilder(decryptString("")).append(vmHandle).toString(), true);
                        result = 40901;
                    }
                } else {
                    // Only the two PIN lengths are written to the logs, never the PIN values.
                    FileLogger.getInstance(core.context).log(new StringBuilder(decryptString(""))
                            .append(sizeLengthOldPIN).append(decryptString("")).append(sizeLengthNewPIN)
                            .toString(), true);
                    RemoteLogger.log(decryptString(""), decryptString(""),
                            new StringBuilder(decryptString(""))
                            .append(sizeLengthOldPIN).append(decryptString("")).append(sizeLengthNewPIN)
                            .toString(), true);
                }
                String message = decryptString("");
                String tag = decryptString("");
                com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                        result, message, tag, false);
                // From here the returned value is whatever result holds, including 41011 for
                // rejected PINs.
                response = result;
            }
            return response;
        }
        return 41011;
    }



    // ================================================================
    // Public Methods - Interface VTapInterface Implementation
    // ================================================================

    @Override
    public int checkTokenPIN( String deviceIdHash, boolean verifyUnused, String serialId ) {

        // deviceIdHash is treated as the PIN in this method: it must be six characters and match
        // the decoded pattern.
        int ret = 41011;

        // Serial validation runs before the engine check, so a malformed serial returns 41011 even
        // without an engine.
        if ( ( serialId == null || serialId.isEmpty() ) || ( serialId.length() != 10 ) ) {
            return 41011;
        }

        if ( engine == null ) {
            return 40801;
        }

        // deviceIdHash must be non-null here; length is read before the pattern is applied.
        if ( deviceIdHash.length() != 6 || !deviceIdHash.matches( decryptString( "" ) ) ) {

            // only the length of the rejected PIN is logged
            FileLogger.getInstance( engine.context )
                    .log( decryptString( "" ) + deviceIdHash.length(), true );

            RemoteLogger.logError( decryptString( "" ), decryptString( "" ),
                    decryptString( "" ) + deviceIdHash.length(), true );

        } else {

            // The native call needs a VM handle; it is released near the end of the non-zero
            // branch.
            long provisionedTokenSerialHandle = VTapCore.vos.getVmHandle();

            if ( provisionedTokenSerialHandle == 0 ) {

                FileLogger.getInstance( engine.context )
                        .log( decryptString( "" ) + provisionedTokenSerialHandle,
                                true );

                RemoteLogger.logError( decryptString( "" ), decryptString( "" ),
                        decryptString( "" ) + provisionedTokenSerialHandle, true );

                ret = 40801;

            } else {

                TokenType tokenType = engine.getTokenType( serialId );

                // OTP tokens use the OTP interface with the verifyUnused flag passed through; if
                // the library is not loaded the result is 0.
                if ( tokenType == TokenType.OTP ) {
                    OtpTokenHelper.init( engine.context );
                    if ( OtpTokenHelper.loaded ) {
                        ret = OtpTokenHelper.taInterface.checkPin( provisionedTokenSerialHandle,
                                deviceIdHash, verifyUnused );
                    } else {
                        OtpTokenHelper.reportUnavailable( 0 );
                        ret = 0;
                    }

                    FileLogger fileLogger = FileLogger.getInstance( engine.context );
                    String logDetail = com.huawei.hms.aaid.utils.a_2.n( new StringBuilder( decryptString( "" ) ),
                            ret, fileLogger, true, "" );
                    String logTag = decryptString( "" );
                    com.huawei.hms.aaid.utils.a_2.w( new StringBuilder( decryptString( "" ) ),
                            ret, logDetail, logTag, true );
                } else if ( tokenType != TokenType.PKI && tokenType != TokenType.FIDO2 ) {
                    ret = 40801;
                } else {
                    // PKI and FIDO2 tokens share the PKI interface's PIN check.
                    PkiTokenHelper.init( engine.context );
                    if ( PkiTokenHelper.loaded ) {
                        ret = PkiTokenHelper.taInterface.pkiCheckTokenPin(
                                provisionedTokenSerialHandle, deviceIdHash, verifyUnused );
                    } else {
                        PkiTokenHelper.reportUnavailable( 0 );
                        ret = 0;
                    }

                    FileLogger fileLogger = FileLogger.getInstance( engine.context );
                    String logDetail = com.huawei.hms.aaid.utils.a_2.n( new StringBuilder( decryptString( "" ) ),
                            ret, fileLogger, true, "" );
                    String logTag = decryptString( "" );
                    com.huawei.hms.aaid.utils.a_2.w( new StringBuilder( decryptString( "" ) ),
                            ret, logDetail, logTag, true );
                }

                // map the native result codes to VTap result codes
                if ( ret == -30401 || ret == -30402 ) {
                    ret = 40801;

                } else if ( ret == -30303 ) {

                    ret = 40802;

                } else if ( ret == -30301 ) {

                    ret = 40801;

                } else if ( ret == 30000 ) {

                    ret = 40800;

                }

                FileLogger.getInstance( engine.context )
                        .log( decryptString( "" ) + ret, true );

                // Released after the mapped result is logged, and only when a non-zero handle was
                // obtained.
                VTapCore.vos.releaseVmHandle();

            }
        }

        // Runs for every path past the engine check, including a rejected PIN, with the final
        // return value.
        String logDetail = decryptString( "" );
        String logTag = decryptString( "" );
        com.huawei.hms.aaid.utils.a_2.w( new StringBuilder( decryptString( "" ) ),
                ret, logDetail, logTag, false );
        return ret;
    }



    @Override
    public boolean clearVOSTrustedStorage() {

        // The static clear is attempted only when an engine exists; without one the method reports
        // false.
        return ( engine != null ) && VTapCore.clearTrustedStorage();
    }



    /**
     * Stores a new six-character PIN for an OTP, PKI or FIDO2 token. Input checks match
     * checkTokenPIN, but the failure code is 40701 and the native status is mapped to 40700,
     * 40702, 40701 or 40802.
     */
    @Override
    public int createTokenPIN( String deviceIdHash, String serialId ) {

        // Stays 41011 when the PIN is rejected, since that branch never assigns ret.
        int ret = 41011;

        if ( ( serialId == null || serialId.isEmpty() ) || ( serialId.length() != 10 ) ) {
            return 41011;
        }

        if ( engine == null ) {
            // 40701 is this method's generic failure code, also used for a zero handle and
            // unsupported token types.
            return 40701;
        }

        // deviceIdHash is the PIN to store here and must be non-null.
        if ( deviceIdHash.length() != 6 || !deviceIdHash.matches( decryptString( "" ) ) ) {
            // only the length of the rejected PIN is logged
            FileLogger.getInstance( engine.context )
                    .log( decryptString( "" ) + deviceIdHash.length(), true );

            RemoteLogger.logError( decryptString( "" ), decryptString( "" ),
                    decryptString( "" ) + deviceIdHash.length(), true );

        } else {

            // The handle is released after mapping, only on the non-zero branch.
            long provisionedTokenSerialHandle = VTapCore.vos.getVmHandle();

            if ( provisionedTokenSerialHandle == 0 ) {

                FileLogger.getInstance( engine.context )
                        .log( decryptString( "" ) + provisionedTokenSerialHandle,
                                true );

                RemoteLogger.logError( decryptString( "" ), decryptString( "" ),
                        decryptString( "" ) + provisionedTokenSerialHandle, true );

                ret = 40701;

            } else {

                TokenType tokenType = engine.getTokenType( serialId );
                // Reset to 0 before dispatch, so when a native library is not loaded the method
                // returns 0.
                ret = 0;

                if ( tokenType == TokenType.OTP ) {
                    OtpTokenHelper.init( engine.context );
                    if ( OtpTokenHelper.loaded ) {
                        ret = OtpTokenHelper.taInterface.storeUserPin( provisionedTokenSerialHandle,
                                deviceIdHash );
                    } else {
                        OtpTokenHelper.reportUnavailable( 0 );
                    }

                    FileLogger fileLogger = FileLogger.getInstance( engine.context );
                    String logDetail = com.huawei.hms.aaid.utils.a_2.n( new StringBuilder( decryptString( "" ) ),
                            ret, fileLogger, true, "" );
                    String logTag = decryptString( "" );
                    com.huawei.hms.aaid.utils.a_2.w( new StringBuilder( decryptString( "" ) ),
                            ret, logDetail, logTag, true );

                } else if ( tokenType != TokenType.PKI && tokenType != TokenType.FIDO2 ) {

                    // Types other than OTP, PKI and FIDO2 are rejected without a native call.
                    ret = 40701;

                } else {

                    PkiTokenHelper.init( engine.context );
                    if ( PkiTokenHelper.loaded ) {
                        // PKI and FIDO2 tokens store the PIN through the PKI interface.
                        ret = PkiTokenHelper.taInterface.pkiStoreTokenPin(
                                provisionedTokenSerialHandle, deviceIdHash );
                    } else {
                        PkiTokenHelper.reportUnavailable( 0 );
                    }

                    FileLogger fileLogger = FileLogger.getInstance( engine.context );
                    String logDetail = com.huawei.hms.aaid.utils.a_2.n( new StringBuilder( decryptString( "" ) ),
                            ret, fileLogger, true, "" );
                    String logTag = decryptString( "" );
                    com.huawei.hms.aaid.utils.a_2.w( new StringBuilder( decryptString( "" ) ),
                            ret, logDetail, logTag, true );

                }

                // map the native result codes to VTap result codes
                if ( ret == -30403 ) {

                    ret = 40702;

                } else if ( ret == -30402 ) {

                    ret = 40701;

                } else if ( ret == -30303 ) {

                    ret = 40802;

                } else if ( ret == -30301 ) {

                    ret = 40701;

                } else if ( ret == 30000 ) {

                    ret = 40700;

                }

                // Released before the mapped result is logged locally.
                VTapCore.vos.releaseVmHandle();

                FileLogger.getInstance( engine.context )
                        .log( decryptString( "" ) + ret, true );

            }
        }

        String logDetail = decryptString( "" );
        String logTag = decryptString( "" );
        // Runs on every path past the engine check with the final code.
        com.huawei.hms.aaid.utils.a_2.w( new StringBuilder( decryptString( "" ) ),
                ret, logDetail, logTag, true );

        return ret;
    }



    /**
     * Deletes the certificate stored under an integer alias through the native PKI interface;
     * 30000 maps to 42012 and any other status to 42013.
     */
    @Override
    public int deleteCertWithAlias( int alias ) {

        pkiContext = new PkiContext( context );

        String logMessagePrefix = decryptString( "" );
        int deleteResult = pkiTAInterface.getInstance( pkiContext.context ).deleteCertWithAlias( alias );

        int ret;

        if ( deleteResult == 30000 ) {
            FileLogger.getInstance( pkiContext.context ).log( logMessagePrefix + "", true );

            ret = 42012;
        } else {
            // Failures log the raw native status locally, while the remote log below carries the
            // mapped code.
            FileLogger.getInstance( pkiContext.context ).log( logMessagePrefix + deleteResult, true );

            ret = 42013;
        }

        RemoteLogger.log( decryptString( "" ), decryptString( "" ), logMessagePrefix + ret, true );

        return ret;
    }



    /**
     * Deletes the ECC key stored under an integer alias; 30000 maps to 42002 and any other status
     * to 42003, logged the same way as deleteCertWithAlias.
     */
    @Override
    public int deleteEccKeyWithAlias(int alias) {

        pkiContext = new PkiContext( context );

        String logMessagePrefix = decryptString( "" );
        int deleteResult = pkiTAInterface.getInstance( pkiContext.context ).deleteEccKeyWithAlias( alias );

        int ret;

        if ( deleteResult == 30000 ){
            FileLogger.getInstance( pkiContext.context ).log( logMessagePrefix + "", true );

            ret = 42002;
        } else {
            FileLogger.getInstance( pkiContext.context ).log( logMessagePrefix + deleteResult, true );

            ret = 42003;
        }

        RemoteLogger.log( decryptString( "" ), decryptString( "" ), logMessagePrefix + ret, true );

        return ret;
    }


  
  /**
   * Deregisters PKI functions by sending two server requests keyed by paramString. Both must
   * return 41016: a failure of the first gives 43001, a failure of the second 43003, and success
   * 43002.
   */
  @Override
  public int deregisterPKIFunctions(String paramString)
  {
    // paramString is written to both logs before any request is made.
    FileLogger.getInstance(this.context).log(new StringBuilder(decryptString("")).append(paramString).toString(), true);
    RemoteLogger.log(decryptString(""), decryptString(""), new StringBuilder(decryptString("")).append(paramString).toString(), true);
    // Two-step deregistration: the second step only runs once the first one succeeded.
    int result = new VTapRequestClient(this.context).sendTokenRequest(paramString, null, null);
    FileLogger fileLogger = FileLogger.getInstance(this.context);
    String message = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")), result, fileLogger, true, "");
    String tag = decryptString("");
    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), result, message, tag, true);
    // Any status other than 41016 from the first request ends the method with 43001, and the
    // second request is not sent.
    if (result != 41016) {
      return 43001;
    }
    // Example: the first request returns 41016 and this one 41017, so the method returns 43003.
    int confirmResult = new VTapRequestClient(this.context).queryRecord(paramString, null, null, null);
    FileLogger confirmLogger = FileLogger.getInstance(this.context);
    String confirmMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")), confirmResult, confirmLogger, true, "");
    String confirmTag = decryptString("");
    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), confirmResult, confirmMessage, confirmTag, true);
    if (confirmResult != 41016) {
      return 43003;
    }
    return 43002;
  }


  
  /**
   * Removes the stored value for one additional-data type. Returns 41019 when an engine exists,
   * even if removal failed, and 41018 when there is none.
   */
  @Override
  public int disableAdditionalData(AdditionDataType paramAdditionDataType)
  {
    VTapCore core = engine;
    if (core != null)
    {
      // The storage key comes from VTapCore for the given type, the same key getAdditionalData
      // reads.
      String key = VTapCore.additionalDataKey(paramAdditionDataType);
      CacheStore store = new CacheStore(core.context);
      try
      {
        // Any exception from removal is logged and swallowed, so the caller still receives 41019.
        store.storage.remove(key);
      }
      catch (Exception e)
      {
        store.logError(decryptString(""), e);
      }
      return 41019;
    }
    return 41018;
  }


  
  /**
   * Signs data with an ECC SHA-1 key chosen by alias. Returns a two-element list: element 0 is the
   * native call's return value and element 1 is 42004 when the native status was 30000, else
   * 42005.
   */
  @Override
  public ArrayList<Object> eccSha1SignWithAlias(byte[] paramArrayOfByte, int paramInt)
  {
    this.pkiContext = new PkiContext(this.context);
    String str = decryptString("");
    ArrayList localArrayList = new ArrayList();
    // A one-element array serves as an out-parameter through which the native call reports its
    // status.
    int[] arrayOfInt = { 0 };
    // The native return value is added before the status is checked, so element 0 is present even
    // on failure.
    localArrayList.add(pkiTAInterface.getInstance(this.pkiContext.context).eccSha1SignWithAlias(paramArrayOfByte, paramInt, arrayOfInt));
    if (arrayOfInt[0] == 30000)
    {
      FileLogger.getInstance(this.pkiContext.context).log(str + "", true);
      localArrayList.add(Integer.valueOf(42004));
    }
    else
    {
      FileLogger.getInstance(this.pkiContext.context).log(com.huawei.hms.aaid.utils.a_2.q(str).append(arrayOfInt[0]).toString(), true);
      localArrayList.add(Integer.valueOf(42005));
    }
    String message = decryptString("");
    String tag = decryptString("");
    com.huawei.hms.aaid.utils.a_2.w(com.huawei.hms.aaid.utils.a_2.q(str), arrayOfInt[0], message, tag, true);
    return localArrayList;
  }


  
  /**
   * Verifies an ECC SHA-1 signature with the key under the given alias; native 30000 maps to 42006
   * and anything else to 42007.
   */
  @Override
  public int eccSha1VerifyWithAlias(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt)
  {
    this.pkiContext = new PkiContext(this.context);
    String str = decryptString("");
    // paramInt first holds the alias, is then reused for the native status, and finally holds the
    // mapped code that is returned.
    paramInt = pkiTAInterface.getInstance(this.pkiContext.context).eccSha1VerifyWithAlias(paramArrayOfByte1, paramArrayOfByte2, paramInt);
    if (paramInt == 30000)
    {
      FileLogger.getInstance(this.pkiContext.context).log(str + "", true);
      paramInt = 42006;
    }
    else
    {
      FileLogger.getInstance(this.pkiContext.context).log(str + paramInt, true);
      paramInt = 42007;
    }
    RemoteLogger.log(decryptString(""), decryptString(""), str + paramInt, true);
    return paramInt;
  }


  
  /**
   * Same two-element contract as eccSha1SignWithAlias, using the native SHA-256 signing call:
   * element 0 is the native return value, element 1 is 42004 or 42005.
   */
  @Override
  public ArrayList<Object> eccSha256SignWithAlias(byte[] paramArrayOfByte, int paramInt)
  {
    this.pkiContext = new PkiContext(this.context);
    String str = decryptString("");
    ArrayList localArrayList = new ArrayList();
    int[] arrayOfInt = { 0 };
    // The status arrives through arrayOfInt; the return value goes into the list regardless of
    // that status.
    localArrayList.add(pkiTAInterface.getInstance(this.pkiContext.context).eccSha256SignWithAlias(paramArrayOfByte, paramInt, arrayOfInt));
    if (arrayOfInt[0] == 30000)
    {
      FileLogger.getInstance(this.pkiContext.context).log(str + "", true);
      localArrayList.add(Integer.valueOf(42004));
    }
    else
    {
      FileLogger.getInstance(this.pkiContext.context).log(com.huawei.hms.aaid.utils.a_2.q(str).append(arrayOfInt[0]).toString(), true);
      localArrayList.add(Integer.valueOf(42005));
    }
    String message = decryptString("");
    String tag = decryptString("");
    com.huawei.hms.aaid.utils.a_2.w(com.huawei.hms.aaid.utils.a_2.q(str), arrayOfInt[0], message, tag, true);
    return localArrayList;
  }


  
  /**
   * SHA-256 counterpart of eccSha1VerifyWithAlias, with the same 42006 and 42007 codes.
   */
  @Override
  public int eccSha256VerifyWithAlias(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt)
  {
    this.pkiContext = new PkiContext(this.context);
    String str = decryptString("");
    paramInt = pkiTAInterface.getInstance(this.pkiContext.context).eccSha256VerifyWithAlias(paramArrayOfByte1, paramArrayOfByte2, paramInt);
    if (paramInt == 30000)
    {
      FileLogger.getInstance(this.pkiContext.context).log(str + "", true);
      paramInt = 42006;
    }
    else
    {
      FileLogger.getInstance(this.pkiContext.context).log(str + paramInt, true);
      paramInt = 42007;
    }
    RemoteLogger.log(decryptString(""), decryptString(""), str + paramInt, true);
    return paramInt;
  }


  
  /**
   * Signs with the alias key through the plain eccSignWithAlias native call, returning the native
   * value followed by 42004 or 42005.
   */
  @Override
  public ArrayList<Object> eccSignWithAlias(byte[] paramArrayOfByte, int paramInt)
  {
    this.pkiContext = new PkiContext(this.context);
    String str = decryptString("");
    ArrayList localArrayList = new ArrayList();
    int[] arrayOfInt = { 0 };
    localArrayList.add(pkiTAInterface.getInstance(this.pkiContext.context).eccSignWithAlias(paramArrayOfByte, paramInt, arrayOfInt));
    if (arrayOfInt[0] == 30000)
    {
      FileLogger.getInstance(this.pkiContext.context).log(str + "", true);
      localArrayList.add(Integer.valueOf(42004));
    }
    else
    {
      FileLogger.getInstance(this.pkiContext.context).log(com.huawei.hms.aaid.utils.a_2.q(str).append(arrayOfInt[0]).toString(), true);
      localArrayList.add(Integer.valueOf(42005));
    }
    String message = decryptString("");
    String tag = decryptString("");
    com.huawei.hms.aaid.utils.a_2.w(com.huawei.hms.aaid.utils.a_2.q(str), arrayOfInt[0], message, tag, true);
    return localArrayList;
  }


  
  /**
   * Verifies with the alias key through the plain eccVerifyWithAlias native call, returning 42006
   * for native 30000 and 42007 otherwise.
   */
  @Override
  public int eccVerifyWithAlias(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt)
  {
    this.pkiContext = new PkiContext(this.context);
    String str = decryptString("");
    paramInt = pkiTAInterface.getInstance(this.pkiContext.context).eccVerifyWithAlias(paramArrayOfByte1, paramArrayOfByte2, paramInt);
    if (paramInt == 30000)
    {
      FileLogger.getInstance(this.pkiContext.context).log(str + "", true);
      paramInt = 42006;
    }
    else
    {
      FileLogger.getInstance(this.pkiContext.context).log(str + paramInt, true);
      paramInt = 42007;
    }
    RemoteLogger.log(decryptString(""), decryptString(""), str + paramInt, true);
    return paramInt;
  }



    /**
     * Computes an OTP challenge-response code for the current OTP token. The challenge must be a
     * non-empty string matching the decoded pattern and at most 40 characters long. On success the
     * list holds the code formatted to the configured digit count and the interval reported by the
     * native call.
     */
    @Override
    public ArrayList<String> generateCR(String challenge)
    {
        String tsn = this.getTokenSerial();
        boolean isProvisioningDone = isProvisioningDone();
        ArrayList<String> resultList = new ArrayList<>();

        // Rejects when provisioning is not done, the serial equals a decoded marker string, or the
        // token is not OTP.
        if (!isProvisioningDone || tsn.equalsIgnoreCase(decryptString(""))
                || getTokenType(tsn)!=TokenType.OTP)
        {
            com.huawei.hms.aaid.utils.a_2.v("", "", resultList);

            return resultList;
        }

        // The length cap applies to the decimal challenge before conversion; for example a
        // 41-character challenge is rejected here.
        boolean isChallengeValid = (challenge != null) && !challenge.isEmpty() && challenge.matches(decryptString(""))
                && (challenge.length() <= 40);

        if (!isChallengeValid) {
            com.huawei.hms.aaid.utils.a_2.v("", "", resultList);
            return resultList;
        }

        // A new listener is made per call and stored in session, which also supplies the native
        // interface's context.
        session = new ProvisionListener(context);
        // The digit count is read once, so the native call and the formatting below use the same
        // width.
        int codeLength = digits;
        long vmHandle = session.vm.getVmHandle();
        if (vmHandle != 0)  {
            int[] pReadInterval = new int[]{0};
            // The challenge is parsed as a base-10 integer and sent as lowercase hex: "255"
            // becomes "ff" with length 2. A string that is not a valid decimal integer throws
            // NumberFormatException here.
            BigInteger value = new BigInteger(challenge);
            String cr = value.toString(16);
            int generateCrRet = vtapTAInterface.getInstance(session.context).generateCR(vmHandle, cr, cr.length(),
                    pReadInterval, codeLength);
            // Released right after the native call, before any branch, so every outcome gives the
            // handle back.
            session.vm.releaseVmHandle();

            new StringBuilder(decryptString(""));
            decryptString("");
            decryptString("");

            // A positive return is the OTP value itself; zero or negative values are error
            // statuses.
            if (generateCrRet > 0) {
                FileLogger.getInstance(session.context).log(decryptString(""), true);
                RemoteLogger.log(decryptString(""),
                        decryptString(""),
                        decryptString(""),
                        true);

                // String.format receives the code as an Integer, using a format string produced
                // with codeLength as an input.
                String generateCrRetStr = String.format(
                        com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), codeLength, ""),
                        Integer.valueOf(generateCrRet));
                // The second list element carries the interval the native call wrote into
                // pReadInterval.
                String pReadIntervalStr = String.valueOf(pReadInterval[0]);

                resultList.add(generateCrRetStr);
                resultList.add(pReadIntervalStr);

            } else {
                // -0x76C4 is -30404 in decimal; generateTxS compares the same value written as
                // -30404.
                if (generateCrRet == -0x76C4) {
                    StringBuilder sbLogger = new StringBuilder(decryptString(""));
                    sbLogger.append(generateCrRet).append(decryptString("")).append(decryptString(""));
                    FileLogger.getInstance(session.context).log(sbLogger.toString(), true);

                    RemoteLogger.logError(decryptString(""), decryptString(""),
                            com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), generateCrRet, ""),
                            true);

                    // Each error branch swaps in a new list, so nothing added earlier in the
                    // method reaches the caller.
                    resultList = new ArrayList<String>();
                    com.huawei.hms.aaid.utils.a_2.v("", "", resultList);
                } else if (generateCrRet == -0x76C6) {
                    StringBuilder sbLogger = new StringBuilder(decryptString(""));
                    sbLogger.append(generateCrRet).append(decryptString("")).append(decryptString(""));
                    FileLogger.getInstance(session.context).log(sbLogger.toString(), true);

                    RemoteLogger.logError(decryptString(""), decryptString(""),
                            com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), generateCrRet, ""),
                            true);

                    resultList = new ArrayList<String>();
                    com.huawei.hms.aaid.utils.a_2.v("", "", resultList);
                } else {
                    // The set check runs after the two codes above and before -30303 and -30302,
                    // so those later branches are reached only when the set does not contain them.
                    if (ErrorCodeSet.codes.contains(generateCrRet)) {
                        StringBuilder sbLogger = new StringBuilder(decryptString(""));
                        sbLogger.append(generateCrRet).append(decryptString("")).append(decryptString(""));
                        FileLogger.getInstance(session.context).log(sbLogger.toString(), true);

                        RemoteLogger.logError(decryptString(""), decryptString(""),
                                com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), generateCrRet, ""),
                                true);

                        resultList = new ArrayList<String>();
                        com.huawei.hms.aaid.utils.a_2.v("", "", resultList);

                    } else if (generateCrRet == -30303) {
                        StringBuilder sbLogger = new StringBuilder(decryptString(""));
                        sbLogger.append(generateCrRet).append(decryptString("")).append(decryptString(""));
                        FileLogger.getInstance(session.context).log(sbLogger.toString(), true);

                        RemoteLogger.logError(decryptString(""), decryptString(""),
                                com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), generateCrRet, ""),
                                true);

                        resultList = new ArrayList<String>();
                        com.huawei.hms.aaid.utils.a_2.v("", "", resultList);

                    } else if (generateCrRet == -30302) {
                        StringBuilder sbLogger = new StringBuilder(decryptString(""));
                        sbLogger.append(generateCrRet).append(decryptString("")).append(decryptString(""));
                        FileLogger.getInstance(session.context).log(sbLogger.toString(), true);

                        RemoteLogger.logError(decryptString(""), decryptString(""),
                                com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), generateCrRet, ""),
                                true);

                        resultList = new ArrayList<String>();
                        com.huawei.hms.aaid.utils.a_2.v("", "", resultList);
                    } else {
                        // Catch-all for every other non-positive status, including 0.
                        StringBuilder sbLogger = new StringBuilder(decryptString(""));
                        sbLogger.append(generateCrRet).append(decryptString("")).append(decryptString(""));
                        FileLogger.getInstance(session.context).log(sbLogger.toString(), true);

                        RemoteLogger.logError(decryptString(""), decryptString(""),
                                com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), generateCrRet, ""),
                                true);

                        resultList = new ArrayList<String>();
                        com.huawei.hms.aaid.utils.a_2.v("", "", resultList);
                    }
                }
            }
        } else {
            // No handle was obtained, so nothing is released; the zero value is logged locally and
            // remotely.
            StringBuilder sbLogger = new StringBuilder(decryptString(""));
            sbLogger.append(vmHandle);
            FileLogger.getInstance(session.context)
                    .log(sbLogger.toString(), true);

            StringBuilder errorBuilder = new StringBuilder(decryptString(""));
            errorBuilder.append(vmHandle);

            RemoteLogger.logError(decryptString(""), decryptString(""), errorBuilder.toString(), true);

            // The list still gets two elements, so callers that read both positions do not go out
            // of bounds.
            resultList.add(decryptString(""));
            resultList.add(decryptString(""));
        }

        return resultList;
    }



    /**
     * Registers a PKI function by generating a CSR in the native PKI interface and uploading it. A
     * function already registered gives 41013 and a token that is not PKI gives 41128; bad PIN or
     * name fields give 41011. Otherwise the method returns 41100 when the token update finally
     * reports 41112, and 41101 in every other case.
     */
    @Override
    public int generateCsrAndSendSync(int functionId, DistinguishedName distinguishedName, String pin, boolean flag) {
        String pKITokenSerial = getPKITokenSerial();
        if (getTokenType(pKITokenSerial) != VTapInterface.TokenType.PKI) {
            return 41128;
        }
        // Provisioning done implies the engine exists, so VTapImpl.engine can be used without a
        // null check inside this block.
        if (isProvisioningDone() && !isPKIFunctionRegistered(functionId)) {
            // The engine is asked only when the cache reports the function as not registered.
            boolean registered = new CacheManager(this.context).isFunctionRegistered(pKITokenSerial, functionId);
            int failedResult = 41113;
            int result;
            // With no registration recorded anywhere, result is set to 41113 so the CSR path below
            // runs.
            if (!registered && !VTapImpl.engine.isFunctionRegistered(pKITokenSerial, functionId)) {
                result = 41113;
            } else {
                FileLogger fileLogger = FileLogger.getInstance(this.context);
                String logTag = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                        functionId, fileLogger, true,
                        "");
                String logText = decryptString("");
                com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                        functionId, logTag, logText, true);
                // When the function is recorded but not complete, an update is tried first; if it
                // returns 41112 no CSR is generated.
                result = updatePKITokenInternal(pKITokenSerial, functionId);
            }
            if (result != 41112) {
                String registeredUserId = getRegisteredUserId();
                String registeredDeviceId = getRegisteredDeviceId();
                // The PIN and name are checked together: country must be 2 characters, state and
                // locality 1 to 128, organisation and unit 1 to 64, and the email must match
                // Patterns.EMAIL_ADDRESS and be at most 255. Functions 0 and 2 need a
                // six-character PIN, function 1 a PIN equal to a decoded value ignoring case, and
                // any other function id fails.
                if (ByteCodec.isNullOrEmpty(pin) || !pin.matches(decryptString(""))
                        || TextUtils.isEmpty(distinguishedName.getCountry())
                        || !distinguishedName.getCountry().matches(decryptString(""))
                        || distinguishedName.getCountry().length() != 2 || TextUtils.isEmpty(distinguishedName.getStateName())
                        || !distinguishedName.getStateName().matches(decryptString(""))
                        || distinguishedName.getStateName().length() <= 0 || distinguishedName.getStateName().length() > 128
                        || TextUtils.isEmpty(distinguishedName.getLocalityName())
                        || !distinguishedName.getLocalityName().matches(decryptString(""))
                        || distinguishedName.getLocalityName().length() <= 0 || distinguishedName.getLocalityName().length() > 128
                        || TextUtils.isEmpty(distinguishedName.getOrganizationName()) || distinguishedName.getOrganizationName().length() <= 0
                        || distinguishedName.getOrganizationName().length() > 64 || TextUtils.isEmpty(distinguishedName.getOrganizationUnit())
                        || distinguishedName.getOrganizationUnit().length() <= 0 || distinguishedName.getOrganizationUnit().length() > 64
                        || TextUtils.isEmpty(distinguishedName.getEmailAddress())
                        || !Patterns.EMAIL_ADDRESS.matcher(distinguishedName.getEmailAddress()).matches()
                        || distinguishedName.getEmailAddress().length() <= 0 || distinguishedName.getEmailAddress().length() > 255 || (functionId != 0
                        || pin.length() != 6) && (functionId != 2 || pin.length() != 6)
                        && (functionId != 1 || !decryptString("").equalsIgnoreCase(pin))) {
                    return 41011;
                }
                int csrResult;
                if (VTapImpl.engine != null) {
                    FileLogger fileLogger = FileLogger.getInstance(this.context);
                    String logTag = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                            functionId, fileLogger, true,
                            "");
                    String logText = decryptString("");
                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                            functionId, logTag, logText, true);
                    VTapCore core = VTapImpl.engine;
                    long vmHandle = VTapCore.vos.getVmHandle();
                    if (vmHandle != 0L) {
                        // 2048 bytes is both the buffer size and the capacity reported to the
                        // native call.
                        byte[] csrBuffer = new byte[2048];
                        String subject;
                        // The subject is built from the registered user id, else the registered
                        // device id, else the token serial.
                        if (!ByteCodec.isNullOrEmpty(registeredUserId)) {
                            subject = distinguishedName.toString(registeredUserId);
                        } else if (!ByteCodec.isNullOrEmpty(registeredDeviceId)) {
                            subject = distinguishedName.toString(registeredDeviceId);
                        } else {
                            subject = distinguishedName.toString(pKITokenSerial);
                        }
                        FileLogger.getInstance(core.context)
                                .log(new StringBuilder(decryptString(""))
                                .append(subject).toString(), true);
                        RemoteLogger.log(decryptString(""),
                                decryptString(""),
                                new StringBuilder(decryptString(""))
                                .append(subject).toString(), true);
                        // The native call writes the CSR and two further fields into csrBuffer and
                        // returns 30000 on success.
                        int pkiGenerateEccCsr = pkiTAInterface.getInstance(core.context)
                                .pkiGenerateEccCsr(vmHandle, functionId, subject, subject.length(), pin, flag, csrBuffer, 2048);
                        // Released immediately, before the buffer is parsed.
                        VTapCore.vos.releaseVmHandle();
                        FileLogger resultLogger = FileLogger.getInstance(core.context);
                        RemoteLogger.log(com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                                pkiGenerateEccCsr, resultLogger, true,
                                ""),
                                decryptString(""),
                                new StringBuilder(decryptString(""))
                                .append(pkiGenerateEccCsr).toString(), true);
                        // Success needs both native 30000 and a non-empty encoding of the buffer;
                        // otherwise the result is 41101.
                        String csrText = new String(ByteCodec.encode(csrBuffer));
                        FileLogger.getInstance(core.context)
                                .log(new StringBuilder(decryptString("")).append(csrText)
                                .append(decryptString(""))
                                .append(csrText.length()).toString(), true);
                        RemoteLogger.log(decryptString(""),
                                decryptString(""),
                                new StringBuilder(decryptString(""))
                                .append(csrText)
                                .append(decryptString(""))
                                .append(csrText.length()).toString(), true);
                        // The native buffer holds fields, each prefixed by a little-endian 4-byte length
                        if (pkiGenerateEccCsr == 30000 && !csrText.isEmpty()) {
                            // Layout example: if the first four bytes are 10 00 00 00, csrLength
                            // is 16, the CSR is bytes 4 to 19, the next length sits at 20 to 23
                            // and the data starts at 24.
                            byte[] csrLengthBytes = Arrays.copyOfRange(csrBuffer, 0, 4);
                            if (csrLengthBytes.length == 4) {
                                ByteBuffer buffer = ByteBuffer.wrap(csrLengthBytes);
                                ByteOrder order = ByteOrder.LITTLE_ENDIAN;
                                int csrLength = buffer.order(order).getInt();
                                int csrEnd = csrLength + 4;
                                // copyOfRange pads with zero bytes when a length runs past the
                                // buffer, and throws when the start index lies beyond it or a
                                // negative length puts the end before the start.
                                byte[] csrBytes = Arrays.copyOfRange(csrBuffer, 4, csrEnd);
                                String csr = new String(csrBytes);
                                // dataStart is csrLength + 8: four bytes for the first length, the
                                // CSR itself, and four bytes for the second length.
                                int dataStart = csrLength + 8;
                                byte[] dataLengthBytes = Arrays.copyOfRange(csrBuffer, csrEnd, dataStart);
                                if (dataLengthBytes.length == 4) {
                                    // dataEnd is the second length added to dataStart, and the
                                    // third length field follows immediately after it.
                                    int dataEnd = ByteBuffer.wrap(dataLengthBytes).order(order).getInt() + dataStart;
                                    // The data is Base64-encoded with DEFAULT flags, which adds
                                    // line breaks, and trim removes the trailing one.
                                    String encodedData = Base64.encodeToString(Arrays.copyOfRange(csrBuffer, dataStart, dataEnd), Base64.DEFAULT).trim();
                                    int extraStart = dataEnd + 4;
                                    byte[] extraLengthBytes = Arrays.copyOfRange(csrBuffer, dataEnd, extraStart);
                                    // Keeps this decoded default unless the third field has a
                                    // positive length.
                                    String wrappedData = decryptString("");
                                    if (extraLengthBytes.length == 4) {
                                        int extraLength = ByteBuffer.wrap(extraLengthBytes).order(order).getInt();
                                        if (extraLength > 0) {
                                            // Only a positive third length is read and wrapped
                                            // between a decoded prefix and suffix.
                                            byte[] extraBytes = Arrays.copyOfRange(csrBuffer, extraStart, extraLength + extraStart);
                                            wrappedData = new StringBuilder(decryptString(""))
                                                    .append(Base64.encodeToString(extraBytes, Base64.DEFAULT).trim())
                                                    .append(decryptString(""))
                                                    .toString();
                                        }
                                    }
                                    // The upload carries the PEM-less CSR string, the encoded data
                                    // and the wrapped third field for the given function and
                                    // serial.
                                    csrResult = new VTapRequestClient(core.context)
                                            .uploadData(functionId, registeredUserId, registeredDeviceId, csr, encodedData, wrappedData, pKITokenSerial);
                                } else {
                                    csrResult = 41101;
                                }
                            } else {
                                csrResult = 41101;
                            }
                        } else {
                            csrResult = 41101;
                        }
                        String resultTag = decryptString("");
                        String resultText = decryptString("");
                        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                                csrResult, resultTag, resultText, true);
                    } else {
                        FileLogger.getInstance(core.context)
                                .log(new StringBuilder(decryptString(""))
                                .append(vmHandle).toString(), true);
                        RemoteLogger.logError(decryptString(""),
                                decryptString(""),
                                new StringBuilder(decryptString(""))
                                .append(vmHandle).toString(), true);
                        csrResult = 41101;
                    }
                } else {
                    csrResult = 41101;
                }
                // A successful upload (41100) triggers another token update; every other upload
                // result becomes 41113.
                result = csrResult == 41100 ? updatePKITokenInternal(pKITokenSerial, functionId) : failedResult;
            }
            int finalResult;
            // Only 41112 from the last update counts as success, so an upload that succeeded but
            // whose update failed still ends in 41101.
            if (result != 41112) {
                finalResult = 41101;
            } else {
                finalResult = 41100;
            }
            String logTag = decryptString("");
            String logText = decryptString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                    finalResult, logTag, logText, true);
            return finalResult;
        }
        // Reached when provisioning is missing or the function is already registered.
        return 41013;
    }



    /**
     * Generates an ECC key and CSR for an alias through the native PKI interface. The list starts
     * with 42000 on native 30000 or 42001 otherwise. On success with a non-empty buffer it also
     * holds three strings: the certificate-chain text, the Base64 public key and the wrapped
     * algorithm field.
     */
    @Override
    public ArrayList<Object> generateEccCsrWithAlias(String keyId, int keySize) {
        PkiContext newPkiContext = new PkiContext(context);
        pkiContext = newPkiContext;
        String prefix = decryptString("");
        ArrayList<Object> keys = new ArrayList<>();
        byte[] csrBuf = new byte[2048];
        // Despite its name, written holds the native status, compared against 30000 below.
        int written = pkiTAInterface.getInstance(newPkiContext.context).generateEccCsrWithAlias(keyId, keySize, csrBuf, 2048);
        FileLogger logger = FileLogger.getInstance(newPkiContext.context);
        RemoteLogger.log(com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                        written, logger, true,
                        ""),
                decryptString(""),
                new StringBuilder(decryptString(""))
                        .append(written).toString(), true);
        // The decoded text is only used to test whether the buffer produced anything.
        String decoded = new String(ByteCodec.decode(csrBuf));
        String certChainStr = decryptString("");
        String parsedPublicKey = decryptString("");
        String alg = decryptString("");

        // On failure the list holds just the code 42001, with no string elements.
        if (written != 30000) {
            FileLogger.getInstance(newPkiContext.context).log(prefix + written, true);
            RemoteLogger.log(decryptString(""),
                    decryptString(""), prefix + written, true);
            keys.add(Integer.valueOf(42001));
            return keys;
        }
        FileLogger.getInstance(newPkiContext.context).log(prefix + "", true);
        RemoteLogger.log(decryptString(""),
                decryptString(""), prefix + "", true);
        keys.add(Integer.valueOf(42000));
        boolean isEmpty = decoded.isEmpty();
        FileLogger.getInstance(newPkiContext.context)
                .log(new StringBuilder(decryptString(""))
                        .append(isEmpty).toString(), true);
        // A successful call with an empty buffer returns only [42000], so callers must check the
        // list size.
        if (isEmpty) {
            return keys;
        }

        // The buffer holds length-prefixed (little-endian int) fields: certificate chain, public key, algorithm
        // Read the ECC certificate length
        byte[] b = Arrays.copyOfRange(csrBuf, 0, 4);
        // Same length-prefixed layout as in generateCsrAndSendSync: with a first length of 100,
        // the chain occupies bytes 4 to 103 and the key length sits at bytes 104 to 107.
        if (b.length == 4) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(b);
            ByteOrder order = ByteOrder.LITTLE_ENDIAN;
            int certLen = byteBuffer.order(order).getInt();
            int certEnd = certLen + 4;

            // Get the ECC certificate
            b = Arrays.copyOfRange(csrBuf, 4, certEnd);
            certChainStr = new String(b);
            // keyLenEnd is certLen + 8, the index where the public key bytes begin.
            int keyLenEnd = certLen + 8;

            // Get the public key length
            b = Arrays.copyOfRange(csrBuf, certEnd, keyLenEnd);
            if (b.length == 4) {
                // keyEnd adds the key length to keyLenEnd; the algorithm length follows in the
                // next four bytes.
                int keyEnd = ByteBuffer.wrap(b).order(order).getInt() + keyLenEnd;

                // Get the public key
                parsedPublicKey = Base64.encodeToString(Arrays.copyOfRange(csrBuf, keyLenEnd, keyEnd), Base64.DEFAULT).trim();
                // The key was Base64-encoded and trimmed above, so it carries no trailing line
                // break.
                int algLenEnd = keyEnd + 4;

                // Get the algorithm length
                b = Arrays.copyOfRange(csrBuf, keyEnd, algLenEnd);
                if (b.length == 4) {
                    int lenAlgorithm = ByteBuffer.wrap(b).order(order).getInt();
                    // A zero or negative algorithm length leaves alg at its decoded default.
                    if (lenAlgorithm > 0) {
                        b = Arrays.copyOfRange(csrBuf, algLenEnd, lenAlgorithm + algLenEnd);
                        alg = new StringBuilder(decryptString(""))
                                .append(Base64.encodeToString(b, Base64.DEFAULT).trim())
                                .append(decryptString(""))
                                .toString();
                    }
                }
            }
        }
        // All three string elements are always appended on this path, in the fixed order chain,
        // key, algorithm.
        keys.add(certChainStr);
        keys.add(parsedPublicKey);
        keys.add(alg);
        return keys;
    }



	/**
	 * Computes a time-based OTP for the current OTP token. intervalCount and the configured digit
	 * count go to the native generateTotp call. On success the list holds the formatted code and
	 * the interval the native call reported.
	 */
	@Override
	public ArrayList<String> generateTOTP(int intervalCount) {
		ArrayList<String> otpInfo = new ArrayList<String>();

		String tokenSerial = getTokenSerial();
		// Same gate as generateCR: provisioning done, serial different from the decoded marker,
		// and type OTP.
		if (!isProvisioningDone() || tokenSerial.equalsIgnoreCase(decryptString("")) || getTokenType(tokenSerial) != TokenType.OTP) {
			com.huawei.hms.aaid.utils.a_2.v("", "", otpInfo);
			return otpInfo;
		}
		session = new ProvisionListener(context);
		// The width is read once so the native call and the formatting use the same digit count.
		int digits = this.digits;
		long vmHandle = this.session.vm.getVmHandle();
		java.util.ArrayList<java.lang.String> arrayList;
		arrayList = new ArrayList<String>();
		// Without a handle the method logs the zero value and returns two decoded strings, and
		// nothing is released.
		if (vmHandle == 0L) {
			FileLogger.getInstance(this.session.context).log((new StringBuilder(decryptString(""))).append(vmHandle).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), (new StringBuilder(decryptString(""))).append(vmHandle).toString(), true);
			arrayList.add(decryptString(""));
			arrayList.add(decryptString(""));
			return arrayList;
		}

		// One-element out-parameter the native call fills with the current interval.
		int totpInterval[] = new int[1];
		totpInterval[0] = 0;

		int errorCode = vtapTAInterface.getInstance(this.session.context).generateTotp(vmHandle, totpInterval, intervalCount, digits);
		// Released right after the native call, so no branch below needs to release it.
		session.vm.releaseVmHandle();
		new StringBuilder(decryptString(""));
		decryptString("");
		decryptString("");
		FileLogger fileLogger;
		// A positive return is the OTP value; zero and negative values are statuses.
		if (errorCode > 0){
			String otp;
			fileLogger = FileLogger.getInstance(this.session.context);
			fileLogger.log(decryptString(""), true);
			RemoteLogger.log(decryptString(""), decryptString(""), decryptString(""), true);
			// String.format receives the OTP as an Integer, using a format string produced with
			// digits as an input.
			otp = String.format(com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), digits, ""), new Object[] {
					Integer.valueOf(errorCode)
			});

			arrayList.add(otp);
			arrayList.add(String.valueOf(totpInterval[0]));

		}
		else if (errorCode == -30405) {
			String otp;
			fileLogger = FileLogger.getInstance(this.session.context);
			fileLogger.log((new StringBuilder(decryptString(""))).append(errorCode).append(decryptString("")).append(decryptString("")).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), errorCode, ""), true);
			otp = "";
			com.huawei.hms.aaid.utils.a_2.v(otp, otp, arrayList);

		}
		else if (errorCode == -30406) {
			String otp;
			fileLogger=  FileLogger.getInstance(this.session.context);
			fileLogger.log((new StringBuilder(decryptString(""))).append(errorCode).append(decryptString("")).append(decryptString("")).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), errorCode, ""), true);
			otp = "";
			com.huawei.hms.aaid.utils.a_2.v(otp, otp, arrayList);
		}
		else if (ErrorCodeSet.codes.contains(Integer.valueOf(errorCode))) {
			String otp;
			fileLogger =  FileLogger.getInstance(this.session.context);
			fileLogger.log((new StringBuilder(decryptString(""))).append(errorCode).append(decryptString("")).append(decryptString("")).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), errorCode, ""), true);
			otp = "";
			com.huawei.hms.aaid.utils.a_2.v(otp, otp, arrayList);
		}
		else if (errorCode == -30303) {
			String otp;
			fileLogger =  FileLogger.getInstance(this.session.context);
			fileLogger.log((new StringBuilder(decryptString(""))).append(errorCode).append(decryptString("")).append(decryptString("")).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), errorCode, ""), true);
			otp = "";
			com.huawei.hms.aaid.utils.a_2.v(otp, otp, arrayList);

		}
		else if (errorCode == -30302) {
			String otp;
			fileLogger = FileLogger.getInstance(this.session.context);
			fileLogger.log((new StringBuilder(decryptString(""))).append(errorCode).append(decryptString("")).append(decryptString("")).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), errorCode, ""), true);
			otp = "";
			com.huawei.hms.aaid.utils.a_2.v(otp, otp, arrayList);
		}
		else {
			// Catch-all for every other non-positive status, including 0.
			String otp;
			fileLogger = FileLogger.getInstance(this.session.context);
			fileLogger.log((new StringBuilder(decryptString(""))).append(errorCode).append(decryptString("")).append(decryptString("")).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), errorCode, ""), true);
			otp = "";
			com.huawei.hms.aaid.utils.a_2.v(otp, otp, arrayList);
		}


		return arrayList;

	}



    // Generates an OTP transaction code: checks provisioning and the input, runs the native TA call
    // and logs the outcome. On success the list holds the formatted code and the value returned
    // through the out-parameter.
    @Override
    public ArrayList<String> generateTxS(String time, String count)
    {
        // Same provisioning, serial and OTP-type gate as the other generators.
        String mSID = getTokenSerial();
        ArrayList<String> result = new ArrayList<>();
        if(!isProvisioningDone() || mSID.equalsIgnoreCase(decryptString(""))|| getTokenType(mSID)!= TokenType.OTP){

            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        // Null and empty inputs are rejected before the pattern checks, so matches is never called
        // on null.
        if(time==null || time.isEmpty()||count==null || count.isEmpty()){
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        /* Input validation. */
        if(!time.matches(decryptString("")) ||!count.matches(decryptString("")) || !(time.length()+ count.length()<=40))
        {
            // The combined length of time and count may be at most 40 characters: 14 plus 26
            // passes, 14 plus 27 fails.
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        // A new listener per call, stored in session like the other generators.
        session = new ProvisionListener(this.context);
        ProvisionListener listener = session;
        // The two strings are joined before parsing, so time "123" and count "45" become the
        // single number 12345.
        String input = time.concat(count);
        int digits = this.digits;
        // A zero handle returns two decoded strings without a native call.
        long vmHandle = listener.vm.getVmHandle();
        if(vmHandle == 0L)
        {
            FileLogger.getInstance(listener.context)
                    .log(new StringBuilder(decryptString(""))
                    .append(vmHandle).toString(), true);
            RemoteLogger.logError(decryptString(""),
                    decryptString(""),
                    new StringBuilder(decryptString(""))
                    .append(vmHandle).toString(), true);
            result.add(decryptString(""));
            result.add(decryptString(""));
            return result;
        }

        /* Out-parameter filled by the native call. */
        int[] outValue = {0};
        // Example: 12345 becomes hex "3039" with length 4. Leading zeros are lost, so "00123" is
        // sent as "7b".
        String hexInput = new BigInteger(input).toString(16);
        int status = vtapTAInterface.getInstance(listener.context)
                .generateTxs(vmHandle, hexInput, hexInput.length(), outValue, digits);
        // Released before the status is examined, covering every branch below.
        listener.vm.releaseVmHandle();
        new StringBuilder(decryptString(""));
        decryptString("");
        decryptString("");
        // A positive status is the code itself, formatted with String.format and a format string
        // produced with digits as an input.
        if(status > 0)
        {
            FileLogger.getInstance(listener.context)
                    .log(decryptString(""), true);
            RemoteLogger.log(decryptString(""),
                    decryptString(""),
                    decryptString(""),
                    true);
            result.add(String.format(com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                    digits, ""), Integer.valueOf(status)));
            result.add(String.valueOf(outValue[0]));
            return result;
        }
        // -30404 is the same value generateCR writes as -0x76C4.
        if(status == -30404)
        {
            FileLogger.getInstance(listener.context)
                    .log(new StringBuilder(decryptString(""))
                    .append(status)
                    .append(decryptString(""))
                    .append(decryptString(""))
                    .toString(), true);
            RemoteLogger.logError(decryptString(""),
                    decryptString(""),
                    com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                    status,
                    ""),
                    true);
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        if(status == -30406)
        {
            FileLogger.getInstance(listener.context)
                    .log(new StringBuilder(decryptString(""))
                    .append(status)
                    .append(decryptString(""))
                    .append(decryptString(""))
                    .toString(), true);
            RemoteLogger.logError(decryptString(""),
                    decryptString(""),
                    com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                    status,
                    ""),
                    true);
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        // Checked after -30404 and -30406, so those two keep their own branches.
        if(ErrorCodeSet.codes.contains(status))
        {
            FileLogger.getInstance(listener.context)
                    .log(new StringBuilder(decryptString(""))
                    .append(status)
                    .append(decryptString(""))
                    .append(decryptString(""))
                    .toString(), true);
            RemoteLogger.logError(decryptString(""),
                    decryptString(""),
                    com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                    status,
                    ""),
                    true);
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        if(status == -30303)
        {
            FileLogger.getInstance(listener.context)
                    .log(new StringBuilder(decryptString(""))
                    .append(status)
                    .append(decryptString(""))
                    .append(decryptString(""))
                    .toString(), true);
            RemoteLogger.logError(decryptString(""),
                    decryptString(""),
                    com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                    status,
                    ""),
                    true);
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        if(status == -30302)
        {
            FileLogger.getInstance(listener.context)
                    .log(new StringBuilder(decryptString(""))
                    .append(status)
                    .append(decryptString(""))
                    .append(decryptString(""))
                    .toString(), true);
            RemoteLogger.logError(decryptString(""),
                    decryptString(""),
                    com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                    status,
                    ""),
                    true);
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        // Catch-all for zero and any other negative status.
        FileLogger.getInstance(listener.context)
                .log(new StringBuilder(decryptString(""))
                .append(status)
                .append(decryptString(""))
                .append(decryptString(""))
                .toString(), true);
        RemoteLogger.logError(decryptString(""),
                decryptString(""),
                com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                status,
                ""),
                true);
        com.huawei.hms.aaid.utils.a_2.v("", "", result);
        return result;
    }



    /**
     * Reads the stored value for one additional-data type under the key VTapCore derives for it,
     * or returns a decoded default when there is no engine.
     */
    @Override
    public String getAdditionalData(VTapInterface.AdditionDataType type) {
        if(engine != null)
        {
            String addKey = VTapCore.additionalDataKey(type);
            CacheStore cacheStore = new CacheStore(engine.context);
            return cacheStore.get(addKey);
        }
        return  decryptString("");
    }



    /**
     * Reads the provisioned serials stored as one joined string and splits it. Returns null when
     * nothing is stored. Also assigns checkSumValidator, which resetVOSTrustedStorage relies on.
     */
    @Override
    public String[] getAllProvisionedTokens() {
        checkSumValidator = new CheckSumValidator(context);
        CacheStore cacheStore = new CacheStore(checkSumValidator.context);
        String tokenSerials = cacheStore.get(decryptString(""));
        String[] serials = null;

        if(tokenSerials != null)
        {
            // String.split treats its argument as a regular expression and drops trailing empty
            // strings.
            serials = tokenSerials.split(decryptString(""));
        }

        // Arrays.toString(null) yields the text "null", so an empty store is still logged.
        FileLogger.getInstance(checkSumValidator.context).log(decryptString("")+ Arrays.toString(serials), true);
        RemoteLogger.log(decryptString(""), decryptString(""),
                decryptString("")+Arrays.toString(serials), true);

        return serials;
    }



    /**
     * Reads a stored PKI certificate file for the selected PKI token and returns its bytes.
     * Returns an empty array when the token is not PKI or the file cannot be read.
     */
    @Override
    public byte[] getCert(CertType certType) {
        String serialNumber = getPKITokenSerial();
        if(getTokenType(serialNumber) != TokenType.PKI)
        {
            return new byte[0];
        }
        CacheStore cacheStore = new CacheStore(context);
        // CERT_TYPE_ASP selects one decoded key and every other type the other.
        String key = certType == CertType.CERT_TYPE_ASP ? decryptString("")
                : decryptString("");

        // When no entry is stored, get returns null and string concatenation inserts the text
        // "null" as the file name, so the open below fails with FileNotFoundException, which is an
        // IOException.
        String hashedKey = cacheStore.get(serialNumber + decryptString("") + key);
        String filePath = context.getFilesDir() + decryptString("") + serialNumber + decryptString("") + hashedKey;
        File file = new File(filePath);

        try {
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            // The buffer is sized from the file length and filled by a single read call.
            byte[] buffer = new byte[(int) file.length()];
            inputStream.read(buffer, 0, buffer.length);
            inputStream.close();

            return buffer;
        }
        catch (IOException e)
        {
            // The exception message goes to both logs before an empty array is returned.
            FileLogger.getInstance(context).log(decryptString("")+e.getMessage(), true);
            RemoteLogger.log(decryptString(""), decryptString(""),
                    decryptString("")+e.getMessage(), true);
            return new byte[0];
        }
    }



    /**
     * Lists certificate aliases through the native PKI interface: element 0 is the native result,
     * element 1 is 42016 for status 30000, else 42017.
     */
    @Override
    public ArrayList<Object> getCertAliases() {
        pkiContext = new PkiContext(context);
        String logMsg2 = decryptString("");
        ArrayList<Object> certAliases = new ArrayList<>();
        int[] err = {0};

        certAliases.add(pkiTAInterface.getInstance(pkiContext.context).getCertAliases(err));
        if (err[0] == 30000) {
            FileLogger.getInstance(pkiContext.context).log(logMsg2 + "", true);
            certAliases.add(Integer.valueOf(42016));
        }else {
            FileLogger.getInstance(pkiContext.context).log(com.huawei.hms.aaid.utils.a_2.q(logMsg2).append(err[0]).toString(), true);
            certAliases.add(Integer.valueOf(42017));
        }
        String tag = decryptString("");
        String message = decryptString("");
        com.huawei.hms.aaid.utils.a_2.w(com.huawei.hms.aaid.utils.a_2.q(logMsg2), err[0], tag, message, true);
        return certAliases;
    }



    /**
     * Fetches the certificate stored under an alias: element 0 is the native result, element 1 is
     * 42010 for status 30000, else 42011.
     */
    @Override
    public ArrayList<Object> getCertWithAlias(int alias) {
        pkiContext = new PkiContext(context);
        String logMsg2 = decryptString("");
        ArrayList<Object> certWithAlias = new ArrayList<>();
        int[] err = {0};

        certWithAlias.add(pkiTAInterface.getInstance(pkiContext.context).getCertWithAlias(alias, err));
        if (err[0] == 30000) {
            FileLogger.getInstance(pkiContext.context).log(logMsg2 + "", true);
            certWithAlias.add(Integer.valueOf(42010));
        }else {
            FileLogger.getInstance(pkiContext.context).log(com.huawei.hms.aaid.utils.a_2.q(logMsg2).append(err[0]).toString(), true);
            certWithAlias.add(Integer.valueOf(42011));
        }
        String tag = decryptString("");
        String message = decryptString("");
        com.huawei.hms.aaid.utils.a_2.w(com.huawei.hms.aaid.utils.a_2.q(logMsg2), err[0], tag, message, true);
        return certWithAlias;
    }



    /**
     * Reads a certificate with getCert and pairs it with its expiry date. Returns null when the
     * certificate is empty or its expiry cannot be parsed.
     */
    @Override
    public CertificateInfo getCertWithExpiryDate(CertType certType) {
        byte[] cert = getCert(certType);
        Date expiryDate;
        if(cert.length > 0)
        {
            expiryDate = parseCertificateExpiry(cert);
        }
        else
        {
            expiryDate = null;
        }

        if(cert.length == 0 || expiryDate == null)
        {
            return null;
        }

        // The format string receives the type name and the expiry as milliseconds since the epoch.
        String message = String.format(decryptString(""),certType.toString(), expiryDate.getTime());
        FileLogger.getInstance(context).log(message, true);
        RemoteLogger.log(decryptString(""),decryptString(""), message, true);
        return new CertificateInfo(cert, expiryDate);
    }



    @Override
    public String getDFPHash() {
        // A new validator is built on each call and kept in checkSumValidator.
        checkSumValidator = new CheckSumValidator(context);
        return checkSumValidator.getHash();
    }



    /**
     * Returns the engine's selected serial only when its type is FIDO2, and a decoded default
     * otherwise or when there is no engine.
     */
    @Override
    public String getFIDO2TokenSerial() {
        String serial = decryptString("");
        if(engine != null)
        {
            serial =  engine.getSelectedTokenSerial();
            if(getTokenType(serial) != TokenType.FIDO2)
            {
                serial = decryptString("");
            }
        }
        return serial;
    }



    /**
     * Lists key aliases through the native PKI interface: element 0 is the native result, element
     * 1 is 42014 for status 30000, else 42015.
     */
    @Override
    public ArrayList<Object> getKeyAliases() {
        pkiContext = new PkiContext(context);
        String logMsg2 = decryptString("");
        ArrayList<Object> keyAliases = new ArrayList<>();
        int[] err = {0};

        keyAliases.add(pkiTAInterface.getInstance(pkiContext.context).getKeyAliases(err));
        if (err[0] == 30000) {
            FileLogger.getInstance(pkiContext.context).log(logMsg2 + "", true);
            keyAliases.add(Integer.valueOf(42014));
        }else {
            FileLogger.getInstance(pkiContext.context).log(com.huawei.hms.aaid.utils.a_2.q(logMsg2).append(err[0]).toString(), true);
            keyAliases.add(Integer.valueOf(42015));
        }
        String tag = decryptString("");
        String message = decryptString("");
        com.huawei.hms.aaid.utils.a_2.w(com.huawei.hms.aaid.utils.a_2.q(logMsg2), err[0], tag, message, true);
        return keyAliases;
    }



    @Override
    public int getLoadAckTokenFirmware(ArrayList<String> pathToByteFiles) {
        // Delegates with transactionIDOverride set to false.
        return getLoadAckTokenFirmware(pathToByteFiles, false);
    }



    /**
     * Returns the engine's selected serial only when its type is PKI, and a decoded default
     * otherwise; most PKI methods start from this value.
     */
    @Override
    public String getPKITokenSerial() {
        String serial = decryptString("");
        if(engine != null)
        {
            serial = engine.getSelectedTokenSerial();
            if(getTokenType(serial) != TokenType.PKI)
            {
                serial = decryptString("");
            }
        }
        return serial;
    }



    @Override
    public String getRegisteredDeviceId() {
        // Returns null unless provisioning is done and a PKI serial is selected; the value is read
        // from the cache under a key built from that serial.
        String pkiTokenSerial = getPKITokenSerial();
        if (isProvisioningDone() && !pkiTokenSerial.equalsIgnoreCase(decryptString("")) && getTokenType(pkiTokenSerial) == TokenType.PKI) {
            CacheManager cacheManager = new CacheManager(context);
            return cacheManager.store.get(com.huawei.hms.aaid.utils.a_2.q(pkiTokenSerial)
                    .append(decryptString("")).toString());
        }
        return null;
    }



    @Override
    public String getRegisteredUserId() {
        // Same gate as getRegisteredDeviceId, reading the user id from the cache under a key built
        // from the PKI serial.
        String pkiTokenSerial = getPKITokenSerial();
        if (isProvisioningDone() && !pkiTokenSerial.equalsIgnoreCase(decryptString("")) && getTokenType(pkiTokenSerial) == TokenType.PKI) {
            CacheManager cacheManager = new CacheManager(context);
            return cacheManager.store.get(com.huawei.hms.aaid.utils.a_2.q(pkiTokenSerial)
                    .append(decryptString("")).toString());
        }
        return null;
    }



    @Override
    public int getTimeout() {
        // Integer division: 15000 gives 15, and a value of 15500 written directly into the public
        // field also gives 15.
        return timeoutMillis / 1000;
    }



    /**
     * Reads the firmware version of the token with the given ten-character serial. OTP tokens use
     * the OTP interface; PKI and FIDO2 tokens use the PKI interface. Other types, a zero handle or
     * an unloaded library leave a decoded default.
     */
    @Override
    public String getTokenFirmwareVersion(String serial) {
        String firmware = decryptString("");
        if(serial == null || serial.isEmpty() || serial.length() != 10)
        {
            return firmware;
        }

        if(engine != null)
        {
            // Once an engine exists the default is replaced by a second decoded value before the
            // handle is taken.
            firmware = decryptString("");
            long handle = VTapCore.vos.getVmHandle();
            if(handle != 0)
            {
                TokenType type = engine.getTokenType(serial);
                if(type == TokenType.OTP)
                {
                    OtpTokenHelper.init(engine.context);
                    firmware = decryptString("");
                    if(OtpTokenHelper.loaded)
                    {
                        firmware = OtpTokenHelper.taInterface.getVersion(handle);
                    }
                    else {
                        // With the OTP library not loaded, the decoded default is passed to
                        // reportUnavailable and also returned.
                        OtpTokenHelper.reportUnavailable(firmware);
                    }
                    FileLogger.getInstance(engine.context).log(decryptString("")+ firmware, true);
                    RemoteLogger.log(decryptString(""),
                            decryptString(""), decryptString("")+ firmware, true);
                }
                else if (type == TokenType.PKI || type == TokenType.FIDO2) {
                    PkiTokenHelper.init(engine.context);
                    firmware = decryptString("");
                    if(PkiTokenHelper.loaded)
                    {
                        firmware = PkiTokenHelper.taInterface.pkiGetVersion(handle);
                    }
                    else
                    {
                        PkiTokenHelper.reportUnavailable(firmware);
                    }
                    FileLogger.getInstance(engine.context).log(decryptString("")+firmware, true);
                    RemoteLogger.log(decryptString(""),
                            decryptString(""), decryptString("")+firmware, true);
                }
                // Released for every token type once a non-zero handle was obtained, including
                // types that made no native call.
                VTapCore.vos.releaseVmHandle();
            }
            else
            {
                // A zero handle is only logged; the method returns the decoded value set above.
                FileLogger.getInstance(engine.context).log(decryptString("")+ handle, true);
                RemoteLogger.log(decryptString(""), decryptString(""),
                        decryptString("")+ handle, true);
            }
        }
        return firmware;
    }



    @Override
    public String getTokenSerial() {
        // Without an engine the decoded default is returned.
        String serial = decryptString("");
        if(engine != null)
        {
            serial = engine.getTokenSerial();
        }
        return serial;
    }



    @Override
    public TokenType getTokenType(String serialNumber) {
        // UNKNOWN_TOKEN is returned when there is no engine, which every type check in this class
        // treats as unsupported.
        TokenType type = TokenType.UNKNOWN_TOKEN;
        if(engine != null)
        {
            type = engine.getTokenType(serialNumber);
        }
        return type;
    }



    @Override
    public String getTroubleshootingId() {
        // Returns null when no VGuard instance exists; otherwise the id is logged with the flag
        // set to false.
        VGuard vguard = VGuardFactory.getInstance();
        String debugInfo = null;
        if(vguard != null)
        {
            debugInfo = vguard.getTroubleshootingId();
            FileLogger.getInstance(context).log(decryptString("")+ debugInfo, false);
            RemoteLogger.log(decryptString("")
                    ,decryptString("")
                    ,decryptString("")+ debugInfo, false);
        }
        return debugInfo;
    }



    /**
     * Get the trusted time.
     *
     * @return the trusted time reported by VosWrapper; -1111 marks an error.
     */
    @Override
    public int getTrustedTime() {

        // deviceId, the field set by setPKIHostName, is passed to the checker.
        TrustedTimeChecker timeChecker = new TrustedTimeChecker(context, this.deviceId);
        // The flag is static in TrustedTimeChecker, so it carries over from one call to the next.
        AtomicBoolean trustedTimeError = TrustedTimeChecker.trustedTimeError;
        File file;
        boolean isTimeBackwardLimitCheckogHack;
        // The stored file is only removed when the previous read did not fail.
        if (!trustedTimeError.get() && (file = new File(timeChecker.context.getFilesDir(),
                decryptString(""))).exists()) {
            // The delete result is kept only to be logged next to the time.
            isTimeBackwardLimitCheckogHack = file.delete();
        } else {
            isTimeBackwardLimitCheckogHack = false;
        }
        int iTrustedTime = VosWrapper.getInstance(timeChecker.context).getTrustedTime();
        // Set after every read: a -1111 result raises the flag and blocks the next call's delete,
        // and any other result clears it.
        trustedTimeError.set(iTrustedTime == -1111);
        FileLogger.getInstance(timeChecker.context).log(new StringBuilder(decryptString("")).append(iTrustedTime).append(decryptString("")).append(isTimeBackwardLimitCheckogHack).toString(), false);
        Context loggerContext = timeChecker.context;
        // Creates the shared RemoteLogger if needed and points it at this context, as getInstance
        // does.
        if (RemoteLogger.instance == null) {
            RemoteLogger.instance = new RemoteLogger();
        }
        RemoteLogger.vos = VosWrapper.getInstance(loggerContext);
        RemoteLogger.log(decryptString(""), decryptString(""), new StringBuilder(decryptString("")).append(iTrustedTime).append(decryptString("")).append(isTimeBackwardLimitCheckogHack).toString(), true);

        return iTrustedTime;
    }



    /**
     * Check if PKI cert alias is present or not.
     *
     * @param certAlias The certificate alias.
     * @return 42022 on a PKI result of 30000, 42023 on -30505, 42019 otherwise.
     */
    @Override
    public int isCertAlias (final int certAlias) {
        // Each call uses a new PkiContext built from the current context.
        pkiContext = new PkiContext(context);
        final String isCertAliasLog = decryptString("");
        int iCertAlias = pkiTAInterface.getInstance(pkiContext.context).isCertAlias(certAlias);
        int checkCertAlias;
        if (iCertAlias == 30000) {
            FileLogger certLogger = FileLogger.getInstance(pkiContext.context);
            checkCertAlias = 42022;
            certLogger.log(isCertAliasLog + "", true);
        } else {
            FileLogger.getInstance(pkiContext.context).log(isCertAliasLog + iCertAlias, true);
            // -30505 is the one native failure that gets its own code, 42023; every other failure
            // maps to 42019.
            if (iCertAlias == -30505) {
                checkCertAlias = 42023;
            } else {
                checkCertAlias = 42019;
            }
        }
        // The remote log carries the mapped code, while the local log on failure carries the
        // native status.
        RemoteLogger.log(decryptString(""), decryptString(""), isCertAliasLog + checkCertAlias, true);

        return checkCertAlias;
    }



    /**
     * Check if PKI key alias is present or not.
     *
     * @param keyAlias The key alias.
     * @return 42022 on a PKI result of 30000, 42023 on -30505, 42018 otherwise.
     */
    @Override
    public int isKeyAlias(final int keyAlias) {
        // Same pattern as isCertAlias, with 42018 as the generic failure.
        pkiContext = new PkiContext(context);
        final String isKeyAliasLog = decryptString("");
        int iKeyAlias = pkiTAInterface.getInstance(pkiContext.context).isKeyAlias(keyAlias);
        int checkKeyAlias;
        if (iKeyAlias == 30000) {
            FileLogger keyLogger = FileLogger.getInstance(pkiContext.context);
            checkKeyAlias = 42022;
            keyLogger.log(isKeyAliasLog + "", true);
        } else {
            FileLogger.getInstance(pkiContext.context).log(isKeyAliasLog + iKeyAlias, true);
            // -30505 maps to 42023, the same code isCertAlias uses for it.
            if (iKeyAlias == -30505) {
                checkKeyAlias = 42023;
            } else {
                checkKeyAlias = 42018;
            }
        }
        RemoteLogger.log(decryptString(""), decryptString(""), isKeyAliasLog + checkKeyAlias, true);

        return checkKeyAlias;
    }



    /**
     * Asks the native PKI interface whether the PIN of function 0 or 2 is remembered. Any other
     * function code, missing provisioning, or a token that is not PKI returns false.
     */
    @Override
    public boolean isPKIFunctionPINRemembered(final int functionCode) {
        final String pkiTokenSerial = getPKITokenSerial();

        if (!isProvisioningDone() || pkiTokenSerial.equalsIgnoreCase(decryptString("")) ||
                getTokenType(pkiTokenSerial) != TokenType.PKI ||
                (functionCode != 0 && functionCode != 2))
            return false;

        // Stays 0, so the method returns false, when there is no engine or no handle.
        int ret = 0;
        if (engine != null) {
            long vmHandle = VTapCore.vos.getVmHandle();
            if (vmHandle != 0) {
                ret = pkiTAInterface.getInstance(engine.context).pkiIsMobileIdPinRemembered(vmHandle, functionCode);
                VTapCore.vos.releaseVmHandle();
                FileLogger pinLogger = FileLogger.getInstance(engine.context);
                String fileLogMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                        ret, pinLogger, true, "");
                String remoteLogTag = decryptString("");
                com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                        ret, fileLogMessage, remoteLogTag, true);
            } else {
                FileLogger.getInstance(engine.context).log(new StringBuilder(decryptString("")).append(vmHandle).toString(), true);
                RemoteLogger.logError(decryptString(""), decryptString(""), new StringBuilder(decryptString("")).append(vmHandle).toString(), true);
            }
        }

        // Any positive native value counts as remembered.
        return (ret > 0);
    }



    /**
     * Answers from the cache: function 0 checks the signature flag, 2 the step-up flag and 1 the
     * strong-key flag. Any other code or a failed gate returns false.
     */
    @Override
    public boolean isPKIFunctionRegistered(final int functionCode) {
        final String pkiTokenSerial = getPKITokenSerial();

        if (!isProvisioningDone() || pkiTokenSerial.equalsIgnoreCase(decryptString("")) ||
                getTokenType(pkiTokenSerial) != TokenType.PKI)
            return false;

        CacheManager cacheManager = new CacheManager(this.context);
        if (functionCode == 0) {
            return cacheManager.isSignatureFunctionRegistered(pkiTokenSerial);
        } else if (functionCode == 2) {
            return cacheManager.isStepUpFunctionRegistered(pkiTokenSerial);
        } else if (functionCode == 1) {
            return cacheManager.isStrongKeyFunctionRegistered(pkiTokenSerial);
        }
        return false;
    }



    /**
     * Check if the provisioning is done or not.
     *
     * @return true if the provisioning is done; false otherwise.
     */
    @Override
    public boolean isProvisioningDone() {
        return engine != null && engine.isProvisioningDone();
    }



    /**
     * Asks the OTP or PKI interface whether the token PIN is remembered, for a ten-character
     * serial. FIDO2 and unknown types, a zero handle or a missing engine give false.
     */
    @Override
    public boolean isTokenPINRemembered(final String tokenSerial) {
        if (null == tokenSerial || tokenSerial.isEmpty() || tokenSerial.length() != 10) return false;

        int ret = 0;
        if (engine != null) {

            long vmHandle = VTapCore.vos.getVmHandle();
            if (vmHandle != 0) {
                final VTapInterface.TokenType tokenType = engine.getTokenType(tokenSerial);
                if(tokenType == TokenType.OTP) {
                    OtpTokenHelper.init(engine.context);
                    if (OtpTokenHelper.loaded) {
                        // An unloaded library leaves ret at 0 and so returns false.
                        ret = OtpTokenHelper.taInterface.isPinRemembered(vmHandle);
                    } else {
                        OtpTokenHelper.reportUnavailable(0);
                        ret = 0;
                    }
                    FileLogger otpLogger = FileLogger.getInstance(engine.context);
                    String fileLogMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                            ret, otpLogger, true, "");
                    String remoteLogTag = decryptString("");
                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                            ret, fileLogMessage, remoteLogTag, false);
                } else if(tokenType == TokenType.PKI) {
                    PkiTokenHelper.init(engine.context);
                    if (PkiTokenHelper.loaded) {
                        ret = PkiTokenHelper.taInterface.pkiIsTokenPinRemembered(vmHandle);
                    } else {
                        PkiTokenHelper.reportUnavailable(0);
                        ret = 0;
                    }
                    FileLogger pkiLogger = FileLogger.getInstance(engine.context);
                    String fileLogMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                            ret, pkiLogger, true, "");
                    String remoteLogTag = decryptString("");
                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                            ret, fileLogMessage, remoteLogTag, false);
                }

                // Released once a non-zero handle was obtained, for every token type.
                VTapCore.vos.releaseVmHandle();
            } else {
                FileLogger.getInstance(engine.context).log(new StringBuilder(decryptString("")).append(vmHandle).toString(), true);
                RemoteLogger.logError(decryptString(""), decryptString(""), new StringBuilder(decryptString("")).append(vmHandle).toString(), true);
            }
        }

        // Any positive native value counts as remembered.
        return (ret > 0);
    }



    /**
     * Asks the token's native interface whether a user PIN is registered. Only a native value of
     * exactly 1 counts; 0, 2 or a negative value give false.
     */
    @Override
    public boolean isTokenRegistered(String tokenSerial) {

        boolean result = false;

        // A missing engine returns false before any handle is taken.
        if (tokenSerial == null || tokenSerial.isEmpty() || tokenSerial.length()!=10 || engine == null) return result;

        long pVm = VTapCore.vos.getVmHandle();

        if (pVm != 0) {

            int allowToken = 0;
            TokenType type = engine.getTokenType(tokenSerial);

            if (type == TokenType.OTP) {

                OtpTokenHelper.init(engine.context);
                // When the library is not loaded, allowToken stays 0 and that 0 is what
                // reportUnavailable receives.
                if (OtpTokenHelper.loaded) allowToken = OtpTokenHelper.taInterface.isUserPinRegistered(pVm);
                else OtpTokenHelper.reportUnavailable(allowToken);
                FileLogger.getInstance(engine.context).log(decryptString("") + allowToken, true);

            } else if (type == TokenType.PKI || type == TokenType.FIDO2) {

                PkiTokenHelper.init(engine.context);
                if (PkiTokenHelper.loaded) allowToken = PkiTokenHelper.taInterface.pkiIsTokenPinRegistered(pVm);
                else PkiTokenHelper.reportUnavailable(allowToken);
                FileLogger.getInstance(engine.context).log(decryptString("") + allowToken, true);
            }

            // Released for every token type once a non-zero handle was obtained.
            VTapCore.vos.releaseVmHandle();

            result = allowToken == 1;
            FileLogger.getInstance(engine.context).log(decryptString("") + result, true);

        } else {
            FileLogger.getInstance(engine.context).log(decryptString("")+pVm, true);
            RemoteLogger.logError(decryptString(""), decryptString(""), decryptString("")+pVm, true);
        }

        // The remote log runs on both branches, carrying the final boolean.
        RemoteLogger.log(decryptString(""), decryptString(""), decryptString("")+result, true);

        return result;
    }



    @Override
    public int loadToken(String tokenSerial) {

        // The serial is logged before validation, so a null serial appears in the log as "null".
        FileLogger.getInstance(context).log(decryptString("")+tokenSerial+decryptString(""), true);
        RemoteLogger.log(decryptString(""), decryptString(""), decryptString("")+tokenSerial, true);

        // 41011 for a serial that is null, empty or not ten characters.
        if (tokenSerial == null || tokenSerial.isEmpty() || tokenSerial.length()!=10) return 41011;

        int result = 40613;
        if (engine != null) {
            // A positive result from the engine gives 40612; zero, negative or a missing engine
            // gives 40613.
            if (engine.loadToken(tokenSerial) > 0) result = 40612;
            else result = 40613;
        }

        return result;

    }



    @Override
    public int loadTokenFirmware(String activationId, String activationCode, String deviceId) {

        // Each call builds a new validator and returns its validate status for the three inputs.
        checkSumValidator =  new CheckSumValidator(context);
        return checkSumValidator.validate(activationId, activationCode, deviceId);
    }



    /**
     * Tears the SDK down. It marks the engine destroyed, unloads the primary and secondary tokens
     * and possibly the TA, unregisters the broadcast receiver, detaches and destroys VGuard,
     * clears the readiness flags and resets VTapCore. All three static references are cleared
     * afterwards, so the next getInstance builds a new instance and engine.
     */
    @Override
    public void onDestroy() {

        if (engine != null) {

            // The shutdown is logged as a warning when the engine is already stopping or the
            // global stopping flag is set, otherwise as a normal entry.
            if (engine.isStopping() || ShutdownFlags.stopping.get()) FileLogger.getInstance(engine.context).logWarning(decryptString(""), false);
            else FileLogger.getInstance(engine.context).log(decryptString(""), false);

            RemoteLogger.log(decryptString(""), decryptString(""), decryptString(""), true);

            engine.destroyed.set(true);

            // Token and TA unloading only happen when the engine is active and both firmware and
            // TA are marked loaded.
            if (engine.isActive() && engine.firmwareLoaded && engine.taLoaded) {

                String tokenSerial = engine.getPrimarySerial();

                // The TA unload block runs only when the primary serial is non-empty and unloading
                // it returned zero or less; a positive result skips it.
                if (!ByteCodec.isEmpty(tokenSerial) && engine.unloadToken(tokenSerial) <= 0) {

                    engine.prepareUnload();

                    long pVm = VTapCore.vos.getVmHandle();
                    if (pVm != 0) {

                        // The TA is unloaded using the engine's stored TA id and session, and the
                        // handle is released right after.
                        int result = VTapCore.vos.unLoadTA(pVm, engine.taId, engine.taSession);
                        VTapCore.vos.releaseVmHandle();

                        FileLogger fileLogger = FileLogger.getInstance(engine.context);
                        String message = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                                result, fileLogger, true, "");
                        String source = decryptString("");
                        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                                result, message, source, true);

                        // taLoaded is cleared only for a non-negative unload status, so a failed
                        // unload leaves it set.
                        if (result >= 0) engine.taLoaded = false;

                    }else {

                        FileLogger.getInstance(engine.context).log(decryptString("")+pVm, true);
                        RemoteLogger.logError(decryptString(""), decryptString(""), decryptString("")+pVm, true);
                    }
                }

                // The secondary token is unloaded whatever happened to the primary one; its result
                // is not checked.
                tokenSerial = engine.getSecondarySerial();
                if (!ByteCodec.isEmpty(tokenSerial)) {

                    engine.unloadToken(tokenSerial);

                }

            }

            if (engine.broadcastManager != null) {
                engine.broadcastManager.unregisterReceiver(engine.receiver);
                FileLogger.getInstance(engine.context).log(decryptString(""), false);
                RemoteLogger.log(decryptString(""), decryptString(""), decryptString(""), true);
            }

            if (engine.vGuard != null) {
                // The exception handler is detached before destroy, and the field is nulled so
                // later checks see no VGuard.
                engine.vGuard.setVGExceptionHandler(null);
                FileLogger.getInstance(engine.context).log(decryptString(""), false);
                RemoteLogger.log(decryptString(""), decryptString(""), decryptString(""), true);
                FileLogger.getInstance(engine.context).log(decryptString(""), false);
                engine.vGuard.destroy();
                engine.vGuard = null;
            }

            // Readiness flags are cleared before the static reset so that the same engine object,
            // if still referenced elsewhere, reports not started.
            engine.started = false;

            engine.vGuardReady = false;
            engine.tokensReady = false;
            engine.paramsReady = false;

            VTapCore.reset();

        }

        // Cleared even when engine was already null, so onDestroy can be called more than once.
        engine = null;
        logger = null;
        instance = null;

    }



    @Override
    public void onPause() {

        if (engine != null) {

            FileLogger.getInstance(engine.context).log(decryptString(""), false);
            RemoteLogger.log(decryptString(""), decryptString(""), decryptString(""), true);

            // Forwards the pause to VGuard with the engine's lifecycle hook, only when VGuard
            // exists.
            if (engine.vGuard != null) engine.vGuard.onPause(engine.lifecycleHook);

        }

    }



    @Deprecated
    @Override
    public void onResume() {

        // Passes a null Context; onResume(Context) is the variant that hands the caller's context
        // to the engine.
        if (engine != null) engine.onResume((Context) null);

    }



    /**
     * Retries the certificate download for the PKI function whose code is given as retry. It
     * proceeds only when the function is recorded as registered but isPKIFunctionRegistered
     * reports false. An update result of 41112 is returned as 41100 and other results as they
     * came.
     */
    @Override
    public int pkiCertDownloadRetry(int retry) {

        String tokenSerial = getPKITokenSerial();
        TokenType type = getTokenType(tokenSerial);

        // 41128 signals that the selected token is not PKI, before any provisioning check.
        if (type != TokenType.PKI) return 41128;

        CacheManager cacheManager = new CacheManager((context));
        FileLogger.getInstance(context).log(decryptString("")+retry, true);

        if (!isProvisioningDone() || tokenSerial.equalsIgnoreCase(decryptString(""))) return 41013;

        type = getTokenType(tokenSerial);
        if (type != TokenType.PKI) return 41013;

        // A function already fully registered is not retried.
        if (isPKIFunctionRegistered(retry)) return 41013;

        boolean bCache = cacheManager.isFunctionRegistered(tokenSerial, retry);
        // Provisioning passed above, which implies an engine exists, so it can be queried
        // directly.
        bCache = bCache || engine.isFunctionRegistered(tokenSerial, retry);

        if (!bCache) return 41013;

        int resultCode = updatePKITokenInternal(tokenSerial, retry);

        if (resultCode == 41112){
            resultCode = 41100;
        }

        String message = decryptString("");
        String source = decryptString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                resultCode, message, source, true);

        return resultCode;
    }




    /**
     * Signs an authentication payload with the function 0 key and sends the signature to the
     * server. Needs a provisioned PKI token with function 0 registered, non-empty challenge and
     * bank code, and an existing user-profile file. Returns the async send status on success,
     * 41161 when the signing failed for already-encoded input, or 41103 otherwise.
     */
    @Override
    @SuppressWarnings("WeakerAccess")
    public int pkiFunctionAuthenticate(String challengeCode, String bankCode, boolean isAlreadyBase64Encoded)
    {
        String tokenSerial = getPKITokenSerial();
        if (getTokenType(tokenSerial) != TokenType.PKI)
        {
            return 41128;
        }
        if (!isProvisioningDone() || tokenSerial.equalsIgnoreCase(decryptString(""))
                || !isPKIFunctionRegistered(0))
        {
            return 41013;
        }
        // The registered ids are read before input validation and later go into both the payload
        // and the request.
        String userId = getRegisteredUserId();
        String deviceId = getRegisteredDeviceId();
        if (challengeCode == null || challengeCode.isEmpty() || bankCode == null || bankCode.isEmpty())
        {
            return 41011;
        }
        CacheStore cacheStore = new CacheStore(context);
        // The file lives in a per-serial folder under getFilesDir, with a name read from the cache
        // under a key built from the serial.
        File userProfile = new File(context.getFilesDir() + decryptString("") + tokenSerial + decryptString(""),
                cacheStore.get(com.huawei.hms.aaid.utils.a_2.q(tokenSerial).append(decryptString("")).toString()));
        if (!userProfile.exists())
        {
            return 41105;
        }
        byte[] chUser, sigResponse = new byte[1024];
        int res;

        if (engine != null)
        {
            // bankCode must be valid Base64; otherwise Base64.decode throws
            // IllegalArgumentException, which is not caught here.
            String decodeString = new String(Base64.decode(bankCode, Base64.DEFAULT));
            // Payload signed by the PKI trusted application
            String chApp = (decodeString.trim() + decryptString("") + tokenSerial + decryptString("") + (TextUtils.isEmpty(userId) ? decryptString("") : userId) + decryptString("") + (TextUtils.isEmpty(deviceId) ? decryptString("") : deviceId) + decryptString("") + Boolean.toString(!isAlreadyBase64Encoded) + decryptString("") + challengeCode + decryptString("")).trim();
            new StringBuilder(decryptString(""));

            // The payload is turned into bytes with the platform default charset, which on Android
            // is UTF-8.
            chUser = chApp.getBytes();

            long vmHandle = VTapCore.vos.getVmHandle();
            if (vmHandle != 0)
            {
                // Function 0 selects the key; the signature goes into a 1024-byte buffer and the
                // call returns 30000 on success.
                res = pkiTAInterface.getInstance(engine.context).pkiEccSha256Sign(vmHandle, 0, chUser, chUser.length, sigResponse, 1024);
                VTapCore.vos.releaseVmHandle();

                FileLogger fileLogger = FileLogger.getInstance(engine.context);
                String resultCode = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")), res, fileLogger, true, "");
                String logTag = decryptString("");
                com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), res, resultCode, logTag, true);
            } else
            {
                FileLogger.getInstance(engine.context).log(new StringBuilder(decryptString("")).append(vmHandle).toString(), true);

                RemoteLogger.logError(decryptString(""), decryptString(""), new StringBuilder(decryptString("")).append(vmHandle).toString(), true);
                // Without a handle res is 0, so the method falls through to 41161 or 41103 without
                // signing.
                res = 0;
            }
            new StringBuilder(decryptString(""));

            if (res == 30000)
            {
                // The signature bytes are reshaped by ByteCodec before Base64 encoding, and trim
                // drops the line break DEFAULT encoding adds.
                String signature = Base64.encodeToString(ByteCodec.toSignatureBytes(sigResponse), Base64.DEFAULT).trim();
                VTapRequestClient requestClient = new VTapRequestClient(engine.context);

                // The negated flag passed here matches the one embedded in the signed payload.
                return requestClient.sendAsync(tokenSerial, userId, deviceId, signature, !isAlreadyBase64Encoded, challengeCode);
            }
            if (isAlreadyBase64Encoded)
            {
                return 41161;
            }
        }
        return 41103;
    }



    /**
     * Changes the PIN of PKI function 0 or 2 through the native PKI interface. Both PINs must be
     * six characters, match the pattern and differ. Results: 41116 for native 30000, 40802 for
     * -30303, 41119 for -30401, and 41117 for anything else, including a zero handle.
     */
    @Override
    public int pkiFunctionChangePIN(int type, String oldpin, String newpin)
    {
        String tokenSerial = getPKITokenSerial();
        if (getTokenType(tokenSerial) != TokenType.PKI)
        {
            return 41128;
        }
        if (!isProvisioningDone() || tokenSerial.equalsIgnoreCase(decryptString("")))
        {
            return 41013;
        }
        if (oldpin == null || oldpin.length() != 6
                || !oldpin.matches(decryptString("")) || newpin == null
                || newpin.length() != 6 || !newpin.matches(decryptString(""))
                || oldpin.equals(newpin)
                || (type != 0 && type != 2))
        {
            return 41011;
        }
        // 41117 stays the result for unlisted native codes, a zero handle or a missing engine.
        int returnCode = 41117;
        if (engine != null)
        {
            long vmHandle = VTapCore.vos.getVmHandle();
            if (vmHandle != 0)
            {
                int res = pkiTAInterface.getInstance(engine.context).pkiChangeMobileIdPin(vmHandle, type, oldpin, newpin);
                VTapCore.vos.releaseVmHandle();

                // The native status is logged locally before mapping.
                FileLogger.getInstance(engine.context).log(new StringBuilder(decryptString("")).append(res).toString(), true);

                if (res == 30000)
                {
                    returnCode = 41116;
                } else if (res == -30303)
                {
                    returnCode = 40802;
                } else if (res == -30401)
                {
                    returnCode = 41119;
                }
            } else
            {
                FileLogger.getInstance(engine.context).log(new StringBuilder(decryptString("")).append(vmHandle).toString(), true);

                RemoteLogger.logError(decryptString(""), decryptString(""), new StringBuilder(decryptString("")).append(vmHandle).toString(), true);
            }
            String decodeString = decryptString("");
            String pinOp = decryptString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), returnCode, decodeString, pinOp, true);
        }
        return returnCode;
    }



    /**
     * Checks the PIN of PKI function 0 or 2 through the native PKI interface. The PIN must be six
     * characters and match the pattern. Results: 41114 for native 30000, 40802 for -30303, and
     * 41115 otherwise.
     */
    @Override
    public int pkiFunctionCheckPIN(int type, String pin, boolean isExceptionRequested)
    {
        String tokenSerial = getPKITokenSerial();
        if (getTokenType(tokenSerial) != TokenType.PKI)
        {
            return 41128;
        }
        if (!isProvisioningDone() || tokenSerial.equalsIgnoreCase(decryptString("")))
        {
            return 41013;
        }
        if (pin == null || pin.length() != 6 || !pin.matches(decryptString(""))
                || (type != 0 && type != 2))
        {
            return 41011;
        }
        // 41115 covers unlisted native codes, a zero handle and a missing engine.
        int returnCode = 41115;
        if (engine != null)
        {
            long vmHandle = VTapCore.vos.getVmHandle();
            if (vmHandle != 0)
            {
                // isExceptionRequested is passed straight to the native check.
                int res = pkiTAInterface.getInstance(engine.context).pkiCheckMobileIdPin(vmHandle, type, pin, isExceptionRequested);
                VTapCore.vos.releaseVmHandle();

                FileLogger.getInstance(engine.context).log(new StringBuilder(decryptString("")).append(res).toString(), true);

                if (res == 30000)
                {
                    returnCode = 41114;
                } else if (res == -30303)
                {
                    returnCode = 40802;
                }
            } else
            {
                FileLogger.getInstance(engine.context).log(new StringBuilder(decryptString("")).append(vmHandle).toString(), true);

                RemoteLogger.logError(decryptString(""), decryptString(""), new StringBuilder(decryptString("")).append(vmHandle).toString(), false);
            }
            String decodeString = decryptString("");
            String pinOp = decryptString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), returnCode, decodeString, pinOp, true);
        }
        return returnCode;
    }



  /**
   * Signs a CA challenge with the function 2 key and sends it with the document data to the
   * server. Needs a provisioned PKI token with function 2 registered, non-empty inputs and an
   * existing private-key file. Returns the request status, 41010 for statuses in ErrorCodeSet, or
   * 41107 for other failures.
   */
  @Override
  public int pkiFunctionDocSign(String dataToSign, String caChallenge, boolean sendRawData) {
    String serial = this.getPKITokenSerial();
    if (this.getTokenType(serial) != TokenType.PKI) {
      return 41128;
    }

    if(!this.isProvisioningDone() || serial.equalsIgnoreCase(decryptString("")) || !this.isPKIFunctionRegistered(2)) {
      return 41013;
    } else {
      String userId = this.getRegisteredUserId();
      String deviceId = this.getRegisteredDeviceId();
      if(dataToSign != null && !dataToSign.isEmpty()) {
        if(caChallenge != null && !caChallenge.isEmpty()) {
          CacheStore cacheStore = new CacheStore(this.context);
          // The file is looked up in a per-serial folder under getFilesDir, with a name read from
          // the cache under a key built from the serial.
          File privateKeyFile = new File(this.context.getFilesDir() + decryptString("") + serial + decryptString(""),
                  cacheStore.get(com.huawei.hms.aaid.utils.a_2.q(serial)
                  .append(decryptString(""))
                  .toString()));
          if(!privateKeyFile.exists()) {
            return 41109;
          } else {
            // The local variable shadows the static field for the rest of this block.
            VTapCore engine = VTapImpl.engine;
            int result;
            if(engine != null) {
              long vmHandle = VTapCore.vos.getVmHandle();
              if(vmHandle != 0L) {
                byte[] inBuf = new byte[1024];
                // The challenge is decoded twice: first from Base64 to text, then through
                // ByteCodec.decode into the bytes that are signed.
                String decodedChallenge = new String(Base64.decode(caChallenge, Base64.DEFAULT));
                byte[] caChallengeEncrypted = ByteCodec.decode(decodedChallenge);
                // Function 2 selects the key; the output lands in a 1024-byte buffer.
                int signResult = pkiTAInterface.getInstance(engine.context).pkiEccSha256Sign(vmHandle, 2, caChallengeEncrypted, caChallengeEncrypted.length, inBuf, 1024);
                VTapCore.vos.releaseVmHandle();
                FileLogger.getInstance(engine.context).log(decryptString("") + signResult, true);
                new StringBuilder(decryptString(""));

                if(signResult == 30000) {
                  // The signature is taken out of the buffer, encoded by ByteCodec, turned into
                  // bytes and then Base64-encoded with DEFAULT flags, including the trailing line
                  // break.
                  String encodedSignedCaChallenge = Base64.encodeToString(ByteCodec.encode(ByteCodec.extract(inBuf)).getBytes(), Base64.DEFAULT);
                  VTapRequestClient vTapRequestClient = new VTapRequestClient(engine.context);
                  // The raw-data flag is negated before it is sent, matching how
                  // pkiFunctionAuthenticate handles its encoding flag.
                  result = vTapRequestClient.sendSecondaryRequest(serial, userId, deviceId, dataToSign, !sendRawData, encodedSignedCaChallenge);
                } else if(ErrorCodeSet.codes.contains(signResult)) {
                  result = 41010;
                } else {
                  result = 41107;
                }
              } else {
                FileLogger.getInstance(engine.context).log(decryptString("") + vmHandle, true);
                RemoteLogger.logError(decryptString(""), decryptString(""), decryptString("") + vmHandle, true);
                // A zero handle is logged and reported with the same 41107 as a signing failure.
                result = 41107;
              }

              String title = decryptString("");
              String functionName = decryptString("");
              com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), result, title, functionName, true);
            } else {
              result = 41107;
            }
            return result;
          }
        } else {
          return 41011;
        }
      } else {
        return 41011;
      }
    }
  }



  @Override
  public int pushNotificationRegister(String deviceId, String appId, String senderId) {
    // The arguments are forwarded in order, so deviceId, appId and senderId land in the
    // four-argument method's pushData, tokenSerial and fullGcmAppId, and the type is null.
    return this.pushNotificationRegister(deviceId, appId, senderId, null);
  }



  @Override
  public void removePKIFunction(int function) {
    // Nothing happens for a non-PKI token; otherwise the function's cache entries are removed, or
    // the serial is logged when provisioning is missing.
    String serial = this.getPKITokenSerial();
    if(this.getTokenType(serial) != TokenType.PKI) {
      return;
    }

    if(this.isProvisioningDone() && !serial.equalsIgnoreCase(decryptString(""))) {
      new CacheManager(this.context).removeFunction(function, serial, true);
    } else {
      FileLogger.getInstance(this.context).log(decryptString("") + serial, true);
      RemoteLogger.log(decryptString(""), decryptString(""), decryptString("") + serial, true);
    }

  }



  @Override
  public int removeTokenFirmware(String serial) {
    // Logs the request, then returns 40620 when no tokens are stored and 41011 for a serial that
    // is invalid or not in the stored list.
    FileLogger.getInstance(this.context).log(decryptString("") + serial + decryptString(""), false);
    RemoteLogger.log(decryptString(""), decryptString(""), decryptString("") + serial, true);
    String[] provisionedTokenList = this.getAllProvisionedTokens();
    if(provisionedTokenList == null) {
      return 40620;
    } else if(serial != null && !serial.isEmpty() && serial.length() == 10 && Arrays.asList(provisionedTokenList).contains(serial)) {
      // The replay result is ignored; the return value is the validator's status for this serial.
      this.provisionAndRecord(serial);
      this.checkSumValidator = new CheckSumValidator(this.context);
      return this.checkSumValidator.validate(serial);
    } else {
      return 41011;
    }
  }



  @Override
  public int resetTokenFirmware() {
    // Resets the token firmware through the native PKI interface; 30000 maps to 42020 and anything
    // else to 42021.
    this.pkiContext = new PkiContext(this.context);
    String prefix = decryptString("");
    int errorCode = pkiTAInterface.getInstance(this.pkiContext.context).resetTokenFirmware();
    int result;
    if(errorCode == 30000) {
      FileLogger fileLogger = FileLogger.getInstance(this.pkiContext.context);
      result = 42020;
      fileLogger.log(prefix + "", true);
    } else {
      FileLogger.getInstance(this.pkiContext.context).log(prefix + errorCode, true);
      result = 42021;
    }

    RemoteLogger.log(decryptString(""), decryptString(""), prefix + result, true);
    return result;
  }



  @Override
  public boolean resetVOSTrustedStorage() {
    // Before VGuard resets its trusted storage, each stored token is replayed and validated. The
    // method's result is only the VGuard reset outcome, false when no VGuard exists.
    String[] provisionedTokens = this.getAllProvisionedTokens();
    if(provisionedTokens != null) {
      FileLogger.getInstance(this.context).log(decryptString("") + provisionedTokens.length, true);

      for(String token : provisionedTokens) {
        if(token != null) {
          int provisionResultErrorCode;
          // Exceptions are caught per token, so one failing token does not stop the rest of the
          // loop.
          try {
            this.provisionAndRecord(token);
            // checkSumValidator was set by getAllProvisionedTokens above, which is why that call
            // must come first.
            provisionResultErrorCode = this.checkSumValidator.validate(token);
          } catch (Exception exception) {
            FileLogger.getInstance(this.context).log(decryptString("") + token + decryptString("") + exception.getMessage(), true);
            RemoteLogger.logError(decryptString(""), decryptString(""), decryptString("") + token + decryptString("") + exception.getMessage(), true);
            provisionResultErrorCode = 40618;
          }

          // Statuses of 40618 are not logged here, whether they came from the catch block or from
          // validate itself.
          if(provisionResultErrorCode != 40618) {
            FileLogger.getInstance(this.context).log(decryptString("") + token + decryptString("") + provisionResultErrorCode, true);
          }
        }
      }
    }

    boolean resetResult = false;
    VGuard vGuard = VGuardFactory.getInstance();
    if(vGuard != null) {
      resetResult = vGuard.resetVOSTrustedStorage();
    }

    FileLogger.getInstance(this.context).log(decryptString("") + resetResult, true);
    RemoteLogger.log(decryptString(""), decryptString(""), decryptString("") + resetResult, false);
    return resetResult;
  }



  @Override
  public String sdkVersion() {
    // The version is a decoded constant.
    return decryptString("");
  }



  @Override
  @Deprecated
  public int sendTroubleshootingLogs() {
    // Logs the call and returns the status of a request client's checkStatus call.
    FileLogger.getInstance(this.context).log(decryptString(""), true);
    VTapRequestClient vTapRequestClient = new VTapRequestClient(this.context);
    return vTapRequestClient.checkStatus();
  }



  @Override
  public int setAdditionalData(AdditionDataType type, String data) {
    VTapCore engine = VTapImpl.engine;
    if(engine != null) {
      // The engine stores the data and chooses the code; 41018 means there is no engine.
      return engine.setAdditionalData(type, data);
    }

    return 41018;
  }



  @Override
  public void setAllowAutoSendingTroubleshootingLog(boolean allow) {
    // Must be called after getInstance and before onDestroy, since engine is used directly.
    engine.allowAutoSendTroubleshootingLog = allow;
  }



  @Override
  public void setAllowSendStacktraceLog(boolean allow)
  {
    // Needs an engine as well; the flag is forwarded only when VGuard exists.
    VGuard guard = engine.vGuard;
    if (guard != null)
    {
      guard.setAllowSendStacktraceLog(allow);
    }
  }



  @Override
  public void setConfiguration(VGuardFactory.Builder builder) {
    // Read by the two setup methods; a null value is replaced by a default builder in
    // reportConfig.
    this.guardBuilder = builder;
  }



  @Override
  public void setHostName(String tokenSerial, String appId) {
    // Writes through the static singleton, so the two host values land on the shared instance.
    VTapImpl instance = VTapImpl.instance;
    instance.tokenSerial = tokenSerial;
    instance.appId = appId;
    RemoteLogger.log(decryptString(""), decryptString(""), decryptString("") + appId + decryptString("") + tokenSerial, true);
  }



    @Override
    public int setMessageTypeData(String data) {
        if (engine != null) {
            // Stores data under the MESSAGE_TYPE additional-data type, returning 41018 when there
            // is no engine.
            return engine.setAdditionalData(VTapInterface.AdditionDataType.MESSAGE_TYPE, data);
        } else {
            return 41018;
        }
    }



    @Override
    public int setOtpLength(int digits) {
        // Only 6, 7 or 8 digits are accepted, giving 41000; anything else gives 41001 and keeps
        // the current width used by the three OTP generators.
        if (digits != 6 && digits != 7 && digits != 8) {
            return 41001;
        } else {
            this.digits = digits;
            return 41000;
        }
    }



    @Override
    public void setPKIHostName(String pKIHostName) {
        // Kept in deviceId, which getTrustedTime passes to TrustedTimeChecker.
        deviceId = pKIHostName;
    }



    @Override
    public void setThreatIntelligenceServerURL(String sUrl) throws VGException {
        // The builder is used only to run the setter, which may throw VGException; the field is
        // assigned afterwards, so a throw leaves the old URL in place.
        VGuardFactory.Builder builder = new VGuardFactory.Builder();
        builder.setThreatIntelligenceServerURL(sUrl);
        threatIntelligenceServerUrl = sUrl;
    }



    @Override
    public void setTimeout(int sec) {
        // Timeout is kept between 15 and 60 seconds
        int timeout = sec * 1000;
        // Examples: 5 gives 15000, 30 gives 30000 and 120 gives 60000. An int overflow wraps too:
        // 3000000 times 1000 becomes -1294967296, which the lower bound raises to 15000.
        if (timeout < 15000) {
            timeout = 15000;
        }
        if (timeout > 60000) {
            timeout = 60000;
        }

        timeoutMillis = timeout;
        FileLogger fileLogger = FileLogger.getInstance(context);
        String logMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                timeout, fileLogger, false,
                "");
        String logDescription = decryptString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                timeout, logMessage, logDescription, true);
    }



    @Override
    public void setupVTap() {
        // Starts a full setup: configuration and device details are logged, the core's readiness
        // flags are reset, the threat URL is copied in and VGuard setup starts with the builder.
        // Nothing happens without an engine.
        if (engine != null) {
            reportConfig();
            VTapCore core = engine;
            VGuardFactory.Builder builder = guardBuilder;
            // Manufacturer, model and product are joined with decoded separators for the device
            // log.
            String deviceInfo = Build.MANUFACTURER + decryptString("") + Build.MODEL + decryptString("") + Build.PRODUCT;
            FileLogger.getInstance(core.context).logDeviceInfo(deviceInfo);
            FileLogger.getInstance(core.context).logEnvironment();
            FileLogger.getInstance(core.context)
                    .log(new StringBuilder(decryptString(""))
                    .append(decryptString("").toUpperCase()).toString(), false);
            RemoteLogger.log(decryptString(""),
                    decryptString(""),
                    new StringBuilder(decryptString(""))
                    .append(decryptString("").toUpperCase()).toString(), true);
            // The start time and the cleared flags are set before setupVGuard so that setup
            // progress is tracked from this call.
            core.setupStartTime = System.currentTimeMillis();
            core.setupDone = false;
            core.vosReady = false;
            core.vGuardReady = false;
            core.threatsReceived = false;
            // getInstance also replaces this instance's context with the core's and repoints
            // RemoteLogger, as a side effect of reading the URL.
            core.threatIntelligenceServerUrl = getInstance(core.context).threatIntelligenceServerUrl;
            core.setupVGuard(builder);
        }
    }



    @Override
    public void setupVTapWithVosApExisting() {
        // Reuses an already running VOS when there is one. If setup is already complete, status
        // 40200 is reported; otherwise a background setup task is started unless one is already
        // running. Without a running VOS it falls back to setupVGuard.
        if (engine != null) {
            reportConfig();
            VTapCore core = engine;
            VGuardFactory.Builder builder = guardBuilder;
            // The setup helper wraps the core, and its context and core fields are used for the
            // rest of the method.
            ExistingVosSetup vosSetup = new ExistingVosSetup(core);
            String deviceInfo = Build.MANUFACTURER + decryptString("") + Build.MODEL + decryptString("") + Build.PRODUCT;
            FileLogger.getInstance(vosSetup.context).logDeviceInfo(deviceInfo);
            FileLogger.getInstance(vosSetup.context).logEnvironment();
            FileLogger.getInstance(vosSetup.context)
                    .log(new StringBuilder(decryptString(""))
                    .append(decryptString("").toUpperCase()).toString(), false);
            VTapCore setupCore = vosSetup.core;
            setupCore.setupDone = false;
            setupCore.vosReady = false;
            setupCore.vGuardReady = false;
            setupCore.threatsReceived = false;
            // Like setupVTap, this getInstance call sets the instance context to the core's
            // context.
            setupCore.threatIntelligenceServerUrl = getInstance(vosSetup.context).threatIntelligenceServerUrl;
            if (ExistingVosSetup.isVosStarted()) {
                VTapCore runningCore = vosSetup.core;
                // The core is told the VOS already exists before initialize runs.
                runningCore.vosExisting = true;
                runningCore.initialize();
                VTapCore notifyingCore = vosSetup.core;
                // A completed setup is reported straight away with 40200, and no thread is
                // started.
                if (notifyingCore.setupComplete) {
                    notifyingCore.notifyStatus(40200);
                    return;
                }
                // Start the background setup only once
                AtomicBoolean setupRunning = ExistingVosSetup.setupRunning;
                // The shared flag is raised before the thread starts, so a second call while it is
                // raised returns without starting another task.
                if (!setupRunning.get()) {
                    setupRunning.set(true);
                    ExistingVosSetupTask task = new ExistingVosSetupTask(vosSetup);
                    new Thread(task).start();
                    return;
                }
            } else {
                vosSetup.core.setupVGuard(builder);
            }
        }
    }



    @Override
    public int unloadToken(String sTokenSerial) {
        // Logged before validation, so a null serial appears as "null".
        FileLogger.getInstance(context).log(new StringBuilder(decryptString(""))
                .append(sTokenSerial).append(decryptString("")).toString(), true);
        RemoteLogger.log(decryptString(""),
                decryptString(""),
                new StringBuilder(decryptString(""))
                .append(sTokenSerial).toString(), true);
        if (sTokenSerial == null || sTokenSerial.isEmpty() || sTokenSerial.length() != 10) {
            return 41011;
        }
        // 40614 for a positive engine result; a zero or negative result or a missing engine gives
        // 40615.
        if (engine != null && engine.unloadToken(sTokenSerial) > 0) {
            return 40614;
        }
        return 40615;
    }



    /**
     * Acknowledges a message for the selected PKI token by sending its id with the registered ids
     * and the flag set to true. Returns 41128 for a non-PKI token, 41013 without provisioning, and
     * 41011 for an empty id.
     */
    @Override
    public int vMessageAck(String sMessageId) {
        int ret;
        String pkiTCTokenSerial = getPKITokenSerial();
        if (getTokenType(pkiTCTokenSerial) != TokenType.PKI) {
            return 41128;
        } else if (!isProvisioningDone() || pkiTCTokenSerial.equalsIgnoreCase(decryptString(""))) {
            return 41013;
        } else if (sMessageId == null || sMessageId.isEmpty()) {
            return 41011;
        } else {
            ret = new VTapRequestClient(context).sendRequestWithFlag(pkiTCTokenSerial, getRegisteredUserId(), getRegisteredDeviceId(), sMessageId, decryptString(""), true);
        }
        return ret;
    }



    /**
     * Decrypts a message through the engine. Requires a provisioned PKI token with function 1
     * registered and an existing key file; every refusal returns a decoded string instead of
     * plaintext.
     */
    @Override
    public String vMessageDecrypt(byte[] encryptedData) {
        String pkiTCTokenSerial = getPKITokenSerial();
        if (getTokenType(pkiTCTokenSerial) != TokenType.PKI) {
            return decryptString("");
        } else if (!isProvisioningDone() || pkiTCTokenSerial.equalsIgnoreCase(decryptString("")) || !isPKIFunctionRegistered(1)) {
            return decryptString("");
        }

        CacheStore store = new CacheStore(context);
        String path = context.getFilesDir() + decryptString("") + pkiTCTokenSerial + decryptString("");
        File cPrivFile = new File(path, store.get(com.huawei.hms.aaid.utils.a_2.q(pkiTCTokenSerial)
                .append(decryptString(""))
                .toString()));
        String result;
        if (cPrivFile.exists()) {
            result = decryptString("");
            // Without an engine the decoded default is returned even though the key file exists.
            result = engine != null ? engine.decryptMessage(encryptedData) : result;
        } else {
            return decryptString("");
        }

        return result;
    }



    /**
     * Looks up an encrypted message on the server and reports the outcome with a follow-up
     * request. All three Base64 inputs must be non-empty, and each refusal returns a
     * single-element array of a decoded string. The lookup result is returned to the caller.
     */
    @Override
    public String[] vMessageDownload(String encryptedMessageBase64, String authKeyBase64, String tooniBase64) {
        String pkiTCTokenSerial = getPKITokenSerial();
        if (getTokenType(pkiTCTokenSerial) != TokenType.PKI) {
            return new String[]{decryptString("")};
        } else if (!isProvisioningDone() || pkiTCTokenSerial.equalsIgnoreCase(decryptString(""))) {
            return new String[]{decryptString("")};
        }

        if (encryptedMessageBase64 == null || encryptedMessageBase64.isEmpty()) {
            return new String[]{decryptString("")};
        } else if (authKeyBase64 == null || authKeyBase64.isEmpty()) {
            return new String[]{decryptString("")};
        } else if (tooniBase64 == null || tooniBase64.isEmpty()) {
            return new String[]{decryptString("")};
        }

        String userId = getRegisteredUserId();
        String deviceId = getRegisteredDeviceId();
        // The registered ids are read once and reused for the lookup and the follow-up request.
        String[] result = new VTapRequestClient(context).performLookup(pkiTCTokenSerial, userId, deviceId, encryptedMessageBase64, authKeyBase64, tooniBase64);
        // The first element of the lookup result picks the follow-up: one match sends the request
        // with the flag false, another returns a single-element array, and anything else,
        // including a null result, sends it with the flag true.
        if (result != null && result[0].equalsIgnoreCase(decryptString(""))) {
            int statusCode = new VTapRequestClient(context).sendRequestWithFlag(pkiTCTokenSerial, userId, deviceId, encryptedMessageBase64, decryptString(""), false);
            FileLogger fileLogger = FileLogger.getInstance(context);
            String logMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                    statusCode, fileLogger, true,
                    "");
            String logDescription = decryptString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                    statusCode, logMessage, logDescription, true);
        } else if (result != null && result[0].equalsIgnoreCase(decryptString(""))) {
            return new String[]{decryptString("")};
        } else {
            int statusCode = new VTapRequestClient(context).sendRequestWithFlag(pkiTCTokenSerial, userId, deviceId, encryptedMessageBase64, decryptString(""), true);
            FileLogger fileLogger = FileLogger.getInstance(context);
            String logMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                    statusCode, fileLogger, true,
                    "");
            String logDescription = decryptString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                    statusCode, logMessage, logDescription, true);
        }

        return result;
    }



    /**
     * Validates the given APK paths with a new validator kept in checkSumValidator.
     */
    @Override
    public boolean validateCheckSum(ArrayList<String> apkPaths) {
        checkSumValidator = new CheckSumValidator(context);

        return checkSumValidator.validate(apkPaths);
    }



    /**
     * Returns the singleton, creating it on the first call. The first call starts a file-log
     * session, prepares RemoteLogger, sends an info event with a JSON payload and creates the
     * engine. Every call, not only the first, replaces the context and repoints RemoteLogger at
     * it.
     */
    public static VTapImpl getInstance(Context p_oCtx) {
        if (instance == null) {
            instance = new VTapImpl();
            FileLogger.getInstance(p_oCtx).startSession();
            FileLogger.getInstance(p_oCtx).log(decryptString(""), false);
            if (RemoteLogger.instance == null) {
                RemoteLogger.instance = new RemoteLogger();
            }
            RemoteLogger.vos = VosWrapper.getInstance(p_oCtx);
            String subType = decryptString("");
            JSONObject info = new JSONObject();
            try {
                info.put(decryptString(""), decryptString(""));
                info.put(decryptString(""), decryptString("").toUpperCase());
                info.put(decryptString(""), decryptString(""));
                info.put(decryptString(""), decryptString(""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The event is logged at info level with the short value 3 and the JSON object built
            // above.
            RemoteLogger.vos.log(LogLevel.LOG_LEVEL_INFO, (short) 3,
                    decryptString(""), subType,
                    decryptString(""), decryptString(""), info);
            new StringBuilder(decryptString(""));
            decryptString("").toUpperCase();
            decryptString("");
            decryptString("");
            decryptString("");
            decryptString("");
            // The engine is created only once, together with the instance; later calls keep the
            // existing one.
            engine = VTapCore.getInstance(p_oCtx);
        }
        // Runs on every call, so the latest caller's Context replaces the earlier one.
        instance.context = p_oCtx;
        if (RemoteLogger.instance == null) {
            RemoteLogger.instance = new RemoteLogger();
        }
        RemoteLogger.vos = VosWrapper.getInstance(p_oCtx);
        // Refreshes the instance-side reference to the shared RemoteLogger.
        logger = RemoteLogger.instance;

        return instance;
    }



    /**
     * Acknowledges and loads token firmware for a two-element list holding a serial and an
     * encrypted token. Fails with 40601 for a malformed list, 40602 for a bad serial length and
     * 40603 for a bad token length. An already-acknowledged serial is just loaded and reported as
     * 40600. Other serials go through a server request, possible overwrite messages and the
     * firmware load, ending in 40600, 40604 or the request status.
     */
    @Override
    public int getLoadAckTokenFirmware(ArrayList<String> base64EncryptedTokenList, boolean transactionIDOverride) {
        CheckSumValidator validator = new CheckSumValidator(this.context);
        this.checkSumValidator = validator;
        FileLogger.getInstance(validator.context).log(decryptString(""), true);
        System.currentTimeMillis();
        int status;
        // The list must have exactly two non-null entries; anything else returns 40601.
        if (base64EncryptedTokenList != null && base64EncryptedTokenList.size() == 2 && base64EncryptedTokenList.get(0) != null && base64EncryptedTokenList.get(1) != null) {
            // Both entries are trimmed, so surrounding whitespace does not affect the length
            // checks.
            String tokenSerial = base64EncryptedTokenList.get(0).trim();
            String base64EncryptedToken = base64EncryptedTokenList.get(1).trim();
            if (tokenSerial.length() != 10) {
                status = 40602;
            } else {
                // Acknowledged serials are stored as one joined string, split the same way as in
                // getAllProvisionedTokens.
                String acknowledgedSerials = new CacheStore(validator.context).get(decryptString(""));
                String[] ackArray;
                if (acknowledgedSerials != null) {
                    ackArray = acknowledgedSerials.split(decryptString(""));
                } else {
                    ackArray = null;
                }
                if (ackArray == null || !Arrays.asList(ackArray).contains(tokenSerial)) {
                    // The validator remembers the serial before any request is sent.
                    validator.tokenSerial = tokenSerial;
                    // Only token strings of length 16, 46, 128 or 160 are accepted; for example a
                    // 64-character value gives 40603.
                    if (!base64EncryptedToken.isEmpty()
                            && (base64EncryptedToken.length() == 16 || base64EncryptedToken.length() == 46 || base64EncryptedToken.length() == 128 || base64EncryptedToken.length() == 160)) {
                        status = new VTapRequestClient(validator.context).sendSingleRequest(tokenSerial);
                        FileLogger.getInstance(validator.context).log(new StringBuilder(decryptString("")).append(status).toString(), true);
                        new StringBuilder(decryptString(""));
                        System.currentTimeMillis();
                        decryptString("");
                        // 40699 triggers an overwrite message; only a reply of 610 leads to the
                        // request being sent again.
                        if (status == 40699) {
                            String overwriteStoreKey = decryptString("");
                            int overwriteResult = new VTapRequestClient(validator.context).sendMessageSync(overwriteStoreKey, tokenSerial, transactionIDOverride);
                            FileLogger.getInstance(validator.context).log(new StringBuilder(decryptString("")).append(overwriteResult).toString(), true);
                            if (overwriteResult != 610) {
                                FileLogger.getInstance(validator.context).log(decryptString(""), true);
                                RemoteLogger.log(decryptString(""), decryptString(""), decryptString(""), true);
                                status = 40604;
                            } else {
                                FileLogger.getInstance(validator.context).log(decryptString(""), true);
                                RemoteLogger.log(decryptString(""), decryptString(""), decryptString(""), true);
                                status = new VTapRequestClient(validator.context).sendSingleRequest(tokenSerial);
                                FileLogger fileLogger = FileLogger.getInstance(validator.context);
                                String logText = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")), status, fileLogger, true, "");
                                String remoteTag = decryptString("");
                                com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), status, logText, remoteTag, true);
                            }
                        }
                        // 40600 from the request, first or repeated, is the only status that
                        // starts the firmware load.
                        if (status == 40600) {
                            // The firmware path is stored on the validator and passed to
                            // loadFirmware in the same expression.
                            int loadResult = validator.loadFirmware(tokenSerial, base64EncryptedToken,
                                    validator.firmwarePath = new File(validator.context.getFilesDir(), decryptString("")).getAbsolutePath());
                            FileLogger fileLogger = FileLogger.getInstance(validator.context);
                            String logText = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")), loadResult, fileLogger, true, "");
                            String remoteTag = decryptString("");
                            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), loadResult, logText, remoteTag, true);
                            // Only a load result of 40608 followed by a 610 reply leaves the
                            // status at 40600; every other outcome ends in 40604.
                            if (loadResult == 40608) {
                                String overwriteStoreKey = decryptString("");
                                int overwriteResult = new VTapRequestClient(validator.context).sendMessageSync(overwriteStoreKey, tokenSerial, transactionIDOverride);
                                if (overwriteResult == 610) {
                                    FileLogger overwriteLogger = FileLogger.getInstance(validator.context);
                                    String overwriteText = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")), overwriteResult, overwriteLogger, true, "");
                                    String overwriteTag = decryptString("");
                                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), overwriteResult, overwriteText, overwriteTag, true);
                                    status = 40600;
                                } else {
                                    // The token state is set to false before 40604 is returned.
                                    validator.setTokenState(false, tokenSerial);
                                    status = 40604;
                                }
                            } else {
                                String storeKey = decryptString("");
                                new VTapRequestClient(validator.context).sendMessageSync(storeKey, tokenSerial, transactionIDOverride);
                                status = 40604;
                            }
                        } else if (status != 40607 && status != 41012) {
                            String storeKey = decryptString("");
                            new VTapRequestClient(validator.context).sendMessageSync(storeKey, tokenSerial, transactionIDOverride);
                        }
                    } else {
                        status = 40603;
                    }
                } else {
                    // Token serial has already been acknowledged
                    FileLogger.getInstance(validator.context).log(new StringBuilder(decryptString("")).append(tokenSerial).toString(), true);
                    // The load status is only logged; an acknowledged serial always reports 40600.
                    int loadStatus = VTapCore.getInstance(validator.context).loadToken(tokenSerial);
                    FileLogger fileLogger = FileLogger.getInstance(validator.context);
                    String logText = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")), loadStatus, fileLogger, true, "");
                    String remoteTag = decryptString("");
                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), loadStatus, logText, remoteTag, true);
                    status = 40600;
                }
            }
        } else {
            status = 40601;
        }
        String logText = decryptString("");
        String remoteTag = decryptString("");
        // Runs for every path with the final status.
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), status, logText, remoteTag, true);
        return status;
    }



    /**
     * Registers the push token with the server for the selected PKI token. fullGcmAppId is
     * required (41011); empty pushData and tokenSerial are treated as absent. The saved values are
     * cleared first and saved again only when the server returns 41014.
     */
    @Override
    public int pushNotificationRegister(String pushData, String tokenSerial, String fullGcmAppId, PNSType obj) {
        if (fullGcmAppId == null || fullGcmAppId.isEmpty()){
            return 41011;
        }
        String strGcmAppId = null;
        // An empty pushData is turned into null so the request and the later save treat it as
        // absent.
        if (pushData != null) {
            strGcmAppId = pushData;
            if (strGcmAppId.isEmpty()) {
                strGcmAppId = null;
            }
        }
        String strToken = null;
        if (tokenSerial != null) {
            strToken = tokenSerial;
            if (strToken.isEmpty()) {
                strToken = null;
            }
        }
        CacheManager cacheManager = new CacheManager(this.context);
        // The saved app id and push token are cleared before the provisioning checks, so even a
        // 41013 result leaves them empty.
        cacheManager.saveGcmAppId(null);
        cacheManager.savePushToken(null);
        // The parameter is reused for the selected PKI serial after its original value was copied
        // into strToken.
        tokenSerial = getPKITokenSerial();
        if (!isProvisioningDone() || tokenSerial.equalsIgnoreCase(decryptString(""))
                || getTokenType(tokenSerial) != VTapInterface.TokenType.PKI)
            return 41013;
        VTapCore core = VTapImpl.engine;
        int status;
        if (core != null) {
            status = new VTapRequestClient(core.context).sendPushNotification(strGcmAppId, strToken, fullGcmAppId, tokenSerial, obj);
            // Each value is saved only when the server accepted the registration and the value was
            // given.
            if (status == 41014 && strGcmAppId != null) {
                new CacheManager(core.context).saveGcmAppId(strGcmAppId);
            }
            if (status == 41014 && strToken != null) {
                new CacheManager(core.context).savePushToken(strToken);
            }
        } else {
            // 41015 means no engine was available to send the request.
            status = 41015;
        }
        return status;
    }



    @Override
    public void onResume(Context context) {
        VTapCore core = VTapImpl.engine;
        if (core != null) {
            // Forwards the caller's context to the engine, doing nothing when there is none.
            core.onResume(context);
        }
    }




    /**
     * Logs the VGuard builder settings used for setup: memory configuration, retry wait time,
     * retry time, network retry, arbitrary-networking permission and whether a custom exception
     * handler is set. A default builder is created when none was configured, so guardBuilder is
     * non-null afterwards.
     */
    private void reportConfig() {

        if (guardBuilder == null) {
            guardBuilder = new VGuardFactory.Builder();
        }

        MemoryConfiguration configuration = guardBuilder.getMemoryConfiguration();
        // A missing memory configuration is logged as a decoded default instead of null.
        String memConf = (configuration != null) ? configuration.toString() : decryptString("");
        boolean hasCustomExpHandler = guardBuilder.getVgExceptionHandler() != null;

        StringBuilder sb = new StringBuilder(decryptString(""));
        sb.append(memConf).append(decryptString(""));
        sb.append(guardBuilder.getRetriesWaitTime()).append(decryptString(""));
        sb.append(guardBuilder.getRetriesTime()).append(decryptString(""));
        sb.append(guardBuilder.getNetworkRetry()).append(decryptString(""));
        sb.append(guardBuilder.isAllowsArbitraryNetworking()).append(decryptString(""));
        sb.append(hasCustomExpHandler ? decryptString("") : decryptString(""));

        FileLogger.getInstance(context).log(sb.toString(), false);
    }



    /**
     * Checks a certificate chain against a trust manager built from an in-memory key store filled
     * from the chain itself. Returns true only when checkServerTrusted completes; a key-store,
     * algorithm, certificate or IO exception is logged and gives false.
     */
    private boolean verifyCertificates(X509Certificate[] certificates, String authType) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null arguments creates an empty key store.
            keyStore.load(null, null);
            for (X509Certificate certificate : certificates) {
                keyStore.setCertificateEntry(certificate.toString(), certificates[0]);
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManager = trustManagerFactory.getTrustManagers();
            X509TrustManager x509TrustManager = null;
            if (trustManager.length > 0) {
                x509TrustManager = (X509TrustManager) trustManager[0];
            }
            if (x509TrustManager != null) {
                // A rejected chain throws CertificateException, which the catch below turns into
                // false.
                x509TrustManager.checkServerTrusted(certificates, authType);
                FileLogger.getInstance(context).log(decryptString(""), true);
                RemoteLogger.log(decryptString(""), decryptString(""),
                        decryptString(""), true);
                return true;
            }
        } catch (KeyStoreException e) {
            FileLogger.getInstance(context).log(decryptString("") + e.getMessage(), true);
            RemoteLogger.logError(decryptString(""), decryptString(""),
                    decryptString("") + e.getMessage(), true);
        } catch (NoSuchAlgorithmException e) {
            FileLogger.getInstance(context).log(decryptString("") + e.getMessage(), true);
            RemoteLogger.logError(decryptString(""), decryptString(""),
                    decryptString("") + e.getMessage(), true);
        } catch (CertificateException e) {
            FileLogger.getInstance(context).log(decryptString("") + e.getMessage(), true);
            RemoteLogger.logError(decryptString(""), decryptString(""),
                    decryptString("") + e.getMessage(), true);
        } catch (IOException e) {
            FileLogger.getInstance(context).log(decryptString("") + e.getMessage(), true);
            RemoteLogger.logError(decryptString(""), decryptString(""),
                    decryptString("") + e.getMessage(), true);
        }
        // Also reached when the factory returns no trust managers.
        return false;
    }



    /**
     * PIN check with an algorithm id. OTP tokens use the seed-based native check with
     * generateCryptogram and algorithmId; PKI and FIDO2 tokens use the plain PKI check and ignore
     * algorithmId. Serial, PIN and engine checks and the result codes follow the three-argument
     * checkTokenPIN.
     */
    @Override
    public int checkTokenPIN(String pin, boolean generateCryptogram, String tokenSerial,
            int algorithmId) {
        if (tokenSerial == null || tokenSerial.isEmpty() || tokenSerial.length() != 10) {
            return 41011;
        }

        VTapCore engine = VTapImpl.engine;
        if (engine == null) {
            return 40801;
        }

        // Stays 41011 when the PIN is rejected, since that branch never assigns result.
        int result = 41011;

        // The PIN must be non-null; length is read before the pattern is applied.
        if (pin.length() != 6 || !pin.matches(decryptString(""))) {
            // the PIN itself is kept out of the logs
            FileLogger.getInstance(engine.context).log(decryptString("") + pin.length(), true);
            RemoteLogger.logError(decryptString(""), decryptString(""),
                    decryptString("") + pin.length(), true);
        } else {

            long vmHandle = VTapCore.vos.getVmHandle();
            if (vmHandle == 0L) {
                FileLogger.getInstance(engine.context).log(decryptString("") + vmHandle, true);
                RemoteLogger.logError(decryptString(""), decryptString(""),
                        decryptString("") + vmHandle, true);
                result = 40801;
            } else {
                TokenType tokenType = engine.getTokenType(tokenSerial);
                // Reset to 0 so an unloaded library returns 0 unchanged through the switch.
                result = 0;
                if (tokenType == TokenType.OTP) {
                    OtpTokenHelper.init(engine.context);
                    if (OtpTokenHelper.loaded) {
                        result = OtpTokenHelper.taInterface.checkPinSeed(vmHandle, pin, generateCryptogram,
                                algorithmId);
                    } else {
                        OtpTokenHelper.reportUnavailable(0);
                    }
                    FileLogger fileLogger = FileLogger.getInstance(engine.context);
                    String extraLogInfo = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                            result, fileLogger, true, "");
                    String operation = decryptString("");
                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                            result, extraLogInfo, operation, true);
                } else if (tokenType == TokenType.PKI || tokenType == TokenType.FIDO2) {
                    PkiTokenHelper.init(engine.context);
                    if (PkiTokenHelper.loaded) {
                        result = PkiTokenHelper.taInterface.pkiCheckTokenPin(vmHandle, pin, generateCryptogram);
                    } else {
                        PkiTokenHelper.reportUnavailable(0);
                    }

                    FileLogger fileLogger = FileLogger.getInstance(engine.context);
                    String extraLogInfo = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                            result, fileLogger, true, "");
                    String operation = decryptString("");
                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                            result, extraLogInfo, operation, true);
                } else {
                    result = 40801;
                }
                // map native result codes to the codes returned to the caller
                switch (result) {
                    // -30402, -30401 and -30301 all become 40801, -30303 becomes 40802 and 30000
                    // becomes 40800; any other value, for example 0, is returned unchanged.
                    case -30402:
                    case -30401:
                    case -30301:
                        result = 40801;
                        break;

                    case -30303:
                        result = 40802;
                        break;

                    case 30000:
                        result = 40800;
                        break;

                    default:
                        // do nothing
                }
                // Released after the mapping, only on the non-zero branch.
                VTapCore.vos.releaseVmHandle();
                FileLogger.getInstance(engine.context).log(
                        decryptString("") + result, true);
            }
        }

        String operation = decryptString("");
        String msgId = decryptString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                result, operation, msgId, true);

        return result;
    }



    // Updates the provisioned PKI token over the given channel (0, 1 or 2).
    // Returns 41013 when no matching PKI token is provisioned and 41011 for an unknown channel.
    private int updatePKITokenInternal(String tokenSerial, int method) {
        // The given serial must match the selected PKI serial, ignoring case.
        String currentTokenSerial = getPKITokenSerial();

        if (!isProvisioningDone() || !currentTokenSerial.equalsIgnoreCase(tokenSerial) ||
                getTokenType(currentTokenSerial) != VTapInterface.TokenType.PKI) {
            return 41013;
        }

        // Method codes other than 0, 1 and 2 are rejected with 41011.
        if (method != 0 && method != 2 && method != 1)
            return 41011;

        // An empty file name from the engine means no token file exists yet, so it is requested
        // from the server; a non-empty name is treated as the 41112 outcome directly.
        String tokenFileName = engine.resolveToken(currentTokenSerial, method);
        int result;
        if (TextUtils.isEmpty(tokenFileName)) {
            VTapRequestClient iwRequest = new VTapRequestClient(context);
            result = iwRequest.sendIndexedRequest(currentTokenSerial, method, getRegisteredUserId(), getRegisteredDeviceId());
        } else {
            result = 41112;
        }

        // On 41112 the name is resolved again, since the request may just have stored the file,
        // and the certificate file is verified.
        if (result == 41112){
            //Trigger verification on the existing token
            tokenFileName = engine.resolveToken(currentTokenSerial, method);
            File certToVerifyPath = new File(context.getFilesDir() + decryptString("") +
                    currentTokenSerial + decryptString(""), tokenFileName);
            int ret = verifyCertificateFile(method, certToVerifyPath, currentTokenSerial, tokenFileName);
            // 41124 is verifyCertificateFile's starting value; when it comes back the result stays
            // 41112, otherwise the verification result replaces it.
            if(ret != 41124) result = ret;
        } else {
            VTapRequestClient iwRequest = new VTapRequestClient(context);
            // When the request did not report 41112, a follow-up is sent with the flag false; its
            // status is only logged and the request status is returned.
            int sendResult = iwRequest.sendWithFlag(currentTokenSerial, method, getRegisteredUserId(),
                    getRegisteredDeviceId(), tokenFileName, decryptString(""), false);
            FileLogger logger = FileLogger.getInstance(context);
            String message = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                    sendResult, logger, true, "");
            String extra = decryptString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                    sendResult, message, extra, true);
        }

        return result;
    }




    /**
     * Verifies a stored certificate file and, on success, reports it to the server. The first
     * certificate's signature is checked by the native PKI interface for keyType, and the
     * remaining certificates by verifyCertificates. If either check fails the function is removed
     * and 41123 returned. appId carries the token serial and env the file name passed by
     * updatePKITokenInternal.
     */
    private int verifyCertificateFile(int keyType, File certificateFile, String appId, String env) {
        // Returned unchanged on the early exit below unless a branch lowered it to 41123.
        int verificationStatus = 41124;
        String httpStatusCodeString;
        int requestStatus;
        CacheStore db;
        String cacheKey;

        try {
            FileInputStream certificateFileInputStream = new FileInputStream(certificateFile);

            // The factory type comes from a decoded string; an unsupported type throws
            // CertificateException, which maps to 41123.
            CertificateFactory certificateFactory = CertificateFactory.getInstance(decryptString(""));
            Collection<? extends Certificate> rawnodeCertCollection =
                    certificateFactory.generateCertificates(certificateFileInputStream);

            Iterator<? extends Certificate> certificateIter = rawnodeCertCollection.iterator();

            // The file must hold at least one certificate; the first one is the one whose
            // signature is checked natively.
            X509Certificate certificateToBeVerified = (X509Certificate) certificateIter.next();

            boolean verifySignatureResult = false;
            // Without an engine the signature result stays false, so verification fails below.
            if (engine != null) {
                FileLogger.getInstance(context).log(decryptString(""),false);

                long tcVMHandle = VTapCore.vos.getVmHandle();
                if (tcVMHandle != 0) {
                    // The certificate's DER encoding and its length are passed with keyType to
                    // select the key.
                    int verifySignatureFromCertificateStatus = pkiTAInterface.getInstance(engine.context).pkiVerifySignature(
                            tcVMHandle, keyType, certificateToBeVerified.getEncoded(), certificateToBeVerified.getEncoded().length);
                    VTapCore.vos.releaseVmHandle();

                    FileLogger.getInstance(engine.context).log(new StringBuilder(decryptString("")).append(verifySignatureFromCertificateStatus).toString(), true);
                    RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(verifySignatureFromCertificateStatus).toString(),true);

                    // Only native 30000 counts as a valid signature.
                    verifySignatureResult = (verifySignatureFromCertificateStatus == 30000);
                } else {
                    FileLogger.getInstance(engine.context).log(new StringBuilder(decryptString("")).append(tcVMHandle).toString(),true);
                    RemoteLogger.logError(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(tcVMHandle).toString(),true);
                }

                FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(verifySignatureResult).toString(),true);
                RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(verifySignatureResult).toString(),true);
            }

            // Check the rest of the chain
            List<X509Certificate> certificateChain = new ArrayList<X509Certificate>();
            // Every certificate after the first forms the chain checked by verifyCertificates.
            while (certificateIter.hasNext()) {
                X509Certificate realnodeCert = (X509Certificate) certificateIter.next();
                certificateChain.add(realnodeCert);
            }

            X509Certificate[] x509CertificateChain =
                    certificateChain.toArray(new X509Certificate[certificateChain.size()]);

            // A file with a single certificate leaves the chain empty, so verification fails and
            // the function is removed.
            boolean verificationResult = x509CertificateChain.length > 0
                    && verifyCertificates( x509CertificateChain, x509CertificateChain[0].getSigAlgName());

            FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(verificationResult).toString(), true);
            RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(verificationResult).toString(),true);


            // Both the signature and the chain must be verified
            if (!verifySignatureResult || !verificationResult) {
                // Either failed check removes the function's cache entries before returning 41123.
                removePKIFunction(keyType);
                verificationStatus = 41123;
                return verificationStatus;
            }

            // Build the request based on the key type
            db = new CacheStore(context);

            String filePath = "";
            String filePathVal = "";
            httpStatusCodeString = decryptString("");

            // Each key type stores a marker entry and sends a flagged request; type 0 must first
            // swap its pre-generated key for the active authentication key.
            switch (keyType) {
                case 0: {
                    long vmHandle = VTapCore.vos.getVmHandle();
                    int replaceKeyStatus;
                    if (vmHandle != 0L) {
                        replaceKeyStatus = pkiTAInterface.getInstance(engine.context).pkiReplacePreGenKeyWithActiveAuthKey(vmHandle);
                        VTapCore.vos.releaseVmHandle();
                        FileLogger.getInstance(engine.context).log(new StringBuilder(decryptString("")).append(replaceKeyStatus).toString(), true);
                        RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(replaceKeyStatus).toString(),true);
                    } else {
                        // A zero handle counts as a failed key swap.
                        replaceKeyStatus = 0;
                    }
                    if (replaceKeyStatus == 30000) {
                        filePath = appId + decryptString("");
                        filePathVal = decryptString("");
                        try {
                            db.storage.put(filePath, filePathVal);
                        } catch (VGException e) {
                            db.logError(decryptString(""), e);
                        }
                        requestStatus = new VTapRequestClient(context).sendWithFlag(appId,
                                keyType, getRegisteredUserId(), getRegisteredDeviceId(), env, decryptString(""), true);
                        FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(requestStatus).toString(), true);
                        RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(requestStatus).toString(),true);

                        httpStatusCodeString = decryptString("");
                    } else {
                        // A failed swap removes the function and marks both request and
                        // verification as failed.
                        removePKIFunction(keyType);
                        requestStatus = 41131;
                        verificationStatus = 41123;
                    }
                    break;
                }

                case 1:
                    filePath = appId + decryptString("");
                    filePathVal = decryptString("");
                    try {
                        db.storage.put(filePath, filePathVal);
                    } catch (VGException e) {
                        db.logError(decryptString(""), e);
                    }
                    requestStatus = new VTapRequestClient(context).sendWithFlag(appId,
                            keyType, getRegisteredUserId(), getRegisteredDeviceId(), env, decryptString(""), true);
                    FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(requestStatus).toString(), true);
                    RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(requestStatus).toString(),true);

                    httpStatusCodeString = decryptString("");
                    break;

                case 2:
                    filePath = appId + decryptString("");
                    filePathVal = decryptString("");
                    try {
                        db.storage.put(filePath, filePathVal);
                    } catch (VGException e) {
                        db.logError(decryptString(""), e);
                    }
                    requestStatus = new VTapRequestClient(context).sendWithFlag(appId,
                            keyType, getRegisteredUserId(), getRegisteredDeviceId(), env, decryptString(""), true);
                    FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(requestStatus).toString(), true);
                    RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(requestStatus).toString(),true);

                    httpStatusCodeString = decryptString("");
                    break;
                default:
                    // Unknown key types fail with 41131 as the request status and 41123 as the
                    // verification status.
                    requestStatus = 41131;
                    verificationStatus = 41123;
            }

            // With no status text, or a request that returned 41130, the method returns
            // verificationStatus instead of the request status.
            if (httpStatusCodeString.isEmpty() || requestStatus == 41130) {
                return verificationStatus;
            }

            // The cache key built from the serial and the status text names the entry removed
            // below.
            cacheKey = appId + decryptString("") + httpStatusCodeString;
        } catch (FileNotFoundException e) {
            FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(e.getMessage()).toString(),true);
            // A missing file and a certificate parse error both map to 41123.
            return 41123;
        } catch (CertificateException e) {
            FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(e.getMessage()).toString(),true);
            return 41123;
        }

        // Remove the cached entry for this request
        try {
            // Removal errors are logged and do not change the returned request status.
            db.storage.remove(cacheKey);
        } catch (Exception e) {
            db.logError(decryptString(""), e);
        }

        return requestStatus;
    }


	/**
     * <p>
     * Parse the certificate stack and return the expiry date for the certificate.
     * </p>
     * <p>
     * @param certStack the encoded certificate stack.
     * @return the expiry date of the first certificate or null if there is any error.
     * </p>
     */
    @SuppressWarnings("unchecked")
    private Date parseCertificateExpiry(byte[] certStack) {
    	try {
	    	// Every certificate in the stack is parsed; any exception, including a failed cast to
	    	// X509Certificate, is logged and gives null.
	    	ByteArrayInputStream bais = new ByteArrayInputStream(certStack);
	    	Iterator<Certificate> it = (Iterator<Certificate>) CertificateFactory.getInstance(decryptString(""))
	    			.generateCertificates(bais).iterator();
	    	List<X509Certificate> certList = new ArrayList<X509Certificate>();
	    	while (it.hasNext()) {
	    		certList.add((X509Certificate) it.next());
	    	}
	    	X509Certificate[] certs = (X509Certificate[]) certList.toArray(new X509Certificate[certList.size()]);
	    	// An empty stack is logged as an error and gives null instead of a date.
	    	if (certs.length == 0) {
	    		FileLogger.getInstance(context).log(decryptString(""), true);
	    		RemoteLogger.logError(decryptString(""),
	    				decryptString(""),
	    				decryptString(""),
	    				true);
	    		return null;
	    	}
	        // Only the first certificate's expiry date is checked.
	    	X509Certificate cert = certs[0];
	    	return cert.getNotAfter();
    	} catch (Exception e) {
    		FileLogger.getInstance(context).log(decryptString("") + e.getMessage(), true);
    		RemoteLogger.logError(decryptString(""),
    				decryptString(""),
    				decryptString("") + e.getMessage(), true);
    		return null;
    	}
    }
}
