package com.fendaza.baidu.controller.listener;

import android.view.View;

import com.fendaza.baidu.pojo.PostModel;

import java.io.Serializable;

/**
 * 监听帖子的赴约列表中的各种操作
 */
public interface DealOptionClickListener extends Serializable {
    /**
     * 主楼申请赴约或取消赴约
     *
     * @param cancel
     * @param view
     * @param dealRelationshipModel
     * @param flag
     */
    public void onApplyOrCancelOODealClick(boolean cancel, View view, PostModel dealRelationshipModel, int flag);

    /**
     * 赴主楼约申请赴约或取消赴约
     *
     * @param view
     * @param dealRelationshipModel
     * @param flag
     */
    public void onApplyOrCancelOMDealClick(View view, PostModel dealRelationshipModel, int flag);

    /**
     * 查看电话号码
     *
     * @param view
     * @param dealRelationshipModel
     * @param flag
     */
    public void onLookPhoneNumClick(View view, PostModel dealRelationshipModel, int flag);

    /**
     * 点击更多，
     * 删除、拉黑、评价在此相应
     *
     * @param view
     * @param dealRelationshipModel
     * @param flag
     */
    public void onMoreClick(View view, PostModel dealRelationshipModel, int flag);
    /**
     * 点击私信
     *
     * @param view
     * @param dealRelationshipModel
     * @param flag
     */
    public void onSendMsg(View view, PostModel dealRelationshipModel, int flag);
}
