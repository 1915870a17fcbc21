/*
 * Callbacks for a photo grid: a tap gets the whole upload list plus markVideoId, a long press gets
 * one photo, and the plus cell gets nothing.
 */
package com.fendaza.baidu.controller.listener;

import com.fendaza.baidu.pojo.PhotoModel;

import java.util.ArrayList;

/**
 * 监听图片表格中用户对图片的各种操作
 */
public interface PhotoActionClickListener {
    /**
     * @param uploadPhotos
     * @param markVideoId
     */
    public void onPhotoClick(ArrayList<PhotoModel> uploadPhotos, String markVideoId);

    public void onPhotoLongClick(PhotoModel photoModel);

    public void onPlusPhotoClick();
}
