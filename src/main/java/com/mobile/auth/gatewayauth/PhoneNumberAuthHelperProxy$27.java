/*
 * Runnable that reports a failure for a key through access$16100, using empty code and message
 * strings with the listener, ResultCodeProcessor, MonitorStruct and monitor extension captured at
 * construction. After that call returns, it hands e, on the object from access$16800, a text made
 * of the code, message and the MonitorStruct's action.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.manager.compat.ResultCodeProcessor;
import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.utils.ErrorInfoHelper;

class PhoneNumberAuthHelperProxy$27
  implements Runnable
{
  final PhoneNumberAuthHelperProxy this$0;
  final String val$key;
  final TokenResultListener val$iOAuthListener;
  final ResultCodeProcessor val$resultCodeProcessor;
  final MonitorStruct val$monitorStruct;
  final String val$monitorExt;

  PhoneNumberAuthHelperProxy$27(PhoneNumberAuthHelperProxy paramPhoneNumberAuthHelperProxy, String paramString1, TokenResultListener paramTokenResultListener, ResultCodeProcessor paramResultCodeProcessor, MonitorStruct paramMonitorStruct, String paramString2)
  {
    this.this$0 = paramPhoneNumberAuthHelperProxy;
    this.val$key = paramString1;
    this.val$iOAuthListener = paramTokenResultListener;
    this.val$resultCodeProcessor = paramResultCodeProcessor;
    this.val$monitorStruct = paramMonitorStruct;
    this.val$monitorExt = paramString2;
  }
  
  @Override
  public void run()
  {
    try
    {
      PhoneNumberAuthHelperProxy localPhoneNumberAuthHelperProxy = this.this$0;
      String str1 = this.val$key;
      String str2 = "";
      String str3 = "";
      MonitorStruct localMonitorStruct = this.val$monitorStruct;
      String str4 = this.val$monitorExt;
      // The error info is derived by ErrorInfoHelper.build from the same code and message, keeping
      // the three arguments consistent.
      PhoneNumberAuthHelperProxy.access$16100(localPhoneNumberAuthHelperProxy, str2, str3, ErrorInfoHelper.build(str2, str3), str1, this.val$iOAuthListener, this.val$resultCodeProcessor, localMonitorStruct, str4);
      // Reached only if access$16100 returns normally; a Throwable skips this line and goes to the
      // catch.
      PhoneNumberAuthHelperProxy.access$16800(this.this$0).e("justPreLogin errorCode = ", str2, "; errorMsg = ", str3, "; action = ", localMonitorStruct.getAction());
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
