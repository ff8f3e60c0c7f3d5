package com.caldefen.android.vtap;

import android.content.Context;
import com.caldefen.android.vguard.VGuardFactory;

import vkey.android.pki.pkiTAInterface;

public class VTapImpl implements VTapInterface {

    // ================================================================
    // Static Fields
    // ================================================================

    private static VTapCore engine;

    // ================================================================
    // Fields
    // ================================================================

    private Context context;
    private VGuardFactory.Builder guardBuilder;

    public String deviceId;

    // 15s by default
    public int timeoutMillis = 15 * 1000;

    public String appId;

    private PkiContext pkiContext;

    public String tokenSerial;

    // ================================================================
    // Public Methods - Interface VTapInterface Implementation
    // ================================================================

    @Override
    public int checkTokenPIN( String deviceIdHash, boolean verifyUnused, String serialId ) {

        int ret = 41011;

        if ( ( serialId == null || serialId.isEmpty() ) || ( serialId.length() != 10 ) ) {
            return 41011;
        }

        if ( engine == null ) {
            return 40801;
        }

        if ( deviceIdHash.length() != 6 || !deviceIdHash.matches( decode( "" ) ) ) {

            // only the length of the rejected PIN is logged
            FileLogger.getInstance( engine.context )
                    .log( decode( "" ) + deviceIdHash.length(), true );

            RemoteLogger.logError( decode( "" ), decode( "" ),
                    decode( "" ) + deviceIdHash.length(), true );

        } else {

            long provisionedTokenSerialHandle = VTapCore.vos.getVmHandle();

            if ( provisionedTokenSerialHandle == 0 ) {

                FileLogger.getInstance( engine.context )
                        .log( decode( "" ) + provisionedTokenSerialHandle,
                                true );

                RemoteLogger.logError( decode( "" ), decode( "" ),
                        decode( "" ) + provisionedTokenSerialHandle, true );

                ret = 40801;

            } else {

                TokenType tokenType = engine.getTokenType( serialId );

                if ( tokenType == TokenType.OTP ) {
                    OtpTokenHelper.init( engine.context );
                    if ( OtpTokenHelper.available ) {
                        ret = OtpTokenHelper.taInterface.checkPin( provisionedTokenSerialHandle,
                                deviceIdHash, verifyUnused );
                    } else {
                        OtpTokenHelper.reportUnavailable( 0 );
                        ret = 0;
                    }

                    FileLogger fileLogger = FileLogger.getInstance( engine.context );
                    String logDetail = com.huawei.hms.aaid.utils.a_2.n( new StringBuilder( decode( "" ) ),
                            ret, fileLogger, true, "" );
                    String logTag = decode( "" );
                    com.huawei.hms.aaid.utils.a_2.w( new StringBuilder( decode( "" ) ),
                            ret, logDetail, logTag, true );
                } else if ( tokenType != TokenType.PKI && tokenType != TokenType.FIDO2 ) {
                    ret = 40801;
                } else {
                    PkiTokenHelper.init( engine.context );
                    if ( PkiTokenHelper.available ) {
                        ret = PkiTokenHelper.taInterface.pkiCheckTokenPin(
                                provisionedTokenSerialHandle, deviceIdHash, verifyUnused );
                    } else {
                        PkiTokenHelper.reportUnavailable( 0 );
                        ret = 0;
                    }

                    FileLogger fileLogger = FileLogger.getInstance( engine.context );
                    String logDetail = com.huawei.hms.aaid.utils.a_2.n( new StringBuilder( decode( "" ) ),
                            ret, fileLogger, true, "" );
                    String logTag = decode( "" );
                    com.huawei.hms.aaid.utils.a_2.w( new StringBuilder( decode( "" ) ),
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
                        .log( decode( "" ) + ret, true );

                VTapCore.vos.releaseVmHandle();

            }
        }

        String logDetail = decode( "" );
        String logTag = decode( "" );
        com.huawei.hms.aaid.utils.a_2.w( new StringBuilder( decode( "" ) ),
                ret, logDetail, logTag, false );
        return ret;
    }

    @Override
    public boolean clearVOSTrustedStorage() {

        return ( engine != null ) && VTapCore.clearTrustedStorage();
    }

    @Override
    public int createTokenPIN( String deviceIdHash, String serialId ) {

        int ret = 41011;

        if ( ( serialId == null || serialId.isEmpty() ) || ( serialId.length() != 10 ) ) {
            return 41011;
        }

        if ( engine == null ) {
            return 40701;
        }

        if ( deviceIdHash.length() != 6 || !deviceIdHash.matches( decode( "" ) ) ) {
            // only the length of the rejected PIN is logged
            FileLogger.getInstance( engine.context )
                    .log( decode( "" ) + deviceIdHash.length(), true );

            RemoteLogger.logError( decode( "" ), decode( "" ),
                    decode( "" ) + deviceIdHash.length(), true );

        } else {

            long provisionedTokenSerialHandle = VTapCore.vos.getVmHandle();

            if ( provisionedTokenSerialHandle == 0 ) {

                FileLogger.getInstance( engine.context )
                        .log( decode( "" ) + provisionedTokenSerialHandle,
                                true );

                RemoteLogger.logError( decode( "" ), decode( "" ),
                        decode( "" ) + provisionedTokenSerialHandle, true );

                ret = 40701;

            } else {

                TokenType tokenType = engine.getTokenType( serialId );
                ret = 0;

                if ( tokenType == TokenType.OTP ) {
                    OtpTokenHelper.init( engine.context );
                    if ( OtpTokenHelper.available ) {
                        ret = OtpTokenHelper.taInterface.storeUserPin( provisionedTokenSerialHandle,
                                deviceIdHash );
                    } else {
                        OtpTokenHelper.reportUnavailable( 0 );
                    }

                    FileLogger fileLogger = FileLogger.getInstance( engine.context );
                    String logDetail = com.huawei.hms.aaid.utils.a_2.n( new StringBuilder( decode( "" ) ),
                            ret, fileLogger, true, "" );
                    String logTag = decode( "" );
                    com.huawei.hms.aaid.utils.a_2.w( new StringBuilder( decode( "" ) ),
                            ret, logDetail, logTag, true );

                } else if ( tokenType != TokenType.PKI && tokenType != TokenType.FIDO2 ) {

                    ret = 40701;

                } else {

                    PkiTokenHelper.init( engine.context );
                    if ( PkiTokenHelper.available ) {
                        ret = PkiTokenHelper.taInterface.pkiStoreTokenPin(
                                provisionedTokenSerialHandle, deviceIdHash );
                    } else {
                        PkiTokenHelper.reportUnavailable( 0 );
                    }

                    FileLogger fileLogger = FileLogger.getInstance( engine.context );
                    String logDetail = com.huawei.hms.aaid.utils.a_2.n( new StringBuilder( decode( "" ) ),
                            ret, fileLogger, true, "" );
                    String logTag = decode( "" );
                    com.huawei.hms.aaid.utils.a_2.w( new StringBuilder( decode( "" ) ),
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

                VTapCore.vos.releaseVmHandle();

                FileLogger.getInstance( engine.context )
                        .log( decode( "" ) + ret, true );

            }
        }

        String logDetail = decode( "" );
        String logTag = decode( "" );
        com.huawei.hms.aaid.utils.a_2.w( new StringBuilder( decode( "" ) ),
                ret, logDetail, logTag, true );

        return ret;
    }

    @Override
    public int deleteCertWithAlias( int alias ) {

        pkiContext = new PkiContext( context );

        String logMessagePrefix = decode( "" );
        int deleteResult = pkiTAInterface.getInstance( pkiContext.context ).deleteCertWithAlias( alias );

        int ret;

        if ( deleteResult == 30000 ) {
            FileLogger.getInstance( pkiContext.context ).log( logMessagePrefix + "", true );

            ret = 42012;
        } else {
            FileLogger.getInstance( pkiContext.context ).log( logMessagePrefix + deleteResult, true );

            ret = 42013;
        }

        RemoteLogger.log( decode( "" ), decode( "" ), logMessagePrefix + ret, true );

        return ret;
    }

    @Override
    public int deleteEccKeyWithAlias(int alias) {

        pkiContext = new PkiContext( context );

        String logMessagePrefix = decode( "" );
        int deleteResult = pkiTAInterface.getInstance( pkiContext.context ).deleteEccKeyWithAlias( alias );

        int ret;

        if ( deleteResult == 30000 ){
            FileLogger.getInstance( pkiContext.context ).log( logMessagePrefix + "", true );

            ret = 42002;
        } else {
            FileLogger.getInstance( pkiContext.context ).log( logMessagePrefix + deleteResult, true );

            ret = 42003;
        }

        RemoteLogger.log( decode( "" ), decode( "" ), logMessagePrefix + ret, true );

        return ret;
    }

}
