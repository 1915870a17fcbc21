/*
 * Shows a list of date content options, drawing each one with a selected or unselected background,
 * image and text style. getView inflates a new row when there is nothing to recycle, otherwise it
 * rebinds the recycled view, and both paths go through initView. An empty placeholder View is
 * returned whenever the inflater, context or list is missing or empty.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.pojo.DatingContentModel;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 约会内容
 */
public class DatingContentAdapter extends BaseAdapter implements Serializable {
    protected LayoutInflater mInflater = null;
    protected List<DatingContentModel> mDatingContentList = null;
    protected Context mContext = null;
    /**
     * Empty placeholder returned in place of a row when nothing can be bound, so getView never
     * returns null.
     */
    protected View mView = null;

    public DatingContentAdapter(Context context, List<DatingContentModel> datingContentList) {
        mContext = context;
        mDatingContentList = datingContentList;
        mInflater = LayoutInflater.from(mContext);
        mView = new View(context);
    }
    @Override
    public DatingContentModel getItem(int position) {
        return mDatingContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a first-time row; any other view is rebound in place.
        return convertView == null ? initItemView(position): updateItemView(convertView, position);
    }

    private View initItemView(int position) {
        View tempView;
        // An empty or null list, or a failed inflation, yields the placeholder view.
        if(mInflater != null && mContext != null && mDatingContentList != null && mDatingContentList.size() > 0) {
            tempView = mInflater.inflate(R.layout.module_dating_content_item, null);
            if(tempView == null) {
                tempView = mView;
            } else {
                initView(tempView, mDatingContentList.get(position));
            }
        } else {
            tempView = mView;
        }
        return tempView;
    }

    private View updateItemView(View convertView, int position) {
        if(convertView != null && mDatingContentList != null && mDatingContentList.size() > 0) {
            initView(convertView, mDatingContentList.get(position));
        } else {
            convertView = mView;
        }
        return convertView;
    }

    /**
     * Does nothing for a null view or model. The text and background are only applied when the row
     * has an image view.
     */
    protected void initView(View view, DatingContentModel model) {
        if(view == null || model == null) {
            return;
        }
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.dating_content_item_layout);
        String txtRes = mContext.getString(model.resText);
        ImageView imageView = (ImageView)view.findViewById(R.id.dating_content_item_img);
        if(imageView != null) {
            TextView txtMenuView = (TextView)view.findViewById(R.id.dating_content_item_text);
            // isSelect picks both the image resource and the text style, so the selected look and
            // the unselected look each stay consistent.
            if(model.isSelect) {
                layout.setBackgroundResource(R.drawable.round_rect_datecontent_selected_bg);
                imageView.setImageResource(model.resSelectImg);
                txtMenuView.setTextAppearance(mContext, R.style.TextAppear_Theme_txtDatingAble);
            } else {
                layout.setBackgroundResource(R.drawable.round_rect_datecontent_bg);
                imageView.setImageResource(model.resImg);
                txtMenuView.setTextAppearance(mContext, R.style.TextAppear_Theme_txtDatingDisable);
            }
            txtMenuView.setText(txtRes);
        }
    }

    /**
     * Replaces the list and asks the view to redraw it.
     */
    public void updateAdapter(List<DatingContentModel> datingContentList) {
        mDatingContentList = datingContentList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatingContentList.size();
    }
}
