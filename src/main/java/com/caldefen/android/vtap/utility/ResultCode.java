/*
 * Defines the library's integer status codes as named constants, grouped by operation. The groups
 * cover setup, device lists, device info and logs, PIN handling, token download and loading, OTP,
 * PKI, deregistration and native key and certificate calls. Each group shares a hundreds block,
 * such as 402xx for setup and 406xx for tokens, but the constants are not declared in numeric
 * order and one block can be split across the class. Every value is distinct, so a caller can
 * switch on a code without ambiguity.
 */
package com.caldefen.android.vtap.utility;

/**
 * Holds only static final int fields, which the Java compiler inlines into callers as compile-time
 * constants; after changing a value, every class that uses it must be recompiled or it keeps the
 * old number.
 */
public class ResultCode {

    /**
     * Private and empty so the class cannot be instantiated; it serves only as a namespace for the
     * constants.
     */
    private ResultCode()
    {
    }

    /*
    *
    *  Setting up
    *
    * */
    public static final int VTAP_SETUP_SUCCESS = 40200;
    /**
     * The only code outside the 40000 to 43999 range; it is a different value from
     * VTAP_VGUARD_OUT_OF_MEMORY at 41132, so the two are not interchangeable in a switch.
     */
    public static final int VGUARD_OUT_OF_MEMORY = 20080;
    public static final int VOS_FAILED_WITH_TRUST_STORAGE_ERROR = 40207;
    public static final int VTAP_TOKEN_LOAD_FAILED = 40204;
    public static final int VTAP_SETUP_FAILED = 40205;
    public static final int VGUARD_PERMISSION_NOT_GRANTED = 40206;
    public static final int VOS_FAILED = 40203;
    public static final int VGUARD_FAILED = 40202;
    /**
     * Setup outcomes use 40200 for success and 40202 to 40208 for failures; 40201 is unassigned in
     * this class, so any new setup code needs a check across the whole class first.
     */
    public static final int VTAP_ERROR_EMULATOR_DETECTED = 40208;

    /**
     * Token codes use every number from 40600 to 40620, plus 40699, but they are declared in
     * several places in the class, so a new token code should start at 40621 after checking them
     * all.
     */
    public static final int VTAP_TOKEN_DOWNLOAD_SUCCESS = 40600;
    public static final int VTAP_LOAD_FIRMWARE_SUCCESS = 40608;
    public static final int VTAP_LOAD_FIRMWARE_FAILED = 40611;
    public static final int VTAP_LOAD_TOKEN_SUCCESS = 40612;
    public static final int VTAP_LOAD_TOKEN_FAILED = 40613;
    public static final int VTAP_UNLOAD_TOKEN_SUCCESS = 40614;
    public static final int VTAP_UNLOAD_TOKEN_FAILED = 40615;

    public static final int VTAP_SET_DEFAULT_TOKEN_SUCCESS = 40616;
    public static final int VTAP_REMOVE_TOKEN_SUCCESS = 40618;
    public static final int VTAP_REMOVE_TOKEN_FAILED = 40619;
    public static final int VTAP_REMOVE_NO_TOKEN_FAILED = 40620;
    /**
     * Declared after 40620 but numbered 40617, between set-default success and remove success;
     * numeric order does not follow declaration order here.
     */
    public static final int VTAP_TOKEN_NOT_PROVISIONED = 40617;


    /*
    *  Device Verification
    * */
    public static final int VTAP_WHITE_LISTED_DEVICE
            = 40300;
    /**
     * By value the list results run white 40300, black 40301, grey 40302, which differs from the
     * order they are declared in.
     */
    public static final int VTAP_GREY_LISTED_DEVICE
            = 40302;
    public static final int VTAP_BLACK_LISTED_DEVICE
            = 40301;

    /**
     * Separate from the three list results: it reports that no list was obtained, not a verdict on
     * the device.
     */
    public static final int VTAP_GET_DEVICE_LIST_FAILED
            = 40303;

