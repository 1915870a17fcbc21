/*
 * Shows how far the signed-in user is from a required membership level and lists the point-earning
 * tasks, hiding the ones already done. onCreate binds the views and reads the required level from
 * the launching Intent. It then calls initView, which fills the avatar and progress bar from the
 * cached user, and getMemberPoint, which fetches per-task points in the background and hands them
 * to setViewContent. Most task rows start another screen with REQUEST_CODE when tapped. Returning
 * from one, or finishing the WeChat bind, leads to refreshView, which updates the account profile
 * and then reruns initView and getMemberPoint. The user field is shared: initView sets it, and
 * setViewContent reads its gender to decide which gender-specific rows stay visible.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.helper.WeChatHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.business.MemberPointsTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.MemberPointModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.enums.EGender;
import com.umeng.analytics.MobclickAgent;

/**
 * 账号升级
 */

@Deprecated
public class UpgradeAccountActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Intent extra key for the required level. Values 1, 2 and 3 select a tier; a missing extra
     * reads as -1, which hides the top tip and makes initView's switch skip the progress views.
     */
    public static final String MUST_LEVEL = "mustLevel";
    /**
     * One request code shared by every screen started from onClick, so onActivityResult can
     * refresh on any of them by checking this single value.
     */
    public static final int REQUEST_CODE = 1219;
    /**
     * Set once in onCreate and read again by initView's switch each time refreshView runs.
     */
    int mustLevel;


    /**
     * These three values are only thresholds. setViewContent checks a checklist row once the
     * matching point field reaches them; for example 5 photo points check the photo row and 4 do
     * not.
     */
    final int login_eve_maxnum = 30;// 每日登录
    final int publish_photo_maxnum = 5;// 发布照片
    final int publish_date_maxnum = 5;// 发布交友
    /**
     * From here down each value does double duty: setViewContent prints it as the row's reward
     * text (comProfile gives "+10") and also hides the row once the server's point field for that
     * task reaches it, so changing one changes both.
     */
    final int comProfile = 10;// 完善资料
    final int bindPhone = 10;// 绑定手机
    final int bindWeChat = 10;// 绑定微信
    final int recAudio = 10;// 录制语音
    final int ansQA = 20;// 回答QA
    final int videoAuth = 20;// 视频认证
    final int professAuth = 20;// 职业认证
    final int idAuth = 20;// 身份认证
    final int vip = 50;// 购买VIP

    ImageView avatarImgV;
    TextView mustUpgradeTipsTv;
    TextView levelNameTv;
    ProgressBar upgradePB;
    TextView upgradeNumTv;
    TextView needNumTv;

    /**
     * Checklist rows: when done, the text turns dark and the icon switches to the checked
     * drawable; otherwise the text is grey with the unchecked icon.
     */
    TextView loginEveTv;
    ImageView loginEveIcon;
    TextView publishPhotoTv;
    ImageView publishPhotoIcon;
    TextView publishDateTv;
    ImageView publishDateIcon;
    TextView successDateTv;
    ImageView successDateIcon;

    /**
     * Task rows: each layout is the click target whose id onClick switches on, and its TextView
     * shows the reward.
     */
    TextView middleTipsTv;
    View completeProfileLayout;
    TextView completeProfileTv;

    View bindPhoneLayout;
    TextView bindPhoneTv;

    View bindWeChatLayout;
    TextView bindWeChatTv;

    View recordAudioLayout;
    TextView recordAudioTv;

    View answerQALayout;
    TextView answerQATv;

    View videoAuthLayout;
    TextView videoAuthTv;


    View professionAuthLayout;
    TextView professionAuthTv;

    View idAuthLayout;
    TextView idAuthTv;

    View vipLayout;
    TextView vipTv;

    /**
     * quickUpgrade's tag holds the feature id string that onClick passes to the payment screen;
     * initView sets it per level.
     */
    View quickUpgrade;
    TextView quickGoldsTv;

    /**
     * Read in initView, where its point value is also clamped in place; setViewContent later uses
     * its gender.
     */
    UserModel user;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before the findViewById calls below, otherwise they return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_account);
        mustUpgradeTipsTv = (TextView) findViewById(R.id.activity_upgrade_account_top_desc);
        avatarImgV = (ImageView) findViewById(R.id.activity_upgrade_account_avatar);
        levelNameTv = (TextView) findViewById(R.id.activity_upgrade_account_level_name);
        upgradePB = (ProgressBar) findViewById(R.id.activity_upgrade_account_upgrade_progress);
        upgradeNumTv = (TextView) findViewById(R.id.activity_upgrade_account_progress_numbers);
        needNumTv = (TextView) findViewById(R.id.activity_upgrade_account_need_number);
        loginEveTv = (TextView) findViewById(R.id.activity_upgrade_account_logineveryday_tips);
        loginEveIcon = (ImageView) findViewById(R.id.activity_upgrade_account_logineveryday_check);
        publishPhotoTv = (TextView) findViewById(R.id.activity_upgrade_account_publishphoto_tips);
        publishPhotoIcon = (ImageView) findViewById(R.id.activity_upgrade_account_publishphoto_check);
        publishDateTv = (TextView) findViewById(R.id.activity_upgrade_account_publishdate_tips);
        publishDateIcon = (ImageView) findViewById(R.id.activity_upgrade_account_publishdate_check);
        successDateTv = (TextView) findViewById(R.id.activity_upgrade_account_datesuccess_tips);
        successDateIcon = (ImageView) findViewById(R.id.activity_upgrade_account_datesuccess_check);

        middleTipsTv = (TextView) findViewById(R.id.activity_upgrade_account_middle_tips);
        completeProfileLayout = findViewById(R.id.activity_upgrade_account_profile_click_layout);
        completeProfileTv = (TextView) findViewById(R.id.activity_upgrade_account_profile_points);

        bindPhoneLayout = findViewById(R.id.activity_upgrade_account_bindphone_click_layout);
        bindPhoneTv = (TextView) findViewById(R.id.activity_upgrade_account_bindphone_points);

        bindWeChatLayout = findViewById(R.id.activity_upgrade_account_bindweichat_click_layout);
        bindWeChatTv = (TextView) findViewById(R.id.activity_upgrade_account_bindweichat_points);

        recordAudioLayout = findViewById(R.id.activity_upgrade_account_audio_click_layout);
        recordAudioTv = (TextView) findViewById(R.id.activity_upgrade_account_audio_points);

        answerQALayout = findViewById(R.id.activity_upgrade_account_qa_click_layout);
        answerQATv = (TextView) findViewById(R.id.activity_upgrade_account_qa_points);

        videoAuthLayout = findViewById(R.id.activity_upgrade_account_video_click_layout);
        videoAuthTv = (TextView) findViewById(R.id.activity_upgrade_account_video_points);

        professionAuthLayout = findViewById(R.id.activity_upgrade_account_profession_click_layout);
        professionAuthTv = (TextView) findViewById(R.id.activity_upgrade_account_profession_points);

        idAuthLayout = findViewById(R.id.activity_upgrade_account_identify_click_layout);
        idAuthTv = (TextView) findViewById(R.id.activity_upgrade_account_identify_points);

        vipLayout = findViewById(R.id.activity_upgrade_account_vip_click_layout);
        vipTv = (TextView) findViewById(R.id.activity_upgrade_account_vip_points);

        quickUpgrade = findViewById(R.id.activity_upgrade_account_quick_upgrade_layout);
        quickGoldsTv = (TextView) findViewById(R.id.activity_upgrade_account_quick_upgrade_tips);

        // Any value above zero shows the tip, but only 1 to 3 fill in a level name, so any other
        // positive value shows the tip with an empty name.
        mustLevel = getIntent().getIntExtra(MUST_LEVEL, -1);
        if (mustLevel > 0)
        {
            mustUpgradeTipsTv.setVisibility(View.VISIBLE);
            String mustLevelStr = "";
            switch (mustLevel)
            {
                case 1:
                    mustLevelStr = "初级用户";
                    break;
                case 2:
                    mustLevelStr = "中级用户";
                    break;
                case 3:
                    mustLevelStr = "高级用户";
                    break;
            }
            // Html.fromHtml turns the font tag into a coloured span so only the level name is
            // highlighted.
            mustUpgradeTipsTv.setText(Html.fromHtml("您需升级为<font color=#ED2A6F >" + mustLevelStr + "</font>以使用此功能"));
        }
        else
            mustUpgradeTipsTv.setVisibility(View.GONE);

        // initView runs before the fetch starts, so user is already set when setViewContent later
        // runs from the task callback and reads its gender.
        initTitle(-1);
        initView();
        getMemberPoint();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Page start/end and resume/pause are paired between onResume and onPause so the analytics
        // SDK can measure time spent on this screen.
        MobclickAgent.onPageStart("UpgradeAccountActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("UpgradeAccountActivity");
        MobclickAgent.onPause(this);
    }

    private void initView()
    {
        // Attached on every call; repeated calls from refreshView just set the same listener
        // again.
        quickUpgrade.setOnClickListener(this);

        // The user is reread from preferences on each call so a refresh shows the latest cached
        // profile; a null user leaves the avatar and progress views as they are.
        user = UserModelPreferences.getInstance(this).getUserModel();
        if (user != null)
        {
            if (user.fname != null && user.fname.length() > 0)
            {
                // The image address is built from the stored file name plus a size suffix; the
                // gender's default avatar is passed alongside the address.
                String url = "http://img73.photo-host.example/photos/" + user.fname + "!xs.webp";
                ImageManager.from(mContext).displayImage(avatarImgV, url, AppTools.getDefaultAvatar(user.gender));
            }
            else
                avatarImgV.setImageResource(AppTools.getDefaultAvatar(user.gender));

            // Each level has its own cap: 50, 100 or 200. For example, level 2 with 70 points
            // shows 70/100 and asks for 30 more, while 130 points is cut to 100 and shows 100/100
            // with 0 needed.
            switch (mustLevel)
            {
                case 1:
                    levelNameTv.setText(R.string.no_heart_member);
                    upgradePB.setMax(50);
                    // Null becomes 0 and values over the cap are cut to it, written back into the
                    // user object; this keeps the unboxing from throwing and the needed count from
                    // going below zero.
                    if (user.point == null)
                        user.point = Integer.valueOf(0);
                    else if (user.point > 50)
                        user.point = Integer.valueOf(50);
                    upgradePB.setProgress(user.point);
                    upgradeNumTv.setText(user.point + "/" + 50);
                    needNumTv.setText(Html.fromHtml("升级到初级会员还需<font color=#f042a8>" + (50 - user.point) + "</font>积分"));
                    quickUpgrade.setVisibility(View.VISIBLE);
                    quickGoldsTv.setText("充值298金币");
                    // The tag differs per level and is read back in onClick as the featureId for
                    // the payment screen.
                    quickUpgrade.setTag("co.fendaza.spoil.coins_l1");
                    break;
                case 2:
                    levelNameTv.setText(R.string.one_heart_member);

                    upgradePB.setMax(100);
                    if (user.point == null)
                        user.point = Integer.valueOf(0);
                    else if (user.point > 100)
                        user.point = Integer.valueOf(100);
                    upgradePB.setProgress(user.point);
                    upgradeNumTv.setText(user.point + "/" + 100);
                    needNumTv.setText(Html.fromHtml("升级到中级会员还需<font color=#f042a8>" + (100 - user.point) + "</font>积分"));
                    quickUpgrade.setVisibility(View.VISIBLE);
                    quickGoldsTv.setText("充值698金币");
                    quickUpgrade.setTag("co.fendaza.spoil.coins_l2");
                    break;
                case 3:
                    levelNameTv.setText(R.string.two_heart_member);

                    upgradePB.setMax(200);
                    if (user.point == null)
                        user.point = Integer.valueOf(0);
                    else if (user.point > 200)
                        user.point = Integer.valueOf(200);
                    upgradePB.setProgress(user.point);
                    upgradeNumTv.setText(user.point + "/" + 200);
                    needNumTv.setText(Html.fromHtml("升级到高级会员还需<font color=#f042a8>" + (200 - user.point) + "</font>积分"));
                    quickUpgrade.setVisibility(View.VISIBLE);
                    quickGoldsTv.setText("充值1698金币");
                    quickUpgrade.setTag("co.fendaza.spoil.coins_l3");
                    break;
            }
        }
    }

    private void getMemberPoint()
    {
        // The callback receives varargs: slot 0 is the error info and slot 1 is the point model,
        // both cast without a type check.
        new MemberPointsTask(mContext, new TaskOverCallback()
        {
            @Override
            public <T> void onTaskOver(T... obj)
            {
                // Hidden first so the loading indicator goes away on both the failure and the
                // success path.
                hideProgressBar();
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                MemberPointModel memberPointModel = (MemberPointModel) obj[1];
                // A null error info counts as failure, just like a nonzero code. The toast shows
                // the server message when it is non-empty and falls back to the fixed text
                // otherwise.
                if (errorInfo == null || errorInfo.errorCode != 0)
                {
                    Toast
                        .makeText(
                            mContext,
                            errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : "会员点数获取失败 \ud83d\ude0b",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Success with a null model leaves every row as it is currently shown.
                if (memberPointModel != null)
                    setViewContent(memberPointModel);
            }
        }).start();
    }

    private void setViewContent(MemberPointModel pointModel)
    {
        // Any of these may be null, which counts as not done. Each check uses >= against its
        // threshold, so 30 daily-login points check the row and 29 leave it grey.
        Integer loginEve = pointModel.mei_ri_deng_lu;
        Integer pubPhoto = pointModel.fa_bu_zhao_pian;
        Integer pubDate = pointModel.fa_bu_yue_hui;
        Integer succDate = pointModel.cheng_gong_yue_hui;
        if (loginEve != null && loginEve >= login_eve_maxnum)
        {
            loginEveTv.setTextColor(getResources().getColor(R.color.c_222222));
            loginEveIcon.setImageResource(R.drawable.upgrade_checked);
        }
        else
        {
            loginEveTv.setTextColor(getResources().getColor(R.color.c_a8a8a8));
            loginEveIcon.setImageResource(R.drawable.upgrade_check);
        }
        if (pubPhoto != null && pubPhoto >= publish_photo_maxnum)
        {
            publishPhotoTv.setTextColor(getResources().getColor(R.color.c_222222));
            publishPhotoIcon.setImageResource(R.drawable.upgrade_checked);
        }
        else
        {
            publishPhotoTv.setTextColor(getResources().getColor(R.color.c_a8a8a8));
            publishPhotoIcon.setImageResource(R.drawable.upgrade_check);
        }
        if (pubDate != null && pubDate >= publish_date_maxnum)
        {
            publishDateTv.setTextColor(getResources().getColor(R.color.c_222222));
            publishDateIcon.setImageResource(R.drawable.upgrade_checked);
        }
        else
        {
            publishDateTv.setTextColor(getResources().getColor(R.color.c_a8a8a8));
            publishDateIcon.setImageResource(R.drawable.upgrade_check);
        }
        // Successful dates have no threshold constant: any positive count checks the row.
        if (succDate != null && succDate > 0)
        {
            successDateTv.setTextColor(getResources().getColor(R.color.c_222222));
            successDateIcon.setImageResource(R.drawable.upgrade_checked);
        }
        else
        {
            successDateTv.setTextColor(getResources().getColor(R.color.c_a8a8a8));
            successDateIcon.setImageResource(R.drawable.upgrade_check);
        }

        // Reward labels are rewritten from the constants on every call, whether or not the task is
        // done.
        completeProfileTv.setText("+" + comProfile);// 完善资料
        bindPhoneTv.setText("+" + bindPhone);// 绑定手机
        bindWeChatTv.setText("+" + bindWeChat);// 绑定微信
        recordAudioTv.setText("+" + recAudio);// 录制语音
        answerQATv.setText("+" + ansQA);// 回答QA
        videoAuthTv.setText("+" + videoAuth);// 视频认证
        professionAuthTv.setText("+" + professAuth);// 职业认证
        idAuthTv.setText("+" + idAuth);// 身份认证
        vipTv.setText("+" + vip);// 完成了VIP

        // Counts only rows hidden because their task is done; rows hidden by gender below are not
        // counted.
        int completeCount = 0;
        if (pointModel.wan_shan_zi_liao != null && pointModel.wan_shan_zi_liao >= comProfile)
        {
            // A done row has its icon, separator and click layout hidden together. The separators
            // are looked up by id each time rather than kept in fields. No code here ever sets
            // these views back to visible, so a hidden row stays hidden for the life of this
            // screen.
            View iconV = findViewById(R.id.activity_upgrade_account_profile_icon);
            View lineV = findViewById(R.id.fragment_personal_split01);
            iconV.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
            completeProfileLayout.setVisibility(View.GONE);
            completeCount++;
        }
        if (pointModel.bang_ding_shou_ji != null && pointModel.bang_ding_shou_ji >= bindPhone)
        {
            View iconV = findViewById(R.id.activity_upgrade_account_bindphone_icon);
            View lineV = findViewById(R.id.fragment_personal_split02);
            iconV.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
            bindPhoneLayout.setVisibility(View.GONE);
            completeCount++;
        }
        if (pointModel.bang_ding_wei_xin != null && pointModel.bang_ding_wei_xin >= bindWeChat)
        {
            View iconV = findViewById(R.id.activity_upgrade_account_bindweichat_icon);
            View lineV = findViewById(R.id.fragment_personal_split03);
            iconV.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
            bindWeChatLayout.setVisibility(View.GONE);
            completeCount++;
        }
        if (pointModel.lu_zhi_yu_yin != null && pointModel.lu_zhi_yu_yin >= recAudio)
        {
            View iconV = findViewById(R.id.activity_upgrade_account_audio_icon);
            View lineV = findViewById(R.id.fragment_personal_split04);
            iconV.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
            recordAudioLayout.setVisibility(View.GONE);
            completeCount++;
        }
        if (pointModel.hui_da_qa != null && pointModel.hui_da_qa >= ansQA)
        {
            View iconV = findViewById(R.id.activity_upgrade_account_qa_icon);
            View lineV = findViewById(R.id.fragment_personal_split05);
            iconV.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
            answerQALayout.setVisibility(View.GONE);
            completeCount++;
        }
        if (pointModel.shi_pin_ren_zheng != null && pointModel.shi_pin_ren_zheng >= videoAuth)
        {
            View iconV = findViewById(R.id.activity_upgrade_account_video_icon);
            View lineV = findViewById(R.id.fragment_personal_split06);
            iconV.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
            videoAuthLayout.setVisibility(View.GONE);
            completeCount++;
        }

        // 两个专属设置
        if (pointModel.zhi_ye_ren_zheng != null && pointModel.zhi_ye_ren_zheng >= professAuth)
        {// 需要判断是不是女性
            View iconV = findViewById(R.id.activity_upgrade_account_profession_icon);
            View lineV = findViewById(R.id.fragment_personal_split07);
            iconV.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
            professionAuthLayout.setVisibility(View.GONE);
            completeCount++;
        }
        else if (user != null && user.gender != null)
        {
            // Reached only when the profession task is not done and the gender is known: a male
            // user has the row hidden, while other genders keep it.
            View proView1 = findViewById(R.id.activity_upgrade_account_profession_icon);
            View proView2 = findViewById(R.id.fragment_personal_split07);
            if (user.gender == EGender.MALE)
            {
                proView1.setVisibility(View.GONE);
                proView2.setVisibility(View.GONE);
                professionAuthLayout.setVisibility(View.GONE);
            }
        }
        if (pointModel.shen_fen_ren_zheng != null && pointModel.shen_fen_ren_zheng >= idAuth)
        {// 需要判断是不是男性
            View iconV = findViewById(R.id.activity_upgrade_account_identify_icon);
            View lineV = findViewById(R.id.fragment_personal_split08);
            iconV.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
            idAuthLayout.setVisibility(View.GONE);
            completeCount++;
        }
        else if (user != null && user.gender != null)
        {
            // Mirrors the profession case: only a female user loses the identity row when that
            // task is not done.
            View idView1 = findViewById(R.id.activity_upgrade_account_identify_icon);
            View idView2 = findViewById(R.id.fragment_personal_split08);
            if (user.gender == EGender.FEMALE)
            {
                idView1.setVisibility(View.GONE);
                idView2.setVisibility(View.GONE);
                idAuthLayout.setVisibility(View.GONE);
            }
        }
        if (pointModel.gou_mai_vip != null && pointModel.gou_mai_vip >= vip)
        {
            // The VIP row has no separator to hide, unlike the rows above.
            View iconV = findViewById(R.id.activity_upgrade_account_vip_icon);
            iconV.setVisibility(View.GONE);
            vipLayout.setVisibility(View.GONE);
            completeCount++;
        }

        // A male or female user sees at most one of the profession and identity rows, so eight
        // covers every task they can see: seven shared rows plus one of the two. Rows hidden by
        // gender are not counted, so a male user who finishes everything reaches exactly 8. Any
        // other user sees both rows and needs all nine.
        boolean oneGenderRow = user != null && (user.gender == EGender.MALE || user.gender == EGender.FEMALE);
        // For example, a female user who finished the seven shared tasks plus profession has 8 and
        // sees the all-done text, while a user with a null gender needs all 9.
        if (completeCount >= (oneGenderRow ? 8 : 9))// 完成所有可见任务
            middleTipsTv.setText("您已完成所有快速升级任务");
        else
            middleTipsTv.setText("完成以下任务可以快速升级");

        // Task-row listeners are attached only after the first successful point fetch, so until
        // then tapping a task row does nothing; quickUpgrade's listener is set earlier in
        // initView.
        completeProfileLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        bindWeChatLayout.setOnClickListener(this);
        recordAudioLayout.setOnClickListener(this);
        answerQALayout.setOnClickListener(this);
        videoAuthLayout.setOnClickListener(this);
        professionAuthLayout.setOnClickListener(this);
        idAuthLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
    }

    @Override
    protected int getTitleViewResId()
    {
        return R.id.activity_upgrade_account_title;
    }

    @Override
    protected void initTitleLeftButton()
    {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton()
    {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId()
    {
        return R.string.account_up;
    }

    @Override
    public void onClick(View v)
    {
        // A fresh Intent and profile wrapper are built per click, with the user reread from
        // preferences so the next screen receives the latest cached profile.
        Intent intent = new Intent();
        UserProfileModel mUserProfileModel = new UserProfileModel();
        mUserProfileModel.user = UserModelPreferences.getInstance(mContext).getUserModel();
        switch (v.getId())
        {
            case R.id.activity_upgrade_account_quick_upgrade_layout:
                // When initView has set a tag (levels 1 to 3 with a cached user), the payment
                // screen gets a quantity of 1 and that level's feature id.
                if (quickUpgrade.getTag() != null)
                {
                    intent.setClass(mContext, PayTypeChoiceActivity.class);
                    intent.putExtra("buyNum", 1);
                    intent.putExtra("featureId", (String) quickUpgrade.getTag());
                }
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.activity_upgrade_account_profile_click_layout:
                // 完善资料
                intent.setClass(mContext, SettingActivity.class);
                intent.putExtra("userProfileModel", mUserProfileModel);
                intent.putExtra("isEditUserInfo", true);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.activity_upgrade_account_bindphone_click_layout:
                // 绑定手机
                if ((mUserProfileModel.user.mp != null && mUserProfileModel.user.mp.trim().length() > 0) ||
                        (mUserProfileModel.user.is_set_mp != null && mUserProfileModel.user.is_set_mp == 1))
                    Toast.makeText(mContext, "您已绑定过手机", Toast.LENGTH_SHORT).show();
                else
                {
                    intent.setClass(mContext, BindPhoneActivity.class);
                    intent.putExtra("userModel", mUserProfileModel.user);
                    startActivityForResult(intent, REQUEST_CODE);
                }
                break;
            case R.id.activity_upgrade_account_bindweichat_click_layout:
                // 绑定微信
                Toast.makeText(mContext, R.string.is_jumping_to_wechat, Toast.LENGTH_LONG).show();
                WeChatHelper weChatHelper = new WeChatHelper(this);
                weChatHelper.bindWechat(new WeChatHelper.BindWechatOverCallback()
                {
                    @Override
                    public void bindWechatOver()
                    {
                        refreshView();
                    }
                });
                break;
            case R.id.activity_upgrade_account_audio_click_layout:
                intent.setClass(mContext, MyTimeLineActivity.class);
                intent.putExtra("default_selected", 0);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.activity_upgrade_account_qa_click_layout:
                intent.setClass(mContext, AnswerQuActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.activity_upgrade_account_video_click_layout:
                intent.setClass(mContext, VideoAuthActivity.class);
                intent.putExtra("userProfileModel", mUserProfileModel);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.activity_upgrade_account_profession_click_layout:
                intent.setClass(mContext, ProfessionAuthFirstActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.activity_upgrade_account_identify_click_layout:
                intent.setClass(mContext, IdentityAuthActivity.class);
                intent.putExtra("userProfileModel", mUserProfileModel);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.activity_upgrade_account_vip_click_layout:
                intent.setClass(mContext, VIPAuthActivity.class);
                intent.putExtra("userProfileModel", mUserProfileModel);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every screen started from onClick uses REQUEST_CODE, so returning from any of them
        // triggers a refresh whatever resultCode says, a cancel included.
        if (requestCode == REQUEST_CODE)// 认证
            refreshView();
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshView()
    {
        // initView and getMemberPoint rerun only inside the update callback, so initView reads
        // preferences after the profile update has reported back, and the point fetch shows its
        // result afterwards.
        UserModelPreferences.getInstance(mContext).updateAccountProfile(new UserModelPreferences.UpdateAccountCallback()
        {
            @Override
            public void updateAccountCallback(UserProfileModel userProfileModel)
            {
                initView();
                getMemberPoint();
            }
        });
    }
}
