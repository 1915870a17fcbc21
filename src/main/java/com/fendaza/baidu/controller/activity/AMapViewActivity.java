/*
 * Displays a received chat location. It reads latitude and longitude strings from the intent,
 * shows them as text, and loads a static map image built from them into an ImageView. The title
 * hooks at the bottom supply the title view id, title text and buttons that initTitle uses.
 * Analytics page tracking is opened in onResume and closed in onPause under the same page name.
 */
package com.fendaza.baidu.controller.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.preference.ConfigPreference;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows a location sent in chat: its coordinates (extras "latitude" and "longitude", as Strings)
 * and the static map image of that point.
 */
public class AMapViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_view);
        initTitle(-1);

        // A missing extra is null. It would then appear as the text "null" inside the map URL
        // built below.
        String lat = getIntent().getStringExtra("latitude");
        String lng = getIntent().getStringExtra("longitude");
        ((TextView) findViewById(R.id.activity_amap_view_coordinates_tv)).setText(getString(R.string.location_coordinates, lat, lng));

        // Longitude first, as the static map service and ChatListAdapter's thumbnail expect.
        String location = lng + "," + lat;
        // The URL is three fixed pieces with the same "lng,lat" text inserted twice. For example,
        // lng 116.4 and lat 39.9 insert "116.4,39.9" between pieces one and two, and again between
        // pieces two and three.
        String url = ConfigPreference.GEO_TO_PICTURE_URL_01 + location + ConfigPreference.GEO_TO_PICTURE_URL_02
                + location + ConfigPreference.GEO_TO_PICTURE_URL_03;
        ImageManager.from(mContext).displayImage((ImageView) findViewById(R.id.activity_amap_view_map_img), url, -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page start pairs with onPageEnd in onPause, and both use the same name so the
        // analytics can match them.
        MobclickAgent.onPageStart("AMapViewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AMapViewActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_amap_view_title;
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.location_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }
}
