// Stand-in for the UnionPay payment plugin launcher: starts the stand-in pay screen, which answers unpaid (cancel).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    /** Starts the pay screen for the transaction number; its result arrives in onActivityResult. */
    public static void startPay(Activity activity, String tn) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("tn", tn);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
