/*
 * Handles the result of an asynchronous request whose outcome is an AuthResult on both paths,
 * reporting failures through access$16100 and successes through access$16200. The two paths use
 * different keys: failures are reported under val$key and successes under val$requestKey. Each
 * handler first checks the captured AuthSession, then updates the shared MonitorStruct, and only
 * afterwards calls the outer helper. The struct passed on therefore already carries the cache flag
 * and, on success, the auth SDK code. Throwables go to ExceptionProcessor.processException.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.AuthResult;
import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.MonitorStruct;

class PhoneNumberAuthHelperProxy$28
  implements RequestCallback
{
  final PhoneNumberAuthHelperProxy this$0;
  final AuthSession val$session;
  final MonitorStruct val$monitorStruct;
  final ResultCodeProcessor val$resultCodeProcessor;
  final String val$requestKey;
  final TokenResultListener val$iOAuthListener;
  final String val$key;
  final String val$monitorExt;

  PhoneNumberAuthHelperProxy$28(PhoneNumberAuthHelperProxy paramPhoneNumberAuthHelperProxy, AuthSession paramAuthSession, MonitorStruct paramMonitorStruct, ResultCodeProcessor paramResultCodeProcessor, String paramString1, TokenResultListener paramTokenResultListener, String paramString2, String paramString3)
  {
    this.this$0 = paramPhoneNumberAuthHelperProxy;
    this.val$session = paramAuthSession;
    this.val$monitorStruct = paramMonitorStruct;
    this.val$resultCodeProcessor = paramResultCodeProcessor;
    this.val$requestKey = paramString1;
    this.val$iOAuthListener = paramTokenResultListener;
    this.val$key = paramString2;
    this.val$monitorExt = paramString3;
  }
  
  public void handleFailure(AuthResult paramAuthResult)
  {
    try
    {
      // An invalid session skips every struct update and the call to access$16100.
      boolean bool = this.val$session.isValid();
      if (bool)
      {
        // A failure is recorded as not cached, and the carrier's result data is copied onto the
        // struct from the AuthResult.
        this.val$monitorStruct.setCache("false");
        this.val$monitorStruct.setCarrierFailedResultData(paramAuthResult.getResultData());
        PhoneNumberAuthHelperProxy localPhoneNumberAuthHelperProxy = this.this$0;
        String str1 = paramAuthResult.getCode();
        String str2 = paramAuthResult.getMessage();
        MonitorStruct localMonitorStruct = this.val$monitorStruct;
        TokenResultListener localTokenResultListener = this.val$iOAuthListener;
        ResultCodeProcessor localResultCodeProcessor = this.val$resultCodeProcessor;
        String str4 = this.val$key;
        String str5 = this.val$monitorExt;
        // The captured ResultCodeProcessor is passed through, unlike the handlers that fetch one
        // from access$17100.
        PhoneNumberAuthHelperProxy.access$16100(localPhoneNumberAuthHelperProxy, str1, str2, paramAuthResult.getErrorInfo(), str4, localTokenResultListener, localResultCodeProcessor, localMonitorStruct, str5);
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
  
  public void handleSuccess(AuthResult paramAuthResult)
  {
    try
    {
      boolean bool = this.val$session.isValid();
      if (bool)
      {
        MonitorStruct localMonitorStruct = this.val$monitorStruct;
        // The cache flag is the text of isFromCache, so true gives "true" and false gives "false".
        String str = String.valueOf(paramAuthResult.isFromCache());
        localMonitorStruct.setCache(str);
        localMonitorStruct = this.val$monitorStruct;
        ResultCodeProcessor localResultCodeProcessor = this.val$resultCodeProcessor;
        String str1 = "8000";
        // The fixed code "8000" is converted by the captured processor and stored as the auth SDK
        // code before access$16200 is called.
        str = localResultCodeProcessor.convertCode(str1);
        localMonitorStruct.setAuthSdkCode(str);
        PhoneNumberAuthHelperProxy localPhoneNumberAuthHelperProxy = this.this$0;
        MonitorStruct localMonitorStruct1 = this.val$monitorStruct;
        TokenResultListener localTokenResultListener = this.val$iOAuthListener;
        // No result data from the AuthResult is passed here. access$16200 receives two true flags,
        // an empty string, the request key, the struct and the listener.
        PhoneNumberAuthHelperProxy.access$16200(localPhoneNumberAuthHelperProxy, true, true, "", this.val$requestKey, localMonitorStruct1, localTokenResultListener);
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
      // A non-AuthResult payload fails the cast and is caught below, so handleFailure is skipped.
      // A null payload passes the cast and, when the session is valid, fails inside handleFailure.
      paramObject = (AuthResult)paramObject;
      handleFailure((AuthResult)paramObject);
      return;
    }
    catch (Throwable localThrowable1)
    {
      try
      {
        // If processException itself throws, the second Throwable is processed too; one thrown by
        // that call leaves onError.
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
      paramObject = (AuthResult)paramObject;
      handleSuccess((AuthResult)paramObject);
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
