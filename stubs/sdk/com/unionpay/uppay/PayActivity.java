// Stand-in for the UnionPay payment plug-in (com.unionpay.uppay): the plug-in's payment screen.
// The app only names this class when it calls UPPayAssistEx.startPayByJAR; the stand-in
// UPPayAssistEx answers without showing it (see there), so it has nothing to do.
package com.unionpay.uppay;

import android.app.Activity;

public class PayActivity extends Activity {
}
