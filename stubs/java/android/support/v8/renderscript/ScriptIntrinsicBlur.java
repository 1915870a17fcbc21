// Stand-in for the RenderScript support library's blur (android.support.v8.renderscript.ScriptIntrinsicBlur): copies the input unblurred.
package android.support.v8.renderscript;

import android.graphics.Canvas;

public class ScriptIntrinsicBlur {

    private Allocation mInput;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
    }

    public void setInput(Allocation input) {
        mInput = input;
    }

    public void forEach(Allocation output) {
        new Canvas(output.mBitmap).drawBitmap(mInput.mBitmap, 0, 0, null);
    }
}
