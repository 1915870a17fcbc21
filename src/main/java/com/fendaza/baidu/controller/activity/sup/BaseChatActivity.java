/*
 * Runs a one-to-one chat screen with a single partner (sender) and leaves the title bar to
 * subclasses. Messages live in mDataList, which ChatListAdapter renders; the list is filled from a
 * local cache, then from server pages, and from "new chat" broadcasts. Each outgoing text,
 * emotion, location, photo or audio message is first added with sendStatus 1 and then set to 0 or
 * -1 when its send task reports back. Audio comes from a hold-to-talk button with a 60-second
 * countdown. Tapping a message row lets the screen preview images, play audio or open a map.
 */
package com.fendaza.baidu.controller.activity.sup;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.AudioPlayUtil;
import com.fendaza.baidu.common.tools.AudioRecorder2Mp3Util;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.common.tools.GetPhotoUtil;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.common.tools.SystemUtil;
import com.fendaza.baidu.controller.activity.AMapViewActivity;
import com.fendaza.baidu.controller.activity.DyEmotionManageActivity;
import com.fendaza.baidu.controller.activity.PreviewPageImgActivity;
import com.fendaza.baidu.controller.listener.OnSoundWaveUpdateListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.ConversationChatListTask;
import com.fendaza.baidu.model.business.SendConversationChatTask;
import com.fendaza.baidu.model.business.UploadFileToUpYunTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.AppPreference;
import com.fendaza.baidu.model.preference.ContentsPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.ConversationModel;
import com.fendaza.baidu.pojo.EmotionModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.ConversationsChatListMethodParams;
import com.fendaza.baidu.pojo.dto.ConversationsChatSendMethodParams;
import com.fendaza.baidu.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.baidu.pojo.enums.EMessageType;
import com.fendaza.baidu.pojo.enums.EUploadFileCode;
import com.fendaza.baidu.view.adapter.ChatListAdapter;
import com.fendaza.baidu.view.customeview.ChatComponentView;
import com.fendaza.baidu.view.customeview.ChatListView;
import com.fendaza.baidu.view.customeview.VolumeLikeWeChatView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses must set mListView, chatComponentView, rootView, sender and the audio mask views,
 * then call initListView and initRichContent before any loading or sending, because most methods
 * dereference these fields without null checks.
 */
public abstract class BaseChatActivity extends BaseActivity implements OnSoundWaveUpdateListener, ChatListAdapter.OnChatItemOptionListener {

    protected ChatListView mListView;
    /**
     * Index of the next older page to ask for; refreshGetNewly resets it to 0 and each non-empty
     * load adds one.
     */
    protected int mPageCount = 0;
    /**
     * Timestamp in milliseconds of the oldest message held (mDataList.get(0)); sent as page_time
     * so the server pages backwards from it, and 0 means start from the newest.
     */
    protected long mPageTime = 0;
    protected ConversationsChatListMethodParams mChatListMethodParams;
    protected ChatListAdapter mAdapter = null;
    protected List<ConversationModel> mDataList = null; // 数据列表（必选）
    /**
     * The chat partner, not the local user; its userId is the uid of every request and the filter
     * for incoming broadcasts.
     */
    protected UserModel sender = null;
    protected ChatComponentView chatComponentView; // 聊天时的view组件 （必须）
    protected View rootView;
    /**
     * True only while a recording is in progress; it guards against starting twice and lets the
     * countdown handler auto-send only once.
     */
    protected boolean isRunning = false;
    /**
     * Path of the converted audio file from the last stopRecordAudio, read by sendAudio.
     */
    protected String audioMsgPath = null;
    // 录音相关
    protected TextView audioTipsTv;
    protected View audioTipMaskView;
    protected ImageView microphoneImgV;
    protected VolumeLikeWeChatView volumeV;

