/*
 * Shows one date post as a dialog that slides in over a fading background, and lets the user sign
 * up for it, close it, or open the poster's timeline. onCreate measures the screen height, reads
 * the intent extras, builds the animations from that height, and then fills the views. onStart
 * posts the entry animation. A sign-up runs DatesSignTask, whose callback updates sign_status,
 * sets the post and its list position as the activity result, and closes. Each close goes through
 * closeWindow, which plays the exit animation, and its end listener calls finish.
 */
package com.fendaza.baidu.controller.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.DatesSignTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.dto.DatesSignMethodParams;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.EPostSignStatus;

public class DateDetailActivity extends FragmentActivity implements View.OnClickListener {

    // 是否显示约会详情
    public static final String IS_SHOW_DETAIL_INFO = "isShowDetailInfo";

    public static final int REQUEST_CODE = 1150;

    Context mContext;

    // 提示文字
    TextView tipsTv;

    ImageView dateTypeImgV;
    TextView doWhatTv;
    TextView giftNameTv;
    TextView deadlineTv;

    TextView applyTv;

    TextView cancelTv;

    TextView allDateTv;

    // loading对话框
    ProgressBar loadingPb;

    View rootLy;

    /**
     * The card that slides in and out; onStart and showAnimRunnable check its visibility to decide
     * whether the entry animation still has to play.
     */
    View dialogLayout;

    // 半透明背景view
    View alphaBgView;

    /**
     * Built in initAnim; closeWindow reads a null hideDialogAnimSet as "animations not built yet"
     * and finishes at once.
     */
    AnimatorSet showDialogAnimSet;
    AnimatorSet hideDialogAnimSet;

    Animation showAlphaBgAnim;
    Animation hideAlphaBgAnim;

    // 约会详情
    View detailInfoV;

    /**
     * Runs showAnimRunnable from onStart; onDestroy clears everything queued on it, so the
     * runnable cannot touch views after destruction.
     */
    Handler mHandler;

    // 当前约会对象
    PostModel postModel;
    // 当前约会对象的位置
    int mPosition;

    /**
     * HTML text from the "intentKeyTips" extra, rendered in tipsTv by initView.
     */
    String tips;

    // 是否显示约会详情，默认显示
    boolean isShowDetailInfo = true;

