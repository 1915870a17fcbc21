/*
 * Shows each banner as a full-size image page in a view pager and, on tap, opens its link in a web
 * page activity and reports a click event. instantiateItem builds one image view per position,
 * adds it to the container and returns that same view as the page key. isViewFromObject can
 * therefore compare by identity, and destroyItem removes the key as a view. The adapter keeps the
 * list reference it was given, so the page count follows that list.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.controller.activity.WebViewActivity;
import com.fendaza.baidu.model.business.EventReportTask;
import com.fendaza.baidu.pojo.Banner;
import com.fendaza.baidu.pojo.dto.EventReportMethodParams;

import java.util.List;

/**
 * Banner轮换适配器
 *
 */
public class BannerPagerAdapter extends PagerAdapter {
    Context mContext;
    List<Banner> bannerList;

    /**轮换条构造函数*/
    public BannerPagerAdapter(Context context,List<Banner> banners) {
        this.mContext = context;
        this.bannerList=banners;
    }
    @Override
    public int getCount() {
        return bannerList.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so reference equality is enough
        // here.
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView bannImgV=new ImageView(mContext);
        // FIT_XY stretches the image to fill the page and does not keep its aspect ratio.
        bannImgV.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams imgParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        bannImgV.setLayoutParams(imgParams);
        // For a position out of range or a null banner, the page stays a blank image with no click
        // handler, but it is still added and returned.
        if(position>=0&&position<bannerList.size()){
            final Banner banner=bannerList.get(position);
            if(banner!=null){
                // The image URL is a fixed photo prefix joined directly to banner.img.
                ImageManager.from(mContext).displayImage(bannImgV, "http://img.example/photos/" + banner.img, -1);
                bannImgV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A banner with a null url does nothing on tap and reports no event.
                        if(banner.url!=null){
                            Intent intent=new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("Url",banner.url);
                            intent.putExtra("webview_title_str",banner.title);
                            mContext.startActivity(intent);

                            //触发点击banner事件
                            try{
                                // The web page has already been started, so any exception from
                                // building or starting the report is swallowed and the tap still
                                // counts as handled.
                                EventReportMethodParams erp=new EventReportMethodParams();
                                erp.event="click_banner";
                                erp.ref_id=banner.id;
                                new EventReportTask(mContext).start(erp);
                            }catch(Exception ex){

                            }
                        }
                    }
                });
            }
        }
        // The view is always added to the container.
        container.addView(bannImgV);
        return bannImgV;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as this page's key.
        container.removeView((View) object);
    }
}
