/*
 * Shows one photo in a zoomable view, loads it from an address built from the photo's file name
 * plus a size suffix, and reports single taps to a listener. newInstance puts the photo and suffix
 * in the arguments bundle and keeps the listener in a field, and onCreateView reads them back,
 * inflates the layout and starts the load. Load progress reaches the screen through
 * MyLoadImgProgress, which is attached to the image view as a tag and wraps each value in a
 * Message for MyHandler, which shows or hides the percentage text. ImageTouch reads the raw
 * touches and keeps its start coordinates in fragment fields.
 */
package com.fendaza.baidu.controller.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.pojo.PhotoModel;
import com.fendaza.baidu.view.adapter.PreviewImageFragmentAdapter;
import com.fendaza.baidu.view.customeview.ZoomImageView;

import java.io.Serializable;

public class ZoomImageFragment extends Fragment implements Serializable {

    /**
     * Bundle key under which onProgressUpdate passes the progress string to MyHandler.
     */
    private static final String LOAD_IMG_PROGRESS = "loadImgProgress";

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    static final String PHOTO_MODEL = "photoModel";
    static final String PIC_SUFFIX = "picSuffix";

    View moduleView;

    PhotoModel mPhotoModel;
    String url;
    String picSuffix;

    ItemClass itemClass;
    PreviewImageFragmentAdapter.OnImageClickListener onImageClickListener;

    /*
    * 单击判断的触摸起点
     */
    int startX = -1;
    /**
     * -1 means no single-finger press has been recorded yet, and ImageTouch skips its movement
     * test until both coordinates are non-negative.
     */
    int startY = -1;

    /**
     * The photo and suffix go into the arguments bundle, but the listener is held only in a field,
     * so it is not part of the saved arguments; a null suffix is replaced in onCreateView.
     */
    public static ZoomImageFragment newInstance(PhotoModel photoModel, PreviewImageFragmentAdapter.OnImageClickListener onImageClickListener, String picSuffix) {
        ZoomImageFragment zoomImageFragment = new ZoomImageFragment();
        Bundle args = new Bundle();
        args.putSerializable(PHOTO_MODEL, photoModel);
        args.putString(PIC_SUFFIX, picSuffix);
        zoomImageFragment.setArguments(args);
        zoomImageFragment.onImageClickListener = onImageClickListener;

        return zoomImageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        mPhotoModel = (PhotoModel) bundle.getSerializable(PHOTO_MODEL);
        this.picSuffix = bundle.getString(PIC_SUFFIX);

        // With no suffix argument the default suffix is used, so the built URL always ends with a
        // suffix.
        if (picSuffix == null) {
            picSuffix = "!l.webp";
        }

        // When the photo or its file name is missing or empty, no view is built, null is returned
        // and itemClass stays null.
        if (mPhotoModel != null && mPhotoModel.fname != null && mPhotoModel.fname.length() > 0) {
            moduleView = inflater.inflate(R.layout.module_zoom_image_item, null);

            itemClass = new ItemClass();
            itemClass.zoomImgView = (ZoomImageView) moduleView.findViewById(R.id.module_zoom_image_item_zoomimage);
            itemClass.progressTV = (TextView) moduleView.findViewById(R.id.module_zoom_image_item_progresstv);
            // The progress text starts hidden and appears only once MyHandler receives a progress
            // value.
            hideProgressTV(itemClass);

            setImageContent(mPhotoModel);

            return moduleView;
        }

        return null;
    }

    /**
     * 加载图片
     *
     * @param photoModel
     */
    private void setImageContent(PhotoModel photoModel) {
        // The URL is the fixed photo host followed by the file name and the suffix; for example
        // fname abc with the default suffix gives a path ending in abc!l.webp.
        url = "http://img73.pets.example/photos/" + photoModel.fname + picSuffix;

        itemClass.progressTV.setTag(url);

        itemClass.zoomImgView.setOnTouchListener(new ImageTouch());

        // The progress callback is attached as a view tag under loadImgProgressKey rather than
        // passed to displayImage, and it is set before that call.
        itemClass.zoomImgView.setTag(R.id.loadImgProgressKey, new MyLoadImgProgress(itemClass));
        ImageManager.from(getActivity()).displayImage(itemClass.zoomImgView, url, -1);
    }