    // 屏幕高度
    int screenHeight = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_detail);
        mContext = this;

        rootLy = findViewById(R.id.activity_date_detail_root_ly);
        tipsTv = (TextView) findViewById(R.id.activity_date_detail_apply_tips_tv);
        dateTypeImgV = (ImageView) findViewById(R.id.activity_date_detail_icon01_img);
        doWhatTv = (TextView) findViewById(R.id.activity_date_detail_dowhat_tv);
        giftNameTv = (TextView) findViewById(R.id.activity_date_detail_gift_tv);
        deadlineTv = (TextView) findViewById(R.id.activity_date_detail_freetime_tv);
        applyTv = (TextView) findViewById(R.id.activity_date_detail_apply_tv);
        cancelTv = (TextView) findViewById(R.id.activity_date_detail_cancel_tv);
        allDateTv = (TextView) findViewById(R.id.activity_date_detail_show_all_date_tv);

        loadingPb = (ProgressBar) findViewById(R.id.activity_date_detail_loading_pb);

        detailInfoV = findViewById(R.id.activity_date_detail_info_layout);

        alphaBgView = findViewById(R.id.activity_date_detail_bg_view);
        dialogLayout = findViewById(R.id.activity_date_detail_dialog_layout);

        // Must be measured before initAnim, because both slide animations use screenHeight as
        // their offset.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getSize() 从 API 13 开始可用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenHeight = display.getHeight();
        } else {
            Point outSize = new Point();
            display.getSize(outSize);
            screenHeight = outSize.y;
        }

        // Order matters: initView reads tips and isShowDetailInfo, which initIntentParams sets. If
        // the post model is missing, initIntentParams calls closeWindow while hideDialogAnimSet is
        // still null, so the activity finishes directly.
        initIntentParams();
        initAnim();
        initView();

        mHandler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The entry animation plays only while the card is not yet visible, so coming back from
        // UserTimeLineActivity does not play it again. Posting it runs it only after onStart
        // returns.
        if (dialogLayout.getVisibility() != View.VISIBLE) {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.post(showAnimRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // A null token removes every pending callback and message, including a
            // showAnimRunnable that has not run yet.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initIntentParams() {
        Intent intent = this.getIntent();
        // When the post is missing, the toast and close happen, but the remaining extras are still
        // read. Defaults: position -1, details shown.
        postModel = (PostModel) intent.getSerializableExtra("postModel");
        if (postModel == null) {
            Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
            closeWindow();
        }
        mPosition = intent.getIntExtra("intentKeyPosition", -1);
        tips = intent.getStringExtra("intentKeyTips");
        isShowDetailInfo = intent.getBooleanExtra(IS_SHOW_DETAIL_INFO, true);
    }

    private void initView() {
        // The tips extra is treated as HTML markup.
        tipsTv.setText(Html.fromHtml(tips));

        if (isShowDetailInfo) detailInfoV.setVisibility(View.VISIBLE);
        else detailInfoV.setVisibility(View.GONE);

        // Detail fields and the apply listener are set only when a date activity model is present.
        // Cancel and show-all-dates are wired in every case.
        if (postModel != null && postModel.dateActivityModel != null) {
            if (isShowDetailInfo) {
                // Keeps the no-limit label for any type not listed below; the icon then stays as
                // the layout set it.
                int dateTypeName = R.string.no_limit_dating;
                switch (postModel.dateActivityModel.dateType) {
                    case DINNER: // 美食
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_dinner_purple);
                        dateTypeName = R.string.have_dinner;
                        break;
                    case MOVIE: // 电影
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_movie_purple);
                        dateTypeName = R.string.watching_movies;
                        break;
                    case SING: // KTV
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_ktv_purple);
                        dateTypeName = R.string.sing;
                        break;
                    case BAR: // 喝酒
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_drink_purple);
                        dateTypeName = R.string.have_drink;
                        break;
                    case SHOPPING: // 购物
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_shopping_purple);
                        dateTypeName = R.string.shopping;
                        break;
                    case SPORT: // 运动
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_sport_purple);
                        dateTypeName = R.string.sport;
                        break;
                    case TRAVEL: // 旅行
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_travel_purple);
                        dateTypeName = R.string.travel;
                        break;
                    case SEX: // 随意
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_casual_purple);
                        dateTypeName = R.string.no_limit_dating;
                        break;
                }

                // A non-empty venue name takes priority over the date type name.
                if (postModel.dateActivityModel.aPoiModel != null && postModel.dateActivityModel.aPoiModel.name != null
                        && postModel.dateActivityModel.aPoiModel.name.length() > 0) {
                    doWhatTv.setText(postModel.dateActivityModel.aPoiModel.name);
                }
                // 否则显示约会类型（吃饭、电影、唱歌...）
                else {
                    doWhatTv.setText(dateTypeName);
                }

                // The gift text uses the first value available: non-blank entName, then price as
                // red-envelope label, integer part and yuan unit (52.8 shows as 52), then the
                // title with its HTML markup stripped to plain text. If none is set, the layout
                // text stays.
                if (postModel.dateActivityModel.entName != null
                        && postModel.dateActivityModel.entName.trim().length() > 0) {
                    giftNameTv.setText(postModel.dateActivityModel.entName);
                } else if (postModel.dateActivityModel.price != null) {
                    giftNameTv.setText(mContext.getString(R.string.red_envelope) + postModel.dateActivityModel.price.intValue()
                            + mContext.getString(R.string.yuan));

                } else if (postModel.dateActivityModel.title != null) {
                    giftNameTv.setText(Html.fromHtml(postModel.dateActivityModel.title).toString());
                }

                // The deadline is in seconds and is multiplied into milliseconds, e.g. 90 becomes
                // 90000. Null or zero shows the no-time-limit text.
                if (postModel.dateActivityModel.deadline != null && postModel.dateActivityModel.deadline.longValue() != 0L) {
                    deadlineTv.setText(DateFormatUtil.buildDateDeadline(postModel.dateActivityModel.deadline.longValue() * 1000L));
                } else {
                    deadlineTv.setText(R.string.no_limit_time);
                }
            }

            applyTv.setOnClickListener(this);

            // Any gender other than female or male leaves the layout's label unchanged.
            if (postModel.user.gender == EGender.FEMALE) {
                allDateTv.setText(R.string.show_her_all_date);
            } else if (postModel.user.gender == EGender.MALE) {
                allDateTv.setText(R.string.show_his_all_date);
            }
        }

        cancelTv.setOnClickListener(this);
        allDateTv.setOnClickListener(this);
    }

    /**
     * Only UN_SIGNED sends a request. SIGNED shows a toast, returns the current model as the
     * result, and closes. Any other status, or a missing activity id, does nothing.
     */
    private void applyDate() {
        if (postModel.dateActivityModel != null && postModel.dateActivityModel.id != null) {
            if (postModel.sign_status == EPostSignStatus.UN_SIGNED) { // 如果还未报名
                // A request is already in progress while the spinner is shown.
                if (loadingPb.getVisibility() == View.VISIBLE) return;
                // The visible spinner also works as the guard above, so a second tap cannot start
                // a parallel request.
                showProgressBar();
                DatesSignMethodParams params = new DatesSignMethodParams();
                params.act_id = postModel.dateActivityModel.id;
                // is_cancel false makes this a sign-up. The callback gets the same false flag, so
                // on success it sets SIGNED.
                params.is_cancel = false;
                DatesSignTask datesSignTask = new DatesSignTask(mContext, new DateSignsTaskOverCallback(false));
                datesSignTask.start(params);
            } else if (postModel.sign_status == EPostSignStatus.SIGNED) { // 如果已经报名
                Toast.makeText(mContext, R.string.already_applied_date, Toast.LENGTH_SHORT).show();
                updatePostModel();
                closeWindow();
            }
        }
    }

    // 将当前约会模型及其位置作为结果返回
    private void updatePostModel() {
        // Uses the same extra keys that initIntentParams reads, so the caller can find the item at
        // mPosition. It has to run before finish for the result to reach the caller.
        Intent intent = new Intent();
        intent.putExtra("postModel", postModel);
        intent.putExtra("intentKeyPosition", mPosition);
        DateDetailActivity.this.setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_date_detail_apply_tv: // 申请约会
                applyDate();
                break;
            case R.id.activity_date_detail_cancel_tv: // 取消
                closeWindow();
                break;
            case R.id.activity_date_detail_show_all_date_tv: // 查看TTA的全部约会
                // Passes the whole post model on, and stays open underneath the timeline screen.
                Intent intent = new Intent(mContext, UserTimeLineActivity.class);
                intent.putExtra("postModel", postModel);
                intent.putExtra("default_selected", 2);
                startActivity(intent);
                break;
        }
    }

    private void showProgressBar() {
        // The button label is cleared while the spinner shows; hideProgressBar restores the
        // confirm-apply label.
        applyTv.setText(null);
        loadingPb.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        applyTv.setText(R.string.confirm_apply_date);
        loadingPb.setVisibility(View.GONE);
    }

    /**
     * isCancel chooses the success toast and the sign_status to store; this activity only creates
     * it with false.
     */
    class DateSignsTaskOverCallback implements TaskOverCallback {

        boolean isCancel;

        public DateSignsTaskOverCallback(boolean isCancel) {
            super();
            this.isCancel = isCancel;
        }

        @Override
        public <T> void onTaskOver(T... obj) {

            // The spinner is hidden in every outcome, which lifts the guard in applyDate so the
            // user can retry after a failure.
            hideProgressBar();

            // The first argument is read as the request's ErrorInfo; errorCode 0 counts as
            // success.
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                Toast.makeText(mContext, isCancel? R.string.canceled : R.string.apply_success, Toast.LENGTH_SHORT).show();

                if (isCancel) {
                    postModel.sign_status = EPostSignStatus.UN_SIGNED;
                } else {
                    postModel.sign_status = EPostSignStatus.SIGNED;
                }

                updatePostModel();
                closeWindow();
            } else {
                // Code 30010 on a sign-up also shows a dedicated dialog about the poster, in
                // addition to the toast below.
                if (!isCancel && errorInfo != null && errorInfo.errorCode == 30010) {
                    AlertDialogUtil.showFailDialog30010(mContext, postModel.user);
                }
                // Falls back to a generic failure text when the server sends no message.
                String msg = getString(R.string.submit_failed);
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msg = errorInfo.errorMsg;
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing while the entry animation is running. Each part starts only if its view is
     * still hidden, since the start listeners are what make the views visible.
     */
    Runnable showAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (!showDialogAnimSet.isRunning()) {
                if (dialogLayout.getVisibility() != View.VISIBLE) showDialogAnimSet.start();
                if (alphaBgView.getVisibility() != View.VISIBLE) alphaBgView.startAnimation(showAlphaBgAnim);
            }
        }
    };

    // 关闭窗口时应该做的工作：先执行动画；动画结束后在finish
    private void closeWindow() {
        // 动画尚未初始化时直接关闭
        if (hideDialogAnimSet == null) {
            finish();
            return;
        }
        // Skipping while the exit animation runs keeps repeated back or cancel presses from
        // restarting it; finish comes from exitAnim's end listener.
        if (!hideDialogAnimSet.isRunning()) {
            hideDialogAnimSet.start();
            alphaBgView.startAnimation(hideAlphaBgAnim);
        }
    }

    private void initAnim() {
        showAlphaBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);
        // The background fade-in takes 200 ms and makes the view visible as it starts; the
        // fade-out below takes 400 ms and hides it at the end.
        showAlphaBgAnim.setDuration(200);
        showAlphaBgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                alphaBgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        hideAlphaBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_hidden);
        hideAlphaBgAnim.setDuration(400);
        hideAlphaBgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alphaBgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        PropertyValuesHolder rotateHolder02 = PropertyValuesHolder.ofFloat("Rotation", -5, 0);
        // The card starts one full screen height above its place, e.g. -1920 px for a 1920 px
        // screen, tilted -5 degrees, and settles to 0 over 400 ms with a slight overshoot.
        PropertyValuesHolder translateHolder02 = PropertyValuesHolder.ofFloat("translationY", -screenHeight, 0);
        ObjectAnimator secondAnim = ObjectAnimator.ofPropertyValuesHolder(dialogLayout, rotateHolder02, translateHolder02).setDuration(400);
        secondAnim.setInterpolator(new OvershootInterpolator(0.98f));
        secondAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                dialogLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        showDialogAnimSet = new AnimatorSet();
        showDialogAnimSet.play(secondAnim);
        // The card starts 100 ms after the background fade begins.
        showDialogAnimSet.setStartDelay(100);

        PropertyValuesHolder rotateHolder03 = PropertyValuesHolder.ofFloat("Rotation", 0, -5);
        // The card falls past the screen height plus a further 300 dp, converted to pixels, while
        // tilting to -5 degrees. It speeds up over 300 ms.
        PropertyValuesHolder translateHolder03 = PropertyValuesHolder.ofFloat("translationY", 0,
                screenHeight + AppTools.dip2px(mContext, 300));
        ObjectAnimator exitAnim = ObjectAnimator.ofPropertyValuesHolder(dialogLayout, rotateHolder03, translateHolder03).setDuration(300);
        exitAnim.setInterpolator(new AccelerateInterpolator());
        exitAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dialogLayout.setVisibility(View.INVISIBLE);
                // The activity finishes only after the card has left. That comes before the 400 ms
                // background fade is done.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        hideDialogAnimSet = new AnimatorSet();
        hideDialogAnimSet.play(exitAnim);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 松开的如果是BACK键，则关闭窗口
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeWindow();
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

}