    /*
    *  Send Device Information
    * */
    public static final int VTAP_SEND_DEVICE_INFO_SUCCESS
            = 40400;
    /**
     * Device information uses the 404xx block, while troubleshooting logs use 40502 and 40503 in
     * the 405xx block.
     */
    public static final int VTAP_SEND_DEVICE_INFO_FAILED
            = 40401;

    public static final int VTAP_SEND_TROUBLESHOOTING_LOGS_SUCCESS
            = 40502;

    public static final int VTAP_SEND_TROUBLESHOOTING_LOGS_FAILED
            = 40503;

    /*
    *  CREATE PIN
    * */
    public static final int VTAP_CREATE_PIN_SUCCESS
            = 40700;
    /**
     * PIN creation takes 40700 and 40701; 40702, for an existing PIN, is declared further down but
     * belongs to the same block.
     */
    public static final int VTAP_CREATE_PIN_FAILED
            = 40701;

    /*
    * Change Pin
    * */
    public static final int VTAP_CHANGE_PIN_SUCCESS = 40900;
    public static final int VTAP_CHANGE_PIN_FAILED = 40901;
    /**
     * Change-PIN codes use 409xx while check-PIN codes use 408xx, and 40802 for the locked state
     * sits in the check-PIN block.
     */
    public static final int VTAP_CHANGE_INCORRECT_PIN_FAILED = 40902;

    public static final int VTAP_VOS_LOCKED = 40802;

    /* ---------------------------------------------------------------------- */
    /* Invalid Activation Code                                                */
    /* ---------------------------------------------------------------------- */
    public static final int VTAP_ERROR_INVALID_ACTIVATION_PIN = 40603;


    /* ---------------------------------------------------------------------- */
    /* Invalid Provisioning Info                                              */
    /* ---------------------------------------------------------------------- */
    public static final int VTAP_ERROR_INVALID_PROVISIONING_INFO = 40601;

    /* ---------------------------------------------------------------------- */
    /* Invalid Token Serial                                                   */
    /* ---------------------------------------------------------------------- */
    public static final int VTAP_ERROR_INVALID_TOKEN_SERIAL = 40602;


    /**
     * Continues the 406xx token block begun near the top of the class; 40604 to 40610 are declared
     * out of numeric order.
     */
    public static final int VTAP_TOKEN_NOT_FOUND = 40605;

    public static final int VTAP_TOKEN_BAD_REQUEST = 40606;

    public static final int VTAP_TOKEN_DOWNLOAD_FAILED
            = 40604;

    public static final int VTAP_TOKEN_INVALID_DFP = 40607;
    public static final int VTAP_TOKEN_PROCESSING_FAILED = 40610;
    public static final int VTAP_TOKEN_UNZIP_FAILED = 40609;



    /**
     * Together with 41018 and 41019 this completes the 410xx run, which now uses every number from
     * 41000 to 41020; the next free value there is 41021.
     */
    public static final int VTAP_CREATE_ADDITIONAL_DATA_SUCCESS = 41020;

    /* ---------------------------------------------------------------------- */
    /* Check Pin                                                              */
    /* ---------------------------------------------------------------------- */
    public static final int VTAP_CHECK_PIN_SUCCESS = 40800;
    public static final int VTAP_CHECK_PIN_FAILED = 40801;


    /**
     * Sits at the top of the token block, apart from the contiguous 40600 to 40620 run.
     */
    public static final int VTAP_TOKEN_FIRMWARE_LOCKED = 40699;
    public static final int VTAP_PIN_ALREADY_EXIST = 40702;


    public static final int VTAP_INVALID_FORMAT = 41018;
    public static final int VTAP_DISABLE_ADDITIONAL_DATA = 41019;

    // Trusted Time
    public static final int VTAP_TRUSTED_TIME_TIMEOUT = 42031;

