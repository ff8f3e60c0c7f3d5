package com.caldefen.android.vtap;

import android.content.Context;
import java.util.ArrayList;

import vkey.android.pki.pkiTAInterface;

public class VTapImpl
  implements VTapInterface
{
  private static VTapCore engine;
  private Context context;
  private PkiContext pkiContext;
  public String tokenSerial = null;
  public String deviceId = null;
  
  @Override
  public int deregisterPKIFunctions(String paramString)
  {
    FileLogger.getInstance(this.context).log(new StringBuilder(decode("")).append(paramString).toString(), true);
    RemoteLogger.log(decode(""), decode(""), new StringBuilder(decode("")).append(paramString).toString(), true);
    // Two-step deregistration: the second step only runs once the first one succeeded.
    int result = new VTapRequestClient(this.context).requestDeregistration(paramString, null, null);
    FileLogger fileLogger = FileLogger.getInstance(this.context);
    String message = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decode("")), result, fileLogger, true, "");
    String tag = decode("");
    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decode("")), result, message, tag, true);
    if (result != 41016) {
      return 43001;
    }
    int confirmResult = new VTapRequestClient(this.context).completeDeregistration(paramString, null, null, null);
    FileLogger confirmLogger = FileLogger.getInstance(this.context);
    String confirmMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decode("")), confirmResult, confirmLogger, true, "");
    String confirmTag = decode("");
    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decode("")), confirmResult, confirmMessage, confirmTag, true);
    if (confirmResult != 41016) {
      return 43003;
    }
    return 43002;
  }
  
  @Override
  public int disableAdditionalData(AdditionDataType paramAdditionDataType)
  {
    VTapCore core = engine;
    if (core != null)
    {
      String key = VTapCore.typeKey(paramAdditionDataType);
      AdditionalDataStore store = new AdditionalDataStore(core.context);
      try
      {
        store.data.remove(key);
      }
      catch (Exception e)
      {
        store.logError(decode(""), e);
      }
      return 41019;
    }
    return 41018;
  }
  
  @Override
  public ArrayList<Object> eccSha1SignWithAlias(byte[] paramArrayOfByte, int paramInt)
  {
    this.pkiContext = new PkiContext(this.context);
    String str = decode("");
    ArrayList localArrayList = new ArrayList();
    int[] arrayOfInt = { 0 };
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
    String message = decode("");
    String tag = decode("");
    com.huawei.hms.aaid.utils.a_2.w(com.huawei.hms.aaid.utils.a_2.q(str), arrayOfInt[0], message, tag, true);
    return localArrayList;
  }
  
  @Override
  public int eccSha1VerifyWithAlias(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt)
  {
    this.pkiContext = new PkiContext(this.context);
    String str = decode("");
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
    RemoteLogger.log(decode(""), decode(""), str + paramInt, true);
    return paramInt;
  }
  
  @Override
  public ArrayList<Object> eccSha256SignWithAlias(byte[] paramArrayOfByte, int paramInt)
  {
    this.pkiContext = new PkiContext(this.context);
    String str = decode("");
    ArrayList localArrayList = new ArrayList();
    int[] arrayOfInt = { 0 };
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
    String message = decode("");
    String tag = decode("");
    com.huawei.hms.aaid.utils.a_2.w(com.huawei.hms.aaid.utils.a_2.q(str), arrayOfInt[0], message, tag, true);
    return localArrayList;
  }
  
  @Override
  public int eccSha256VerifyWithAlias(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt)
  {
    this.pkiContext = new PkiContext(this.context);
    String str = decode("");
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
    RemoteLogger.log(decode(""), decode(""), str + paramInt, true);
    return paramInt;
  }
  
  @Override
  public ArrayList<Object> eccSignWithAlias(byte[] paramArrayOfByte, int paramInt)
  {
    this.pkiContext = new PkiContext(this.context);
    String str = decode("");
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
    String message = decode("");
    String tag = decode("");
    com.huawei.hms.aaid.utils.a_2.w(com.huawei.hms.aaid.utils.a_2.q(str), arrayOfInt[0], message, tag, true);
    return localArrayList;
  }
  
  @Override
  public int eccVerifyWithAlias(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt)
  {
    this.pkiContext = new PkiContext(this.context);
    String str = decode("");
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
    RemoteLogger.log(decode(""), decode(""), str + paramInt, true);
    return paramInt;
  }
}
