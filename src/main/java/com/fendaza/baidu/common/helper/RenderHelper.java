/*
 * Produces a blurred picture of the current screen. getScreenSnapshot reads the window's drawing
 * cache and crops off everything above the content view, and blurBitmap runs a RenderScript
 * Gaussian blur into a new ARGB_8888 bitmap. snapshotRender chains them: it takes the snapshot on
 * the calling thread, blurs it and saves it to the external cache directory in the background,
 * then broadcasts intentKeyGaoSiOK once the file is written. Both static methods return null on
 * failure instead of throwing.
 */
package com.fendaza.baidu.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.Window;

import com.fendaza.baidu.common.tools.ImageTools;
import com.fendaza.baidu.common.tools.LogUtils;

public class RenderHelper {

    /***
     * 对一个bitmap进行高斯模糊处理
     * @param src
     * @param radius
     * @return
     */
    public static Bitmap blurBitmap(Bitmap src, Context context, float radius) {
        Bitmap bitmap = null;
        try {
            // The output bitmap has the source's size, so the two Allocations below have matching
            // dimensions for forEach.
            bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            RenderScript rs = RenderScript.create(context);
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation allIn = Allocation.createFromBitmap(rs, src);
            Allocation allOut = Allocation.createFromBitmap(rs, bitmap);
            // ScriptIntrinsicBlur accepts radii in (0, 25]; a value outside that range throws, and
            // the method then returns null.
            blurScript.setRadius(radius); //值越大，越模糊！ [0-25]
            blurScript.setInput(allIn);
            blurScript.forEach(allOut);
            allOut.copyTo(bitmap);
            rs.destroy();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 对屏幕进行截图，去掉状态栏和标题栏部分
     *
     * @param activity
     */
    public static Bitmap getScreenSnapshot(Activity activity) {
        Bitmap bitmap = null;
        View v = null;
        try {
            v = activity.getWindow().getDecorView();
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache(true);
            Bitmap bgBitmap = v.getDrawingCache();

            LogUtils.SystemOut("========= gaosi bgBitmap = " + bgBitmap);

            Rect frame = new Rect();
            // 获取窗口可见区域
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The decor view covers the whole window, so the top of its visible frame is the
            // status bar height.
            int statusBarHeight = frame.top;

            int contextViewTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
            // 标题栏的高度
            int titleBarHeight = contextViewTop - statusBarHeight;
            bitmap = Bitmap.createBitmap(bgBitmap, 0, statusBarHeight + titleBarHeight, bgBitmap.getWidth(),
                    bgBitmap.getHeight() - (statusBarHeight + titleBarHeight));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (v != null) {
                v.destroyDrawingCache();
                v.setDrawingCacheEnabled(false);
            }
        }
        return null;
    }

    /**
     * 对屏幕截图并进行高斯模糊处理，在后台线程里处理，结果保存为 gaosiPicName.png，
     * 处理完成后发送名称为 intentKeyGaoSiOK 的广播
     */
    public void snapshotRender(final Activity activity) {
        // The view's drawing cache is read here on the calling thread; only the blur and the file
        // write move to the background.
        final Bitmap snapshot = getScreenSnapshot(activity);
        AsyncTask<Activity, Void, Void> task = new AsyncTask<Activity, Void, Void>() {
            // Set only after the blurred image is saved, and read in onPostExecute to decide
            // whether to broadcast.
            private boolean saved;
            @Override
            protected Void doInBackground(Activity... params) {
                if (params[0] != null) {
                    Bitmap gaosiBm = blurBitmap(snapshot, params[0].getApplicationContext(), 20);
                    if (gaosiBm != null) {
                        ImageTools.saveBitmap(params[0].getExternalCacheDir().getAbsolutePath(),
                                "gaosiPicName.png", gaosiBm);
                        saved = true;
                    }
                    // The snapshot is recycled whether or not the blur succeeded, so it must not
                    // be used after the task runs.
                    if (snapshot != null) {
                        snapshot.recycle();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (!saved) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("intentKeyGaoSiOK");
                activity.sendBroadcast(intent);
            }
        };
        task.execute(activity);
    }
}
