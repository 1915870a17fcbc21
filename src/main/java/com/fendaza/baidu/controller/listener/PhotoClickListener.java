package com.fendaza.baidu.controller.listener;

import java.io.Serializable;

/**
 * 相册中图片点击的，图片底部工具中的点击监听
 */
public interface PhotoClickListener extends Serializable {
    /**
     * @param flag
     * @param targetUid     查看相册的targetUid
     * @param photoId       点击的photoId
     * @param isVideo       点击的是否为一个视频
     * @param name          相册的所有者name
     */
    public void onClick(int flag, String targetUid, String photoId, boolean isVideo, String name);
}
