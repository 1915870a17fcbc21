/*
 * Starts chat and feedback screens with the extras they expect. The chat jump picks the admin chat
 * screen or the normal chat screen by comparing the sender's id with the configured admin uid. The
 * feedback jump always passes the type and adds the user id and name only when they are given.
 */
package com.fendaza.baidu.controller.utils;

import android.content.Context;
import android.content.Intent;

import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.controller.activity.AdminChatActivity;
import com.fendaza.baidu.controller.activity.ChatActivity;
import com.fendaza.baidu.controller.activity.FeedbackDetailActivity;
import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.RelationshipModel;

public class JumpUtil {

    /**
     * 跳转聊天界面
     */
    public static void jumpToChatActivity(Context mContext, ConversationLatestModel conversationLatestModel, RelationshipModel relationshipModel) {

        // Does nothing when there is no conversation or no sender, because the target screen is
        // chosen from the sender.
        if (conversationLatestModel != null && conversationLatestModel.sender != null) {
            if (conversationLatestModel.sender.userId != null &&
                    conversationLatestModel.sender.userId.intValue() == AppConstant.RunningConfig.ADMIN_UID.intValue()) {

                Intent intent = new Intent(mContext, AdminChatActivity.class);
                intent.putExtra("conversationLatestModel", conversationLatestModel);
                // setFlags replaces any earlier flags. CLEAR_TOP reuses an existing instance of
                // the screen in the task and drops the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);

            } else {

                // The relationship extra is only sent to the normal chat screen; the admin branch
                // ignores relationshipModel.
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("conversationLatestModel", conversationLatestModel);
                if (relationshipModel != null) {
                    intent.putExtra("relationshipModel", relationshipModel);
                }
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 跳转问题反馈详情页面
     * @param mContext
     * @param type
     */
    public static void jumpToFeedbackDetailActivity(Context mContext, int type,Integer userId,String userName) {
        // feedbackType is always set, while userId and userName are optional extras that the
        // target screen must tolerate being absent.
        Intent intent = new Intent(mContext, FeedbackDetailActivity.class);
        intent.putExtra("feedbackType",type);

        if(userId!=null)
        {
            intent.putExtra("userId",userId);
        }

        if(userName!=null)
        {
            intent.putExtra("userName",userName);
        }

        mContext.startActivity(intent);
    }



}
