/*
 * Bridges a login-phone lookup to a caller's RequestCallback, recording results on a shared
 * MonitorStruct while the captured AuthSession is valid. Failures mark the struct as not cached,
 * store the carrier's result data, hand e the failure text and log info, and forward the same
 * AuthResult to the callback's onError. Successes take the LoginPhoneInfo out of the AuthResult,
 * store its phone number on both the struct and the outer helper, and set the auth SDK code. They
 * then pass the LoginPhoneInfo, not the AuthResult, to onSuccess.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.AuthResult;
import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.model.MonitorStruct;

class PhoneNumberAuthHelperProxy$24
  implements RequestCallback
{
  final PhoneNumberAuthHelperProxy this$0;
  final AuthSession val$session;
  final MonitorStruct val$monitorStruct;
  final ResultCodeProcessor val$resultCodeProcessor;
  final RequestCallback val$callback;

  PhoneNumberAuthHelperProxy$24(PhoneNumberAuthHelperProxy paramPhoneNumberAuthHelperProxy, AuthSession paramAuthSession, MonitorStruct paramMonitorStruct, ResultCodeProcessor paramResultCodeProcessor, RequestCallback paramRequestCallback)
  {
    this.this$0 = paramPhoneNumberAuthHelperProxy;
    this.val$session = paramAuthSession;
    this.val$monitorStruct = paramMonitorStruct;
    this.val$resultCodeProcessor = paramResultCodeProcessor;
    this.val$callback = paramRequestCallback;
  }
  
  public void handleLoginPhoneFailure(AuthResult paramAuthResult)
  {
    try
    {
      // With an invalid session the caller's callback is not invoked at all.
      boolean bool = this.val$session.isValid();
      if (bool)
      {
        this.val$monitorStruct.setCache("false");
        this.val$monitorStruct.setCarrierFailedResultData(paramAuthResult.getResultData());
        PhoneNumberAuthHelperProxy.access$16800(this.this$0).e("justGetLoginPhone failed!", paramAuthResult.getLogInfo());
        RequestCallback localRequestCallback = this.val$callback;
        // The same AuthResult instance received here is forwarded to the caller.
        localRequestCallback.onError(paramAuthResult);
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
  
  public void handleLoginPhoneSuccess(AuthResult paramAuthResult)
  {
    try
    {
      boolean bool = this.val$session.isValid();
      if (bool)
      {
        MonitorStruct localMonitorStruct = this.val$monitorStruct;
        String str = String.valueOf(paramAuthResult.isFromCache());
        localMonitorStruct.setCache(str);
        // A null LoginPhoneInfo throws at getPhoneNumber below; the catch handles it, and
        // onSuccess is not called.
        LoginPhoneInfo localLoginPhoneInfo = paramAuthResult.getLoginPhoneInfo();
        localMonitorStruct = this.val$monitorStruct;
        String str1 = localLoginPhoneInfo.getPhoneNumber();
        localMonitorStruct.setPhoneNumber(str1);
        PhoneNumberAuthHelperProxy localPhoneNumberAuthHelperProxy = this.this$0;
        String str2 = localLoginPhoneInfo.getPhoneNumber();
        // The number is stored on the struct and on the outer helper before the callback runs, so
        // both hold it when onSuccess is entered.
        localPhoneNumberAuthHelperProxy.setLoginPhoneNumber(str2);
        localMonitorStruct = this.val$monitorStruct;
        ResultCodeProcessor localResultCodeProcessor = this.val$resultCodeProcessor;
        String str3 = "8000";
        // The fixed code "8000" is converted by the captured ResultCodeProcessor, and the
        // converted form is stored as the auth SDK code.
        str = localResultCodeProcessor.convertCode(str3);
        localMonitorStruct.setAuthSdkCode(str);
        RequestCallback localRequestCallback = this.val$callback;
        localRequestCallback.onSuccess(localLoginPhoneInfo);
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
      // A payload that fails the cast is caught here, and the caller's callback is then not
      // reached.
      paramObject = (AuthResult)paramObject;
      handleLoginPhoneFailure((AuthResult)paramObject);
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
      handleLoginPhoneSuccess((AuthResult)paramObject);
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
