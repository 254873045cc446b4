/*
 * Runnable that, when run, reports a failure to the captured RequestCallback by calling its
 * onError with AuthResult.failed built from two empty strings. A Throwable from onError is passed
 * to ExceptionProcessor.processException.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.AuthResult;

class PhoneNumberAuthHelperProxy$23
  implements Runnable
{
  final PhoneNumberAuthHelperProxy this$0;
  final RequestCallback val$callback;

  PhoneNumberAuthHelperProxy$23(PhoneNumberAuthHelperProxy paramPhoneNumberAuthHelperProxy, RequestCallback paramRequestCallback)
  {
    this.this$0 = paramPhoneNumberAuthHelperProxy;
    this.val$callback = paramRequestCallback;
  }
  
  @Override
  public void run()
  {
    try
    {
      RequestCallback localRequestCallback = this.val$callback;
      AuthResult localAuthResult = AuthResult.failed("", "");
      localRequestCallback.onError(localAuthResult);
      return;
    }
    catch (Throwable localThrowable1)
    {
      try
      {
        // If processException throws, the second Throwable is processed as well.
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
