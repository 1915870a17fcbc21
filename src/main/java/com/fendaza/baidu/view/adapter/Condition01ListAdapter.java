/*
 * Drives the first-level condition menu. Each row shows a label and, when the condition has
 * sub-conditions, a right arrow. The row whose label equals selectedLabel gets the selected
 * background, the selected text color and a left marker. update replaces the list and the
 * selection together and then redraws. getDataList hands back the list currently stored.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.ChoiceDateAddressActivity;

import java.util.List;

/**
 * Description: 条件一级菜单
 */
public class Condition01ListAdapter extends BaseAdapter {
    List<ChoiceDateAddressActivity.ConditionModel> dataList;
    /**
     * Selection is matched by label text, so every row with an equal label is highlighted and a
     * null selection highlights none.
     */
    String selectedLabel;
    Context mContext;
    /**
     * Refers to the holder of whichever row was bound last, because getView reassigns it on every
     * call.
     */
    ItemClass itemClass;
    /**
     * 构造函数
     */
    public Condition01ListAdapter(Context context,List<ChoiceDateAddressActivity.ConditionModel> datas,String selected) {
        this.mContext = context;
        this.dataList=datas;
        this.selectedLabel=selected;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty menu.
        return dataList!=null?dataList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range or negative positions return null.
        return dataList!=null&&position>=0&&position<dataList.size()?dataList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(dataList!=null&&position>=0&&dataList.size()>position){
            final ChoiceDateAddressActivity.ConditionModel conditionModel=dataList.get(position);
            if(conditionModel!=null){
                // Any non-null tag is taken to be an ItemClass holder and cast as one.
                if(convertView==null||convertView.getTag()==null){
                    itemClass=new ItemClass();
                    convertView= LayoutInflater.from(mContext).inflate(R.layout.module_poi_condition_list_item,null);
                    itemClass.parentV=convertView.findViewById(R.id.module_poi_condition_list_item_parent_ly);
                    itemClass.selectedV=convertView.findViewById(R.id.module_poi_condition_list_item_selected_v);
                    itemClass.labelTv=(TextView)convertView.findViewById(R.id.module_poi_condition_list_item_label_tv);
                    itemClass.arrowImgV=(ImageView)convertView.findViewById(R.id.module_poi_condition_list_item_arrow_imgv);
                    convertView.setTag(itemClass);
                }else{
                    itemClass=(ItemClass)convertView.getTag();
                }
                itemClass.labelTv.setText(conditionModel.label);
                // hasSubC is a Boolean, so it is null-checked before unboxing. Null counts as
                // having no sub-conditions, and the arrow is removed from the layout.
                if(conditionModel.hasSubC!=null&&conditionModel.hasSubC){
                    itemClass.arrowImgV.setVisibility(View.VISIBLE);
                }else{
                    itemClass.arrowImgV.setVisibility(View.GONE);
                }
                // Both branches set the background, the text color and the marker visibility, so a
                // recycled row never keeps a highlight from its earlier position.
                if(selectedLabel!=null&&selectedLabel.equals(conditionModel.label)){
                    itemClass.parentV.setBackgroundColor(mContext.getResources().getColor(R.color.c_f8f8f8));
                    itemClass.labelTv.setTextColor(mContext.getResources().getColor(R.color.c_04a6e0));
                    itemClass.selectedV.setVisibility(View.VISIBLE);
                }else{
                    itemClass.parentV.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    itemClass.labelTv.setTextColor(mContext.getResources().getColor(R.color.color_black));
                    itemClass.selectedV.setVisibility(View.GONE);
                }
            }
        }
        // An invalid position or a null model returns convertView unchanged, or a new empty View
        // when there is none.
        return convertView!=null?convertView:new View(mContext);
    }

    public void update(List<ChoiceDateAddressActivity.ConditionModel> data,String selected){
        dataList=data;
        selectedLabel=selected;
        this.notifyDataSetChanged();
    }

    public  List<ChoiceDateAddressActivity.ConditionModel> getDataList(){
        // Returns the stored reference itself.
        return dataList;
    }
    class ItemClass{
        public View parentV;//条目容器
        public View selectedV;//左侧选中标识
        public TextView labelTv;//条目
        public ImageView arrowImgV;//向右箭头
    }
}
