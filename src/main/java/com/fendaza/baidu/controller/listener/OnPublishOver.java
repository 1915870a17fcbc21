package com.fendaza.baidu.controller.listener;

/**
 * 发布帖子结束的监听
 */
public interface OnPublishOver {
    /**
     * 发布帖子结束
     */
    public void onPublishOver();
}
