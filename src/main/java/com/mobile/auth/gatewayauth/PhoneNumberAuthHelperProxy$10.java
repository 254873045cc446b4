/*
 * Receives the outcome of an asynchronous token request and, while the captured AuthSession is
 * still valid, records it on the shared MonitorStruct and hands it to the outer
 * PhoneNumberAuthHelperProxy. onError and onSuccess take an untyped Object, cast it to AuthResult
 * and dispatch to handleTokenFailure or handleTokenSuccess. Both handlers write the cache flag on
 * the MonitorStruct before calling the outer helper, so the struct they pass on already carries
 * it. Each method passes any Throwable to ExceptionProcessor.processException instead of letting
 * it reach the caller.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.AuthResult;
import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.MonitorStruct;

class PhoneNumberAuthHelperProxy$10
  implements RequestCallback
{
  final PhoneNumberAuthHelperProxy this$0;
  final AuthSession val$session;
  final MonitorStruct val$monitorStruct;
  final String val$key;
  final TokenResultListener val$iOAuthListener;
  final ResultCodeProcessor val$resultCodeProcessor;
  final String val$monitorExt;

  PhoneNumberAuthHelperProxy$10(PhoneNumberAuthHelperProxy paramPhoneNumberAuthHelperProxy, AuthSession paramAuthSession, MonitorStruct paramMonitorStruct, String paramString1, TokenResultListener paramTokenResultListener, ResultCodeProcessor paramResultCodeProcessor, String paramString2)
  {
    this.this$0 = paramPhoneNumberAuthHelperProxy;
    this.val$session = paramAuthSession;
    this.val$monitorStruct = paramMonitorStruct;
    this.val$key = paramString1;
    this.val$iOAuthListener = paramTokenResultListener;
    this.val$resultCodeProcessor = paramResultCodeProcessor;
    this.val$monitorExt = paramString2;
  }
  
  public void handleTokenFailure(AuthResult paramAuthResult)
  {
    try
    {
      // When the session is not valid the result is dropped: no struct field is written and
      // access$16100 is not called.
      boolean bool = this.val$session.isValid();
      if (bool)
      {
        // Failures are recorded as not cached, and the carrier's raw result data is copied onto
        // the struct before access$16100 receives it.
        this.val$monitorStruct.setCache("false");
        this.val$monitorStruct.setCarrierFailedResultData(paramAuthResult.getResultData());
        PhoneNumberAuthHelperProxy.access$16100(this.this$0, paramAuthResult.getCode(), paramAuthResult.getMessage(), paramAuthResult.getErrorInfo(), this.val$key, this.val$iOAuthListener, this.val$resultCodeProcessor, this.val$monitorStruct, this.val$monitorExt);
      }
      return;
    }
    catch (Throwable localThrowable1)
    {
      try
      {
        // If processing the first Throwable itself throws, the second one is passed to
        // processException too; a Throwable from that last call leaves the method.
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
        // The cache flag is the text form of isFromCache, so true becomes "true" and false becomes
        // "false".
        String str = String.valueOf(paramAuthResult.isFromCache());
        localMonitorStruct.setCache(str);
        PhoneNumberAuthHelperProxy localPhoneNumberAuthHelperProxy = this.this$0;
        String str2 = paramAuthResult.getResultData();
        PhoneNumberAuthHelperProxy.access$16300(localPhoneNumberAuthHelperProxy, true, this.val$key, this.val$iOAuthListener, this.val$resultCodeProcessor, str2, localMonitorStruct, this.val$monitorExt);
        // access$17300 runs only after access$16300 returns normally; a Throwable from
        // access$16300 skips it and goes to the catch below.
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
      // A payload that is not an AuthResult fails this cast, the exception is caught below, and
      // handleTokenFailure does not run. A null payload passes the cast and, with a valid session,
      // then fails inside handleTokenFailure when getResultData is read.
      paramObject = (AuthResult)paramObject;
      handleTokenFailure((AuthResult)paramObject);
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
