// Stand-in for the RenderScript support library's Allocation (android.support.v8.renderscript.Allocation): wraps the bitmap itself.
package android.support.v8.renderscript;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Allocation {

    final Bitmap mBitmap;

    private Allocation(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        return new Allocation(bitmap);
    }

    public void copyTo(Bitmap bitmap) {
        if (bitmap != mBitmap) {
            new Canvas(bitmap).drawBitmap(mBitmap, 0, 0, null);
        }
    }
}
