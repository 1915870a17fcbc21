/*
 * Lets the user place a gender-specific mask image over a photo. On Next, it draws the photo with
 * the mask at its on-screen position into a file whose path goes back to the caller. onCreate
 * reads the photo path and gender from the intent and closes the screen if the path is missing.
 * init then loads the photo and wires up the back, next and mask-toggle clicks. The Next click
 * maps the mask's view matrix into the photo's pixel space on the UI thread, then decodes, draws
 * and writes the image on a background thread that reports 0 or 1 to overHandler. overHandler
 * hides the progress dialog and either returns RESULT_OK with the path or shows an error and keeps
 * the screen open.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.controller.utils.ProgressDialogUtil;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.fendaza.baidu.view.customeview.TouchImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MaskActivity extends FragmentActivity {

    //传参
    public static final String SOURCE_PHOTO_PATH = "sourcePhotoPath";
    public static final String MASK_PHOTO_PATH = "maskPhotoPath";

    public static final int REQUESTCODE_FROM_MASK = 2011;

    Context mContext;

    ImageView backImgV;//返回按钮
    TextView nextTv;//跳转下一步按钮
    ImageView bgImgV;//背景图
    TouchImageView maskImgV;//面具
    LinearLayout useMaskLayout;//用面具区域
    ImageView putOnMaskImgV;//戴上面具按钮
    TextView takeOffMaskTv;//摘下面具按钮

    String sourcePhotoPath;//背景图片路径
    /**
     * Set to a file in the external cache directory when rendering starts, and reset to null when
     * Next is pressed with no mask shown. Only a non-empty value is put into the result.
     */
    String maskPhotoPath;//面具图片路径
    EGender userType;//用户性别

    int bigImgWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // The window flags are set before setContentView so that the layout is shown fullscreen
        // from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mask);

        backImgV = (ImageView) findViewById(R.id.activity_mask_back_img);
        nextTv = (TextView) findViewById(R.id.activity_mask_next_tv);
        maskImgV = (TouchImageView) findViewById(R.id.activity_mask_maskcontent_img);
        useMaskLayout = (LinearLayout) findViewById(R.id.activity_mask_eyeshade_icon_layout);
        putOnMaskImgV = (ImageView) findViewById(R.id.activity_mask_put_on_mask_img);
        takeOffMaskTv = (TextView) findViewById(R.id.activity_mask_take_off_mask_tv);
        bgImgV = (ImageView) findViewById(R.id.activity_mask_bg_img);


        Intent intent = getIntent();
        sourcePhotoPath = intent.getStringExtra(SOURCE_PHOTO_PATH);
        // A missing userGender extra is read as 0 before it is converted.
        userType = EGenderUtil.toEnum(intent.getIntExtra("userGender", 0));

        // Without a photo path there is nothing to mask, so the screen closes before init, which
        // would parse the path.
        if (sourcePhotoPath == null) {
            Toast.makeText(this, "图片获取失败，请重新设置", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MaskActivity");
        MobclickAgent.onResume(this);//数据统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MaskActivity");
        MobclickAgent.onPause(this);//数据统计
    }

    private void init() {
        // The same path string is parsed as a URI here and later decoded as a file path, so it has
        // to work both ways.
        bgImgV.setImageURI(Uri.parse(sourcePhotoPath));
        putOnMaskImgV.setVisibility(View.VISIBLE);
        takeOffMaskTv.setVisibility(View.GONE);
        maskImgV.setVisibility(View.GONE);

        // Genders other than MALE and FEMALE keep the layout's button image and text, and load no
        // mask when toggled.
        if (userType == EGender.MALE) {
            putOnMaskImgV.setImageResource(R.drawable.mask_male);
            takeOffMaskTv.setText(R.string.take_off_mask_male);
        } else if (userType == EGender.FEMALE) {
            putOnMaskImgV.setImageResource(R.drawable.mask_female);
            takeOffMaskTv.setText(R.string.take_off_mask_female);
        }


        //返回事件
        backImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnRegistSecond(RESULT_CANCELED);
            }
        });
        //去下一步事件
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The mask view holds a drawable only while the mask is shown, because taking it
                // off sets resource 0. With no mask, the screen returns OK with no path.
                final Drawable maskDrawable = maskImgV.getDrawable();
                if (maskDrawable == null) {
                    maskPhotoPath = null;
                    returnRegistSecond(RESULT_OK);
                } else {
                    showProgressBar(R.string.dealing, false);
                    final Drawable bgDrawable = bgImgV.getDrawable();
                    // Builds the mapping from mask bitmap pixels to the photo drawable's
                    // coordinates. It starts from a copy of the mask's image matrix, shifts it by
                    // the on-screen offset between the two views' content areas, then applies the
                    // inverse of the photo view's image matrix. Example: mask content 40 px right
                    // of and 20 px below the photo content adds a translation of (40, 20) before
                    // the inverse. The view measurements are taken here on the UI thread, before
                    // the worker starts.
                    final Matrix maskMatrix = new Matrix(maskImgV.getImageMatrix());
                    int[] maskLoc = new int[2];
                    int[] bgLoc = new int[2];
                    maskImgV.getLocationOnScreen(maskLoc);
                    bgImgV.getLocationOnScreen(bgLoc);
                    maskMatrix.postTranslate(
                            maskLoc[0] + maskImgV.getPaddingLeft() - bgLoc[0] - bgImgV.getPaddingLeft(),
                            maskLoc[1] + maskImgV.getPaddingTop() - bgLoc[1] - bgImgV.getPaddingTop());
                    Matrix bgInverse = new Matrix();
                    bgImgV.getImageMatrix().invert(bgInverse);
                    maskMatrix.postConcat(bgInverse);
                    new Thread() {
                        @Override
                        public void run() {
                            Bitmap bgBitmap, maskBitmap, resultBitmap;

                            maskBitmap = ((BitmapDrawable) maskDrawable).getBitmap();
                            bgBitmap = BitmapFactory.decodeFile(sourcePhotoPath);
                            // An unreadable photo file or a missing background drawable sends
                            // failure code 1 and stops before anything is drawn.
                            if (bgBitmap == null || bgDrawable == null) {
                                overHandler.sendEmptyMessage(1);
                                return;
                            }
                            // The output has the photo's decoded pixel size. The mask's view
                            // matrix is mapped into the photo's pixel coordinates.
                            maskMatrix.postScale(bgBitmap.getWidth() / (float) bgDrawable.getIntrinsicWidth(),
                                    bgBitmap.getHeight() / (float) bgDrawable.getIntrinsicHeight());
                            // Example for the scale above: a photo that decodes to 2000 by 1500
                            // while its drawable reports 1000 by 750 scales the mask matrix by 2
                            // on both axes.
                            resultBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), bgBitmap.getConfig());
                            Canvas canvas = new Canvas(resultBitmap);
                            // The photo is drawn first at identity so that the mask lands on top
                            // of it.
                            canvas.drawBitmap(bgBitmap, new Matrix(), null);
                            canvas.drawBitmap(maskBitmap, maskMatrix, null);

                            FileOutputStream outputStream = null;
                            try {
                                //get path
                                if (maskPhotoPath == null || maskPhotoPath.length() == 0) {
                                    //mask path get
                                    maskPhotoPath = getExternalCacheDir().getPath()
                                            + "/fendazaMaskTempImage.jpg";
                                }
                                //create file
                                if (!FileUtil.isFileExist(maskPhotoPath)) {
                                    // The file is created when absent. FileOutputStream then
                                    // truncates and overwrites it on every run.
                                    File file = new File(maskPhotoPath);
                                    file.createNewFile();
                                }

                                outputStream = new FileOutputStream(maskPhotoPath);
                                // The PNG format ignores the quality argument.
                                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                outputStream.flush();

                                // Sent only after the bytes are flushed. Any exception, including
                                // a null external cache directory, sends 1 instead.
                                overHandler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                e.printStackTrace();

                                overHandler.sendEmptyMessage(1);
                            } finally {
                                // The stream is closed on every path, after the success or failure
                                // message has already been queued.
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }.start();

                }
            }
        });

        //显示或消失面具事件
        useMaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //显示面具逻辑
                if (putOnMaskImgV.getVisibility() == View.VISIBLE) {
                    maskImgV.setVisibility(View.VISIBLE);
                    if (userType == EGender.MALE) {
                        maskImgV.setImageResource(R.drawable.mask_male);
                    } else if (userType == EGender.FEMALE) {
                        maskImgV.setImageResource(R.drawable.mask_female);
                    }
                    putOnMaskImgV.setVisibility(View.GONE);
                    takeOffMaskTv.setVisibility(View.VISIBLE);
                }
                //不显示面具逻辑
                else if (takeOffMaskTv.getVisibility() == View.VISIBLE) {
                    maskImgV.setImageResource(0);
                    takeOffMaskTv.setVisibility(View.GONE);
                    putOnMaskImgV.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Used by the back click with RESULT_CANCELED and on success with RESULT_OK. The path extra is
     * added only when it is non-empty.
     */
    private void returnRegistSecond(int resultCode) {
        Intent intent = new Intent();
        if (maskPhotoPath != null && maskPhotoPath.length() > 0) {
            intent.putExtra(MASK_PHOTO_PATH, maskPhotoPath);
        }
        setResult(resultCode, intent);
        finish();
    }

    //图片处理结果: 0成功, 其他失败
    Handler overHandler = new Handler() {
        // Created as a field while the activity is built, so it delivers on the UI thread where
        // toasts and finish can run. Any code other than 0 shows an error and keeps the screen
        // open so the user can take the mask off and retry.
        @Override
        public void dispatchMessage(Message msg) {
            hideProgressBar();
            int result = msg.what;
            if (result != 0) {
                Toast.makeText(MaskActivity.this, "图片处理出错，请去掉面具再试", Toast.LENGTH_LONG).show();
            } else {
                returnRegistSecond(RESULT_OK);
            }

        }
    };

    /**
     * 等待加载框
     *
     * @param resId      文字资源id
     * @param cancleable 可否点击外部取消
     */
    protected void showProgressBar(int resId, boolean cancleable) {
        // A negative resource id shows nothing, and the dialog is skipped once the activity is
        // finishing. Here it is shown as not cancelable while the image is processed.
        if (resId >= 0) {
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mCancleable = cancleable;
            params.mMessageResId = resId;
            if (!isFinishing()) {
                ProgressDialogUtil.showProgressDialog(this, params);
            }
        }
    }

    protected void hideProgressBar() {
        ProgressDialogUtil.hideProgressDialog();
    }

}
