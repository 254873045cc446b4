/*
 * Handles the outcome of an asynchronous token request in the same pattern as the other
 * RequestCallback handlers of PhoneNumberAuthHelperProxy, but routes failures to access$16600 and
 * successes to access$16400. onError and onSuccess cast the Object payload to AuthResult and
 * delegate to handleTokenFailure or handleTokenSuccess. Both handlers act only while the captured
 * AuthSession reports isValid. They write the cache flag on the shared MonitorStruct first, then
 * call the outer helper with the captured key, listener, ResultCodeProcessor and monitor
 * extension. Throwables from any step are passed to ExceptionProcessor.processException.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.AuthResult;
import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.MonitorStruct;

class PhoneNumberAuthHelperProxy$14
  implements RequestCallback
{
  final PhoneNumberAuthHelperProxy this$0;
  final AuthSession val$session;
  final MonitorStruct val$monitorStruct;
  final String val$key;
  final ResultCodeProcessor val$resultCodeProcessor;
  final TokenResultListener val$iOAuthListener;
  final String val$monitorExt;

  PhoneNumberAuthHelperProxy$14(PhoneNumberAuthHelperProxy paramPhoneNumberAuthHelperProxy, AuthSession paramAuthSession, MonitorStruct paramMonitorStruct, String paramString1, ResultCodeProcessor paramResultCodeProcessor, TokenResultListener paramTokenResultListener, String paramString2)
  {
    this.this$0 = paramPhoneNumberAuthHelperProxy;
    this.val$session = paramAuthSession;
    this.val$monitorStruct = paramMonitorStruct;
    this.val$key = paramString1;
    this.val$resultCodeProcessor = paramResultCodeProcessor;
    this.val$iOAuthListener = paramTokenResultListener;
    this.val$monitorExt = paramString2;
  }
  
  public void handleTokenFailure(AuthResult paramAuthResult)
  {
    try
    {
      // An invalid session makes this a no-op: no struct update and no call to access$16600.
      boolean bool = this.val$session.isValid();
      if (bool)
      {
        // Marks the result as not cached and keeps the carrier's raw result data on the struct
        // before the struct is handed to access$16600.
        this.val$monitorStruct.setCache("false");
        this.val$monitorStruct.setCarrierFailedResultData(paramAuthResult.getResultData());
        PhoneNumberAuthHelperProxy localPhoneNumberAuthHelperProxy = this.this$0;
        String str1 = paramAuthResult.getCode();
        String str2 = paramAuthResult.getMessage();
        String str4 = this.val$key;
        TokenResultListener localTokenResultListener = this.val$iOAuthListener;
        ResultCodeProcessor localResultCodeProcessor = this.val$resultCodeProcessor;
        String str5 = this.val$monitorExt;
        MonitorStruct localMonitorStruct = this.val$monitorStruct;
        // The argument order differs from access$16400 in handleTokenSuccess. Here the listener
        // precedes the ResultCodeProcessor, and the MonitorStruct follows both.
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
  
  public void handleTokenSuccess(AuthResult paramAuthResult)
  {
    try
    {
      boolean bool = this.val$session.isValid();
      if (bool)
      {
        MonitorStruct localMonitorStruct = this.val$monitorStruct;
        // str1 first carries the cache flag, for example "true" when isFromCache is true, and is
        // then reused for the result data passed to access$16400.
        String str1 = String.valueOf(paramAuthResult.isFromCache());
        localMonitorStruct.setCache(str1);
        PhoneNumberAuthHelperProxy localPhoneNumberAuthHelperProxy = this.this$0;
        str1 = paramAuthResult.getResultData();
        MonitorStruct localMonitorStruct1 = this.val$monitorStruct;
        TokenResultListener localTokenResultListener = this.val$iOAuthListener;
        PhoneNumberAuthHelperProxy.access$16400(localPhoneNumberAuthHelperProxy, true, this.val$key, this.val$resultCodeProcessor, localMonitorStruct1, str1, localTokenResultListener, this.val$monitorExt);
        // access$17300 runs only when access$16400 returns normally.
        PhoneNumberAuthHelperProxy.access$17300(this.this$0);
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
      // A payload that is not an AuthResult fails this cast and is caught below, so
      // handleTokenFailure is skipped. A null payload passes the cast and, with a valid session,
      // fails inside the handler.
      paramObject = (AuthResult)paramObject;
      handleTokenFailure((AuthResult)paramObject);
      return;
    }
    catch (Throwable localThrowable1)
    {
      try
      {
        // A Throwable thrown while processing the first is itself processed; one from this second
        // call leaves onError.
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
      handleTokenSuccess((AuthResult)paramObject);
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
