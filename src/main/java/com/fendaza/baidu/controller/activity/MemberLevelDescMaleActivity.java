/*
 * Shows the member level page for a male account, with four tier rows set from the user's level 0
 * to 3. Each tier from 1 to 3 has a link that is visible while that tier is not reached. The link
 * opens PayTypeChoiceActivity for one unit of its own fixed feature id. The profile comes from the
 * intent extra "userProfileModel", or else from the locally stored UserModel, and init() renders
 * it. Each onResume() fetches it again through GetAccountProfileTask, renders again and caches the
 * user.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.business.GetAccountProfileTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.umeng.analytics.MobclickAgent;

/**
 * 会员等级说明页面
 */
public class MemberLevelDescMaleActivity extends BaseActivity {

    /**
     * Tier 0 row has no purchase link; tiers 1 to 3 each add one.
     */
    TextView tips00Tv;
    ImageView own00ImgV;

    TextView tips01Tv;
    ImageView own01ImgV;
    /**
     * Link for tier 1; topUp698 and topUp1698 play the same role for tiers 2 and 3, each tied to
     * its own feature id in init().
     */
    TextView topUp298;

    TextView tips02Tv;
    ImageView own02ImgV;
    TextView topUp698;

    TextView tips03Tv;
    ImageView own03ImgV;
    TextView topUp1698;

