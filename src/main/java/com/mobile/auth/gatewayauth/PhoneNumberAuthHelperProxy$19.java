/*
 * Adapts a TokenResultListener to a PreLoginResultListener by tagging each outcome with the key
 * captured at construction. Failures forward the key together with the failure text, while
 * successes forward only the key.
 */
package com.mobile.auth.gatewayauth;

class PhoneNumberAuthHelperProxy$19
  implements TokenResultListener
{
  final PhoneNumberAuthHelperProxy this$0;
  final PreLoginResultListener val$preLoginResultListener;
  final String val$key;

  PhoneNumberAuthHelperProxy$19(PhoneNumberAuthHelperProxy paramPhoneNumberAuthHelperProxy, PreLoginResultListener paramPreLoginResultListener, String paramString)
  {
    this.this$0 = paramPhoneNumberAuthHelperProxy;
    this.val$preLoginResultListener = paramPreLoginResultListener;
    this.val$key = paramString;
  }
  
  @Override
  public void onTokenFailed(String paramString)
  {
    try
    {
      PreLoginResultListener localPreLoginResultListener = this.val$preLoginResultListener;
      String str = this.val$key;
      // Any Throwable from the PreLoginResultListener is caught below and passed to
      // ExceptionProcessor rather than reaching the caller.
      localPreLoginResultListener.onTokenFailed(str, paramString);
      return;
    }
    catch (Throwable localThrowable1)
    {
      try
      {
        // If processException throws, that second Throwable is processed as well.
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
  public void onTokenSuccess(String paramString)
  {
    try
    {
      PreLoginResultListener localPreLoginResultListener = this.val$preLoginResultListener;
      String str = this.val$key;
      // The token string received here is not passed on; the PreLoginResultListener learns only
      // which key succeeded.
      localPreLoginResultListener.onTokenSuccess(str);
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
