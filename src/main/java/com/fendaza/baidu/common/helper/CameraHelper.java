/*
 * Opens the first front- or back-facing camera and remembers its id in a static field. That id is
 * used later to compute an orientation hint for video recording. The class also picks a preview
 * size from the sizes a camera supports. getPreviewOrientation depends on an earlier successful
 * open, because it reads openedCameraId.
 */
package com.fendaza.baidu.common.helper;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * 相机辅助方法（录制视频用）
 */
public class CameraHelper {

	/** 最近一次打开的相机 id，-1 表示没有 */
	private static int openedCameraId = -1;

	public static Camera getDefaultFrontFacingCameraInstance() {
		return openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public static Camera getDefaultCameraInstance() {
		return openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 * Walks the camera ids in order and returns the first camera with the requested facing that
	 * opens. If opening one throws, the loop goes on to later ids. It returns null when none
	 * opens. openedCameraId is not reset when nothing opens, so it keeps any earlier id.
	 */
	private static Camera openCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				try {
					Camera camera = Camera.open(i);
					openedCameraId = i;
					return camera;
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 选出与 w:h 比例最接近且高度最接近 h 的预览尺寸
	 *
	 * @param swapSides 为 true 时把 w、h 对调（竖屏时使用）
	 */
	public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h, boolean swapSides) {
		if (sizes == null || w <= 0 || h <= 0) {
			return null;
		}
		if (swapSides) {
			int t = w;
			w = h;
			h = t;
		}
		// Only sizes within 0.1 of the target ratio compete on height distance. For example, with
		// w=1280 and h=720 the target is 1.778: a 1920x1080 size (1.778) competes, while 640x480
		// (1.333) is skipped.
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) w / h;
		Camera.Size optimal = null;
		double minDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			if (Math.abs((double) size.width / size.height - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			if (Math.abs(size.height - h) < minDiff) {
				optimal = size;
				minDiff = Math.abs(size.height - h);
			}
		}
		// If no size matched the ratio, minDiff is still Double.MAX_VALUE, and the closest height
		// among all sizes is chosen. An empty list returns null.
		if (optimal == null) {
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - h) < minDiff) {
					optimal = size;
					minDiff = Math.abs(size.height - h);
				}
			}
		}
		return optimal;
	}

	/**
	 * 录像的方向提示（度），没有打开的相机时返回 -1
	 */
	public static int getPreviewOrientation(Context context) {
		if (openedCameraId < 0) {
			return -1;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(openedCameraId, info);
		int degrees = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		switch (wm.getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		// The front camera is mirrored, so the display rotation is subtracted rather than added.
		// For example, a front camera with orientation 270 and a display at 90 gives
		// (270-90+360)%360 = 180. A back camera with orientation 90 and a display at 90 gives 180.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (info.orientation - degrees + 360) % 360;
		}
		return (info.orientation + degrees) % 360;
	}
}
