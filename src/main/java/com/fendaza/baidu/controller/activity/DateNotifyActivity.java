/*
 * Shows the date-notification screen: it sets the layout, then BaseActivity's initTitle builds the
 * title bar from the view id, title string and default left button given by the overrides below,
 * with no right button.
 */
package com.fendaza.baidu.controller.activity;

import android.os.Bundle;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;

public class DateNotifyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_notify);

        initTitle(-1);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_date_notify_title;
    }

    @Override
    protected void initTitleLeftButton() {
        this.setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.date_notify;
    }

}
