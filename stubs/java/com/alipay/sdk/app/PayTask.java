// Stand-in for the Alipay mobile payment SDK: no payment service is reached, and every payment answers unpaid (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the signed order string; answers in Alipay's raw result form, always unpaid. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消支付};result={}";
    }
}
