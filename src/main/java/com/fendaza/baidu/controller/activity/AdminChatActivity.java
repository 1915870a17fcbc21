/*
 * Runs the customer-service chat screen on top of BaseChatActivity. onCreate binds the layout's
 * views into the inherited chat fields, then init shows the feedback label bar, hides the
 * feedback-type popup, reads the intent extras and runs the inherited chat setup. Tapping the
 * label bar toggles the popup with scale animations. Picking a type hides the popup first; only
 * when that hide animation ends does the screen either open feedback detail with the type's code
 * or, for reply, slide the label bar away and open the keyboard. onResume and onPause report page
 * start and end to Umeng analytics.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.activity.sup.BaseChatActivity;
import com.fendaza.baidu.controller.utils.JumpUtil;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.RelationshipModel;
import com.fendaza.baidu.view.customeview.ChatComponentView;
import com.fendaza.baidu.view.customeview.ChatListView;
import com.fendaza.baidu.view.customeview.VolumeLikeWeChatView;
import com.umeng.analytics.MobclickAgent;

public class AdminChatActivity extends BaseChatActivity {

	/**
	 * Fully qualified class name as a string, for code that needs to refer to this screen by name.
	 */
	public static final String CLASS_NAME = "com.fendaza.baidu.controller.activity.AdminChatActivity";

	public static final int REPLAY = 0;
	
	/**
	 * Bar inside the chat component that opens the feedback-type popup when tapped.
	 */
	RelativeLayout feedbackLabelLayout;
	/**
	 * Popup holding the five labels below; its visibility decides whether a bar tap shows or hides
	 * it.
	 */
	View feedbackTypeView;
	TextView dateSuitLabel, useHelpLabel,bugFBLabel,productAdcLabel,replyLabel;

	// ******************初始化当前对象所需参数*******************//
	private ConversationLatestModel mConversationLatestModel = null;
	

	private RelationshipModel rel = null;
	
	/*********************************** override****************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super.onCreate has to run before setContentView and the view lookups that follow.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_chat);

        rootView = findViewById(R.id.activity_admin_chat_root_v);
        mListView = (ChatListView) findViewById(R.id.activity_admin_chat_list);
        // rootView and chatComponentView are looked up by the same root id, so the label bar below
        // is searched for inside that root view.
        chatComponentView = (ChatComponentView) findViewById(R.id.activity_admin_chat_root_v);

        feedbackLabelLayout = (RelativeLayout) chatComponentView.findViewById(R.id.chat_component_view_feedbacklabel_layout);

        // The audio-recording views go into inherited fields, so the base chat class can reach
        // them.
        audioTipMaskView = findViewById(R.id.activity_admin_chat_audio_mask_ly);
        microphoneImgV = (ImageView) findViewById(R.id.activity_admin_chat_audio_microphone_img);
        volumeV = (VolumeLikeWeChatView) findViewById(R.id.activity_admin_chat_audio_volume);
        audioTipsTv = (TextView) findViewById(R.id.activity_admin_chat_audio_tips_tv);


        feedbackTypeView = findViewById(R.id.activity_admin_chat_feedbacktype_items);
        // Each label is looked up inside the popup view rather than the whole window.
        dateSuitLabel = (TextView) feedbackTypeView.findViewById(R.id.feedback_type_items_date_suit_tv);
        useHelpLabel = (TextView) feedbackTypeView.findViewById(R.id.feedback_type_items_use_help_tv);
        bugFBLabel = (TextView) feedbackTypeView.findViewById(R.id.feedback_type_items_bug_feedback_tv);
        productAdcLabel = (TextView) feedbackTypeView.findViewById(R.id.feedback_type_items_product_advice_tv);
        replyLabel = (TextView) feedbackTypeView.findViewById(R.id.feedback_type_items_reply_tv);

        initTitle(-1);

        // init runs last because its listeners and visibility changes use the views bound above.
        init();

    }

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AdminChatActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AdminChatActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**********************************
	 * private
	 ****************************************************/

	private void init(){
		/***************************** init data start ************************************/

        feedbackLabelLayout.setVisibility(View.VISIBLE);
        // The popup starts GONE, so the first bar tap takes the show branch (status 0) in the
        // listener.
        feedbackTypeView.setVisibility(View.GONE);

		// Intent extras are read before the inherited setup calls that follow.
		getIntentParams();
		initSoftInputListener();

		initRichContent();
		initListView();
		getLocalChats();

		/*****************************
		 * init data end
		 ****************************************************/

		/***************************** click listener start ************************************/

		initClickListener();

		/***************************** click listener end ************************************/

	}

	/**
	 * Reads the extras "conversationLatestModel" and "relationshipModel"; either is null when the
	 * starting intent did not put it.
	 */
	private void getIntentParams(){
		Intent intent = getIntent();
		mConversationLatestModel = (ConversationLatestModel) intent
				.getSerializableExtra("conversationLatestModel");

		rel = (RelationshipModel) intent.getSerializableExtra("relationshipModel");

		// The inherited sender is replaced only when both the model and its sender are present;
		// otherwise it keeps its previous value.
		if (mConversationLatestModel != null
				&& mConversationLatestModel.sender != null)
			sender = mConversationLatestModel.sender;
	}

	// 初始化点击事件
	private void initClickListener() {

		feedbackLabelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // Passing -1 as the type means the popup is only hidden; no jump and no reply mode
                // follow.
                if(feedbackTypeView.getVisibility()==View.VISIBLE){
                    showHideFBTypeItems(1, -1);
                }else{
                    showHideFBTypeItems(0, -1);
                }
			}
		});

		// Each type label hides the popup (status 1) with a positive code, 102 to 105. A positive
		// code makes the hide animation's end open the feedback detail screen with that code.
		dateSuitLabel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showHideFBTypeItems(1, 102);
            }
        });

        useHelpLabel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showHideFBTypeItems(1, 103);
            }
        });

        bugFBLabel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showHideFBTypeItems(1, 104);
            }
        });

        productAdcLabel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showHideFBTypeItems(1, 105);
            }
        });

        // Code 0 marks "reply": after the popup hides, the label bar slides away and the keyboard
        // opens, so the user can type in the chat.
        replyLabel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showHideFBTypeItems(1, 0);
            }
        });


	}

	/*****************************
	 * interface
	 ****************************************************/

	@Override
	protected int getTitleViewResId() { return R.id.activity_admin_chat_title; }

	@Override
	protected void initTitleLeftButton() {
		// Left title button uses the base class's default.
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false, -1, -1, null);
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.fendaza_customer_service;
	}

	/**********************************
	 * callback
	 ****************************************************/
	TaskOverCallback sendChatCallback = new TaskOverCallback() {

		@Override
		public <T> void onTaskOver(T... obj) {
		}
	};


	/**
	 * Status 0 slides the label bar out and status 1 slides it in; any other value does nothing.
	 * Only status 0 is used in this class.
	 */
	private void showHideActionLayout(int status){
		if (status==0) {
            Animation feedbackHideAnim = AnimationUtils.loadAnimation(AdminChatActivity.this,R.anim.my_slide_to_bottom_exit);
            feedbackHideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is applied at the end, so the bar stays drawn while it slides out. The
                    // keyboard opens only after the bar is gone.
                    feedbackLabelLayout.setVisibility(View.GONE);
                    AppTools.openSoftKeyboard(chatComponentView.mBottomSendEdit);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            feedbackLabelLayout.startAnimation(feedbackHideAnim);
		}else if(status==1){
            Animation feedbackShowAnim = AnimationUtils.loadAnimation(AdminChatActivity.this,R.anim.my_slide_from_bottom_enter);
            feedbackShowAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The bar is GONE while hidden, so it must be made visible when the slide-in
                    // starts, or the animation would play on an undrawn view.
                    feedbackLabelLayout.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            feedbackLabelLayout.startAnimation(feedbackShowAnim);
		}
	}

	/**
	 * Status 0 scales the popup in and status 1 scales it out. fbType is acted on only after a
	 * hide: greater than 0 jumps to feedback detail, 0 starts reply mode, and a negative value
	 * only hides.
	 */
	private void showHideFBTypeItems(int status, final int fbType){
        Animation itemsAnim = null;
        if (status==0) {
            // The popup is laid out but not drawn (INVISIBLE) until the scale-in starts, and
            // becomes VISIBLE in onAnimationStart.
            feedbackTypeView.setVisibility(View.INVISIBLE);
            itemsAnim = AnimationUtils.loadAnimation(AdminChatActivity.this,R.anim.scale_show);

            itemsAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    feedbackTypeView.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            feedbackTypeView.startAnimation(itemsAnim);
        }else if(status == 1) {
            itemsAnim = AnimationUtils.loadAnimation(AdminChatActivity.this,R.anim.scale_hide);
            itemsAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The jump or reply waits for the end of the hide animation, so the popup is
                    // already gone when the next screen or the keyboard appears.
                    feedbackTypeView.setVisibility(View.GONE);
                    if(fbType>0) // 是返馈类型
                        JumpUtil.jumpToFeedbackDetailActivity(mContext, fbType, null, null);
                    else if(fbType==0) {// 是回复
                        showHideActionLayout(0);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            feedbackTypeView.startAnimation(itemsAnim);
        }

	}

}
