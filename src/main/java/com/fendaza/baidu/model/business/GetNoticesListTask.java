/*
 * Fetches notices in the background and converts each one into a MessageModel, so the caller
 * receives them in message form. doInBackground copies fields one by one and copies optional
 * fields only when they are present. onPostExecute passes the API's error info and the converted
 * list to the callback, which must not be null. A null notice list from the API gives a null
 * result, and an empty list gives an empty one.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.NoticesListAPI;
import com.fendaza.baidu.pojo.MessageModel;
import com.fendaza.baidu.pojo.NoticeModel;
import com.fendaza.baidu.pojo.dto.NoticesListMethodParams;
import com.fendaza.baidu.pojo.enums.utils.ENotifyTypeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Task of notices list fetching.
 */
public class GetNoticesListTask extends
		AsyncTask<NoticesListMethodParams, Void, List<MessageModel>> implements
		Serializable {

	Context context;

	TaskOverCallback callback;
    /** The call API. */
    NoticesListAPI api;

	public GetNoticesListTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
        api = new NoticesListAPI(context);
	}

	@Override
	protected List<MessageModel> doInBackground(NoticesListMethodParams... params) {
		// This stays null when the API returns null, so that case reaches the callback as null
		// rather than as an empty list.
		List<MessageModel> msgList = null;
		List<NoticeModel> noticesList = api.get(params[0]);
		if (noticesList != null) {
			msgList = new ArrayList<>();
			for (NoticeModel nm : noticesList) {
				MessageModel mm = new MessageModel();
				// Each notice needs a non-null id, because intValue is called on it
				// unconditionally.
				mm.setMsg_id(nm.id.intValue());
				mm.setMsg_title(nm.title);
				mm.setMsg_content(nm.content);
				mm.setMsg_url(nm.url);
				if (nm.mctime != null) {
					// mctime is converted with getTime; when it is absent, the message date keeps
					// the MessageModel default.
					mm.setMsg_date(nm.mctime.getTime());
				}
				if (nm.sender != null) {
					// Sender fields are copied only when a sender exists, and the header URL is
					// taken from the sender's fname only when that is set.
					mm.setSend_user_id((long) nm.sender.userId.intValue());
					mm.setSend_user_name(nm.sender.name);
					if (nm.sender.fname != null) {
						mm.setHeader_url(nm.sender.fname);
					}
				}
				if (nm.type != null) {
					// ENotifyTypeUtil.toInt maps the notice type to the integer code stored on the
					// message; a missing type leaves the default.
					mm.setMsg_type(ENotifyTypeUtil.toInt(nm.type));
				}
				if (nm.old_type != null) {
					mm.setOld_type(nm.old_type);
				}
				
				msgList.add(mm);
			}
		}
		
		return msgList;
	}

	@Override
	protected void onPostExecute(List<MessageModel> result) {

		// The callback is called without a null check, so the task must be given one.
		callback.onTaskOver(new Object[] { api.errorInfo, result });
	}

	@SuppressLint("NewApi")
	public void start(NoticesListMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			execute(params);
		}
	}

}
