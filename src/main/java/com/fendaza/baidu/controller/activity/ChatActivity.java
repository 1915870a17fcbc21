/*
 * Sets up a one-to-one chat on top of BaseChatActivity. onCreate binds the views the base class
 * works with (root, message list, input component and the audio-recording overlay) and takes the
 * conversation partner from the intent. It then runs the base initializers and loads the locally
 * stored messages. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * marks messages as failed when a send-failure broadcast names their uuids, then redraws the list.
 */
package com.fendaza.baidu.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseChatActivity;
import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.ConversationModel;
import com.fendaza.baidu.view.customeview.ChatComponentView;
import com.fendaza.baidu.view.customeview.ChatListView;
import com.fendaza.baidu.view.customeview.VolumeLikeWeChatView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * One-to-one chat screen. The other user comes from the "conversationLatestModel" extra that
 * JumpUtil.jumpToChatActivity passes; the title shows that user's name.
 */
public class ChatActivity extends BaseChatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		rootView = findViewById(R.id.activity_chat_root_v);
		mListView = (ChatListView) findViewById(R.id.activity_chat_list);
		// The root view and the chat component use the same id, so one view is bound to both
		// fields.
		chatComponentView = (ChatComponentView) findViewById(R.id.activity_chat_root_v);

		audioTipMaskView = findViewById(R.id.activity_chat_audio_mask_ly);
		microphoneImgV = (ImageView) findViewById(R.id.activity_chat_audio_microphone_img);
		volumeV = (VolumeLikeWeChatView) findViewById(R.id.activity_chat_audio_volume);
		audioTipsTv = (TextView) findViewById(R.id.activity_chat_audio_tips_tv);

		// sender must be known before onResume, which reads sender.userId. JumpUtil only starts
		// this screen with a conversation that has a sender.
		ConversationLatestModel conversation = (ConversationLatestModel) getIntent()
				.getSerializableExtra("conversationLatestModel");
		sender = conversation.sender;

		initTitle(-1);
		if (mTitleNameView != null) {
			// getTitleNameResId returns 0, so the partner's name set here is the only title text.
			mTitleNameView.setText(sender.name);
		}

		initSoftInputListener();
		initRichContent();
		initListView();
		getLocalChats();

		// The receiver stays registered from onCreate to onDestroy, not just while the screen is
		// visible. Failures that arrive while another screen is on top still update the rows.
		registerReceiver(sendFailReceiver, new IntentFilter("intent_filter_receiver_conversation_send_fail"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChatActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChatActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering happens before super.onDestroy and pairs with the registration in
		// onCreate. Skipping it would leak the receiver.
		unregisterReceiver(sendFailReceiver);
		super.onDestroy();
	}

	/**
	 * IMService reports the uuids of messages the socket refused; those rows are marked failed.
	 */
	BroadcastReceiver sendFailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each row whose uuid appears in this list gets sendStatus -1. For example, uuids [a,
			// c] over rows a, b and c mark a and c and leave b unchanged.
			ArrayList<String> uuids = intent.getStringArrayListExtra("intentKeyUUIDS");
			if (uuids != null && mDataList != null) {
				for (ConversationModel cm : mDataList) {
					if (cm != null && cm.uuid != null && uuids.contains(cm.uuid)) {
						cm.sendStatus = -1;
					}
				}
				// The adapter is refreshed once, after the whole loop, rather than once per row.
				mAdapter.updateAdapter(mDataList, null, null, sender.userId);
			}
			// The error toast does not depend on the uuid list, so it shows even when the
			// broadcast carried no uuids.
			String errorMsg = intent.getStringExtra("intentKeyErrorMsg");
			if (errorMsg != null) {
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_chat_title;
	}

	@Override
	protected int getTitleNameResId() {
		// Returns 0 because the title text comes from sender.name in onCreate.
		return 0;
	}

	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false, -1, -1, null);
	}
}
