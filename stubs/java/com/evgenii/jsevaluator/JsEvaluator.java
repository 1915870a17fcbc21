// Stand-in for js-evaluator (com.evgenii.jsevaluator.JsEvaluator): runs the script in Rhino instead of a WebView; the result goes to the main thread.
package com.evgenii.jsevaluator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.Scriptable;

public class JsEvaluator {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public JsEvaluator(Context context) {
    }

    /** Evaluates the script; the callback gets the value of its last statement as a string. A script that fails throws a RhinoException and gives no callback. */
    public void evaluate(String js, final JsCallback callback) {
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        final String result;
        try {
            cx.setOptimizationLevel(-1); // interpreted: no class generation on Android
            Scriptable scope = cx.initStandardObjects();
            result = org.mozilla.javascript.Context.toString(cx.evaluateString(scope, js, "evaluate", 1, null));
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }
}
