/*
 * Shows the member level page for a female account: four tier rows, each with a tip text, an
 * owned-mark image and an action link, all set from the user's level 0 to 3. The profile comes
 * from the launching intent's "userProfileModel" extra, or else from the locally stored UserModel,
 * and init() renders it. Each onResume() starts GetAccountProfileTask. Its callback replaces
 * userProfileModel, renders again and writes the user back to local preferences. The tier 1 link
 * opens the photo album. The tier 2 and 3 links open an authentication picker that launches video
 * or profession authentication.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.GetAccountProfileTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.umeng.analytics.MobclickAgent;

/**
 * 会员等级说明页面
 */
public class MemberLevelDescFemaleActivity extends BaseActivity {

    /**
     * Tier 0 row has only a tip text and an owned mark; unlike tiers 1 to 3 it has no action link.
     */
    TextView tips00Tv;
    ImageView own00ImgV;

    /**
     * Tiers 1 to 3 each have a tip text, an owned mark and an action link. The link is VISIBLE
     * while the tier is not reached and INVISIBLE once it is, so it keeps its space in the row.
     */
    TextView tips01Tv;
    ImageView own01ImgV;
    TextView upTo01Tv;

    TextView tips02Tv;
    ImageView own02ImgV;
    TextView upTo02Tv;

    TextView tips03Tv;
    ImageView own03ImgV;
    TextView upTo03Tv;

