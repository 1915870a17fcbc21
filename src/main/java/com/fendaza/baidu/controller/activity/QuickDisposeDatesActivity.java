package com.fendaza.baidu.controller.activity;

import android.os.Bundle;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.fragment.DatesFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Dates left unanswered for 24 hours (MainActivity opens this when conversations/check/wait
 * counts any): the dates list filtered to them, where each can be accepted or refused.
 */
public class QuickDisposeDatesActivity extends BaseActivity {

    /** conversations/list.json "type": only the dates waiting over 24 h for this user's answer. */
    public static final Integer TYPE_WAIT = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_dispose_dates);
        if (savedInstanceState == null) {
            DatesFragment fragment = new DatesFragment();
            Bundle args = new Bundle();
            args.putSerializable(DatesFragment.ARG_TYPE, TYPE_WAIT);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_quick_dispose_dates_layout, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuickDisposeDatesActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuickDisposeDatesActivity");
        MobclickAgent.onPause(this);
    }

    /** The title bar belongs to the fragment. */
    @Override
    protected int getTitleViewResId() {
        return 0;
    }

    @Override
    protected int getTitleNameResId() {
        return 0;
    }

    @Override
    protected void initTitleLeftButton() {
    }

    @Override
    protected void initTitleRightButton() {
    }
}
