package com.caldefen.android.vtap;

import android.content.Context;

import com.caldefen.android.vguard.VGException;
import com.caldefen.android.vguard.VGuardFactory;
import com.caldefen.android.vtap.pki.DistinguishedName;

import java.util.ArrayList;

public interface VTapInterface {
    int PKI_FUNC_ID_AUTH = 0;
    int PKI_FUNC_ID_DOCSIGN = 2;
    int PKI_FUNC_ID_V_MESSAGE = 1;
    int SEED_CR = 3;
    int SEED_TOTP1 = 1;
    int SEED_TOTP2 = 2;
    int SEED_TXS = 4;

    enum AdditionDataType {
        MESSAGE_TYPE, PUSH_NOTIFICATION_REGISTER, MESSAGE_TYPE_SMP_MSG,
        MESSAGE_TYPE_ASP_CERT, MESSAGE_TYPE_SMP_CERT,
        MESSAGE_TYPE_ASP_DOC_CERT, MESSAGE_TYPE_AUTH,
        MESSAGE_TYPE_DOC_SIGN, MESSAGE_TYPE_ASP_CERT_RENEW,
        MESSAGE_TYPE_ASP_CERT_EXPIRED, MESSAGE_TYPE_SMP_CERT_RENEW,
        MESSAGE_TYPE_SMP_CERT_EXPIRED, MESSAGE_TYPE_ASP_DOC_CERT_RENEW,
        MESSAGE_TYPE_ASP_DOC_CERT_EXPIRED
    }

    enum TokenType {

        OTP(2),
        PKI(3),
        FIDO2(5),
        UNKNOWN_TOKEN(6);

        private final int value;

        TokenType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    void setupVTap();

    /**
     * Retrieve VTap SDK version.
     *
     * @return String version string
     */
    String sdkVersion();

    /**
     * Retrieve current VTAP service connection timeout.
     *
     * @return int timeout value
     */
    int getTimeout();

    /**
     * Sets the VTAP service connection timeout.
     *
     * @param timeout
     */
    void setTimeout(int timeout);

    /**
     * Sets the host names used by the service.
     *
     * @param host1
     * @param host2
     */
    void setHostName(String host1, String host2);

    /**
     * Sets length expected for OTP input.
     *
     * @param otpLength
     * @return int error code
     */
    int setOtpLength(int otpLength);

    /**
     * Controls automatic sending of troubleshooting logs.
     *
     * @param allow
     */
    void setAllowAutoSendingTroubleshootingLog(boolean allow);

    /**
     * Controls whether stack trace logs may be sent.
     *
     * @param allow
     */
    void setAllowSendStacktraceLog(boolean allow);

    String getTroubleshootingId();

    /**
     * Retrieves the registered device id.
     *
     * @return String with the registered device id
     */
    String getRegisteredDeviceId();

    /**
     * Retrieves the registered user id.
     *
     * @return String with the registered user id
     */
    String getRegisteredUserId();

    @Deprecated
    void onResume();

    void onResume(Context context);

    void onDestroy();

    void onPause();

    /**
     * Whether provisioning has been completed.
     *
     * @return boolean, true if provisioning is done
     */
    boolean isProvisioningDone();

    /**
     * Sets the Threat Intelligence Server URL.
     *
     * @param threatLogURL
     * @throws VGException
     */
    void setThreatIntelligenceServerURL(String threatLogURL) throws VGException;

    void setConfiguration(VGuardFactory.Builder builder);

    /**
     * Sets the PKI host name.
     *
     * @param pkiHostName
     */
    void setPKIHostName(String pkiHostName);

    ArrayList<String> generateCR(String request);

    /**
     * Initiates generating of time based one-time-password.
     *
     * @param CRTOTPID VTapInterface.SEED_TOTP1 or VTapInterface.SEED_TOTP2
     * @return Array of generated TOTP value and associated error code
     */
    ArrayList<String> generateTOTP(int CRTOTPID);

    ArrayList<String> generateTxS(String tokenEntropy, String tokenSerialNo);

