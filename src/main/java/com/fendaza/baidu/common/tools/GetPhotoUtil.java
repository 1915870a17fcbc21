/*
 * Drives picking an image from the gallery or the camera, with optional cropping.
 * showGetPhotoDialog launches the chosen activity with a request code, and the caller's
 * onActivityResult routes that code either to getPhotoResult or takePhotoResult, which start
 * cropping, or to the NoCrop variants. Crop output is read from cropTempOutImgUriStr when request
 * 100 returns. cameraUri and cropTempOutImgUriStr are static and shared, so a newer request
 * overwrites the values of an earlier one still in progress.
 */
package com.fendaza.baidu.common.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.ImageCropActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册 / 拍照取图。请求码：1 拍照后剪裁，2 相册后剪裁，3 拍照不剪裁，4 相册不剪裁，100 剪裁结果。
 * 返回的图片都是本地文件的 URI 字符串 (file://...)。
 */
public class GetPhotoUtil {

	private static final int REQUEST_CROP = 100;

	/** 剪裁结果文件的 URI 字符串，请求码 100 返回后读取 */
	public static String cropTempOutImgUriStr;

	/** 拍照输出位置（MediaStore 中新建的条目） */
	private static Uri cameraUri;

	/**
	 * 显示“本地相册 / 拍摄照片”选择框；有 fromFragment 时结果回到该 Fragment
	 */
	public static DialogFragment showGetPhotoDialog(final FragmentActivity activity, final boolean needCrop,
			final Fragment fromFragment) {
		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
		// The item order fixes the positions: 0 is the gallery, 1 is the camera.
		params.mItems = new String[] { activity.getString(R.string.local_album), activity.getString(R.string.take_photo) };
		params.fragmentManager = activity.getSupportFragmentManager();
		params.fragmentTag = "getPhotoDialog";
		params.mSingleItemsClickListener = new DialogItemClickListener() {
			@Override
			public void onDialogItemClickListener(DialogFragment dialog, int position, Integer tag, View view) {
				dialog.dismiss();
				Intent intent = null;
				int requestCode;
				if (position == 0) {
					intent = getGalleryIntent(activity);
					// The request code records both the source and the crop choice, so
					// onActivityResult can call the matching result method.
					requestCode = needCrop ? 2 : 4;
				} else {
					intent = getCameraIntent(activity);
					requestCode = needCrop ? 1 : 3;
				}
				// getCameraIntent returns null when no MediaStore entry could be created; in that
				// case nothing is launched.
				if (intent == null) {
					return;
				}
				// Launching through the fragment delivers the result to the fragment's
				// onActivityResult instead of the activity's.
				if (fromFragment != null) {
					fromFragment.startActivityForResult(intent, requestCode);
				} else {
					activity.startActivityForResult(intent, requestCode);
				}
			}
		};
		return AlertDialogUtil.singleChoseAlert(activity, params, -1);
	}

	public static Intent getGalleryIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * 拍照 Intent，照片写到 MediaStore 新条目；无法创建时返回 null
	 */
	public static Intent getCameraIntent(Context context) {
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// The camera app writes the full image to this URI, so the result is taken from here
			// rather than from the returned intent. The URI is kept static for takePhotoResult and
			// takePhotoResultNoCrop.
			cameraUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
			cameraUri = null;
		}
		if (cameraUri == null) {
			return null;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		return intent;
	}

	/** 相册选图后进入剪裁 */
	public static void getPhotoResult(Activity activity, Intent data, Fragment fragment) {
		if (data != null && data.getData() != null) {
			startCrop(activity, data.getData(), fragment);
		}
	}

	/** 拍照后进入剪裁 */
	public static void takePhotoResult(Activity activity, Fragment fragment) {
		// Uses the URI from the last getCameraIntent call; the result intent is not read because
		// the photo went to EXTRA_OUTPUT.
		if (cameraUri != null) {
			startCrop(activity, cameraUri, fragment);
		}
	}

	public static String getPhotoResultNoCrop(Activity activity, Intent data) {
		return getPhotoResultNoCrop(activity, data, false);
	}

	/**
	 * @param compress 为 true 时把图片缩到长边不超过 1280 再保存（聊天发图）
	 */
	public static String getPhotoResultNoCrop(Activity activity, Intent data, boolean compress) {
		if (data == null || data.getData() == null) {
			return null;
		}
		return copyToLocal(activity, data.getData(), compress);
	}

	public static String takePhotoResultNoCrop(Activity activity) {
		return takePhotoResultNoCrop(activity, false);
	}

	public static String takePhotoResultNoCrop(Activity activity, boolean compress) {
		return cameraUri == null ? null : copyToLocal(activity, cameraUri, compress);
	}

	private static void startCrop(Activity activity, Uri source, Fragment fragment) {
		File out = newLocalFile(activity, "crop");
		// The output location is stored before launching, so the caller can read it when request
		// 100 returns. ImageCropActivity receives the source URI under "uri" and the output path
		// under "tempImageUriPath".
		cropTempOutImgUriStr = Uri.fromFile(out).toString();
		Intent intent = new Intent(activity, ImageCropActivity.class);
		intent.putExtra("uri", source);
		intent.putExtra("tempImageUriPath", out.getAbsolutePath());
		if (fragment != null) {
			fragment.startActivityForResult(intent, REQUEST_CROP);
		} else {
			activity.startActivityForResult(intent, REQUEST_CROP);
		}
	}

	private static File newLocalFile(Context context, String prefix) {
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		// The millisecond timestamp gives each call its own file name; the prefix keeps crop files
		// and copied photos apart.
		return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 把图片内容复制到本地缓存文件，返回其 URI 字符串；失败返回 null
	 */
	private static String copyToLocal(Context context, Uri source, boolean compress) {
		File out = newLocalFile(context, "photo");
		InputStream in = null;
		OutputStream os = null;
		try {
			in = context.getContentResolver().openInputStream(source);
			// ContentResolver.openInputStream can return null when the provider gives no stream,
			// so that case returns null.
			if (in == null) {
				return null;
			}
			os = new FileOutputStream(out);
			if (compress) {
				Bitmap bm = BitmapFactory.decodeStream(in);
				if (bm == null) {
					return null;
				}
				int max = Math.max(bm.getWidth(), bm.getHeight());
				// Scales the image so its longer side becomes 1280, keeping the aspect ratio with
				// integer maths. For example, 4000x3000 becomes 1280x960.
				if (max > 1280) {
					bm = Bitmap.createScaledBitmap(bm, bm.getWidth() * 1280 / max, bm.getHeight() * 1280 / max, true);
				}
				// With compress set, the image is always re-encoded as JPEG at quality 80, even
				// when no scaling was needed. Without it, the bytes are copied unchanged.
				bm.compress(Bitmap.CompressFormat.JPEG, 80, os);
			} else {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					os.write(buf, 0, n);
				}
			}
			return Uri.fromFile(out).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (os != null) os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
