/*
 * Lists blocked users, showing each one's avatar, name and a switch. Toggling a switch passes that
 * user and the new state to the OnBanChange callback given at construction. The list stays null,
 * and shows as empty, until updList supplies one and triggers a redraw. Rows are recycled through
 * an ItemClass holder stored in each row's tag.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.view.customeview.CircularImage;

import java.util.List;

/**
 * Description: 黑名单管理列表适配器
 */
public class BlackListManageAdapter extends BaseAdapter {
    OnBanChange mOnBanChange;
    Context mContext;
    List<UserModel> dataList;
    ImageManager imageManager;
    /**
     * Holds only the holder of the row bound most recently, because each getView call overwrites
     * it.
     */
    ItemClass itemClass;
    /**
     * 构造函数
     */
    public BlackListManageAdapter(Context context,OnBanChange onBanChange) {
        this.mContext = context;
        imageManager=ImageManager.from(mContext);
        mOnBanChange=onBanChange;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return  dataList!=null?dataList.size():0;
    }

    @Override
    public UserModel getItem(int position) {
        // Any position at or beyond the list size returns null instead of throwing.
        return dataList!=null&&dataList.size()>position?dataList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(dataList!=null&&position>=0&&dataList.size()>position){
            final UserModel userModel=dataList.get(position);
            if(userModel!=null){
                // A recycled view is reused only when its tag is an ItemClass holder. Otherwise a
                // fresh row is inflated and its child views are looked up once.
                if(convertView==null||!(convertView.getTag() instanceof ItemClass)){
                    itemClass=new ItemClass();
                    convertView= LayoutInflater.from(mContext).inflate(R.layout.black_list_manage_list_item,null);
                    itemClass.faceImgView=(CircularImage)convertView.findViewById(R.id.black_list_manage_list_item_faceimg);
                    itemClass.nameTv=(TextView)convertView.findViewById(R.id.black_list_manage_list_item_name_tv);
                    itemClass.isBanSwitch=(Switch)convertView.findViewById(R.id.black_list_manage_list_item_ban_switch);
                    convertView.setTag(itemClass);
                }else{
                    itemClass=(ItemClass)convertView.getTag();
                }
                // With a file name, the avatar loads from the photo prefix plus the name and
                // "!xs.webp", using the gender's default avatar as the fallback image. Without
                // one, the default is set directly.
                if(userModel.fname!=null&&userModel.fname.length()>0){
                    String url= "http://img.example/photos/"+userModel.fname+"!xs.webp";
                    imageManager.displayImage(itemClass.faceImgView,url, AppTools.getDefaultAvatar(userModel.gender));
                }else{
                    itemClass.faceImgView.setImageResource(AppTools.getDefaultAvatar(userModel.gender));
                }
                itemClass.nameTv.setText(userModel.name);
                // Clearing the listener first stops setChecked on a recycled row from firing
                // onBanChange for the previously bound user.
                itemClass.isBanSwitch.setOnCheckedChangeListener(null);
                // Each listed user starts with the switch on, so a switch turned off reports isBan
                // as false.
                itemClass.isBanSwitch.setChecked(true);
                itemClass.isBanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mOnBanChange.onBanChange(userModel,isChecked);
                    }
                });
            }
        }
        // If the position or the user is invalid, any convertView passed in is returned unchanged;
        // when there is none, an empty placeholder view is returned.
        return convertView!=null?convertView:new View(mContext);
    }

    public void updList(List<UserModel> blackUsers){
        // Keeps the caller's list reference and redraws all rows.
        dataList=blackUsers;
        notifyDataSetChanged();
    }

    class ItemClass{
        CircularImage faceImgView;//头像
        TextView nameTv;//昵称
        Switch isBanSwitch;//是否屏蔽
    }
    public interface OnBanChange{
        /**
         * 屏蔽开关切换时的回调函数
         */
        void onBanChange(UserModel userModel,boolean isBan);
    }
}
