/*
 * Handles the carrier step of an asynchronous request whose success payload is a String rather
 * than an AuthResult. onError casts to AuthResult and reports the failure through access$16600
 * under val$key. onSuccess casts to String, stores it as the MonitorStruct cache value, sets the
 * auth SDK code and calls access$16200 under val$requestKey. Both handlers act only while the
 * captured AuthSession is valid, and both fetch the ResultCodeProcessor from access$17100 at call
 * time. Throwables go to ExceptionProcessor.processException.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.AuthResult;
import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.MonitorStruct;

class PhoneNumberAuthHelperProxy$21
  implements RequestCallback
{
  final PhoneNumberAuthHelperProxy this$0;
  final AuthSession val$session;
  final MonitorStruct val$monitorStruct;
  /**
   * val$requestKey is used only on the success path and val$key only on the failure path.
   */
  final String val$requestKey;
  final TokenResultListener val$iOAuthListener;
  final String val$key;
  final String val$monitorExt;

  PhoneNumberAuthHelperProxy$21(PhoneNumberAuthHelperProxy paramPhoneNumberAuthHelperProxy, AuthSession paramAuthSession, MonitorStruct paramMonitorStruct, String paramString1, TokenResultListener paramTokenResultListener, String paramString2, String paramString3)
  {
    this.this$0 = paramPhoneNumberAuthHelperProxy;
    this.val$session = paramAuthSession;
    this.val$monitorStruct = paramMonitorStruct;
    this.val$requestKey = paramString1;
    this.val$iOAuthListener = paramTokenResultListener;
    this.val$key = paramString2;
    this.val$monitorExt = paramString3;
  }
  
  public void handleCarrierFailure(AuthResult paramAuthResult)
  {
    try
    {
      // When the session is invalid nothing is recorded and no listener is reached.
      boolean bool = this.val$session.isValid();
      if (bool)
      {
        this.val$monitorStruct.setCache("false");
        this.val$monitorStruct.setCarrierFailedResultData(paramAuthResult.getResultData());
        PhoneNumberAuthHelperProxy localPhoneNumberAuthHelperProxy = this.this$0;
        String str1 = paramAuthResult.getCode();
        String str2 = paramAuthResult.getMessage();
        String str4 = this.val$key;
        TokenResultListener localTokenResultListener = this.val$iOAuthListener;
        // The processor is fetched from the outer helper when the failure arrives, not taken from
        // a captured value.
        ResultCodeProcessor localResultCodeProcessor = PhoneNumberAuthHelperProxy.access$17100(this.this$0);
        MonitorStruct localMonitorStruct = this.val$monitorStruct;
        String str5 = this.val$monitorExt;
        PhoneNumberAuthHelperProxy.access$16600(localPhoneNumberAuthHelperProxy, str1, str2, paramAuthResult.getErrorInfo(), str4, localTokenResultListener, localResultCodeProcessor, localMonitorStruct, str5);
      }
      return;
    }
    catch (Throwable localThrowable1)
    {
      try
      {
        ExceptionProcessor.processException(localThrowable1);
        return;
      }
      catch (Throwable localThrowable2)
      {
        ExceptionProcessor.processException(localThrowable2);
      }
    }
  }
  
  public void handleSuccessToken(String paramString)
  {
    try
    {
      boolean bool = this.val$session.isValid();
      if (bool)
      {
        // The success payload string itself becomes the cache value, where the AuthResult-based
        // handlers write String.valueOf(isFromCache()).
        this.val$monitorStruct.setCache(paramString);
        ResultCodeProcessor localResultCodeProcessor = PhoneNumberAuthHelperProxy.access$17100(this.this$0);
        String str = "8000";
        // The fixed code "8000" goes through convertCode, and the converted value is stored on the
        // struct before the struct is passed to access$16200.
        this.val$monitorStruct.setAuthSdkCode(localResultCodeProcessor.convertCode(str));
        MonitorStruct localMonitorStruct = this.val$monitorStruct;
        PhoneNumberAuthHelperProxy.access$16200(this.this$0, true, true, "", this.val$requestKey, localMonitorStruct, this.val$iOAuthListener);
      }
      return;
    }
    catch (Throwable localThrowable1)
    {
      try
      {
        ExceptionProcessor.processException(localThrowable1);
        return;
      }
      catch (Throwable localThrowable2)
      {
        ExceptionProcessor.processException(localThrowable2);
      }
    }
  }
  
  @Override
  public void onError(Object paramObject)
  {
    try
    {
      paramObject = (AuthResult)paramObject;
      handleCarrierFailure((AuthResult)paramObject);
      return;
    }
    catch (Throwable localThrowable1)
    {
      try
      {
        ExceptionProcessor.processException(localThrowable1);
        return;
      }
      catch (Throwable localThrowable2)
      {
        ExceptionProcessor.processException(localThrowable2);
      }
    }
  }
  
  @Override
  public void onSuccess(Object paramObject)
  {
    try
    {
      // A non-String payload fails this cast, the exception is caught below, and
      // handleSuccessToken does not run. A null payload passes the cast and reaches
      // handleSuccessToken as null.
      paramObject = (String)paramObject;
      handleSuccessToken((String)paramObject);
      return;
    }
    catch (Throwable localThrowable1)
    {
      try
      {
        ExceptionProcessor.processException(localThrowable1);
        return;
      }
      catch (Throwable localThrowable2)
      {
        ExceptionProcessor.processException(localThrowable2);
      }
    }
  }
}
