/*
 * Runs a started Android service that keeps one authenticated WAMP-CRA websocket session open for
 * the logged-in user and turns server pushes into app-wide broadcasts. connSocket opens the socket
 * and authenticates with the stored user id and password. Only after authentication succeeds does
 * it subscribe to the counter, latest-conversation, conversation, common and heartbeat topics,
 * whose events are parsed by IMSUtil and re-sent as broadcasts with fixed action strings.
 * Broadcasts also flow in: a set-read request becomes an RPC on the conversation topic, and a
 * connectivity change reconnects unless a delayed retry is pending. The callbacks share
 * mConnection, reconnectCount and reConnOver, and onDestroy unregisters the two receivers that
 * onStartCommand registers.
 */
package com.fendaza.baidu.controller.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.model.business.CounterDetailTask;
import com.fendaza.baidu.model.business.ErrorReportTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.ConversationModel;
import com.fendaza.baidu.pojo.CounterDetailModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.ConversationsChatSendMethodParams;
import com.fendaza.baidu.pojo.dto.ErrorReportMethodParams;
import com.fendaza.baidu.pojo.enums.utils.EMessageTypeUtil;

import de.tavendo.autobahn.Wamp;
import de.tavendo.autobahn.WampCra;
import de.tavendo.autobahn.WampCraConnection;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class IMService extends Service {

	public static boolean isAlive = false;

	/**
	 * Root of every topic URI; initTopicStr appends the environment, the topic name and usually
	 * the user id.
	 */
	private static final String TOPIC_RES_PREFIX = "co.fendaza.spoil.socket";
	private static final int COUNTER_TOPIC = 0;// 未读消息数量
	private static final int LATEST_CONVERSATION_TOPIC = 1;
	private static final int CONVERSATION_TOPIC = 2;// 会话聊天走这个
	private static final int COMMON_TOPIC = 3;
	/**
	 * COMMON_TOPIC and COMMON_PALPITATION both resolve to the ".common" name, but only
	 * COMMON_PALPITATION leaves off the per-user suffix, so the heartbeat topic is shared by all
	 * users.
	 */
	private static final int COMMON_PALPITATION = 4;
	private static final int RECONNECT_DELAY_MILLISECOND = 6000; // 重新连接时间间隔
	/**
	 * With a 6000 ms delay, giving up takes 10 delayed attempts, which is at least a minute of
	 * waiting in total.
	 */
	private static final int MAX_RECONNECT_COUNT = 10; // 重新连接最大次数
	String wsuri;
	/**
	 * Static, so the count is kept across service instances in the same process; only onOpen sets
	 * it back to 0.
	 */
	private static int reconnectCount = 0; // 已重新连接次数
	/**
	 * False while a delayed reconnect thread is pending, so the connectivity receiver does not
	 * start a competing connection; set back to true on open or when retries are exhausted.
	 */
	boolean reConnOver = true;
	/**
	 * Epoch milliseconds of the most recent heartbeat event, public and static so it can be read
	 * without a service reference.
	 */
	public static long lastPaTime = 0;

	/**
	 * One connection object for the service's lifetime, shared by the connect, subscribe, call and
	 * receiver code.
	 */
	private final WampCra mConnection = new WampCraConnection();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Skips connecting when the service is started again while a session is already up.
		if (!mConnection.isConnected()) {
			connSocket();
		}
		// 注册广播
		// 设置已读广播
		IntentFilter setReadIF = new IntentFilter();
		setReadIF.addAction("intent_filter_receiver_set_conversation_read");
		registerReceiver(setChatReadReceiver, setReadIF);
		// 监听网络
		IntentFilter connChangeIF = new IntentFilter();
		connChangeIF.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityChange, connChangeIF);
		// 获取未读数量
		refreshCounter();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// 断开连接
		if (mConnection != null && mConnection.isConnected()) {
			mConnection.disconnect();
		}
		// 注销广播
		unregisterReceiver(setChatReadReceiver);
		unregisterReceiver(connectivityChange);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A started-only service; returning null means no client can bind to it.
		return null;
	}

	private void refreshCounter() {
		CounterDetailTask cTask = new CounterDetailTask(this, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				// Assumes the task passes at least two values with the counter model at index 1; a
				// null model sends no broadcast.
				CounterDetailModel counterModel = (CounterDetailModel) obj[1];
				if (counterModel != null) {
					sendBroadcastForCounter(counterModel);
				}
			}
		});
		cTask.start();
	}

	/**
	 * Reads the socket URL and the stored user on each call, so retries use the current values;
	 * with no user or a null userId it does nothing.
	 */
	private void connSocket() {
		// 域名
		wsuri = AppConstant.RunningConfig.getSocketUrl();
		// 获取当前登录用户
		UserModel userModel = UserModelPreferences.getInstance(this).getUserModel();
		if (userModel != null) {
			final Integer authuid = userModel.userId;
			// The stored password serves as the WAMP-CRA key, with the user id as a string for the
			// auth key.
			final String authkey = userModel.password;
			if (authuid != null) {
				LogUtils.SystemOut("~~ wsuri = " + wsuri);
				mConnection.connect(wsuri, new Wamp.ConnectionHandler() {
					@Override
					public void onOpen() { // 服务器连接

						// 重置标记
						reConnOver = true;
						reconnectCount = 0;

						LogUtils.SystemOut("~~ authuid = " + String.valueOf(authuid));
						// Subscriptions wait until authentication succeeds because most topic URIs
						// carry the user id.
						mConnection.authenticate(new WampCra.AuthHandler() {
							@Override
							public void onAuthSuccess(Object permissions) {
								// 获取未读数量
								subscribeCounter();
								// 最新会话
								subscribeLatestConversation();
								// 会话聊天
								subscribeConversation();
								// 其他操作
								subscribeCommon();
								// 心跳
								subscribePalpitation();
							}

							@Override
							public void onAuthError(String errorUri, String error) {
								new Exception(" web socket onAuthError : " + error).printStackTrace();
								// 认证失败，关闭连接以便之后重新连接
								if (mConnection.isConnected()) {
									// Drops the unauthenticated socket; any later attempt then
									// depends on onClose or on the connectivity receiver.
									mConnection.disconnect();
								}
								Toast.makeText(IMService.this, R.string.conn_break, Toast.LENGTH_LONG).show();
							}
						}, String.valueOf(authuid), authkey);
					}

					@Override
					public void onClose(int code, String reason) { // 服务器断开连接
						LogUtils.SystemOut("eeeeeeeeeee web socket onClose reason = " + reason);

						// Only close code 7 triggers the timed retry path; every other code falls
						// through to error reporting.
						if (code == 7) {// 需要重新连接
							LogUtils.SystemOut("------- reconnectCount = " + reconnectCount);
							// 最大次数以内进行重新连接
							try {
								if (reconnectCount < MAX_RECONNECT_COUNT) {
									// 设置标志
									reConnOver = false;
									// 断开旧连接
									if (mConnection != null && mConnection.isConnected()) {
										mConnection.disconnect();
									}
									// The delay runs on its own thread so that the socket callback
									// thread is not blocked for 6 seconds.
									Thread t0 = new Thread() {
										@Override
										public void run() {
											try {
												sleep(RECONNECT_DELAY_MILLISECOND);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											connSocket();
											// The counter rises after connSocket returns, not
											// after the socket opens, so attempts that fail still
											// count toward the limit.
											reconnectCount++;
										}
									};
									t0.start();
								} else {// 已达重新连接最大次数
									// Setting this back to true lets a later connectivity change
									// start a fresh connection after retries are exhausted.
									reConnOver = true;
									// 关闭连接
									if (mConnection != null && mConnection.isConnected()) {
										mConnection.disconnect();
									}
									Toast.makeText(IMService.this, R.string.conn_break, Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {// 其他原因关闭，上报错误
							// Closes with an empty reason, or a reason mentioning "already
							// connected", are not reported.
							if (reason != null && reason.length() > 0 && !reason.contains("already connected")) {
								ErrorReportMethodParams params = new ErrorReportMethodParams();
								params.type = "socket_close_error";
								params.data = "socket closed for reason :" + reason;
								new ErrorReportTask(IMService.this).start(params);
							}
						}
					}
				});
			}
		}
	}

	private void subscribeCounter() {
		String topicStr = initTopicStr(COUNTER_TOPIC);
		// Every subscription declares a Map payload; the handler passes the raw event to an
		// IMSUtil parser and broadcasts only a non-null result.
		mConnection.subscribe(topicStr, Map.class, new Wamp.EventHandler() {
			@Override
			public void onEvent(String topicUri, Object event) {
				if (event != null) {
					LogUtils.SystemOut("¥¥¥¥¥¥¥ counter event str = " + event);
					CounterDetailModel counterDetailModel = IMSUtil.parseCounter(event);
					if (counterDetailModel != null) {
						sendBroadcastForCounter(counterDetailModel);
					}
				}
			}
		});
	}

	private void subscribeLatestConversation() {
		String topicStr = initTopicStr(LATEST_CONVERSATION_TOPIC);
		mConnection.subscribe(topicStr, Map.class, new Wamp.EventHandler() {
			@Override
			public void onEvent(String topicUri, Object event) {
				if (event != null) {
					LogUtils.SystemOut("&&&&&&&& chatJSON = " + event);
					Object[] conversationAndRel = IMSUtil.parseLatestConversation(event);
					if (conversationAndRel != null) {
						sendBroadcastForLatestConversation(conversationAndRel);
					}
				}
			}
		});
	}

	private void subscribeConversation() {
		String topicStr = initTopicStr(CONVERSATION_TOPIC);
		mConnection.subscribe(topicStr, Map.class, new Wamp.EventHandler() {
			@Override
			public void onEvent(String topicUri, Object event) {
				if (event != null) {
					LogUtils.SystemOut("########## conversation event str = " + event);
					ConversationModel cm = IMSUtil.parseConversation(event);
					if (cm != null) {
						sendBroadcastForConversation(cm);
					}
				}
			}
		});
	}

	private void subscribeCommon() {
		String topicStr = initTopicStr(COMMON_TOPIC);
		mConnection.subscribe(topicStr, Map.class, new Wamp.EventHandler() {
			@Override
			public void onEvent(String topicUri, Object event) {
				if (event != null) {
					LogUtils.SystemOut("%%%%%%%  common event str = " + event);
					Map eventMap = (Map) event;
					// The "type" field selects the action: 1 stores and broadcasts an updated
					// user, 2 broadcasts failed send uuids, and anything else is ignored.
					Integer type = (Integer) eventMap.get("type");
					if (type != null) {
						switch (type) {
						case 1:
							// 更新user状态
							UserModel um = IMSUtil.parseUpdateUser(eventMap);
							if (um != null) {
								sendBroadcastForUpdateUser(um);
							}
							break;
						case 2:
							// 会话发送失败
							ArrayList<String> uuids = IMSUtil.parseSendConversationFail(eventMap);
							if (uuids != null && uuids.size() > 0) {
								// Passes a null message, so the failure intent carries only the
								// uuid list.
								sendBroadcastForConversationSendFail(uuids, null);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		});
	}

	private void subscribePalpitation() {
		String topicStr = initTopicStr(COMMON_PALPITATION);
		mConnection.subscribe(topicStr, Map.class, new Wamp.EventHandler() {
			@Override
			public void onEvent(String topicUri, Object event) {
				// Any heartbeat event counts; its payload is ignored and only the arrival time is
				// stored.
				lastPaTime = new Date().getTime();
			}
		});
	}

	// ----------------------------- tools -----------------------------

	private String initTopicStr(int type) {
		// For example, a debug build asking for COUNTER_TOPIC with userId 42 yields
		// "co.fendaza.spoil.socket.sandbox.counter.42", and a release build asking for
		// COMMON_PALPITATION yields "co.fendaza.spoil.socket.production.common".
		StringBuilder str = new StringBuilder(100);
		str.append(TOPIC_RES_PREFIX);
		// 测试地址增加sandbox
		if(AppTools.isDebug(this)){
			str.append(".sandbox");
		} else {
			str.append(".production");
		}
		switch (type) {
		case COUNTER_TOPIC:
			str.append(".counter");
			break;
		case LATEST_CONVERSATION_TOPIC: // 最后一条会话 动态更新
			str.append(".latest-conversation");
			break;
		case CONVERSATION_TOPIC: // 会话
			str.append(".conversation");
			break;
		case COMMON_TOPIC:
			str.append(".common");
			break;
		case COMMON_PALPITATION:
			str.append(".common");
			break;
		default:
			break;
		}
		// The heartbeat topic gets no user suffix, so the heartbeat subscription works whichever
		// user is logged in.
		if (type != COMMON_PALPITATION) {
			try {
				// Any exception while reading the stored user is swallowed, and the topic is then
				// returned without a user id suffix.
				Integer curUID = UserModelPreferences.getInstance(this).getUserModel().userId;
				str.append("." + curUID);
			} catch (Exception e) {
			}
		}

		LogUtils.SystemOut("~~ topicStr = " + str);

		return str.toString();
	}

	private void sendBroadcastForCounter(CounterDetailModel cdm) {
		Intent intent = new Intent("intent_filter_receiver_counter_detail");
		intent.putExtra("counterDetailModel", cdm);
		sendBroadcast(intent);
	}

	private void sendBroadcastForLatestConversation(Object[] conversationAndRel) {
		Intent intent = new Intent("intent_filter_receiver_new_conversation_or_date");
		intent.putExtra("conversationLatestModel", conversationAndRel);
		sendBroadcast(intent);
	}

	private void sendBroadcastForConversation(ConversationModel cm) {
		Intent intent = new Intent("intent_filter_receiver_have_new_chat");
		intent.putExtra("newChatContent", cm);
		sendBroadcast(intent);
	}

	private void sendBroadcastForUpdateUser(UserModel userModel) {
		// Saves the user before broadcasting, so receivers see the new model when they read
		// preferences; the intent itself carries no extra.
		UserModelPreferences.getInstance(this).setUserModel(userModel);
		Intent intent = new Intent("intent_filter_receiver_user_change");
		sendBroadcast(intent);
	}

	private void sendBroadcastForConversationSendFail(ArrayList<String> uuids, String errorMsg) {
		Intent intent = new Intent("intent_filter_receiver_conversation_send_fail");
		// Receivers read the failed message uuids under "intentKeyUUIDS", and an error text only
		// if one was given.
		intent.putStringArrayListExtra("intentKeyUUIDS", uuids);
		if (errorMsg != null) {
			intent.putExtra("intentKeyErrorMsg", errorMsg);
		}
		sendBroadcast(intent);
	}

	private void socketSendConversation(ConversationsChatSendMethodParams sendMethodParams) {
		// Sends a "send" RPC on the user's conversation topic with the message type as an int, the
		// target uid, the uuid and the content; the result and any error are ignored.
		mConnection.call(initTopicStr(CONVERSATION_TOPIC), Map.class, new Wamp.CallHandler() {
			@Override
			public void onResult(Object result) {
			}

			@Override
			public void onError(String errorUri, String errorDesc) {
			}
		}, new Object[] { "send", EMessageTypeUtil.toInt(sendMethodParams.type), sendMethodParams.uid, sendMethodParams.uuid,
				sendMethodParams.content });
	}

	// ----------------------------- broadcast -----------------------------

	// 设置消息已读
	BroadcastReceiver setChatReadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int conversationId = intent.getIntExtra("conversationId", 0);
			// The extra defaults to 0, so an intent without a positive conversation id, or one
			// arriving while disconnected, sends nothing.
			if (conversationId > 0 && mConnection.isConnected()) {
				try {
					mConnection.call(initTopicStr(CONVERSATION_TOPIC), Map.class, new Wamp.CallHandler() {
						@Override
						public void onResult(Object result) {
						}

						@Override
						public void onError(String errorUri, String errorDesc) {
						}
					}, new Object[] { "setRead", conversationId });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 网络连接监听广播
	BroadcastReceiver connectivityChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 检测到网络连接
			if (AppTools.isNetwork(context) && reConnOver && !mConnection.isConnected()) {
				// 开始连接
				if (mConnection != null && mConnection.isConnected()) {
					mConnection.disconnect();
				}
				connSocket();
			}
		}
	};

}
