/*
 * Binds a user's posts, each a date activity, to rows showing an activity icon, a place or
 * activity label, a gift or red-envelope line and a deadline. When the list is not the user's own
 * timeline, each row also gets an apply button and a phone-number button. getView fills every part
 * from the PostModel, resetting each view it touches so a recycled row carries nothing from a
 * previous post. Taps on the two buttons go to the DealOptionClickListener with the post and its
 * position. The given user model picks the gift wording by gender, and only the last row shows a
 * footer.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.controller.callback.PostsListCallback;
import com.fendaza.baidu.controller.listener.DealOptionClickListener;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.enums.EDealStatus;
import com.fendaza.baidu.pojo.enums.EPostSignStatus;

import java.io.Serializable;
import java.util.List;

public class UserPostsListAdapter extends BaseAdapter implements Serializable {

	private Context mContext = null;
	/**
	 * Holder of the row bound most recently; each getView call overwrites it.
	 */
	ItemClass itemClass;
	public List<PostModel> mDataList = null;
	private UserModel mUserModel = null;
	/** Are the traversed users myself */
	boolean isMyTimeLine;
	DealOptionClickListener dealOptionClick;
	
	private PostsListCallback mCallback = null;

	public UserPostsListAdapter(Context context, List<PostModel> dataList,
			UserModel userModel, PostsListCallback callback, boolean isMyTimeLine, DealOptionClickListener dealOptionClick) {
		mContext = context;
		mDataList = dataList;
		mUserModel = userModel;
		mCallback = callback;
		this.isMyTimeLine = isMyTimeLine;
		this.dealOptionClick = dealOptionClick;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mDataList != null && position >= 0 && mDataList.size() > position)
				? mDataList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if (mDataList != null && position >= 0 && mDataList.size() > position) {
			final PostModel postModel = mDataList.get(position);
			if (postModel != null) {
				// Rows are inflated when there is no view to reuse or it has no tag; reused rows
				// take their cached child views from the tag.
				if (view == null || view.getTag() == null) {
					itemClass = new ItemClass();
					view = LayoutInflater.from(mContext).inflate(
							R.layout.module_user_posts_item, null);
					itemClass.dateTypeImgV = (ImageView) view.findViewById(R.id.module_user_posts_item_icon01_img);
					itemClass.doWhatTv = (TextView) view.findViewById(R.id.module_user_posts_item_dowhat_tv);
					itemClass.giftNameTv = (TextView) view.findViewById(R.id.module_user_posts_item_gift_tv);
					itemClass.freeTimeTv = (TextView) view.findViewById(R.id.module_user_posts_item_freetime_tv);

					itemClass.dateOptionLy = view.findViewById(R.id.module_user_posts_item_dating_layout);
					itemClass.getMpLy = view.findViewById(R.id.module_user_posts_item_phone_layout);
					itemClass.dateOptionNameTv = (TextView) view.findViewById(R.id.module_user_posts_item_datingdesc);
					itemClass.footer = view.findViewById(R.id.module_user_posts_item_footer);
					view.setTag(itemClass);
				} else {
					itemClass = (ItemClass) view.getTag();
				}

				// resId starts as the default label and is replaced by the activity type's label;
				// it is reused below for the button text.
				int resId = R.string.no_limit_dating;
				// Clears the icon first, so a missing type or one with no case leaves no icon from
				// a reused row.
				itemClass.dateTypeImgV.setImageDrawable(null);
				if (postModel.dateActivityModel != null && postModel.dateActivityModel.dateType != null) {
					switch (postModel.dateActivityModel.dateType) {
					case DINNER:
						itemClass.dateTypeImgV.setImageResource(R.drawable.index_timeline_dinner_purple);
						resId = R.string.have_dinner;
						break;
					case MOVIE:
						itemClass.dateTypeImgV.setImageResource(R.drawable.index_timeline_movie_purple);
						resId = R.string.watching_movies;
						break;
					case SING:
						itemClass.dateTypeImgV.setImageResource(R.drawable.index_timeline_ktv_purple);
						resId = R.string.sing;
						break;
					case BAR:
						itemClass.dateTypeImgV.setImageResource(R.drawable.index_timeline_drink_purple);
						resId = R.string.have_drink;
						break;
					case SHOPPING:
						itemClass.dateTypeImgV.setImageResource(R.drawable.index_timeline_shopping_purple);
						resId = R.string.shopping;
						break;
					case SPORT:
						itemClass.dateTypeImgV.setImageResource(R.drawable.index_timeline_sport_purple);
						resId = R.string.sport;
						break;
					case TRAVEL:
						itemClass.dateTypeImgV.setImageResource(R.drawable.index_timeline_travel_purple);
						resId = R.string.travel;
						break;
					case SEX:
						itemClass.dateTypeImgV.setImageResource(R.drawable.index_timeline_casual_purple);
						resId = R.string.no_limit_dating;
						break;
					default:
						break;
					}
				}
		
				//约会地点
				if (postModel.dateActivityModel != null && postModel.dateActivityModel.aPoiModel != null && postModel.dateActivityModel.aPoiModel.name != null && postModel.dateActivityModel.aPoiModel.name.length() > 0) {
					// A non-empty place name wins over the activity label; for example a dinner at
					// a named place shows the place, not the dinner label.
					itemClass.doWhatTv.setText(postModel.dateActivityModel.aPoiModel.name);
				} else {
					itemClass.doWhatTv.setText(resId);
				}

				//礼物红包名称
				String pStr = "";
				if (mUserModel != null && mUserModel.gender != null) {
					switch (mUserModel.gender) {
					case FEMALE:
						pStr = mContext.getString(R.string.want_what_gift);
						break;
					case MALE:
						pStr = mContext.getString(R.string.present_what_gift);
						break;
					default:
						break;
					}
				}
				// Order: gift name, then red-envelope price, then title; a post without an activity
				// shows none.
				if (postModel.dateActivityModel == null) {
					itemClass.giftNameTv.setText("");
				} else if (postModel.dateActivityModel.entName != null && postModel.dateActivityModel.entName.trim().length() > 0) {
					itemClass.giftNameTv.setText(pStr + postModel.dateActivityModel.entName);
				} else if (postModel.dateActivityModel.price != null) {
					// The price is shown through intValue between the red-envelope and currency
					// strings, after the gender prefix.
					itemClass.giftNameTv.setText(pStr + mContext.getString(R.string.red_envelope) + 
							postModel.dateActivityModel.price.intValue() + mContext.getString(R.string.yuan));
				} else if (postModel.dateActivityModel.title != null) {
					// A title is parsed as HTML and shown as plain text, with no gender prefix.
					itemClass.giftNameTv.setText(Html.fromHtml(postModel.dateActivityModel.title).toString());
				} else {
					itemClass.giftNameTv.setText("");
				}

				//约会时间
				if (postModel.dateActivityModel != null && postModel.dateActivityModel.deadline != null && postModel.dateActivityModel.deadline.longValue() != 0) {
					// deadline holds seconds; multiplying by 1000 gives milliseconds, so
					// 1500000000 becomes 1500000000000 before formatting. Zero or null counts as
					// no deadline.
					long longDate = postModel.dateActivityModel.deadline.longValue() * 1000L;
					itemClass.freeTimeTv.setText(DateFormatUtil.buildDateDeadline(longDate));
				} else {
					itemClass.freeTimeTv.setText(R.string.no_limit_time);
				}
				
				if (isMyTimeLine) {
					// On the user's own timeline both buttons are hidden with GONE, taking no
					// space in the row.
					itemClass.dateOptionLy.setVisibility(View.GONE);
					itemClass.getMpLy.setVisibility(View.GONE);
				} else {
					itemClass.dateOptionLy.setVisibility(View.VISIBLE);
					itemClass.getMpLy.setVisibility(View.VISIBLE);
					// The green background is set first so a reused row whose button was purple
					// returns to green unless a case below sets purple again.
					itemClass.dateOptionLy.setBackgroundResource(R.drawable.green_btn_selector);
					// A completed deal turns the button into a send-message button; otherwise it
					// applies, or cancels when the post is already signed. Each bind replaces the
					// listener so it refers to this row's post and position.
					if (postModel.relationship != null && postModel.relationship.deal_status == EDealStatus.OK) {
						//已经约会成功 则显示发送信息
						resId = R.string.send_msg;
						itemClass.dateOptionLy.setBackgroundResource(R.drawable.purple_btn_selector);
						itemClass.dateOptionLy.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dealOptionClick.onSendMsg(v, postModel, position);
							}
						});
					} else {
						if (postModel.sign_status != null && postModel.sign_status == EPostSignStatus.SIGNED) {
							resId = R.string.cancel_apply;
							itemClass.dateOptionLy.setBackgroundResource(R.drawable.purple_btn_selector);
						} else {
							resId = R.string.apply_dating;
						}
						itemClass.dateOptionLy.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dealOptionClick.onApplyOrCancelOMDealClick(v, postModel, position);
							}
						});
					}
					itemClass.dateOptionNameTv.setText(resId);
					
					/**设置查看真实手机号按钮*/
					if (postModel.user == null || postModel.user.getmp == null || postModel.user.getmp == false) {
						itemClass.getMpLy.setVisibility(View.INVISIBLE);
						itemClass.getMpLy.setOnClickListener(null);
					} else {
						if(postModel.user.is_set_mp != null && postModel.user.is_set_mp.intValue() == 0) {
							itemClass.getMpLy.setVisibility(View.INVISIBLE);
							itemClass.getMpLy.setOnClickListener(null);
						} else {
							itemClass.getMpLy.setVisibility(View.VISIBLE);
							itemClass.getMpLy.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dealOptionClick.onLookPhoneNumClick(v, postModel, position);
								}
							});
						}
					}
				}
				
				// Only the last row shows the footer; every other row hides it, which also resets
				// reused rows.
				if (position == mDataList.size() - 1) {
					itemClass.footer.setVisibility(View.VISIBLE);
				} else {
					itemClass.footer.setVisibility(View.GONE);
				}
			} else if (view != null && view.getTag() != null) {
				// A null post gets an empty view, not another post's filled row.
				view = null;
			}
		}

		return (view != null) ? view : new View(mContext);
	}

	public void updateList(List<PostModel> list) {

		// A null list gives zero rows through getCount.
		mDataList = list;
		this.notifyDataSetChanged();
	}

	public List<PostModel> getDataList() {
		return mDataList;
	}

	class ItemClass {
		ImageView dateTypeImgV;
		TextView doWhatTv;
		TextView giftNameTv;
		TextView freeTimeTv;
		View dateOptionLy;
		View getMpLy;
		TextView dateOptionNameTv;
		View footer;
	}
}
