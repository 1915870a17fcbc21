/*
 * Shows eight date-type choices and a close control. Each choice slides up from below the screen
 * on a staggered delay while a background view fades in. Tapping a choice maps it to an
 * EDatingType, passes that type and the caller's extras to PublishDateSecondActivity, and finishes
 * at once. The close control or the back key plays the reverse slide-out instead, and the activity
 * finishes when the last item has left. onCreate must measure the screen height before initAnim
 * builds the animators, because each animator keeps that height as its travel distance. Each
 * view's visibility is switched only from its animation callbacks, and the show and hide runnables
 * are posted on one Handler that onDestroy clears.
 */
package com.fendaza.baidu.controller.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendaza.baidu.R;
import com.fendaza.baidu.pojo.enums.EDatingType;
import com.umeng.analytics.MobclickAgent;

/**
 * 约会类型选择页（包括用户自定义）
 */
public class PublishDateFirstActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * File name that snapshotGaoSiReceiver appends to the external cache directory path to find
     * the image it shows in gaosiView.
     */
    public static final String GAOSI_PIC_NAME = "gaosiPicName.png";
    public static final String INTENT_KEY_GAOSI_OK = "intentKeyGaoSiOK";

    /**
     * This view only gets an image and a fade-in from snapshotGaoSiReceiver; nothing else in the
     * activity touches it.
     */
    ImageView gaosiView;
    View bgView;
    LinearLayout dinnerLayout, movieLayout, ktvLayout, drinkLayout, shoppingLayout, sportLayout, travelLayout, customLayout;
    View closeV;
    /**
     * Values read from the launching intent. Null means the extra was missing or held its sentinel
     * value, and onClick forwards only the non-null ones.
     */
    private Integer mUID = null;
    private String mUserName = null;
    Integer thatUserType;
    Integer currentUserType;
    /**
     * Unlike the other boxed fields, this never becomes null once an intent is read, because a
     * missing extra gives 0; so it is forwarded with every selection.
     */
    Integer thatUserLevel;
    /**
     * Defaults to true when the caller leaves it out, and is passed on unchanged to the second
     * screen.
     */
    boolean onFinishIsRedirect;
    /**
     * One set for each direction. Each set plays its eight item animators together, and the
     * visible stagger comes only from each animator's own start delay.
     */
    AnimatorSet showASet, hideASet;
    ObjectAnimator showDinnerOA, hideDinnerOA, showShoppingOA, hideShoppingOA, showMovieOA, hideMovieOA,
            showSportOA, hideSportOA, showKtvOA, hideKtvOA, showTravelOA, hideTravelOA, showDrinkOA,
            hideDrinkOA, showCustomOA, hideCustomOA;
    /**
     * Each view gets its own Animation instances, so each can carry its own listener and duration.
     */
    Animation showBgAnim, hideBgAnim, showCloseAnim, hideCloseAnim;
    int screenHeight = 1500;
    /**
     * Main-thread Handler used to post the show and hide runnables. It is created in onCreate and
     * emptied in onDestroy.
     */
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_date_first);
        gaosiView = (ImageView) findViewById(R.id.activity_publish_date_first_gaosi_v);
        bgView = findViewById(R.id.activity_publish_date_first_bgv);
        dinnerLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_dinner);
        movieLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_movie);
        ktvLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_ktv);
        drinkLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_drink);
        shoppingLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_shopping);
        sportLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_sport);
        travelLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_travel);
        customLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_custom);
        closeV = findViewById(R.id.activity_publish_date_first_close_v);
        // The display is measured here, before initAnim, because ObjectAnimator.ofFloat stores
        // screenHeight as a plain number when each animator is built. Animators built earlier
        // would travel the wrong distance.
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) { //13版本以下的屏幕API
            screenHeight = display.getHeight();
        } else { //13版本及其以上的屏幕API
            Point outSize = new Point();
            display.getSize(outSize);
            // This value, the display's y size in pixels, becomes the slide distance for every
            // item animator. Both branches assign it, so the initial 1500 is always overwritten.
            screenHeight = outSize.y;
        }
        // The eight items and the close view share onClick, which tells them apart by view id.
        dinnerLayout.setOnClickListener(this);
        movieLayout.setOnClickListener(this);
        ktvLayout.setOnClickListener(this);
        drinkLayout.setOnClickListener(this);
        shoppingLayout.setOnClickListener(this);
        sportLayout.setOnClickListener(this);
        travelLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);
        closeV.setOnClickListener(this);
        initIntentParams();
        initAnim();
        // Created once the animators exist, so onStart, which follows onCreate, has a Handler and
        // a built showASet to post to.
        mHandler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dinner item becomes visible when its show animator starts and invisible only when
        // its hide animator ends. A non-visible dinner therefore means the entry animation has not
        // run, and a later onStart on a returning screen does not replay it. Posting defers the
        // start until the current lifecycle callbacks have returned.
        if (dinnerLayout.getVisibility() != View.VISIBLE) {
            if (mHandler == null) mHandler = new Handler();
            mHandler.post(showAnimRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause uses the same page name, so each start call is matched by an end call for this
        // screen.
        MobclickAgent.onPageStart("PublishDateFirstActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PublishDateFirstActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable and message on this Handler, so a queued
        // show or hide cannot run after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initIntentParams() {
        Intent data = getIntent();
        // With no intent, every field keeps its initial value: null for the boxed ones and false
        // for onFinishIsRedirect.
        if (data != null) {
            // Each extra has a sentinel that is turned into null: uid 0, a missing or empty
            // user_name, and -1 for either user type. For example, uid=0 and user_type=3 leave
            // mUID null and thatUserType at 3.
            mUID = data.getIntExtra("uid", 0);
            if (mUID == 0) mUID = null;
            mUserName = data.getStringExtra("user_name");
            if (mUserName == null || mUserName.length() == 0) mUserName = null;
            thatUserType = data.getIntExtra("user_type", -1);
            if (thatUserType == -1) thatUserType = null;
            currentUserType = data.getIntExtra("current_user_type", -1);
            if (currentUserType == -1) currentUserType = null;
            thatUserLevel = data.getIntExtra("userLevel", 0);
            onFinishIsRedirect = data.getBooleanExtra("onViewFinishIsRedirect", true);
        }
    }

    @Override
    public void onClick(View v) {
        // The close view starts the slide-out. Every other clicked view is one of the eight
        // date-type items.
        if (R.id.activity_publish_date_first_close_v == v.getId()) {
            closeWindow();
        } else {
            Intent intent = new Intent(this, PublishDateSecondActivity.class);
            // DINNER is the fallback if the id matches none of the cases below.
            EDatingType dateType = EDatingType.DINNER;
            // Each item id maps to exactly one EDatingType. The ktv item sends SING, the drink
            // item sends BAR and the custom item sends SEX.
            switch (v.getId()) {
                case R.id.activity_publish_date_first_dinner:
                    dateType = EDatingType.DINNER;
                    break;
                case R.id.activity_publish_date_first_shopping:
                    dateType = EDatingType.SHOPPING;
                    break;
                case R.id.activity_publish_date_first_movie:
                    dateType = EDatingType.MOVIE;
                    break;
                case R.id.activity_publish_date_first_sport:
                    dateType = EDatingType.SPORT;
                    break;
                case R.id.activity_publish_date_first_ktv:
                    dateType = EDatingType.SING;
                    break;
                case R.id.activity_publish_date_first_travel:
                    dateType = EDatingType.TRAVEL;
                    break;
                case R.id.activity_publish_date_first_drink:
                    dateType = EDatingType.BAR;
                    break;
                case R.id.activity_publish_date_first_custom:
                    dateType = EDatingType.SEX;
                    break;
            }
            // The enum is stored as a Serializable extra, so the receiving screen must read it
            // back as Serializable and cast it.
            intent.putExtra("date_type", dateType);
            // Only extras that were actually supplied are forwarded, so a key the caller left out
            // is also absent for the second screen.
            if (mUID != null) intent.putExtra("uid", mUID);
            if (mUserName != null) intent.putExtra("user_name", mUserName);
            if (thatUserType != null) intent.putExtra("user_type", thatUserType);
            if (currentUserType != null) intent.putExtra("current_user_type", currentUserType);
            if (thatUserLevel != null) intent.putExtra("userLevel", thatUserLevel);
            intent.putExtra("onViewFinishIsRedirect", onFinishIsRedirect);
            // The caller's request (MyTimeLineFragment, 108) is answered by the second screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            // Finishes straight away, with no slide-out; the hide animation is only used on close.
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For the back key, only the release calls closeWindow and the event is consumed; the
        // press still goes to super. Because the release never reaches super, the default back
        // handling, which runs on key up, does not finish the activity. Closing is left to the
        // hide animation.
        boolean rst = true;
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeWindow();
        } else {
            rst = super.dispatchKeyEvent(event);
        }
        return rst;
    }

    private void closeWindow() {
        // The custom item has the longest show delay (120 ms), so once it is visible the whole
        // entry sequence has begun. Before that, close taps and back releases do nothing.
        if (customLayout.getVisibility() == View.VISIBLE) {
            if (mHandler == null) mHandler = new Handler();
            mHandler.post(hideAnimRunnable);
        }
    }

    /**
     * The per-item builders read screenHeight and the listener fields. The listener fields are
     * instance initializers and are set before onCreate runs, so only the measurement order in
     * onCreate matters.
     */
    private void initAnim() {
        initDinnerAnim();
        initShoppingAnim();
        initMovieAnim();
        initSportAnim();
        initKtvAnim();
        initTravelAnim();
        initDrinkAnim();
        initCustomAnim();
        initAlphaAnim();
        // Show delays run 0, 30, 30, 60, 60, 90, 90 and 120 ms for dinner, shopping, movie, sport,
        // ktv, travel, drink and custom. Hide delays run in reverse, so the grid enters
        // dinner-first and leaves custom-first.
        showASet = new AnimatorSet();
        showASet.playTogether(showDinnerOA, showMovieOA, showKtvOA, showDrinkOA, showShoppingOA, showSportOA, showTravelOA, showCustomOA);
        hideASet = new AnimatorSet();
        // Every hide animator lasts 300 ms, so dinner, with the longest hide delay of 120 ms, ends
        // last at 420 ms. Its listener finishes the activity only after the other seven items have
        // gone.
        hideASet.playTogether(hideCustomOA, hideTravelOA, hideSportOA, hideShoppingOA, hideDrinkOA, hideKtvOA, hideMovieOA, hideDinnerOA);
    }

    private void initDinnerAnim() {
        // Slides from one screen height below its layout position back to that position. The
        // overshoot tension of 0.98 carries it a little past the position before it settles. For
        // example, with screenHeight 1920, translationY goes from 1920 to 0 in 300 ms.
        showDinnerOA = ObjectAnimator.ofFloat(dinnerLayout, "translationY", screenHeight, 0).setDuration(300);
        showDinnerOA.setInterpolator(new OvershootInterpolator(0.98f));
        showDinnerOA.addListener(showDinnerListener);
        showDinnerOA.setStartDelay(0);
        // Travels 200 px further than the entry distance; for a 1920 px display that is 0 to 2120.
        // Decelerate easing replaces the overshoot.
        hideDinnerOA = ObjectAnimator.ofFloat(dinnerLayout, "translationY", 0, screenHeight + 200).setDuration(300);
        hideDinnerOA.setInterpolator(new DecelerateInterpolator());
        hideDinnerOA.addListener(hideDinnerListener);
        // The longest hide delay of the eight, which makes dinner the last to leave and the one
        // whose end finishes the activity.
        hideDinnerOA.setStartDelay(120);
    }

    private void initShoppingAnim() {
        showShoppingOA = ObjectAnimator.ofFloat(shoppingLayout, "translationY", screenHeight, 0).setDuration(300);
        showShoppingOA.setInterpolator(new OvershootInterpolator(0.98f));
        showShoppingOA.addListener(showShoppingListener);
        showShoppingOA.setStartDelay(30);
        hideShoppingOA = ObjectAnimator.ofFloat(shoppingLayout, "translationY", 0, screenHeight + 200).setDuration(300);
        hideShoppingOA.setInterpolator(new DecelerateInterpolator());
        hideShoppingOA.addListener(hideShoppingListener);
        // Shopping and movie share delays of 30 ms in and 90 ms out, so they move as a pair.
        hideShoppingOA.setStartDelay(90);
    }

    private void initMovieAnim() {
        showMovieOA = ObjectAnimator.ofFloat(movieLayout, "translationY", screenHeight, 0).setDuration(300);
        showMovieOA.setInterpolator(new OvershootInterpolator(0.98f));
        showMovieOA.addListener(showMovieListener);
        showMovieOA.setStartDelay(30);
        hideMovieOA = ObjectAnimator.ofFloat(movieLayout, "translationY", 0, screenHeight + 200).setDuration(300);
        hideMovieOA.setInterpolator(new DecelerateInterpolator());
        hideMovieOA.addListener(hideMovieListener);
        hideMovieOA.setStartDelay(90);
    }

    private void initSportAnim() {
        showSportOA = ObjectAnimator.ofFloat(sportLayout, "translationY", screenHeight, 0).setDuration(300);
        showSportOA.setInterpolator(new OvershootInterpolator(0.98f));
        showSportOA.addListener(showSportListener);
        // Sport and ktv share 60 ms in both directions, so they sit in the middle of both
        // sequences.
        showSportOA.setStartDelay(60);
        hideSportOA = ObjectAnimator.ofFloat(sportLayout, "translationY", 0, screenHeight + 200).setDuration(300);
        hideSportOA.setInterpolator(new DecelerateInterpolator());
        hideSportOA.addListener(hideSportListener);
        hideSportOA.setStartDelay(60);
    }

    private void initKtvAnim() {
        showKtvOA = ObjectAnimator.ofFloat(ktvLayout, "translationY", screenHeight, 0).setDuration(300);
        showKtvOA.setInterpolator(new OvershootInterpolator(0.98f));
        showKtvOA.addListener(showKtvListener);
        showKtvOA.setStartDelay(60);
        hideKtvOA = ObjectAnimator.ofFloat(ktvLayout, "translationY", 0, screenHeight + 200).setDuration(300);
        hideKtvOA.setInterpolator(new DecelerateInterpolator());
        hideKtvOA.addListener(hideKtvListener);
        hideKtvOA.setStartDelay(60);
    }

    private void initTravelAnim() {
        showTravelOA = ObjectAnimator.ofFloat(travelLayout, "translationY", screenHeight, 0).setDuration(300);
        showTravelOA.setInterpolator(new OvershootInterpolator(0.98f));
        showTravelOA.addListener(showTravelListener);
        // Travel and drink share 90 ms in and 30 ms out.
        showTravelOA.setStartDelay(90);
        hideTravelOA = ObjectAnimator.ofFloat(travelLayout, "translationY", 0, screenHeight + 200).setDuration(300);
        hideTravelOA.setInterpolator(new DecelerateInterpolator());
        hideTravelOA.addListener(hideTravelListener);
        hideTravelOA.setStartDelay(30);
    }

    private void initDrinkAnim() {
        showDrinkOA = ObjectAnimator.ofFloat(drinkLayout, "translationY", screenHeight, 0).setDuration(300);
        showDrinkOA.setInterpolator(new OvershootInterpolator(0.98f));
        showDrinkOA.addListener(showDrinkListener);
        showDrinkOA.setStartDelay(90);
        hideDrinkOA = ObjectAnimator.ofFloat(drinkLayout, "translationY", 0, screenHeight + 200).setDuration(300);
        hideDrinkOA.setInterpolator(new DecelerateInterpolator());
        hideDrinkOA.addListener(hideDrinkListener);
        hideDrinkOA.setStartDelay(30);
    }

    private void initCustomAnim() {
        showCustomOA = ObjectAnimator.ofFloat(customLayout, "translationY", screenHeight, 0).setDuration(300);
        showCustomOA.setInterpolator(new OvershootInterpolator(0.98f));
        showCustomOA.addListener(showCustomListener);
        // The custom item is last in and first out; closeWindow's visibility check relies on it
        // being the last to appear.
        showCustomOA.setStartDelay(120);
        hideCustomOA = ObjectAnimator.ofFloat(customLayout, "translationY", 0, screenHeight + 200).setDuration(300);
        hideCustomOA.setInterpolator(new DecelerateInterpolator());
        hideCustomOA.addListener(hideCustomListener);
        hideCustomOA.setStartDelay(0);
    }

    private void initAlphaAnim() {
        showBgAnim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_show);
        // The background fades in over 200 ms, which overrides the duration in the resource. The
        // fade-out keeps the resource's duration.
        showBgAnim.setDuration(200);
        // This fade-out is not started by hideAnimRunnable; the dinner hide listener starts it.
        hideBgAnim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_hidden);
        showBgAnim.setAnimationListener(showBgListener);
        hideBgAnim.setAnimationListener(hideBgListener);
        showCloseAnim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_show);
        hideCloseAnim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_hidden);
        // The close view's fade-out is set to 200 ms, while its fade-in keeps the resource's
        // duration.
        hideCloseAnim.setDuration(200);
        showCloseAnim.setAnimationListener(showCloseVListener);
        hideCloseAnim.setAnimationListener(hideCloseVListener);
    }

    Runnable showAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // The isRunning check stops a second post, such as from a quick repeated onStart, from
            // restarting the set midway. The background starts first, then the items, then the
            // close view.
            if (showASet != null && !showASet.isRunning()) {
                bgView.startAnimation(showBgAnim);
                showASet.start();
                closeV.startAnimation(showCloseAnim);
            }
        }
    };

    Runnable hideAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // The same guard stops repeated close taps or back releases from restarting the
            // slide-out while it plays.
            if (hideASet != null && !hideASet.isRunning()) {
                closeV.startAnimation(hideCloseAnim);
                hideASet.start();
            }
        }
    };

    /**
     * Each show listener makes its item visible when its animator reports its start, so an item
     * stays hidden until its own animation begins.
     */
    Animator.AnimatorListener showDinnerListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            dinnerLayout.setVisibility(View.VISIBLE);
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
    };

    Animator.AnimatorListener hideDinnerListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            // The background fade-out is tied to the start of the dinner hide animator, the last
            // of the eight to be released by its delay.
            bgView.startAnimation(hideBgAnim);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The dinner hide animator is the only one whose end finishes the activity. Without
            // this call, closing would hide everything but leave the activity open.
            dinnerLayout.setVisibility(View.INVISIBLE);
            PublishDateFirstActivity.this.finish();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * The other seven hide listeners only mark their item invisible at the end; none of them
     * finishes the activity.
     */
    Animator.AnimatorListener hideShoppingListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            shoppingLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    Animator.AnimatorListener showShoppingListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            shoppingLayout.setVisibility(View.VISIBLE);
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
    };

    Animator.AnimatorListener showMovieListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            movieLayout.setVisibility(View.VISIBLE);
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
    };

    Animator.AnimatorListener hideMovieListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            movieLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    Animator.AnimatorListener showSportListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            sportLayout.setVisibility(View.VISIBLE);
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
    };

    Animator.AnimatorListener hideSportListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            sportLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    Animator.AnimatorListener showKtvListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            ktvLayout.setVisibility(View.VISIBLE);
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
    };

    Animator.AnimatorListener hideKtvListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ktvLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    Animator.AnimatorListener showTravelListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            travelLayout.setVisibility(View.VISIBLE);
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
    };

    Animator.AnimatorListener hideTravelListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            travelLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    Animator.AnimatorListener showDrinkListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            drinkLayout.setVisibility(View.VISIBLE);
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
    };

    Animator.AnimatorListener hideDrinkListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            drinkLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    Animator.AnimatorListener showCustomListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            customLayout.setVisibility(View.VISIBLE);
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
    };

    Animator.AnimatorListener hideCustomListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            customLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * The background is made visible as its fade-in starts, so it is shown before the first item
     * arrives.
     */
    Animation.AnimationListener showBgListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            bgView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    Animation.AnimationListener hideBgListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE rather than INVISIBLE, so after the fade-out the background no longer takes
            // part in layout.
            bgView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    Animation.AnimationListener showCloseVListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            closeV.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    Animation.AnimationListener hideCloseVListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The close view stays visible through the slide-out and is hidden only when its own
            // fade-out ends.
            closeV.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation am) {

        }
    };

    /**
     * Used only by the fade-in that snapshotGaoSiReceiver starts, making gaosiView visible as that
     * fade begins.
     */
    Animation.AnimationListener showGaosiListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            gaosiView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * On each broadcast, builds a Uri from the external cache directory path joined with
     * GAOSI_PIC_NAME, loads that file into gaosiView, and fades it in. The fade uses a new
     * Animation instance each time.
     */
    private BroadcastReceiver snapshotGaoSiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Uri picUri = Uri.parse(getExternalCacheDir().getAbsolutePath()+"/"+GAOSI_PIC_NAME);
            gaosiView.setImageURI(picUri);
            Animation showGaosiA = AnimationUtils.loadAnimation(PublishDateFirstActivity.this, R.anim.my_alpha_show);
            showGaosiA.setAnimationListener(showGaosiListener);
            gaosiView.startAnimation(showGaosiA);
        }
    };
}
