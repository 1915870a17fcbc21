/*
 * Sends a chat message through ConversationsChatSendAPI on a background thread. The returned
 * ConversationModel is passed back with the API's error. The first params object describes the
 * message. onPostExecute delivers a Serializable array, error then conversation, but only when a
 * callback was given. Each instance sends at most once, because an AsyncTask can be started only
 * once.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.ConversationsChatSendAPI;
import com.fendaza.baidu.pojo.ConversationModel;
import com.fendaza.baidu.pojo.dto.ConversationsChatSendMethodParams;

import java.io.Serializable;

public class SendConversationChatTask extends AsyncTask<ConversationsChatSendMethodParams, Void, ConversationModel> implements Serializable {
    Context context;
    TaskOverCallback callback;
    ConversationsChatSendAPI api;

    public SendConversationChatTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new ConversationsChatSendAPI(context);
    }

    @Override
    protected ConversationModel doInBackground(ConversationsChatSendMethodParams... params) {
        // Only params[0] is sent. Further params are ignored, and none at all fails here.
        return api.send(params[0]);
    }

    @Override
    protected void onPostExecute(ConversationModel conversationModel) {
        // Without a callback, the send still happens but its result is not reported.
        if (callback != null) {
            callback.onTaskOver(new Serializable[]{
                    api.errorInfo, conversationModel
            });
        }
    }

    @SuppressLint("NewApi")
    public void start(ConversationsChatSendMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            // Shared executor when supported, else plain execute.
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
