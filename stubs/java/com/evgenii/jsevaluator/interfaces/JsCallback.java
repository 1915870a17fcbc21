// Stand-in for js-evaluator 1.x's result callback (com.evgenii.jsevaluator.interfaces.JsCallback).
package com.evgenii.jsevaluator.interfaces;

public interface JsCallback {
    void onResult(String value);
}