    /**
     * Retries downloading the PKI certificate.
     *
     * @param retriesPerformed
     * @return Integer error code
     */
    int pkiCertDownloadRetry(int retriesPerformed);

    /**
     * Registers for push notifications.
     *
     * @param userId registered user id
     * @param deviceId registered device id
     * @param pushToken the push service's registration token
     * @return Integer error code
     */
    int pushNotificationRegister(String userId, String deviceId, String pushToken);

    /**
     * Registers for push notifications with the given notification service type.
     *
     * @param userId registered user id
     * @param deviceId registered device id
     * @param pushToken the push service's registration token
     * @param pnsType
     * @return Integer error code
     */
    int pushNotificationRegister(String userId, String deviceId, String pushToken, PNSType pnsType);


    CertificateInfo getCertWithExpiryDate(CertType certType);

    /**
     * Loads the given token.
     *
     * @return Integer error code
     */
    int loadToken(String tokenIdentifier);

    /**
     * Unloads the given token.
     *
     * @return Integer error code
     */
    int unloadToken(String tokenIdentifier);

    boolean isTokenRegistered(String tokenIdentifier);


    /**
     * Loads token firmware.
     *
     * @param softwareTokenID
     * @param nounce
     * @param payload
     */
    int loadTokenFirmware(String softwareTokenID, final String nounce, final String payload);


    int getLoadAckTokenFirmware(ArrayList<String> softwareTokenInfoIDList);

    int removeTokenFirmware(String cmd);

    int resetTokenFirmware();

    /**
     * Sets message type data.
     *
     * @param messageType
     */
    int setMessageTypeData(String messageType);

    /**
     * Returns additional data of the given type.
     *
     * @param getType
     */
    String getAdditionalData(AdditionDataType getType);

    /**
     * Sets additional data of the given type.
     *
     * @param type
     * @param value
     */
    int setAdditionalData(AdditionDataType type, String value);

    /**
     * Disables additional data of the given type.
     *
     * @param type
     */
    int disableAdditionalData(AdditionDataType type);


    /**
     * @return List of key aliases
     */
    ArrayList<Object> getKeyAliases();

    /**
     * Checks the given key alias.
     *
     * @param keyStoreFileID
     */
    int isKeyAlias(int keyStoreFileID);

    /**
     * @return List of certificate aliases
     */
    ArrayList<Object> getCertAliases();

    /**
     * Checks the given certificate alias.
     *
     * @param customAlias
     */
    int isCertAlias(int customAlias);

    /**
     * Retrieve available certificates in certificate store by alias.
     */
    ArrayList<Object> getCertWithAlias(int status);

    /**
     * Delete certificate with given alias.
     *
     * @param customAlias
     */
    int deleteCertWithAlias(int customAlias);

    /**
     * Deletes the ECC key with the given alias.
     *
     * @param keyStoreFileID
     */
    int deleteEccKeyWithAlias(int keyStoreFileID);

    /**
     * Verifies an ECC signature with the key of the given alias.
     *
     * @param digest
     * @param signature
     * @param keyStoreAlias
     */
    int eccVerifyWithAlias(byte[] digest, byte[] signature, int keyStoreAlias);

    int eccSha1VerifyWithAlias(byte[] digest, byte[] signature, int keyStoreAlias);

    int eccSha256VerifyWithAlias(byte[] sha256, byte[] signature, int customAlias);

    /**
     * Signs with the ECC key of the given alias.
     *
     * @param message
     * @param customAlias
     */
    ArrayList<Object> eccSignWithAlias(byte[] message, int customAlias);

    ArrayList<Object> eccSha1SignWithAlias(byte[] hash, int customAlias);

    ArrayList<Object> eccSha256SignWithAlias(byte[] message, int customAlias);

    /**
     * Downloads a V-Message.
     *
     * @param vmsgID
     * @param phoneNo
     * @param phoneCarrier
     */
    String[] vMessageDownload(String vmsgID, String phoneNo, String phoneCarrier);

