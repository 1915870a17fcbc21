/*
 * Drives the second-level condition menu, using the same row layout as the first level but binding
 * only the label. A row's text takes the selected color when its label equals selectedLabel.
 * update swaps the list and the selection and then redraws, and getDataList returns the current
 * list.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.ChoiceDateAddressActivity;

import java.util.List;

/**
 * Description: 条件二级菜单
 */
public class Condition02ListAdapter extends BaseAdapter {
    List<ChoiceDateAddressActivity.ConditionModel> dataList;
    String selectedLabel;
    Context mContext;
    /**
     * Is reassigned to the holder of each row as it is bound.
     */
    Item item;

    /**
     * 构造函数
     */
    public Condition02ListAdapter(Context context, List<ChoiceDateAddressActivity.ConditionModel> datas, String selected) {
        this.mContext = context;
        this.dataList = datas;
        this.selectedLabel = selected;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList != null && position >= 0 && dataList.size() > position ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (dataList != null && position >= 0 && dataList.size() > position) {
            final ChoiceDateAddressActivity.ConditionModel conditionModel = dataList.get(position);
            if (conditionModel != null) {
                // A recycled view with any non-null tag is cast to an Item. Otherwise the row is
                // inflated and its label view is looked up once.
                if (convertView==null||convertView.getTag()==null) {
                    item = new Item();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.module_poi_condition_list_item, null);
                    item.labelTv = (TextView) convertView.findViewById(R.id.module_poi_condition_list_item_label_tv);
                    convertView.setTag(item);
                } else {
                    item = (Item) convertView.getTag();
                }
                item.labelTv.setText(conditionModel.label);
                // The label color is set in both branches, so recycled rows lose a stale
                // highlight. The layout's marker and arrow are never touched here.
                if (selectedLabel != null && selectedLabel.equals(conditionModel.label)) {
                    item.labelTv.setTextColor(mContext.getResources().getColor(R.color.c_04a6e0));
                } else {
                    item.labelTv.setTextColor(mContext.getResources().getColor(R.color.color_black));
                }
            }
        }
        // An invalid position or a null model returns convertView as it is, or an empty View.
        return convertView != null ? convertView : new View(mContext);
    }

    public void update(List<ChoiceDateAddressActivity.ConditionModel> data, String selected) {
        // Passing a new selection with the same list is enough to move the highlight.
        dataList = data;
        selectedLabel = selected;
        this.notifyDataSetChanged();
    }

    public List<ChoiceDateAddressActivity.ConditionModel> getDataList() {
        return dataList;
    }

    class Item {
        public TextView labelTv;//条目
    }
}
