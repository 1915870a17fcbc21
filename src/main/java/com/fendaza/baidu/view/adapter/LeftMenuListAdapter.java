/*
 * Feeds a list whose first row is a supplied header view, followed by one row per message. The
 * messages arrive through updateList, and the row count is one more than the message count. The
 * current user is read from preferences once, in the constructor.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.MessageModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.view.customeview.RoundedCornersImage;

import java.io.Serializable;
import java.util.List;

/**
 * @description 侧滑菜单的列表
 */
@Deprecated
public class LeftMenuListAdapter extends BaseAdapter implements
		Serializable {
	public List<MessageModel> msgList;
	View leftMenuHead;
	LayoutInflater inflater;
	ItemClass itemClass;
	public LeftMenuListAdapter(Context context, View leftMenuHead) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.leftMenuHead = leftMenuHead;
		this.curUserModel = UserModelPreferences.getInstance(context)
				.getUserModel();
	}
	Context context;
	UserModel curUserModel;

	@Override
	public int getCount() {
		// With no messages yet, the count is still 1, so the header row still shows.
		return msgList != null ? msgList.size()+1 : 1;
	}

	@Override
	public MessageModel getItem(int position) {
		// position 0 is the header, so messages start at position 1
		return msgList != null && position > 0 && msgList.size() > (position - 1) ? msgList
				.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Position 0 returns the header view that was passed in and ignores any recycled view.
		// Other rows reuse the recycled view or get an empty View, so null is never returned.
		if (position == 0) {
			contentView = leftMenuHead;
		}
		else {
		    if (contentView == null) {
		        contentView = new View(context);
		    }
		}
		return contentView;
	}

    public void updateList(List<MessageModel> msgList) {
		this.msgList = msgList;
		// Replacing the reference alone is not enough; notifying makes the list query getCount
		// again and redraw.
		notifyDataSetChanged();
	}

	class ItemClass {
		RoundedCornersImage faceImg;
		TextView msgTv;
		TextView timeTv;
	}
}
