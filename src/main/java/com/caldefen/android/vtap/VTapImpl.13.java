package com.caldefen.android.vtap;

import android.content.Context;
import android.util.Base64;
import com.caldefen.android.vguard.VGuard;
import com.caldefen.android.vguard.VGuardFactory;
import java.io.File;
import java.util.Arrays;

import vkey.android.pki.pkiTAInterface;

/**
 * SDK main implementation
 *
 */
public class VTapImpl implements VTapInterface
{
  private static VTapImpl instance;
  private static VTapCore engine;
  public String tokenSerial;
  public String appId;
  public String deviceId;
  private CheckSumValidator checkSumValidator;
  private Context context;
  private VGuardFactory.Builder guardBuilder;
  private PkiContext pkiContext;
  public int requestTimeout = 15000;

  @Override
  public int pkiFunctionDocSign(String dataToSign, String caChallenge, boolean sendRawData) {
    String serial = this.getPKITokenSerial();
    if (this.getTokenType(serial) != TokenType.PKI) {
      return 41128;
    }

    if(!this.isProvisioningDone() || serial.equalsIgnoreCase(decodeString("")) || !this.isPKIFunctionRegistered(2)) {
      return 41013;
    } else {
      String userId = this.getRegisteredUserId();
      String deviceId = this.getRegisteredDeviceId();
      if(dataToSign != null && !dataToSign.isEmpty()) {
        if(caChallenge != null && !caChallenge.isEmpty()) {
          CacheStore cacheStore = new CacheStore(this.context);
          File privateKeyFile = new File(this.context.getFilesDir() + decodeString("") + serial + decodeString(""),
                  cacheStore.getFileName(com.huawei.hms.aaid.utils.a_2.q(serial)
                  .append(decodeString(""))
                  .toString()));
          if(!privateKeyFile.exists()) {
            return 41109;
          } else {
            VTapCore engine = VTapImpl.engine;
            int result;
            if(engine != null) {
              long vmHandle = VTapCore.vmHolder.getVmHandle();
              if(vmHandle != 0L) {
                byte[] inBuf = new byte[1024];
                String decodedChallenge = new String(Base64.decode(caChallenge, Base64.DEFAULT));
                byte[] caChallengeEncrypted = ByteCodec.decode(decodedChallenge);
                int signResult = pkiTAInterface.getInstance(engine.context).pkiEccSha256Sign(vmHandle, 2, caChallengeEncrypted, caChallengeEncrypted.length, inBuf, 1024);
                VTapCore.vmHolder.releaseVmHandle();
                FileLogger.getInstance(engine.context).log(decodeString("") + signResult, true);
                new StringBuilder(decodeString(""));

                if(signResult == 30000) {
                  String encodedSignedCaChallenge = Base64.encodeToString(ByteCodec.encode(ByteCodec.extract(inBuf)).getBytes(), Base64.DEFAULT);
                  VTapRequestClient vTapRequestClient = new VTapRequestClient(engine.context);
                  result = vTapRequestClient.sendSignedPayload(serial, userId, deviceId, dataToSign, !sendRawData, encodedSignedCaChallenge);
                } else if(ErrorCodeSet.codes.contains(signResult)) {
                  result = 41010;
                } else {
                  result = 41107;
                }
              } else {
                FileLogger.getInstance(engine.context).log(decodeString("") + vmHandle, true);
                RemoteLogger.logError(decodeString(""), decodeString(""), decodeString("") + vmHandle, true);
                result = 41107;
              }

              String title = decodeString("");
              String functionName = decodeString("");
              com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")), result, title, functionName, true);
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
    return this.pushNotificationRegister(deviceId, appId, senderId, null);
  }

  @Override
  public void removePKIFunction(int function) {
    String serial = this.getPKITokenSerial();
    if(this.getTokenType(serial) != TokenType.PKI) {
      return;
    }

    if(this.isProvisioningDone() && !serial.equalsIgnoreCase(decodeString(""))) {
      new CacheManager(this.context).removeFunction(function, serial, true);
    } else {
      FileLogger.getInstance(this.context).log(decodeString("") + serial, true);
      RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + serial, true);
    }

  }

  @Override
  public int removeTokenFirmware(String serial) {
    FileLogger.getInstance(this.context).log(decodeString("") + serial + decodeString(""), false);
    RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + serial, true);
    String[] provisionedTokenList = this.getAllProvisionedTokens();
    if(provisionedTokenList == null) {
      return 40620;
    } else if(serial != null && !serial.isEmpty() && serial.length() == 10 && Arrays.asList(provisionedTokenList).contains(serial)) {
      this.provisionAndRecord(serial);
      this.checkSumValidator = new CheckSumValidator(this.context);
      return this.checkSumValidator.validate(serial);
    } else {
      return 41011;
    }
  }

  @Override
  public int resetTokenFirmware() {
    this.pkiContext = new PkiContext(this.context);
    String prefix = decodeString("");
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

    RemoteLogger.log(decodeString(""), decodeString(""), prefix + result, true);
    return result;
  }

  @Override
  public boolean resetVOSTrustedStorage() {
    String[] provisionedTokens = this.getAllProvisionedTokens();
    if(provisionedTokens != null) {
      FileLogger.getInstance(this.context).log(decodeString("") + provisionedTokens.length, true);

      for(String token : provisionedTokens) {
        if(token != null) {
          int provisionResultErrorCode;
          try {
            this.provisionAndRecord(token);
            provisionResultErrorCode = this.checkSumValidator.validate(token);
          } catch (Exception exception) {
            FileLogger.getInstance(this.context).log(decodeString("") + token + decodeString("") + exception.getMessage(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), decodeString("") + token + decodeString("") + exception.getMessage(), true);
            provisionResultErrorCode = 40618;
          }

          if(provisionResultErrorCode != 40618) {
            FileLogger.getInstance(this.context).log(decodeString("") + token + decodeString("") + provisionResultErrorCode, true);
          }
        }
      }
    }

    boolean resetResult = false;
    VGuard vGuard = VGuardFactory.getInstance();
    if(vGuard != null) {
      resetResult = vGuard.resetVOSTrustedStorage();
    }

    FileLogger.getInstance(this.context).log(decodeString("") + resetResult, true);
    RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + resetResult, false);
    return resetResult;
  }

  @Override
  public String sdkVersion() {
    return decodeString("");
  }

  @Override
  @Deprecated
  public int sendTroubleshootingLogs() {
    FileLogger.getInstance(this.context).log(decodeString(""), true);
    VTapRequestClient vTapRequestClient = new VTapRequestClient(this.context);
    return vTapRequestClient.checkStatus();
  }

  @Override
  public int setAdditionalData(AdditionDataType type, String data) {
    VTapCore engine = VTapImpl.engine;
    if(engine != null) {
      return engine.setAdditionalData(type, data);
    }

    return 41018;
  }

  @Override
  public void setAllowAutoSendingTroubleshootingLog(boolean allow) {
    engine.allowAutoSendTroubleshootingLog = allow;
  }

  @Override
  public void setAllowSendStacktraceLog(boolean allow)
  {
    VGuard guard = engine.guard;
    if (guard != null)
    {
      guard.setAllowSendStacktraceLog(allow);
    }
  }

  @Override
  public void setConfiguration(VGuardFactory.Builder builder) {
    this.guardBuilder = builder;
  }

  @Override
  public void setHostName(String tokenSerial, String appId) {
    VTapImpl instance = VTapImpl.instance;
    instance.tokenSerial = tokenSerial;
    instance.appId = appId;
    RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + appId + decodeString("") + tokenSerial, true);
  }
}