    /**
     * Countdown timer for recording; stopTimer cancels it and sets it to null, and startTimer
     * makes a new one, because a cancelled Timer cannot schedule again.
     */
    Timer timer = new Timer();
    /**
     * Seconds left in the current recording, counted down from maxDurationAudio by the timer
     * thread.
     */
    private short audioDurSeconds = 0;
    /**
     * Longest recording in seconds; also the start of the countdown, so the elapsed length is this
     * value minus audioDurSeconds.
     */
    private short maxDurationAudio = 60;
    /**
     * Upward drag distance in pixels (100 dp) past which releasing the talk button cancels the
     * recording.
     */
    private int maxMoveForCancelAudio = 0;
    private int ten_dp = 0;
    /**
     * Suffixes of the temporary file names; startRecordAudio puts a current-time prefix before
     * them.
     */
    final static String RAW_TEMP_NAME = "audioMsg.raw";
    final static String MP3_TEMP_NAME = "audioMsg.mp3";
    protected AudioRecorder2Mp3Util audioUtil;
    protected InputMethodManager imm; // 软键盘操作
    AudioPlayUtil audioPlayUtil;
    /**
     * Set by the global layout listener from initSoftInputListener; stays false unless that method
     * has been called.
     */
    protected boolean isOpenSoftInput = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both receivers are registered here and unregistered in onDestroy, so this pairing must
        // be kept or unregisterReceiver will throw.
        super.onCreate(savedInstanceState);
        setNewChatBCReceiver();
        setImportDynamicReceiver();
        maxMoveForCancelAudio = AppTools.dip2px(mContext, 100);
        ten_dp = AppTools.dip2px(mContext, 10);
        // imm is fetched only when the window's soft input mode is not exactly
        // SOFT_INPUT_STATE_VISIBLE; otherwise it stays null.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        if (params.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * 软键盘的监听
     */
    protected void initSoftInputListener() {
        // Compares the height of the whole window's root with rootView's height on every layout
        // pass; a gap of more than 100 pixels is taken to mean the soft keyboard is open, e.g.
        // 1920 - 1100 = 820 gives true.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootInvisibleHeight = rootView.getRootView().getHeight() - rootView.getHeight();
                if (rootInvisibleHeight > 100) {
                    isOpenSoftInput = true;
                } else {
                    isOpenSoftInput = false;
                }
            }
        });
    }

    @Override
    abstract protected int getTitleViewResId();

    @Override
    abstract protected int getTitleNameResId();

    @Override
    abstract protected void initTitleLeftButton();

    @Override
    abstract protected void initTitleRightButton();

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the partner's unsent draft each time the screen comes back; this needs
        // chatComponentView and sender to be set already.
        useTempData();
    }

    @Override
    protected void onPause() {
        // The draft is saved before super.onPause so it is stored even if the process is killed
        // while in the background.
        saveTempData();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Recording, location updates and playback are stopped before the receivers are removed,
        // so no callback updates views of a dead activity.
        stopRecordAudio();
        closeLocationListener();
        stopAudioPlay();
        unregisterReceiver(newChatReceiver);
        unregisterReceiver(importDynamicReceiver);
        super.onDestroy();
    }

    /**
     * Listens for pushed chat messages; newChatReceiver decides whether each one belongs to this
     * conversation.
     */
    protected void setNewChatBCReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_filter_receiver_have_new_chat");
        registerReceiver(newChatReceiver, intentFilter);
    }

    /**
     * 设置导入动态emoji监听
     */
    protected void setImportDynamicReceiver() {
        // When emotions are imported elsewhere, importDynamicReceiver makes the chat component
        // reload its emotion panel.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_filter_receiver_import_dynamic");
        registerReceiver(importDynamicReceiver, intentFilter);
    }


    /**
     * Merges a pushed message into the open conversation, using its uuid to find a copy that is
     * already shown, such as a pending optimistic send.
     */
    private BroadcastReceiver newChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConversationModel newChat = (ConversationModel) intent.getSerializableExtra("newChatContent");
            if (null != newChat) {
                Integer thisUID = UserModelPreferences.getInstance(mContext).getUserModel().userId;
                // Accepts the message only if every id is present and it goes between this user
                // and the partner in either direction, so messages from other chats are ignored.
                if (newChat.receiver_uid != null && thisUID != null && newChat.sender_uid != null && sender != null && sender.userId != null
                        && ((newChat.receiver_uid.intValue() == thisUID.intValue() && newChat.sender_uid.intValue() == sender.userId.intValue())
                        || (newChat.receiver_uid.intValue() == sender.userId.intValue() && newChat.sender_uid.intValue() == thisUID.intValue()))) {
                    // Replaces the first row with an equal uuid, so a server echo of a local send
                    // overwrites the pending copy instead of showing twice; without a match it is
                    // appended at the end.
                    boolean had = false;
                    for (int i = 0; i < mDataList.size(); i++) {
                        ConversationModel cm = mDataList.get(i);
                        if (cm != null && cm.uuid != null && cm.uuid.equals(newChat.uuid)) {
                            mDataList.set(i, newChat);
                            had = true;
                            break;
                        }
                    }
                    if (!had) {
                        mDataList.add(newChat);
                    }
                    mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);
                    // Scrolls only if the last row is not already visible.
                    if (mListView.getLastVisiblePosition() < (mDataList.size() - 1)) {
                        chatListViewScrollToBottom(0);
                    }
                    // Only messages the partner sent to this user are marked read; the
                    // conversation id goes out in a broadcast for another component to handle.
                    if (newChat.sender_uid.intValue() == sender.userId.intValue() && newChat.receiver_uid.intValue() == thisUID.intValue()) {
                        // 标记聊天从该用户来的为已读
                        Intent setReadIntent = new Intent("intent_filter_receiver_set_conversation_read");
                        setReadIntent.putExtra("conversationId", newChat.id);
                        sendBroadcast(setReadIntent);
                    }
                }
            }
        }
    };


	/**
	 * Rebuilds the chat component's emotion panel whenever the import broadcast arrives.
	 */
	BroadcastReceiver importDynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            chatComponentView.initDynamicEmotion();
        }
    };

    /**
     * 初始化listview
     */
    protected void initListView() {
        // Does nothing when mListView is null; otherwise it makes the adapter and wires paging,
        // copy-on-long-press and panel collapsing to the list.
        if (mListView != null) {
            mListView.setCacheColorHint(getResources().getColor(R.color.transparent));
            mListView.setDividerHeight(0);
            initAdapter();
            // Pulling at the top of the list loads the next older page.
            mListView.setOnGetEarlyListener(new ChatListView.OnGetEarlyListener() {
                @Override
                public void onGetEarly() {
                    getEarly();
                }
            });
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions count header views too, so they are taken off before indexing
                    // mDataList; headers and out-of-range rows give a negative or too-large index
                    // and copy nothing.
                    int index = position - ((ChatListView) parent).getHeaderViewsCount();
                    if (index >= 0 && null != mDataList && mDataList.size() > index) {
                        ConversationModel conversationModel = mDataList.get(index);
                        if (conversationModel != null && conversationModel.content != null) {
                            ClipboardManager cm = SystemUtil.getSystemClipboardManager(mContext);
                            ClipData clipData = ClipData.newPlainText("chat_content", conversationModel.content);
                            cm.setPrimaryClip(clipData);
                            Toast.makeText(mContext, R.string.copied, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Returns true in every case so the long press is always consumed and no click
                    // follows.
                    return true;
                }
            });
            mListView.setMyOnScrollListener(new ChatListView.MyOnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // When the user starts dragging the list, the emoji and attachment panels, the
                    // auto-height area and the keyboard close, but only if the auto-height area is
                    // showing.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        if (chatComponentView.autoHeightLy.getVisibility() != View.GONE) {
                            chatComponentView.showOrHideRichLayout(0, false);
                            chatComponentView.showOrHideRichLayout(1, false);
                            chatComponentView.hideAutoView();
                            AppTools.closeSoftKeyboard(mContext);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (chatComponentView.autoHeightLy.getVisibility() != View.GONE) {
                            chatComponentView.showOrHideRichLayout(0, false);
                            chatComponentView.showOrHideRichLayout(1, false);
                            chatComponentView.hideAutoView();
                            AppTools.closeSoftKeyboard(mContext);
                        }
                    }
                    // Returns false so the list still scrolls and handles the touch after the
                    // panels are collapsed.
                    return false;
                }
            });
        }
    }

    protected void initAdapter() {
        if (mListView != null) {
            // Starts a new empty list each time, so calling this again drops every message shown.
            mDataList = new ArrayList<>();
            mAdapter = new ChatListAdapter(mContext, mDataList, sender, this);
            if (null != mAdapter) {
                mListView.setAdapter(mAdapter);
            }
        }
    }

    /**
     * 初始化聊天时的view组件
     */
    protected void initRichContent() {
        chatComponentView.setOnKeyBoardBarViewListener(new ChatComponentView.KeyBoardBarViewListener() {
            @Override
            public void OnKeyBoardStateChange(int state, int height) {
                // Posted so the selection is made after the keyboard or panel has changed the
                // list's height, which keeps the last message in view.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(mListView.getAdapter().getCount() - 1);
                    }
                });
            }

            @Override
            public void onSendBtnListener() {
                sendMsg();
            }

            @Override
            public void onSendPicListener() {
                Intent intent = GetPhotoUtil.getGalleryIntent(mContext);
                if (null != intent) {
                    // Request code 4 means gallery and 3 means camera; onActivityResult tells the
                    // two results apart by these numbers.
                    startActivityForResult(intent, 4);
                }
            }

            @Override
            public void onTakePhotoListener() {
                Intent intent = GetPhotoUtil.getCameraIntent(mContext);
                if (null != intent) {
                    startActivityForResult(intent, 3);
                }
            }

            @Override
            public void onSendGeoListener() {
                Toast.makeText(mContext, R.string.locating_then_send, Toast.LENGTH_SHORT).show();
                startLocate();
            }

            @Override
            public void onAddEmotionListener() {
                Intent intent = new Intent(mContext, DyEmotionManageActivity.class);
                // Uses the emotion manager's own request code; onActivityResult only handles 3 and
                // 4 and passes other codes to super.
                startActivityForResult(intent, DyEmotionManageActivity.REQUEST_CODE);
            }

            @Override
            public void onSendDyMotionListener(EmotionModel emotionModel) {
                sendDyEmotion(emotionModel);
            }
        });
        // Hold-to-talk recording is driven entirely by recordAudioTouchListener.
        chatComponentView.sendAudioBtn.setOnTouchListener(recordAudioTouchListener);
    }

    /**
     * Shows cached messages for this pair of users at once, then always asks the server for the
     * newest page, which replaces them when it arrives.
     */
    protected void getLocalChats() {
        UserModel um = UserModelPreferences.getInstance(mContext).getUserModel();
        if (null != um) {
            Integer uid = um.userId;
            if (uid != null && sender != null && sender.userId != null) {
                List<ConversationModel> localChats = ContentsPreference.getInstance(mContext).getChats(uid, sender.userId);
                if (localChats != null && localChats.size() > 0) {
                    mDataList = localChats;
                    mAdapter.updateAdapter(mDataList, null, null, null);
                    chatListViewScrollToBottom(0);
                }
            }
            // Runs even if the cache was empty or the ids were missing, as long as a logged-in
            // user model exists.
            refreshGetNewly();
        }
    }

    /**
     * Loads the page before the oldest shown message, using the page counter and timestamp left by
     * the last load; the state is set first so chatListCallback knows to prepend.
     */
    protected void getEarly() {
        if (sender != null) {
            mListView.changeListViewStatus(true, ChatListView.LOADING_EARLY);
            mChatListMethodParams.page_id = mPageCount;
            mChatListMethodParams.page_time = mPageTime;
            mChatListMethodParams.uid = sender.userId;
            mChatListMethodParams.reverse = true;
            new ConversationChatListTask(mContext, chatListCallback).start(mChatListMethodParams);
        }
    }

    /**
     * Shared by both loads; obj[1] holds the fetched list, and the ChatListView state set before
     * the request decides whether the page is prepended (older) or replaces everything (newest).
     */
    TaskOverCallback chatListCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            synchronized (obj) {
                List<ConversationModel> list = (List<ConversationModel>) obj[1];
                if (null != list && list.size() > 0) {
                    // Older page: fetched rows come first and the old rows follow. The selection
                    // is min(newSize, oldSize), e.g. 20 fetched and 5 old selects row 5, the first
                    // old message, so the view does not jump.
                    if (mListView.getState(true) == ChatListView.LOADING_EARLY) {
                        int newSize = list.size();
                        int oldSize = mDataList.size();
                        list.addAll(mDataList);
                        mDataList = list;
                        mListView.setSelection(newSize >= oldSize ? oldSize : newSize);
                        mAdapter.updateAdapter(mDataList, mListView, false, (sender != null) ? sender.userId : null);
                    } else if (mListView.getState(false) == ChatListView.REFRESHING_NEWLY) {
                        // Newest page: the list is cleared and refilled in place, then scrolled to
                        // the bottom.
                        mDataList.clear();
                        mDataList.addAll(list);
                        mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);
                        chatListViewScrollToBottom(0);
                    }
                    // After any non-empty result the page counter moves on and page_time becomes
                    // the time of the oldest row, which is the cursor for the next getEarly.
                    if (mDataList.size() > 0) {
                        mPageCount++;
                        mPageTime = mDataList.get(0).mctime.getTime();
                    }
                }
                // The loading state is reset to DONE even for empty or null results, so the
                // pull-to-load header can be used again.
                if (mListView.getState(true) == ChatListView.LOADING_EARLY) {
                    mListView.changeListViewStatus(true, ChatListView.DONE);
                } else if (mListView.getState(false) == ChatListView.REFRESHING_NEWLY) {
                    mListView.changeListViewStatus(false, ChatListView.DONE);
                }
            }
        }
    };

    /**
     * Loads the newest page: page_id and page_time are reset to 0 so the server starts from the
     * latest message, and REFRESHING_NEWLY makes the callback replace the list.
     */
    protected void refreshGetNewly() {
        if (null == mChatListMethodParams) {
            mChatListMethodParams = new ConversationsChatListMethodParams();
        }
        if (sender != null) {
            mListView.changeListViewStatus(false, ChatListView.REFRESHING_NEWLY);
            mChatListMethodParams.page_id = mPageCount = 0;
            mChatListMethodParams.page_time = mPageTime = 0;
            mChatListMethodParams.uid = sender.userId;
            mChatListMethodParams.reverse = true;
            new ConversationChatListTask(mContext, chatListCallback).start(mChatListMethodParams);
        }
    }

    /**
     * 列表最低端
     */
    protected void chatListViewScrollToBottom(int delaySeconds) {
        // Waits delaySeconds seconds (0 means on the next message-loop turn) and then selects the
        // last adapter row; it does nothing until both the list and the adapter exist.
        if (null != mListView && null != mAdapter) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(mAdapter.getCount() - 1);
                }
            }, delaySeconds * 1000);
        }
    }

    /**
     * Sends the trimmed input text; empty or whitespace-only text sends nothing and leaves the box
     * as it is.
     */
    private void sendMsg() {
        final String chatContent = chatComponentView.mBottomSendEdit.getText().toString().trim();
        if (null != chatContent && chatContent.length() > 0) {

            // The same uuid goes to the server and to the local row, so a pushed echo can replace
            // the row in newChatReceiver.
            final String uuid = AppTools.get32UUID();

            ConversationsChatSendMethodParams sendMethodParams = new ConversationsChatSendMethodParams();
            sendMethodParams.uid = sender.userId;
            sendMethodParams.type = EMessageType.TEXT;
            sendMethodParams.content = chatContent;
            sendMethodParams.uuid = uuid;

            // The input is cleared before the request is sent, so a fast second tap cannot send
            // the same text twice.
            chatComponentView.mBottomSendEdit.setText("");
            final ConversationModel conversationModel = new ConversationModel();
            conversationModel.content = chatContent;
            conversationModel.content_type = EMessageType.TEXT;
            conversationModel.mctime = new Date();
            conversationModel.sender_uid = UserModelPreferences.getInstance(mContext).getUserModel().userId;
            conversationModel.uuid = uuid;
            // Send status values: 1 while pending, 0 once the server accepts it, -1 on failure;
            // null (server-loaded rows) is handled like 0 elsewhere.
            conversationModel.sendStatus = 1;
            mDataList.add(conversationModel);
            mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);

            new SendConversationChatTask(this, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    // Finds the row by equals; if the list has since been replaced by a refresh
                    // and the row is gone, the result is dropped.
                    int resultIndex = mDataList.indexOf(conversationModel);
                    if (resultIndex >= 0) {
                        BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
                        if (null != error && error.errorCode == 0) {
                            conversationModel.sendStatus = 0;
                            ConversationModel cModel = (ConversationModel) obj[1];
                            if (null != cModel) {
                                conversationModel.mctime = cModel.mctime;
                            }
                        } else {
                            conversationModel.sendStatus = -1;
                        }
                        mDataList.set(resultIndex, conversationModel);
                        mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);
                        // Keeps the paging cursor on the oldest row after the list changes.
                        mPageTime = mDataList.get(0).mctime.getTime();
                    }
                }
            }).start(sendMethodParams);
        }
    }

    /**
     * Location client and listener for a single location request; closeLocationListener releases
     * both.
     */
    private LocationManagerProxy mLocationManagerProxy;
    private AMapLocationListener locationListener;

    /**
     * Any earlier request is closed first so only one listener is active; updates are asked for
     * from the "lbs" provider with an interval of 100 and a distance of 0.
     */
    private void startLocate() {
        closeLocationListener();
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        locationListener = new MyLocationListener();
        mLocationManagerProxy.requestLocationData("lbs", 100, 0, locationListener);
    }

    /**
     * Only the AMapLocation callback does work; the platform Location callbacks are empty.
     */
    class MyLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                double lat = aMapLocation.getLatitude();
                double lng = aMapLocation.getLongitude();
                // A fix where latitude or longitude is exactly 0 is taken as unusable and skipped,
                // so updates continue until a non-zero one arrives.
                if (lat != 0 && lng != 0) {
                    sendLocation(lng, lat);
                    if (mLocationManagerProxy != null) {
                        // Removes itself after the first usable fix, which makes each locate send
                        // exactly one location message.
                        mLocationManagerProxy.removeUpdates(this);
                        mLocationManagerProxy.destroy();
                    }
                    mLocationManagerProxy = null;
                }
            }
        }

    }

    /**
     * Adds a pending location row with lat/lng as strings, then sends the numbers; on success the
     * server's richMap (read by geoAction) and time replace the local ones.
     */
    private void sendLocation(double lng, double lat) {
        final String uuid = AppTools.get32UUID();
        final ConversationModel conversationModel = new ConversationModel();
        conversationModel.content = "[\u4f4d\u7f6e]";
        conversationModel.content_type = EMessageType.LOCATION;
        conversationModel.mctime = new Date();
        conversationModel.sender_uid = UserModelPreferences.getInstance(mContext).getUserModel().userId;
        conversationModel.uuid = uuid;
        conversationModel.sendStatus = 1;
        conversationModel.lat = String.valueOf(lat);
        conversationModel.lng = String.valueOf(lng);
        mDataList.add(conversationModel);
        mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);

        ConversationsChatSendMethodParams sendMethodParams = new ConversationsChatSendMethodParams();
        sendMethodParams.uid = sender.userId;
        sendMethodParams.type = EMessageType.LOCATION;
        sendMethodParams.lng = lng;
        sendMethodParams.lat = lat;
        sendMethodParams.uuid = uuid;
        new SendConversationChatTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                int resultIndex = mDataList.indexOf(conversationModel);
                if (resultIndex >= 0) {
                    BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
                    if (null != error && error.errorCode == 0) {
                        conversationModel.sendStatus = 0;
                        if (null != obj[1]) {
                            ConversationModel cModel = (ConversationModel) obj[1];
                            conversationModel.richMap = cModel.richMap;
                            conversationModel.mctime = cModel.mctime;
                        }
                    } else {
                        conversationModel.sendStatus = -1;
                    }
                    mDataList.set(resultIndex, conversationModel);
                    mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);
                    mPageTime = mDataList.get(0).mctime.getTime();
                }
            }
        }).start(sendMethodParams);
    }

    /**
     * Safe to call when nothing is active; both fields end up null either way.
     */
    private void closeLocationListener() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(locationListener);
            mLocationManagerProxy.destroy();
        }
        locationListener = null;
        mLocationManagerProxy = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK count; the gallery result is resolved from the returned
        // intent and the camera result from GetPhotoUtil's own capture path.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            String mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(this, data, true);
            if (null != mUploadImgPath && mUploadImgPath.length() > 0) {
                sendPhoto(mUploadImgPath);
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            String mUploadImgPath = GetPhotoUtil.takePhotoResultNoCrop(this, true);
            if (null != mUploadImgPath && mUploadImgPath.length() > 0) {
                sendPhoto(mUploadImgPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Photos are sent in two steps: upload the file for a key, then send a chat message with that
     * key; the row shows at once and is marked -1 if either step fails.
     */
    private void sendPhoto(String imgPath) {
        chatComponentView.showOrHideRichLayout(1, false);
        chatComponentView.hideAutoView();
        // imgPath may be a URI string; its path part is used to check the file and upload it,
        // while thumbPhotoPath keeps the original string for local preview.
        final String tempImagePath = Uri.parse(imgPath).getPath();
        if (!FileUtil.isFileExist(tempImagePath)) {
            AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.pic_not_exist));
        } else {
            final String uuid = AppTools.get32UUID();
            final ConversationModel conversationModel = new ConversationModel();
            conversationModel.content = "[\u56fe\u7247]";
            conversationModel.content_type = EMessageType.IMAGE;
            conversationModel.thumbPhotoPath = imgPath;
            conversationModel.mctime = new Date();
            conversationModel.sender_uid = UserModelPreferences.getInstance(mContext).getUserModel().userId;
            conversationModel.uuid = uuid;
            conversationModel.sendStatus = 1;
            mDataList.add(conversationModel);
            mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);

            UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
            params.type = EUploadFileCode.CHAT_PHOTO;
            params.file = new File(tempImagePath);
            // obj[0] of the upload callback is the stored file key; a null or empty key counts as
            // an upload failure.
            new UploadFileToUpYunTask(mContext, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    String fileKey = (String) obj[0];
                    if (null != fileKey && fileKey.length() > 0) {
                        ConversationsChatSendMethodParams sendMethodParams = new ConversationsChatSendMethodParams();
                        sendMethodParams.uid = sender.userId;
                        sendMethodParams.type = EMessageType.IMAGE;
                        sendMethodParams.file_key = fileKey;
                        sendMethodParams.uuid = uuid;
                        new SendConversationChatTask(mContext, new TaskOverCallback() {
                            @Override
                            public <T> void onTaskOver(T... obj) {
                                BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
                                int resultIndex = mDataList.indexOf(conversationModel);
                                if (resultIndex >= 0) {
                                    if (null != error && error.errorCode == 0) {
                                        conversationModel.sendStatus = 0;
                                        if (null != obj[1]) {
                                            ConversationModel cModel = (ConversationModel) obj[1];
                                            conversationModel.richMap = cModel.richMap;
                                            conversationModel.mctime = cModel.mctime;
                                        }
                                    } else {
                                        conversationModel.sendStatus = -1;
                                    }
                                    mDataList.set(resultIndex, conversationModel);
                                    mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);
                                }
                            }
                        }).start(sendMethodParams);
                    } else {
                        int resultIndex = mDataList.indexOf(conversationModel);
                        if (resultIndex >= 0) {
                            conversationModel.sendStatus = -1;
                            mDataList.set(resultIndex, conversationModel);
                            mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);
                            mPageTime = mDataList.get(0).mctime.getTime();
                        }
                    }
                }
            }).start(params);
        }
    }

    /**
     * 发送emotion
     */
    private void sendDyEmotion(EmotionModel emotionModel) {
        // Emotion messages need no upload; the emotion id is sent and also kept on the row as
        // thumbDyEmotionId so the adapter can draw it before the server replies.
        final String uuid = AppTools.get32UUID();
        final ConversationModel conversationModel = new ConversationModel();
        conversationModel.content = emotionModel.name;
        conversationModel.content_type = EMessageType.EMOTION;
        conversationModel.mctime = new Date();
        conversationModel.sender_uid = UserModelPreferences.getInstance(mContext).getUserModel().userId;
        conversationModel.uuid = uuid;
        conversationModel.sendStatus = 1;
        conversationModel.thumbDyEmotionId = emotionModel.id;
        mDataList.add(conversationModel);
        mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);

        ConversationsChatSendMethodParams sendMethodParams = new ConversationsChatSendMethodParams();
        sendMethodParams.uid = sender.userId;
        sendMethodParams.type = EMessageType.EMOTION;
        sendMethodParams.emotion_id = emotionModel.id;
        sendMethodParams.uuid = uuid;
        new SendConversationChatTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                int resultIndex = mDataList.indexOf(conversationModel);
                if (resultIndex >= 0) {
                    BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
                    if (null != error && error.errorCode == 0) {
                        conversationModel.sendStatus = 0;
                        if (null != obj[1]) {
                            ConversationModel cModel = (ConversationModel) obj[1];
                            conversationModel.richMap = cModel.richMap;
                            conversationModel.mctime = cModel.mctime;
                        }
                    } else {
                        conversationModel.sendStatus = -1;
                    }
                    mDataList.set(resultIndex, conversationModel);
                    mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);
                    mPageTime = mDataList.get(0).mctime.getTime();
                }
            }
        }).start(sendMethodParams);
    }

    /**
     * Called by the recorder with sample data; the volume view is updated on the UI thread because
     * views may only be touched there.
     */
    @Override
    public void update(final short[] bytes, final int length, final float sampleLength) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                volumeV.setData(bytes, length, sampleLength);
            }
        });
    }

    /**
     * Y position where the current press started, used to measure the upward drag that cancels a
     * recording.
     */
    private float startY;

    /**
     * Press starts recording, an upward drag of more than maxMoveForCancelAudio shows the cancel
     * prompt, and release either cancels, sends, or reports that the recording was too short.
     */
    View.OnTouchListener recordAudioTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startY = event.getY();
                // Repeated ACTION_DOWN events while recording do not restart it.
                if (!isRunning) {
                    isRunning = true;
                    showAudioMask();
                    startRecordAudio();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                chatComponentView.sendAudioBtn.setSelected(false);
                chatComponentView.sendAudioBtn.setText(R.string.press_speak);
                LogUtils.SystemOut("~~~~ isRunning = " + isRunning);
                // isRunning may already be false if the countdown auto-sent at 0 seconds, in which
                // case release only hides the mask.
                if (isRunning) {
                    isRunning = false;
                    stopRecordAudio();
                    float upY = event.getY();
                    // Only upward movement counts: startY greater than upY by more than 100 dp
                    // means cancel, and the recording is stopped without being sent.
                    if (startY > upY && (startY - upY) > maxMoveForCancelAudio) {
                        hideAudioMask(0);
                    } else {
                        LogUtils.SystemOut("~~~~~~  audioDurSeconds = " + audioDurSeconds);
                        // The first timer tick runs at once, so after n ticks audioDurSeconds is
                        // 60 - n; at 58 or below at least two ticks have run (about one second).
                        // E.g. release at 45 sends 15 seconds; release at 59 shows the too-short
                        // mask for 1 second.
                        if (audioDurSeconds <= maxDurationAudio - 2) { // 超过1S
                            sendAudio(audioDurSeconds);
                            hideAudioMask(0);
                        } else {
                            setAudioMaskView(TIME_IS_SHORT);
                            hideAudioMask(1);
                        }
                    }
                } else {
                    hideAudioMask(0);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float nowY = event.getY();
                // While moving, the cancel prompt replaces the volume view; moving back below the
                // threshold restores the normal recording view.
                if (startY > nowY && (startY - nowY) > maxMoveForCancelAudio) {
                    setAudioMaskView(RELEASE_CANCEL);
                } else {
                    if (volumeV.getVisibility() != View.VISIBLE) {
                        setAudioMaskView(NORMAL_RECORDING);
                        chatComponentView.sendAudioBtn.setSelected(true);
                    }
                }
            }
            // Returns false so the button still gets its normal touch handling.
            return false;
        }
    };

    /**
     * Posted by hideAudioMask for a delayed hide; it checks visibility again in case the mask was
     * already hidden.
     */
    Runnable hideMaskRunnable = new Runnable() {
        @Override
        public void run() {
            if (audioTipMaskView.getVisibility() == View.VISIBLE) {
                audioTipMaskView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Created on the UI thread, so each timer tick's message is handled there. At 0 seconds a
     * running recording is stopped and sent as the full 60 seconds; from 10 down to 1 the
     * countdown text is shown.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (audioDurSeconds <= 0) {
                if (isRunning) {
                    hideAudioMask(0);
                    stopRecordAudio();
                    sendAudio(audioDurSeconds);
                }
            } else if (audioDurSeconds <= 10) {
                setAudioMaskView(COUNT_DOWN_OVER);
            }
        }
    };

    protected void showAudioMask() {
        audioTipMaskView.setVisibility(View.VISIBLE);
        setAudioMaskView(NORMAL_RECORDING);
    }

    /**
     * A positive delay hides the mask later through the inherited mHandler, and nothing happens if
     * that handler is null; 0 or less hides it at once.
     */
    protected void hideAudioMask(int delaySeconds) {
        if (delaySeconds > 0) {
            if (mHandler != null) {
                mHandler.postDelayed(hideMaskRunnable, delaySeconds * 1000);
            }
        } else if (audioTipMaskView.getVisibility() == View.VISIBLE) {
            audioTipMaskView.setVisibility(View.GONE);
        }
    }

    /**
     * The recorder is made once per activity with file names prefixed by the current time; later
     * recordings reuse the same object and paths.
     */
    protected void startRecordAudio() {
        if (null == audioUtil) {
            long prefix = SystemUtil.getCurTime();
            // getExternalCacheDir can return null when external storage is unavailable, and this
            // line would then throw.
            audioUtil = new AudioRecorder2Mp3Util(null, mContext.getExternalCacheDir().getPath() + "/" + prefix + RAW_TEMP_NAME, mContext.getExternalCacheDir().getPath() + "/" + prefix + MP3_TEMP_NAME, BaseChatActivity.this);
        }
        audioUtil.startRecording();
        startTimer();
    }

    private void startTimer() {
        if (null == timer) {
            timer = new Timer();
        }
        // Every recording starts again from maxDurationAudio.
        audioDurSeconds = maxDurationAudio;
        // Runs on the timer's own thread; it only decrements and posts to handleProgress, which
        // does all the view work.
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    audioDurSeconds--;
                    BaseChatActivity.this.handleProgress.sendEmptyMessage(0);
                } catch (Exception e) {
                }
            }
        }, 0, 1000);
    }

    /**
     * Exceptions are ignored so that stopping the timer never stops the recording teardown.
     */
    private void stopTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops the countdown, finishes the recording and converts it, and stores the resulting path
     * in audioMsgPath for sendAudio; recorder errors are swallowed and isRunning is cleared in any
     * case.
     */
    private void stopRecordAudio() {
        stopTimer();
        try {
            if (null != audioUtil) {
                audioUtil.stopRecordingAndConvertFile();
                audioMsgPath = audioUtil.getFilePath(2);
                audioUtil.cleanFile(1);
                audioUtil.close();
            }
        } catch (Exception e) {
        }
        isRunning = false;
    }

    /**
     * Status codes for setAudioMaskView, one per look of the recording overlay.
     */
    final private int NORMAL_RECORDING = 0;
    final private int RELEASE_CANCEL = 1;
    final private int COUNT_DOWN_OVER = 2;
    final private int TIME_IS_SHORT = 3;

    /**
     * Sets the microphone icon, volume view, tip text and button label for each status;
     * TIME_IS_SHORT leaves the button label as it is, and unknown codes change nothing.
     */
    private void setAudioMaskView(int status) {
        switch (status) {
            case NORMAL_RECORDING: // 正常录音
                microphoneImgV.setVisibility(View.VISIBLE);
                microphoneImgV.setImageResource(R.drawable.microphone);
                volumeV.setVisibility(View.VISIBLE);
                audioTipsTv.setVisibility(View.VISIBLE);
                audioTipsTv.setBackgroundResource(R.color.transparent);
                audioTipsTv.setPadding(ten_dp, ten_dp, ten_dp, ten_dp);
                audioTipsTv.setText(R.string.move_up_then_cancel);
                chatComponentView.sendAudioBtn.setText(R.string.loosen_over);
                break;
            case RELEASE_CANCEL:
                microphoneImgV.setVisibility(View.VISIBLE);
                microphoneImgV.setImageResource(R.drawable.turn_back);
                volumeV.setVisibility(View.GONE);
                audioTipsTv.setVisibility(View.VISIBLE);
                audioTipsTv.setBackgroundResource(R.drawable.round_deep_red_btn_bg);
                audioTipsTv.setPadding(ten_dp, ten_dp, ten_dp, ten_dp);
                audioTipsTv.setText(R.string.release_then_cancel);
                chatComponentView.sendAudioBtn.setText(R.string.release_then_cancel);
                break;
            case COUNT_DOWN_OVER:
                microphoneImgV.setVisibility(View.VISIBLE);
                microphoneImgV.setImageResource(R.drawable.microphone);
                volumeV.setVisibility(View.VISIBLE);
                audioTipsTv.setVisibility(View.VISIBLE);
                audioTipsTv.setBackgroundResource(R.color.transparent);
                audioTipsTv.setPadding(ten_dp, ten_dp, ten_dp, ten_dp);
                // Shows the seconds left, for example 7 when audioDurSeconds is 7.
                audioTipsTv.setText(getString(R.string.can_say) + audioDurSeconds + getString(R.string.second));
                chatComponentView.sendAudioBtn.setText(R.string.loosen_over);
                break;
            case TIME_IS_SHORT:
                microphoneImgV.setVisibility(View.VISIBLE);
                microphoneImgV.setImageResource(R.drawable.exclamatory_mark);
                volumeV.setVisibility(View.GONE);
                audioTipsTv.setVisibility(View.VISIBLE);
                audioTipsTv.setBackgroundResource(R.color.transparent);
                audioTipsTv.setPadding(ten_dp, ten_dp, ten_dp, ten_dp);
                audioTipsTv.setText(R.string.time_is_short);
                break;
            default:
                break;
        }
    }

    /**
     * Gives a toast and sends nothing if conversion left no file; otherwise it is the same
     * upload-then-send flow as photos, with the duration also sent.
     */
    private void sendAudio(int seconds) {
        if (!FileUtil.isFileExist(audioMsgPath)) {
            Toast.makeText(mContext, R.string.audio_file_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            final String uuid = AppTools.get32UUID();
            // seconds is the countdown left, so the length sent is 60 minus it, e.g. 60 - 45 = 15
            // seconds.
            final int duration = (maxDurationAudio - seconds);

            final ConversationModel conversationModel = new ConversationModel();
            conversationModel.content = "[\u8bed\u97f3]";
            conversationModel.content_type = EMessageType.AUDIO;
            conversationModel.mctime = new Date();
            conversationModel.sender_uid = UserModelPreferences.getInstance(mContext).getUserModel().userId;
            conversationModel.uuid = uuid;
            conversationModel.sendStatus = 1;
            conversationModel.thumbAudioPath = audioMsgPath;
            conversationModel.audioThumbDuration = duration;
            mDataList.add(conversationModel);

            mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);


            UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
            params.file = new File(audioMsgPath);
            params.type = EUploadFileCode.CHAT_AUDIO;
            new UploadFileToUpYunTask(mContext, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    String fileKey = (String) obj[0];
                    if (null != fileKey && fileKey.length() > 0) {

                        ConversationsChatSendMethodParams sendMethodParams = new ConversationsChatSendMethodParams();
                        sendMethodParams.uid = sender.userId;
                        sendMethodParams.type = EMessageType.AUDIO;
                        sendMethodParams.file_key = fileKey;
                        sendMethodParams.duration = duration;
                        sendMethodParams.uuid = uuid;
                        new SendConversationChatTask(mContext, new TaskOverCallback() {
                            @Override
                            public <T> void onTaskOver(T... obj) {
                                int resultIndex = mDataList.indexOf(conversationModel);
                                if (resultIndex >= 0) {
                                    BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
                                    if (null != error && error.errorCode == 0) {
                                        conversationModel.sendStatus = 0;
                                        if (null != obj[1]) {
                                            ConversationModel cModel = (ConversationModel) obj[1];
                                            conversationModel.richMap = cModel.richMap;
                                            conversationModel.mctime = cModel.mctime;
                                        }
                                    } else {
                                        conversationModel.sendStatus = -1;
                                    }
                                    mDataList.set(resultIndex, conversationModel);
                                    mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);
                                    mPageTime = mDataList.get(0).mctime.getTime();
                                }
                            }
                        }).start(sendMethodParams);
                    } else {
                        int resultIndex = mDataList.indexOf(conversationModel);
                        if (resultIndex >= 0) {
                            conversationModel.sendStatus = -1;
                            mDataList.set(resultIndex, conversationModel);
                            mAdapter.updateAdapter(mDataList, null, null, (sender != null) ? sender.userId : null);
                        }
                    }
                }
            }).start(params);
        }
    }

    /**
     * Opens the full-screen preview for one server image, given its file name and a size suffix.
     */
    private void startPreviewImage(String fname, String suffix) {
        Intent intent = new Intent(mContext, PreviewPageImgActivity.class);
        intent.putExtra("picSuffix", suffix);
        intent.putExtra("isOne", true);
        intent.putExtra("fName", fname);
        startActivity(intent);
    }

    @Override
    public void imgAction(ConversationModel model, String suffix) {
        if (null != model) {
            if (null == model.sendStatus || model.sendStatus == 0) {
                Map richMap = model.richMap;
                if (null != richMap && null != richMap.get("fname")) {
                    String fName = (String) richMap.get("fname");
                    startPreviewImage(fName, suffix);
                }
            } else {
                if (null != model.thumbPhotoPath) {
                    LogUtils.SystemOut("--- model.thumbPhotoPath = " + model.thumbPhotoPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(model.thumbPhotoPath), "image/*");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Gives the row last marked as playing its still audio icon for the left or right side, then
     * stores the same view back in the adapter.
     */
    private void resetAudioAnimV() {
        View playingAudioAnimV = mAdapter.getPlayingAudioAnimView();
        if (null != playingAudioAnimV) {
            switch (playingAudioAnimV.getId()) {
                case R.id.module_chat_list_item_audio_left_playanim_img:
                    playingAudioAnimV.setBackgroundResource(R.drawable.chat_audio_v3_l_n);
                    break;
                case R.id.module_chat_list_item_audio_right_playanim_img:
                    playingAudioAnimV.setBackgroundResource(R.drawable.chat_audio_v3_r);
                    break;
            }
            mAdapter.setPlayingAudioAnimView(playingAudioAnimV);
        }
    }

    /**
     * Stops the running animation and clears the adapter's reference by passing null.
     */
    private void stopLastAudioAnim() {
        AnimationDrawable audioPlayAnimDraw = mAdapter.getPlayingAudioAnimDraw();
        if (null != audioPlayAnimDraw) {
            audioPlayAnimDraw.stop();
            audioPlayAnimDraw = null;
            mAdapter.setPlayingAudioAnimDraw(audioPlayAnimDraw);
        }
    }

    /**
     * Gives the tapped audio icon its animated background for its side and starts it if it is an
     * AnimationDrawable; other view ids keep their background but are still recorded as playing.
     */
    private void setAudioAnimVBg(View animV) {
        if (null != animV) {
            switch (animV.getId()) {
                case R.id.module_chat_list_item_audio_left_playanim_img:
                    animV.setBackgroundResource(R.drawable.audio_play_bg_left);
                    break;
                case R.id.module_chat_list_item_audio_right_playanim_img:
                    animV.setBackgroundResource(R.drawable.audio_play_bg_right);
                    break;
            }
            if (animV.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable audioPlayAnimDraw = (AnimationDrawable) animV.getBackground();
                audioPlayAnimDraw.start();
                mAdapter.setPlayingAudioAnimDraw(audioPlayAnimDraw);
            }
            mAdapter.setPlayingAudioAnimView(animV);
        }
    }

    /**
     * Stops sound and the player's timer, then drops the player so a new one is made for the next
     * clip.
     */
    private void stopAudioPlay() {
        if (null != audioPlayUtil) {
            audioPlayUtil.stop();
            audioPlayUtil.stopTimer();
            audioPlayUtil = null;
        }
    }

    /**
     * Acts as a toggle: any current playback is stopped first, and if the tapped clip is the one
     * that was playing the method returns, so a second tap stops it.
     */
    @Override
    public void audioAction(final ConversationModel model, View animV) {
        stopLastAudioAnim();
        resetAudioAnimV();
        String lastSource = null;
        // The source is read before stopping, since stopAudioPlay sets audioPlayUtil to null.
        if (null != audioPlayUtil) {
            lastSource = audioPlayUtil.getDataSource();
            stopAudioPlay();
        }
        mAdapter.setPlayingAudioModel(null);
        mAdapter.notifyDataSetChanged();
        if (null != model) {
            // Rows with sendStatus null or 0 are played from the server by their richMap file name
            // under the fixed audio host prefix; pending or failed rows play the local recording.
            boolean isNetFile = (null == model.sendStatus || model.sendStatus == 0);
            if (isNetFile) {
                Map richMap = model.richMap;
                if (null == richMap || null == richMap.get("fname")) {
                    return;
                }
                // Compares the full server address with the source just stopped, so the same clip
                // is not restarted.
                if (("http://cdn.media-host.example/audios/" + richMap.get("fname")).equals(lastSource)) {
                    return;
                }
            } else {
                if (null == model.thumbAudioPath || model.thumbAudioPath.length() == 0 || model.thumbAudioPath.equals(lastSource)) {
                    return;
                }
            }

            // When playback ends the animation and player are cleared, so the next tap starts
            // fresh instead of being seen as a repeat.
            audioPlayUtil = new AudioPlayUtil(null, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopLastAudioAnim();
                    resetAudioAnimV();
                    stopAudioPlay();
                    mAdapter.setPlayingAudioModel(null);
                }
            }, mContext);
            // The checks are done again after the player is built; an empty file name or path
            // drops the new player before anything plays.
            if (isNetFile) {
                Map richMap = model.richMap;
                if (null == richMap || null == richMap.get("fname")) {
                    stopLastAudioAnim();
                    resetAudioAnimV();
                    stopAudioPlay();
                    return;
                }
                String url = (String) richMap.get("fname");
                if (url.length() <= 0) {
                    stopLastAudioAnim();
                    resetAudioAnimV();
                    stopAudioPlay();
                    return;
                }
                audioPlayUtil.playUrl("http://cdn.media-host.example/audios/" + url);
            } else {
                if (null == model.thumbAudioPath || model.thumbAudioPath.length() == 0) {
                    stopLastAudioAnim();
                    resetAudioAnimV();
                    stopAudioPlay();
                    return;
                }
                audioPlayUtil.playLocalFile(model.thumbAudioPath);
            }
            // The animation and the adapter's playing model are set only after playback has been
            // started.
            setAudioAnimVBg(animV);
            mAdapter.setPlayingAudioModel(model);
        }
    }

    /**
     * Opens the map at the message's coordinates from richMap; missing or non-Double lat/lng
     * values throw inside the try and are only printed.
     */
    @Override
    public void geoAction(ConversationModel model) {
        if (null != model && null != model.richMap) {
            Map richMap = model.richMap;
            try {
                Double lat = (Double) richMap.get("lat");
                Double lng = (Double) richMap.get("lng");
                Intent intent = new Intent(mContext, AMapViewActivity.class);
                intent.putExtra("latitude", lat.toString());
                intent.putExtra("longitude", lng.toString());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缓存未发送的消息
     */
    private void saveTempData() {
        // Saves the trimmed input as this partner's draft; empty input stores null, which clears
        // any older draft.
        String tempData = chatComponentView.mBottomSendEdit.getText().toString().trim();
        if (tempData.length() > 0) {
            AppPreference.getInstance(mContext).setTempChatMsg(tempData, sender.userId);
        } else {
            AppPreference.getInstance(mContext).setTempChatMsg(null, sender.userId);
        }
    }

    /**
     * Restores the draft only when one is stored, so an existing text in the box is not
     * overwritten with an empty string.
     */
    private void useTempData() {
        String tempData = AppPreference.getInstance(mContext).getTempChatMsg(sender.userId);
        if (null != tempData && tempData.length() > 0) {
            chatComponentView.mBottomSendEdit.setText(tempData);
        }
    }

}