    // PKI
    public static final int VTAP_PKI_CERT_VERIFICATION_SUCCESS = 41124;
    /**
     * PKI codes lie between 41100 and 41161 with gaps, and success and failure follow no single
     * parity rule: 41124 is success and 41123 failure, while 41116 success pairs with 41117
     * failure.
     */
    public static final int VTAP_PKI_CERT_VERIFICATION_FAILED = 41123;
    public static final int VTAP_PKI_MESSAGE_DOWNLOAD_FAILED = 41111;
    public static final int VTAP_PKI_CHANGE_PIN_SUCCESS = 41116;
    public static final int VTAP_PKI_CHANGE_PIN_FAILED = 41117;
    public static final int VTAP_PKI_CHANGE_INCORRECT_PIN_FAILED = 41119;
    public static final int VTAP_PKI_CERT_DOWNLOAD_SUCCESS = 41112;
    public static final int VTAP_PKI_CERT_DOWNLOAD_FAILED = 41113;
    public static final int VTAP_PKI_CHECK_PIN_SUCCESS = 41114;
    public static final int VTAP_PKI_CHECK_PIN_FAILED = 41115;
    public static final int VTAP_PKI_VMESSAGE_CERT_NOT_AVAILABLE = 41121;
    public static final int VTAP_PKI_VMESSAGE_SEND_ACK_FAILED = 41127;
    public static final int VTAP_PKI_VMESSAGE_SEND_ACK_SUCCESS = 41126;
    public static final int VTAP_PKI_VMESSAGE_DECRYPTION_FAILED = 41125;
    public static final int VTAP_PKI_DOC_SIGNING_SUCCESS = 41106;
    public static final int VTAP_PKI_DOC_SIGNING_FAILED = 41107;
    public static final int VTAP_PKI_DOC_SIGNING_CERT_NOT_AVAILABLE = 41109;
    public static final int VTAP_PKI_AUTHENTICATION_SUCCESS = 41102;
    public static final int VTAP_PKI_AUTHENTICATION_FAILED = 41103;
    public static final int VTAP_PKI_AUTHENTICATION_CERT_NOT_AVAILABLE = 41105;
    public static final int VTAP_PKI_CSR_REGISTRATION_SUCCESS = 41100;
    public static final int VTAP_PKI_CSR_REGISTRATION_FAILED = 41101;
    public static final int VTAP_PKI_AUTHENTICATION_REJECTION_SUCCESS = 41160;
    public static final int VTAP_PKI_AUTHENTICATION_REJECTION_FAILED = 41161;
    public static final int VTAP_PKI_TRIGGER_SEND_CERT_SUCCESS = 41140;
    public static final int VTAP_PKI_TRIGGER_SEND_CERT_FAILED = 41141;
    public static final int VTAP_PKI_SEND_CERT_ACTIVATION_SUCCESS = 41130;
    public static final int VTAP_PKI_SEND_CERT_ACTIVATION_FAILED = 41131;
    /**
     * Lies in the PKI block even though it reports memory, and is distinct from the 20080 setup
     * code.
     */
    public static final int VTAP_VGUARD_OUT_OF_MEMORY = 41132;
    public static final int VTAP_PKI_INCORRECT_TOKEN = 41128;
    /**
     * The deregistration block 43001 to 43003 mixes this PKI success at 43002 with the SMP and ASP
     * failures declared below.
     */
    public static final int VTAP_PKI_FUNCTIONS_DEREGISTRATION_SUCCESS = 43002;


    public static final int VTAP_UNSUPPORTED_OTP_LENGTH = 41008;
    public static final int VTAP_CR_UNSUPPORTED_MSG_LENGTH = 41005;
    public static final int VTAP_GENERATE_CR_FAILED = 41004;
    public static final int VTAP_GENERATE_TOTP_FAILED = 41002;
    public static final int VTAP_SET_OTP_LENGTH_FAILED = 41001;
    public static final int VTAP_SET_OTP_LENGTH_SUCCESS = 41000;
    public static final int VTAP_GENERATE_TXS_FAILED = 41006;
    public static final int VTAP_TXS_UNSUPPORTED_MSG_LENGTH = 41007;
    public static final int VTAP_TOTP_UNSUPPORTED_KEY_OPTION = 41003;
    /**
     * 41009 and 41013 are separate codes for an incorrect and an invalid API sequence, so a check
     * for either case has to test both values.
     */
    public static final int VTAP_INCORRECT_API_CALL_SEQUENCE = 41009;
    public static final int VTAP_TIME_FAILURE = 41010;
    public static final int VTAP_INVALID_INPUT = 41011;
    public static final int VTAP_ERROR_CONNECTION_FAILED = 41012;
    public static final int VTAP_INVALID_API_SEQUENCE = 41013;
    public static final int VTAP_PUSH_NOTIFICATION_REGISTRATION_SUCCESS = 41014;
    public static final int VTAP_PUSH_NOTIFICATION_REGISTRATION_FAILED = 41015;
    public static final int VTAP_PUSH_NOTIFICATION_DEREGISTRATION_SUCCESS = 41016;
    public static final int VTAP_PUSH_NOTIFICATION_DEREGISTRATION_FAILED = 41017;

