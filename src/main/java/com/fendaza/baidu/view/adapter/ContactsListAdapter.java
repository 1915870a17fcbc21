/*
 * Deprecated contact list adapter that shows each user's avatar and name. getView sends new rows
 * to initItemView and recycled rows to updateItemView, and both fill the row through initView.
 * When there is no usable data, both return the one blank view mView, created in the constructor.
 * updateAdapter swaps in a new list and redraws.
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
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.pojo.UserModel;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人列表适配器
 *
 */
@Deprecated
public class ContactsListAdapter extends BaseAdapter implements Serializable {
    protected LayoutInflater mInflater = null;// 视图容器
    protected List<UserModel> mDataList = null;// 联系人数据
    protected Context mContext = null;// 上下文
    /**
     * A single blank View is shared by every position that has nothing to show.
     */
    protected View mView = null;// 当联系人数据为空时需要返回的空页面

    public ContactsListAdapter(Context context, List<UserModel> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mInflater = LayoutInflater.from(mContext);
        this.mView = new View(context);
    }

    /**
     * 获取指定位置的联系人
     *
     * @param position position
     * @return UserModel
     */
    @Override
    public UserModel getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder is used, so each bind looks up the avatar and name views again with
        // findViewById.
        if (convertView == null) {
            return initItemView(position);
        } else {
            return updateItemView(convertView, position);
        }
    }

    /**
     * 创建新的条目视图
     *
     * @param position position
     */
    private View initItemView(int position) {
        View tempView;
        // A null inflater, context or list, or an empty list, yields the shared blank view instead
        // of an inflated row.
        if (mInflater != null && mContext != null && mDataList != null && mDataList.size() > 0) {
            tempView = mInflater.inflate(R.layout.module_contacts_item, null);
            // If inflation gives back null, the shared blank view is used and initView is skipped.
            if (tempView == null) {
                tempView = mView;
            } else {
                initView(tempView, mDataList.get(position));
            }
        } else {
            tempView = mView;
        }
        return tempView;
    }

    private View updateItemView(View convertView, int position) {
        View tempView;
        // A recycled row is refilled in place with the model at this position and returned.
        if (convertView != null && mDataList != null && mDataList.size() > 0) {
            initView(convertView, mDataList.get(position));
            tempView = convertView;
        } else {
            tempView = mView;
        }
        return tempView;
    }

    /**
     * 填充条目视图的头像和昵称
     */
    protected void initView(View view, UserModel model) {
        if (view != null && model != null) {
            ImageView headerImage = (ImageView) view.findViewById(R.id.module_contacts_item_header_photo);
            TextView txtNameView = (TextView) view.findViewById(R.id.module_contacts_item_name);
            int avatar = AppTools.getDefaultAvatar(model.gender);
            // The user id is compared with the admin id by int value. The admin always gets
            // avatar_default, even when a file name is present, and a null user id falls through
            // to the checks below.
            if (model.userId != null && model.userId.intValue() == AppConstant.RunningConfig.ADMIN_UID.intValue()) {// 管理员账号
                headerImage.setImageResource(R.drawable.avatar_default);
            } else if (model != null && model.fname != null && model.fname.length() > 0) { //小图
                // The contact avatar uses the "!xxs.webp" suffix on the photo prefix, with the
                // gender default as the fallback image.
                String url = "http://img.example/photos/" + model.fname + "!xxs.webp";
                ImageManager.from(mContext).displayImage(headerImage, url, avatar);
            } else {
                headerImage.setImageResource(avatar);
            }
            // An empty or missing name makes the text INVISIBLE rather than GONE, so the row keeps
            // its layout space.
            if (model != null && model.name != null && model.name.length() > 0) {
                txtNameView.setVisibility(View.VISIBLE);
                txtNameView.setText(model.name);
            } else {
                txtNameView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 更新数据
     *
     * @param dataList dataList
     */
    public void updateAdapter(List<UserModel> dataList) {
        // Stores the new list reference and redraws the rows.
        mDataList = dataList;
        this.notifyDataSetChanged();
    }
}