    /**
     * 隐藏进度条
     *
     * @param itemClass
     */
    private void hideProgressTV(ItemClass itemClass) {
        itemClass.progressTV.setText("");
        itemClass.progressTV.setVisibility(View.GONE);
    }

    /**
     * Holds the two views of one inflated item so the handler and the progress callback can reach
     * them.
     */
    class ItemClass implements Serializable {
        ZoomImageView zoomImgView;
        TextView progressTV;
    }

    /**
     * 加载图片进度条更新
     */
    class MyHandler extends Handler {

        ItemClass itemClass;

        public MyHandler(ItemClass itemClass) {
            this.itemClass = itemClass;
        }

        /**
         * Shows the received value with a percent sign, and hides the text when the value parses
         * to 100, does not parse, or is absent; for example 42 shows 42%, while 100 is set and
         * then hidden at once.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                hideProgressTV(itemClass);
            } else {
                Bundle bundle = msg.getData();

                String progressStr = bundle.getString(LOAD_IMG_PROGRESS);
                if (progressStr != null) {
                    itemClass.progressTV.setVisibility(View.VISIBLE);
                    itemClass.progressTV.setText(progressStr + "%");

                    try {
                        // A value that does not parse as an integer throws, and the catch hides
                        // the text instead of leaving a non-numeric percentage on screen.
                        if (Integer.valueOf(progressStr) == 100) {
                            hideProgressTV(itemClass);
                        }
                    } catch (Exception e) {
                        hideProgressTV(itemClass);
                    }
                } else {
                    hideProgressTV(itemClass);
                }
            }
        }
    }

    /**
     * The handler is created on the thread that builds this object, which is the one running
     * onCreateView, so view updates run there whichever thread calls onProgressUpdate.
     */
    public class MyLoadImgProgress implements ImageManager.LoadImgProgress {

        MyHandler myHandler;

        public MyLoadImgProgress(ItemClass itemClass) {
            this.myHandler = new MyHandler(itemClass);
        }

        @Override
        public void onProgressUpdate(String... values) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            // Only the first value is forwarded; any further values are dropped.
            bundle.putString(LOAD_IMG_PROGRESS, values[0]);
            message.setData(bundle);
            myHandler.sendMessage(message);
        }
    }

    /**
     * Treats a touch sequence as a tap only when one finger goes down, moves no more than 3 pixels
     * on either axis, and lifts with one finger. onTouch always returns false, so the zoom view
     * still receives every event.
     */
    class ImageTouch implements View.OnTouchListener {

        boolean oneFingerTouch = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getPointerCount() == 1) {
                    oneFingerTouch = true;
                    startX = (int) event.getX();
                    startY = (int) event.getY();
                } else {
                    oneFingerTouch = false;
                }
            }

            // Any event with a second pointer cancels the tap for the rest of the sequence.
            if (event.getPointerCount() > 1) {
                oneFingerTouch = false;
            }

            if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_MOVE) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Example: a press at (100,100) then a move to (104,100) is a 4-pixel change, over
                // the limit, so no tap; a move to (102,101) keeps it.
                if (startX >= 0 && startY >= 0 && (Math.abs(x - startX) > 3 || Math.abs(y - startY) > 3)) {
                    oneFingerTouch = false;
                }
            }

            // After a tap is reported the flag is cleared; a single-finger lift that was not a tap
            // sets it back to true, so the next sequence starts clean.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getPointerCount() == 1 && oneFingerTouch) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClickListener();
                    }
                    oneFingerTouch = false;
                } else if (event.getPointerCount() == 1) {
                    oneFingerTouch = true;
                }
            }

            return false;
        }
    }
}