    /**
     * Decrypt V-Message
     *
     * @param vmsgData
     */
    String vMessageDecrypt(byte[] vmsgData);

    /**
     * Acknowledges a V-Message.
     *
     * @param vmsgID
     */
    int vMessageAck(String vmsgID);

    /**
     * Generates a certificate signing request and sends it synchronously.
     */
    int generateCsrAndSendSync(int certid, DistinguishedName gen_common_name, String gen_org_name, boolean gendata);

    TokenType getTokenType(String tokensSerial);

    ArrayList<Object> generateEccCsrWithAlias(String tokenSerial, int keyStoreAlias);

    @Deprecated
    int sendTroubleshootingLogs();

    boolean validateCheckSum(ArrayList<String> checkSumInfo);

    byte[] getCert(CertType certType);

    /**
     * Clears the VOS trusted storage.
     */
    boolean clearVOSTrustedStorage();

    /**
     * Resets the VOS trusted storage.
     */
    boolean resetVOSTrustedStorage();

    int getTrustedTime();

    String getTokenFirmwareVersion(String bundle);

    String getPKITokenSerial();

    String getFIDO2TokenSerial();

    String getDFPHash();

    /**
     * Parameterised Authentication PKI Function
     */
    int pkiFunctionAuthenticate(String certFilePrefix, String idpHost, boolean useNSSTrustStore);

    /**
     * Parameterised Signature PKI Function
     */
    int pkiFunctionDocSign(String certFilePrefix, String idpHost, boolean useNSSTrustStore);

    /**
     * Helper to remove PKI function instance
     *
     * @param uniquePKIFunctionIdentifier
     */
    void removePKIFunction(int uniquePKIFunctionIdentifier);

    /**
     * De-register PKI Function
     *
     * @param authId
     */
    int deregisterPKIFunctions(String authId);


    int checkTokenPIN(String pin, boolean rememberPin, String tokenSerial, int algorithmId);
    /**
     * Check Token PIN
     *
     * @param pin
     * @param rememberPin
     * @param tokenSerial
     */
    int checkTokenPIN(String pin, boolean rememberPin, String tokenSerial);

    /**
     * Verify PIN of specific PKI Function
     *
     * @param uniquePKIFunctionIdentifier PKI Function identification
     * @param strPin PIN
     * @param rememberPin Remember PIN flag
     */
    int pkiFunctionCheckPIN(int uniquePKIFunctionIdentifier, String strPin, boolean rememberPin);

    /**
     * Query whether PIN has been remembered
     *
     * @param uniquePKIFunctionIdentifier PKI Function identification
     */
    boolean isPKIFunctionPINRemembered(int uniquePKIFunctionIdentifier);

    /**
     * Query whether PIN has been remembered
     *
     * @param userID User ID
     */
    boolean isTokenPINRemembered(String userID);

    /**
     * Query whether a certain PKI Function has been registered
     *
     * @param uniquePKIFunctionIdentifier PKI Function identification
     */
    boolean isPKIFunctionRegistered(int uniquePKIFunctionIdentifier);

    String getTokenSerial();

    /**
     * Returns all provisioned tokens.
     */
    String[] getAllProvisionedTokens();

    /**
     * function to create a new Token PIN
     *
     * @param pin
     * @param tokenSerial
     * @return int
     */
    int createTokenPIN(String pin, String tokenSerial);

    /**
     * change Token PIN
     * @param oldPin
     * @param newPin
     * @param tokenSerial
     */
    int changeTokenPIN(String oldPin, String newPin, String tokenSerial);

    /**
     * change PIN
     * @param functionId
     * @param oldPin
     * @param newPin
     */
    int pkiFunctionChangePIN(int functionId, String oldPin, String newPin);

    /**
     * Add Cert
     * @param raCertList
     * @param uniqueFunctionIdentifier
     */
    int addCertWithAlias(ArrayList<String> raCertList, int uniqueFunctionIdentifier);

    void setupVTapWithVosApExisting();
    int getLoadAckTokenFirmware(ArrayList<String> softwareTokenInfoIDList, boolean status);
}