    /**
     * Read by init(), replaced by the account refresh callback and forwarded by the authentication
     * picker, so the picker sends whatever profile was loaded last.
     */
    UserProfileModel userProfileModel;//从上一页传递过来的用户实体

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.member_level_right_desc_female);

        tips00Tv = (TextView)findViewById(R.id.member_level_right_desc_female_tips0);
        own00ImgV = (ImageView)findViewById(R.id.member_level_right_desc_female_own0);
        tips01Tv = (TextView)findViewById(R.id.member_level_right_desc_female_tips01);
        own01ImgV = (ImageView)findViewById(R.id.member_level_right_desc_female_own01);
        upTo01Tv = (TextView)findViewById(R.id.member_level_right_desc_female_up_to_01);
        tips02Tv = (TextView)findViewById(R.id.member_level_right_desc_female_tips02);
        own02ImgV = (ImageView)findViewById(R.id.member_level_right_desc_female_own02);
        upTo02Tv = (TextView)findViewById(R.id.member_level_right_desc_female_up_to_02);
        tips03Tv = (TextView)findViewById(R.id.member_level_right_desc_female_tips03);
        own03ImgV = (ImageView)findViewById(R.id.member_level_right_desc_female_own03);
        upTo03Tv = (TextView)findViewById(R.id.member_level_right_desc_female_up_to_03);

        // The cast assumes the extra, when present, is a UserProfileModel; a missing extra yields
        // null and leads to the fallback below.
        userProfileModel = (UserProfileModel)getIntent().getSerializableExtra("userProfileModel");

        //若从上一页面没有获取到，则使用本地存储数据
        if(userProfileModel == null){
            // The new wrapper holds only the cached user; its other profile fields stay at their
            // defaults until updateAccount() replaces the whole object.
            userProfileModel = new UserProfileModel();
            UserModel userModel = UserModelPreferences.getInstance(mContext).getUserModel();
            if(userModel != null){
                userProfileModel.user = userModel;
            }else{
                Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_LONG).show();
                finish();
            }
        }

        initTitle(-1);
        // First render uses intent or cached data; onResume() follows in the lifecycle and its
        // refresh renders again when the server data arrives.
        init();
    }

    /**
     * Every resume, not only the first, ends with updateAccount(), so returning from the album or
     * authentication screens re-renders from refreshed data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MemberLevelDescFemaleActivity"); //统计页面
        MobclickAgent.onResume(this);
        //刷新数据（例如返回后）
        updateAccount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MemberLevelDescFemaleActivity");
        MobclickAgent.onPause(this);
    }

    //---------------------------
    //显示模块
    //---------------------------
    /**
     * 显示界面
     */
    private void init(){
        UserModel userModel = userProfileModel.user;
        // This null check must come before the switch, because switching on the Integer level
        // unboxes it.
        if(userModel == null || userModel.level == null){
            Toast.makeText(mContext,
                    "数据不完整，请重新启动应用", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Each case marks the tiers below the level as obtained with the owned image shown, and
        // labels the current tier with its heart message. Higher tiers keep their upgrade text and
        // a visible link. Example, level 2: rows 0 and 1 read obtained, row 2 reads
        // you_have_two_heart with links 1 and 2 invisible, and row 3 keeps female_up_to_03 with
        // its link visible.
        switch (userModel.level){
            case 0:
                tips00Tv.setText(getString(R.string.you_have_no_heart));
                own00ImgV.setVisibility(View.VISIBLE);
                tips01Tv.setText(getString(R.string.female_up_to_01));
                own01ImgV.setVisibility(View.GONE);
                upTo01Tv.setVisibility(View.VISIBLE);
                tips02Tv.setText(getString(R.string.female_up_to_02));
                own02ImgV.setVisibility(View.GONE);
                upTo02Tv.setVisibility(View.VISIBLE);
                tips03Tv.setText(getString(R.string.female_up_to_03));
                own03ImgV.setVisibility(View.GONE);
                upTo03Tv.setVisibility(View.VISIBLE);
                break;
            case 1:
                tips00Tv.setText(getString(R.string.obtained));
                own00ImgV.setVisibility(View.VISIBLE);
                tips01Tv.setText(getString(R.string.you_have_one_heart));
                own01ImgV.setVisibility(View.VISIBLE);
                upTo01Tv.setVisibility(View.INVISIBLE);
                tips02Tv.setText(getString(R.string.female_up_to_02));
                own02ImgV.setVisibility(View.GONE);
                upTo02Tv.setVisibility(View.VISIBLE);
                tips03Tv.setText(getString(R.string.female_up_to_03));
                own03ImgV.setVisibility(View.GONE);
                upTo03Tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                tips00Tv.setText(getString(R.string.obtained));
                own00ImgV.setVisibility(View.VISIBLE);
                tips01Tv.setText(getString(R.string.obtained));
                own01ImgV.setVisibility(View.VISIBLE);
                upTo01Tv.setVisibility(View.INVISIBLE);
                tips02Tv.setText(getString(R.string.you_have_two_heart));
                own02ImgV.setVisibility(View.VISIBLE);
                upTo02Tv.setVisibility(View.INVISIBLE);
                tips03Tv.setText(getString(R.string.female_up_to_03));
                own03ImgV.setVisibility(View.GONE);
                upTo03Tv.setVisibility(View.VISIBLE);
                break;
            case 3:
                tips00Tv.setText(getString(R.string.obtained));
                own00ImgV.setVisibility(View.VISIBLE);
                tips01Tv.setText(getString(R.string.obtained));
                own01ImgV.setVisibility(View.VISIBLE);
                upTo01Tv.setVisibility(View.INVISIBLE);
                tips02Tv.setText(getString(R.string.obtained));
                own02ImgV.setVisibility(View.VISIBLE);
                upTo02Tv.setVisibility(View.INVISIBLE);
                tips03Tv.setText(getString(R.string.you_have_three_heart));
                own03ImgV.setVisibility(View.VISIBLE);
                upTo03Tv.setVisibility(View.INVISIBLE);
                break;
            // Levels outside 0 to 3 change nothing, so the rows keep the layout defaults or
            // whatever an earlier render set.
            default:
                break;
        }

        // setOnClickListener replaces any earlier listener, so running init() again on each
        // refresh does not stack handlers.
        upTo01Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo album screen is started with no extras.
                Intent intent = new Intent(mContext, PhotoAlbumActivity.class);
                startActivity(intent);
            }
        });

        upTo02Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthPicker();
            }
        });

        // Tier 3 opens the same picker as tier 2.
        upTo03Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthPicker();
            }
        });
    }

    /**
     * 更新账户信息
     */
    private void updateAccount(){
        // The task is bound to this activity; the refreshed profile is read from the second
        // argument of onTaskOver, so that array must hold at least two entries.
        GetAccountProfileTask getAccountProfileTask = new GetAccountProfileTask(this, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                UserProfileModel newUser = (UserProfileModel)obj[1];
                if(newUser != null){
                    // Assigned before init(), which reads userProfileModel. If the new user or its
                    // level is null, init() finishes the activity, and the cache write below is
                    // skipped.
                    userProfileModel = newUser;
                    //更新用户展示界面
                    init();
                    //更新本地缓存
                    if(newUser.user != null && newUser.user.level != null){
                        // Only a user with a known level is cached, so a later fallback load in
                        // onCreate() cannot pick up a user without a level.
                        UserModelPreferences.getInstance(mContext).setUserModel(newUser.user);
                    }
                }
            }
        });
        // Until the callback fires, the page keeps showing the current data.
        getAccountProfileTask.start();
    }

    /**
     * 显示认证选择
     */
    private void showAuthPicker(){
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleResId = R.string.apply_auth;
        // Item order sets the positions handled below: 0 opens video authentication and 1 opens
        // profession authentication; any other position only dismisses.
        params.mItems = new String[]{getString(R.string.video_auth), getString(R.string.profession_auth)};
        params.fragmentManager = getSupportFragmentManager();
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                switch (position){
                    case 0:
                        intent.setClass(mContext, VideoAuthActivity.class);
                        // Only the video screen gets the current profile; the profession screen
                        // starts without it.
                        intent.putExtra("userProfileModel", userProfileModel);
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(mContext, ProfessionAuthFirstActivity.class);
                        mContext.startActivity(intent);
                        break;
                }
            }
        };
        AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    //---------------------------------------
    //----------title部分---------------------
    //---------------------------------------
    @Override
    protected int getTitleViewResId() {
        // Title hooks: the title view inside this layout, the shared level-and-rights title
        // string, the default left button and a right button turned off.
        return R.id.member_level_right_desc_female_title;
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.member_level_and_right;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        // Both flags false, no resources and a null listener leave the right button without
        // content or action.
        setTitleButton(false, false, -1, -1, null);
    }

}