    public static final int VTAP_SMP_DEREGISTRATION_FAILED = 43001;
    public static final int VTAP_ASP_DEREGISTRATION_FAILED = 43003;
    
    
    
    
    /* ---------------------------------------------------------------------- */
    /* Native Error Messages Mapping                                          */
    /* ---------------------------------------------------------------------- */
    public static final int VTAP_GENERATE_ECC_CSR_WITH_ALIAS_SUCCEEDED = 42000;
    /**
     * From 42000 to 42017 the codes come in pairs, with the even value for success and the odd one
     * for failure; for example, 42004 is sign succeeded and 42005 is sign failed.
     */
    public static final int VTAP_GENERATE_ECC_CSR_WITH_ALIAS_FAILED = 42001;
    public static final int VTAP_DELETE_ECC_KEY_WITH_ALIAS_SUCCEEDED = 42002;
    public static final int VTAP_DELETE_ECC_KEY_WITH_ALIAS_FAILED = 42003;
    public static final int VTAP_ECC_SIGN_WITH_ALIAS_SUCCEEDED = 42004;
    public static final int VTAP_ECC_SIGN_WITH_ALIAS_FAILED = 42005;
    public static final int VTAP_ECC_VERIFY_WITH_ALIAS_SUCCEEDED = 42006;
    public static final int VTAP_ECC_VERIFY_WITH_ALIAS_FAILED = 42007;
    
    public static final int VTAP_ADD_CERT_WITH_ALIAS_SUCCEEDED  = 42008;
    public static final int VTAP_ADD_CERT_WITH_ALIAS_FAILED = 42009;
    public static final int VTAP_GET_CERT_WITH_ALIAS_SUCCEEDED  = 42010;
    public static final int VTAP_GET_CERT_WITH_ALIAS_FAILED = 42011;
    public static final int VTAP_DELETE_CERT_WITH_ALIAS_SUCCEEDED = 42012;
    public static final int VTAP_DELETE_CERT_WITH_ALIAS_FAILED = 42013;
    
    public static final int VTAP_GET_KEY_ALIASES_SUCCEEDED = 42014;
    public static final int VTAP_GET_KEY_ALIASES_FAILED = 42015;
    public static final int VTAP_GET_CERT_ALIASES_SUCCEEDED = 42016;
    public static final int VTAP_GET_CERT_ALIASES_FAILED = 42017;
    /**
     * Breaks the even-success pattern: 42018 and 42019 are both failures, and no success codes
     * exist for these two checks.
     */
    public static final int VTAP_IS_KEY_ALIAS_FAILED = 42018;
    public static final int VTAP_IS_CERT_ALIAS_FAILED = 42019;
    
    public static final int VTAP_RESET_TOKEN_FIRMWARE_SUCCEEDED = 42020;
    public static final int VTAP_RESET_TOKEN_FIRMWARE_FAILED = 42021;

    /**
     * Alias lookup gives found at 42022 and not found at 42023; the trusted-time timeout at 42031
     * also lies in the 420xx range but is declared apart from this block.
     */
    public static final int VTAP_ALIAS_FOUND = 42022;
    public static final int VTAP_ALIAS_NOT_FOUND = 42023;
}