    /**
     * Read by init() and replaced as a whole by the account refresh callback.
     */
    UserProfileModel userProfileModel;//从上一页传递过来的用户实体

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.member_level_right_desc_male);

        tips00Tv = (TextView)findViewById(R.id.member_level_right_desc_male_tips0);
        own00ImgV = (ImageView)findViewById(R.id.member_level_right_desc_male_own0);
        tips01Tv = (TextView)findViewById(R.id.member_level_right_desc_male_tips01);
        own01ImgV = (ImageView)findViewById(R.id.member_level_right_desc_male_own01);
        topUp298 = (TextView)findViewById(R.id.member_level_right_desc_male_top_up_298);
        tips02Tv = (TextView)findViewById(R.id.member_level_right_desc_male_tips02);
        own02ImgV = (ImageView)findViewById(R.id.member_level_right_desc_male_own02);
        topUp698 = (TextView)findViewById(R.id.member_level_right_desc_male_top_up_698);
        tips03Tv = (TextView)findViewById(R.id.member_level_right_desc_male_tips03);
        own03ImgV = (ImageView)findViewById(R.id.member_level_right_desc_male_own03);
        topUp1698 = (TextView)findViewById(R.id.member_level_right_desc_male_top_up_1698);

        // The cast assumes the extra, when present, is a UserProfileModel; a missing extra gives
        // null and leads to the cached-user fallback.
        userProfileModel = (UserProfileModel)getIntent().getSerializableExtra("userProfileModel");

        //若从上一页面没有获取到，则使用本地存储数据
        if(userProfileModel == null){
            // The wrapper carries only the cached user until the refresh replaces it.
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
        // First render from intent or cached data; onResume() follows and renders again once the
        // server data arrives.
        init();
    }

    /**
     * Each resume ends with updateAccount(), including a return from PayTypeChoiceActivity, so the
     * rows are rebuilt from refreshed data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MemberLevelDescMaleActivity"); //统计页面
        MobclickAgent.onResume(this);
        //刷新数据（例如返回后）
        updateAccount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MemberLevelDescMaleActivity");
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
        // The check must precede the switch, since switching on the Integer level unboxes it.
        if(userModel == null || userModel.level == null){
            Toast.makeText(mContext,
                    "数据不完整，请重新启动应用", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Tiers below the level read obtained with their mark shown, the current tier shows its
        // heart message, and higher tiers keep their upgrade text and a visible link. Example,
        // level 1: row 0 reads obtained, row 1 reads you_have_one_heart with topUp298 invisible,
        // and rows 2 and 3 keep male_up_to_02 and male_up_to_03 with their links visible.
        switch (userModel.level){
            case 0:
                tips00Tv.setText(getString(R.string.you_have_no_heart));
                own00ImgV.setVisibility(View.VISIBLE);
                tips01Tv.setText(getString(R.string.male_up_to_01));
                own01ImgV.setVisibility(View.GONE);
                topUp298.setVisibility(View.VISIBLE);
                tips02Tv.setText(getString(R.string.male_up_to_02));
                own02ImgV.setVisibility(View.GONE);
                topUp698.setVisibility(View.VISIBLE);
                tips03Tv.setText(getString(R.string.male_up_to_03));
                own03ImgV.setVisibility(View.GONE);
                topUp1698.setVisibility(View.VISIBLE);
                break;
            case 1:
                tips00Tv.setText(getString(R.string.obtained));
                own00ImgV.setVisibility(View.VISIBLE);
                tips01Tv.setText(getString(R.string.you_have_one_heart));
                own01ImgV.setVisibility(View.VISIBLE);
                topUp298.setVisibility(View.INVISIBLE);
                tips02Tv.setText(getString(R.string.male_up_to_02));
                own02ImgV.setVisibility(View.GONE);
                topUp698.setVisibility(View.VISIBLE);
                tips03Tv.setText(getString(R.string.male_up_to_03));
                own03ImgV.setVisibility(View.GONE);
                topUp1698.setVisibility(View.VISIBLE);
                break;
            case 2:
                tips00Tv.setText(getString(R.string.obtained));
                own00ImgV.setVisibility(View.VISIBLE);
                tips01Tv.setText(getString(R.string.obtained));
                own01ImgV.setVisibility(View.VISIBLE);
                topUp298.setVisibility(View.INVISIBLE);
                tips02Tv.setText(getString(R.string.you_have_two_heart));
                own02ImgV.setVisibility(View.VISIBLE);
                topUp698.setVisibility(View.INVISIBLE);
                tips03Tv.setText(getString(R.string.male_up_to_03));
                own03ImgV.setVisibility(View.GONE);
                topUp1698.setVisibility(View.VISIBLE);
                break;
            case 3:
                tips00Tv.setText(getString(R.string.obtained));
                own00ImgV.setVisibility(View.VISIBLE);
                tips01Tv.setText(getString(R.string.obtained));
                own01ImgV.setVisibility(View.VISIBLE);
                topUp298.setVisibility(View.INVISIBLE);
                tips02Tv.setText(getString(R.string.obtained));
                own02ImgV.setVisibility(View.VISIBLE);
                topUp698.setVisibility(View.INVISIBLE);
                tips03Tv.setText(getString(R.string.you_have_three_heart));
                own03ImgV.setVisibility(View.VISIBLE);
                topUp1698.setVisibility(View.INVISIBLE);
                break;
            // Levels outside 0 to 3 leave every row as the layout or the previous render set it.
            default:
                break;
        }

        // setOnClickListener replaces the earlier handler, so each refresh that runs init() again
        // binds one listener per link.
        topUp298.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //购买金币
                gotoBuyGoldenCoins("co.fendaza.spoil.coins_l1");
            }
        });

        topUp698.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //购买金币
                gotoBuyGoldenCoins("co.fendaza.spoil.coins_l2");
            }
        });

        topUp1698.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //购买金币
                gotoBuyGoldenCoins("co.fendaza.spoil.coins_l3");
            }
        });
    }

    /**
     * 更新账户信息
     */
    private void updateAccount(){
        // The refreshed profile is taken from the second onTaskOver argument; a null there leaves
        // the page and cache unchanged.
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
                        // Only users with a known level are cached, so the onCreate() fallback
                        // never loads one that init() would reject.
                        UserModelPreferences.getInstance(mContext).setUserModel(newUser.user);
                    }
                }
            }
        });
        getAccountProfileTask.start();
    }

    /**
     * 购买商品
     */
    private void gotoBuyGoldenCoins(String sku){
        // buyNum is always 1; the sku argument becomes the featureId extra, so the three links
        // differ only in that string.
        Intent intent = new Intent(this, PayTypeChoiceActivity.class);
        intent.putExtra("buyNum", 1);
        intent.putExtra("featureId", sku);
        startActivity(intent);
    }

    //---------------------------------------
    //----------title部分---------------------
    //---------------------------------------
    @Override
    protected int getTitleViewResId() {
        // Title hooks: the title view in this layout, the shared title string, the default left
        // button and a right button turned off.
        return R.id.member_level_right_desc_male_title;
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
