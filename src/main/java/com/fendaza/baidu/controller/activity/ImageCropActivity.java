/*
 * Lets the user crop the image at the "uri" extra, and on confirmation writes the crop as a JPEG
 * to the path given by the caller. The result is set to OK only when the file was written;
 * otherwise the screen closes with the default result.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.view.customeview.imagecrop.ClipImageView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片截取界面控制
 */
public class ImageCropActivity extends BaseActivity {

	Uri uri;
	private ClipImageView clipImageView;
	private static String tempPath = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);
		clipImageView = (ClipImageView) findViewById(R.id.activity_image_crop_original_img);
		Intent intent = getIntent();
		// Without this extra, the confirm button just closes the screen without cropping.
		tempPath = intent.getStringExtra("tempImageUriPath");
		uri = intent.getParcelableExtra("uri"); // 需要裁剪的原图
		clipImageView.setImageURI(uri);
		initTitle(-1);
	}
	
	@Override
	protected int getTitleViewResId() {
		return R.id.activity_image_crop_title; // 标题栏
	}
	
	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton(); // 默认返回按钮
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, true, -1, R.string.ok, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (tempPath != null) {
					Bitmap bitmap = clipImageView.clip();
					// A failed crop keeps the screen open so the user can try again.
					if (bitmap == null) {
						Toast.makeText(mContext, "获取图片失败", Toast.LENGTH_SHORT).show();
						return;
					}
					FileOutputStream outputStream = null;
					try {
						// The false argument overwrites any existing file instead of appending to
						// it.
						outputStream = new FileOutputStream(tempPath, false);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
						outputStream.flush();
						// Reached only after compress and flush; any exception skips it, so the
						// caller gets the default result.
						setResult(RESULT_OK);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (outputStream != null) {
							try {
								outputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				finish();
			}
		});
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.clip;
	}
	
}
