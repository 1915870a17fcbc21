/*
 * Turns each post into a list row. It reuses row views through a tagged holder, sizes and shows an
 * optional rotating banner, and loads the first photo or the user's avatar. It builds location and
 * either profile or date-activity text, then picks the action button's text, colour and callback
 * from the post's date activity and relationship. updateList swaps the backing list and rereads
 * the signed-in user, and getView reads both. Banner rotation runs on the Handler passed in:
 * setBanner clears its pending callbacks and schedules a MyRunnable, which reposts every three
 * seconds and advances the shared currentItem.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.controller.listener.DealOptionClickListener;
import com.fendaza.baidu.controller.listener.PhotoClickListener;
import com.fendaza.baidu.model.preference.AppPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.enums.EDealStatus;
import com.fendaza.baidu.pojo.enums.EPostSignStatus;
import com.fendaza.baidu.view.customeview.ChildViewPager;

import java.io.Serializable;
import java.util.List;

/**
 * 约
 * 
 */
public class PostsListShowMaleAdapter extends BaseAdapter implements Serializable {
	/**
	 * Stays null until updateList is called, and every accessor below treats null as an empty
	 * list.
	 */
	private List<PostModel> dataList = null;
	Handler mHandler;
	/**
	 * Latest rotation task scheduled by setBanner; MyRunnable.run reposts whatever this field
	 * holds, so the most recent setBanner call decides which pager keeps rotating.
	 */
	MyRunnable myRunnable;
	
	/**
	 * Reference banner size; only the ratio of these two numbers is used, to derive the banner
	 * height from the screen width.
	 */
	int bannerWidth = 640;
	int bannerHeight = 144;
	/**
	 * Screen width in pixels, measured lazily on the first filled row; 0 means not measured yet.
	 */
	int screenWidth = 0;
	
	/**
	 * Index of the visible banner page, shared by every MyRunnable and not reset when a new banner
	 * is set, so rotation resumes from the old index and wraps to 0 if it is past the new count.
	 */
	int currentItem=0;
	
	Context context;
	/**
	 * Holder for the row being bound; overwritten on every getView call, so it is only meaningful
	 * during that call.
	 */
	ItemClass itemClass;
	ImageManager imgManager;
	/**
	 * Signed-in user, used as the reference point for the distance text and as the key for the
	 * banner-hidden preference; reloaded in updateList.
	 */
	UserModel userModel;

	
	DealOptionClickListener dealOptionClick;
	PhotoClickListener photoClickListener;

	/**
	 * Reads the stored user once here; with a null handler, banners are still shown but never
	 * rotate.
	 */
	public PostsListShowMaleAdapter(Context context, PhotoClickListener photoClick, DealOptionClickListener dealOptionClick, Handler handler) {
		this.context = context;
		imgManager = ImageManager.from(context);
		userModel = UserModelPreferences.getInstance(context).getUserModel();

		this.dealOptionClick = dealOptionClick;
		this.photoClickListener = photoClick;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing for a position past the end of the list.
		return dataList != null && dataList.size() > position ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(dataList != null && dataList.size() > position) {
			final PostModel postModel = dataList.get(position);
			if(postModel != null) {
				// Only views carrying an ItemClass tag are reused; any other recycled view is
				// replaced by a fresh inflation.
				if(convertView != null && convertView.getTag() != null) {
					itemClass = (ItemClass) convertView.getTag();
				} else {
					itemClass = new ItemClass();
					convertView = LayoutInflater.from(context).inflate(R.layout.module_posts_list_item_male, null);

					itemClass.adLayout = (ViewGroup)convertView.findViewById(R.id.module_posts_list_item_male_banner_layout);
					itemClass.photoLabelTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_photo_label);
					itemClass.avatarImgV = (ImageView) convertView.findViewById(R.id.module_posts_list_item_male_avatar_img);
					itemClass.nicknameTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_nickname_tv);
					itemClass.distanceTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_distance_tv);
					itemClass.dateInfoLayout = (RelativeLayout) convertView.findViewById(R.id.module_posts_list_item_male_date_layout);
					itemClass.giftNameTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_gift_name_tv);
					itemClass.doWhatImgV = (ImageView) convertView.findViewById(R.id.module_posts_list_item_male_dowhat_icon_img);
					itemClass.addressTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_address_tv);
					itemClass.timeImgV = (ImageView) convertView.findViewById(R.id.module_posts_list_item_male_time_icon_img);
					itemClass.timeDetailTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_time_detail_tv);
					itemClass.userProfileLy = convertView.findViewById(R.id.module_posts_list_item_male_profile_ly);
					itemClass.userProfileTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_profile_tv);
					itemClass.userProfile02Tv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_profile02_tv);

					itemClass.actionLayout = convertView.findViewById(R.id.module_posts_list_item_male_action_btn_ly);
					itemClass.actionTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_action_tv);
					itemClass.moreImgV = (ImageView) convertView.findViewById(R.id.module_posts_list_item_male_more_img);
					convertView.setTag(itemClass);
				}

				// 设广告图片位置
				if(screenWidth == 0) {
					WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					Display defaultDisplay = wm.getDefaultDisplay();
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
						screenWidth = defaultDisplay.getWidth();
					} else {
						Point outSize = new Point();
						defaultDisplay.getSize(outSize);
						screenWidth = outSize.x;
					}
				}
				
				if(postModel.bannerList == null || postModel.bannerList.size() == 0) {
					itemClass.adLayout.setVisibility(ViewGroup.GONE);
				} else {
					final ChildViewPager adViewPager = (ChildViewPager)itemClass.adLayout.findViewById(R.id.module_posts_list_item_male_ad_viewpager);
					ImageView closeImgV = (ImageView)itemClass.adLayout.findViewById(R.id.module_posts_list_item_male_ad_closeimgv);
					// Drops pages left by the previous post bound to this recycled row before
					// setBanner installs a new adapter.
					adViewPager.removeAllViews();

					if(screenWidth > 0) {
						// Scales the 640x144 banner to the screen width, so a 1080-pixel-wide
						// screen gets a 243-pixel banner.
						int realBannerHeight = screenWidth * bannerHeight / bannerWidth;
						if(realBannerHeight > 0) {
							// 设置属性
							ViewGroup.LayoutParams bannParams = itemClass.adLayout.getLayoutParams();
							bannParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
							bannParams.height = realBannerHeight;
							itemClass.adLayout.setLayoutParams(bannParams);
							itemClass.adLayout.setVisibility(ViewGroup.VISIBLE);

							setBanner(postModel, adViewPager, closeImgV, itemClass.adLayout);
						}
					}
				}

				// 设置头像
				String fname = null;
				boolean onePic = false;
				boolean hasPic = true;
				if(postModel.photos != null && postModel.photos.length > 0 && postModel.photos[0] != null && postModel.photos[0].length() > 0) {
					fname = postModel.photos[0];
				} else if(postModel.user.fname != null && postModel.user.fname.length() > 0) {
					fname = postModel.user.fname;
					onePic = true;
				} else {
					hasPic = false;
					itemClass.avatarImgV.setImageResource(R.drawable.male_nopic);
				}

				// A whitespace-only name also lands here, so the photo-count label is hidden and
				// the avatar gets no click handler.
				if(!hasPic || fname == null || fname.trim().length() <= 0) {
					itemClass.photoLabelTv.setVisibility(View.GONE);
					itemClass.avatarImgV.setOnClickListener(null);
				} else {
					// The "!hs.webp" suffix appended here is the same one handed to the photo
					// click callback below.
					String url = "http://img.photos.example/photos/" + fname + "!hs.webp";
					imgManager.displayImage(itemClass.avatarImgV, url, R.drawable.male_nopic);
					// Copied into final locals so the click listener captures this row's values
					// rather than later reassignments.
					final String firstPhoto = fname;
					final boolean firstIsOnePic = onePic;
					itemClass.avatarImgV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							photoClickListener.onClick(postModel.user.userId, firstPhoto, postModel.user.name, firstIsOnePic, "!hs.webp");
						}
					});

					// The photo-count label appears only for a positive count; zero or null hides
					// it.
					if(postModel.user != null && postModel.user.photo_count != null && postModel.user.photo_count.intValue() > 0) {
						itemClass.photoLabelTv.setVisibility(View.VISIBLE);
						itemClass.photoLabelTv.setText(postModel.user.photo_count + "张");
					} else {
						itemClass.photoLabelTv.setVisibility(View.GONE);
					}
				}

				// 用户名
				if(postModel.user.name != null) {
					itemClass.nicknameTv.setText(postModel.user.name);
				} else {
					// Cleared explicitly so a recycled row does not keep the previous post's
					// nickname.
					itemClass.nicknameTv.setText(null);
				}

				String ouArea0 = postModel.user.location_0;
				String ouArea1 = postModel.user.location_1;
				Double ouLat = postModel.user.lat;
				Double ouLng = postModel.user.lng;

				// Area text is both location parts joined by a space; location_0 "A" and
				// location_1 "B" give "A B", and only location_1 gives " B".
				StringBuilder areaS = new StringBuilder();
				if(ouArea0 != null) {
					areaS.append(ouArea0);
				}
				if(ouArea1 != null) {
					areaS.append(" " + ouArea1);
				}

				// With a signed-in user the distance text comes from AppTools.getAreaLocation,
				// given both users' areas and coordinates plus 50d; without one it is just the
				// area string.
				if(userModel != null) {
					String cuArea0 = userModel.location_0;
					String cuArea1 = userModel.location_1;
					Double cuLat = userModel.lat;
					Double cuLng = userModel.lng;
					itemClass.distanceTv.setText(AppTools.getAreaLocation(areaS.toString(), ouArea0, ouArea1, ouLat, ouLng, cuArea0, cuArea1, cuLat, cuLng, 50d));
				} else {
					itemClass.distanceTv.setText(areaS);
				}

				// 约会信息
				if(postModel.dateActivityModel == null || postModel.dateActivityModel.id == null ) {
					// 无约会的时候
					itemClass.dateInfoLayout.setVisibility(View.GONE);
					itemClass.giftNameTv.setText(null);

					itemClass.userProfileLy.setVisibility(View.VISIBLE);
					// Age, height and weight are joined with " · " in that order and skip missing
					// ones; age 25, no height, weight 60 gives "25岁 · 60kg".
					boolean hasAge = false, hasHeight = false, hasWeight = false, hasIncome = false;
					if(postModel.user.age != null) {hasAge = true;}
					if(postModel.user.tall != null) {hasHeight = true;}
					if(postModel.user.weight != null) {hasWeight = true;}
					if(postModel.user.income != null) {hasIncome = true;}
					
					// Income alone still shows the profile layout but hides this first line.
					if(!hasAge && !hasHeight && !hasWeight) {
						itemClass.userProfileTv.setVisibility(View.GONE);
					} else {
						StringBuilder personalInfo = new StringBuilder();
						if(hasAge) {personalInfo.append(postModel.user.age + "岁");}
						if(hasHeight) {
							if(hasAge) {personalInfo.append(" · ");}
							personalInfo.append(postModel.user.tall + "cm");
							}
						if(hasWeight) {
							if(hasAge || hasHeight) {personalInfo.append(" · ");}
							personalInfo.append(postModel.user.weight + "kg");
						}
						itemClass.userProfileTv.setVisibility(View.VISIBLE);

						itemClass.userProfileTv.setText(personalInfo);
					}

					if(!hasIncome) {
						itemClass.userProfile02Tv.setVisibility(View.GONE);
					} else {
						itemClass.userProfile02Tv.setVisibility(View.VISIBLE);
						// Income is shown after the revenue string with a "W" suffix.
						itemClass.userProfile02Tv.setText(context.getString(R.string.revenue) + postModel.user.income + "W");
					}
				} else {
					itemClass.dateInfoLayout.setVisibility(View.VISIBLE);

					itemClass.userProfileLy.setVisibility(View.GONE);
					itemClass.giftNameTv.setVisibility(View.VISIBLE);

					// Gift text precedence is the item name, then the red-envelope price as a
					// whole number, then the title with HTML markup stripped. If none applies, the
					// text is cleared.
					if(postModel.dateActivityModel.entName != null && postModel.dateActivityModel.entName.trim().length() > 0) {
						itemClass.giftNameTv.setText(context.getString(R.string.present) + postModel.dateActivityModel.entName);
					} else if(postModel.dateActivityModel.price != null) {
						itemClass.giftNameTv.setText(context.getString(R.string.present) + context.getString(R.string.red_envelope) + postModel.dateActivityModel.price.intValue() + context.getString(R.string.yuan));
					} else if(postModel.dateActivityModel.title != null) {
						itemClass.giftNameTv.setText(Html.fromHtml(postModel.dateActivityModel.title).toString());
					} else {
						itemClass.giftNameTv.setText(null);
					}

					// Date types without a case keep no icon and the default label; the label is
					// shown only when the place has no name.
					int dateTypeName = R.string.no_limit_dating;
					itemClass.doWhatImgV.setImageDrawable(null);
					switch (postModel.dateActivityModel.dateType) {
						case DINNER:
							itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_dinner);
							dateTypeName = R.string.have_dinner;
							break;
						case MOVIE:
							itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_movie);
							dateTypeName = R.string.watching_movies;
							break;
						case SING:
							itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_ktv);
							dateTypeName = R.string.sing;
							break;
						case BAR:
							itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_drink);
							dateTypeName = R.string.have_drink;
							break;
						case SHOPPING:
							itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_shopping);
							dateTypeName = R.string.shopping;
							break;
						case SPORT:
							itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_sport);
							dateTypeName = R.string.sport;
							break;
						case TRAVEL:
							itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_travel);
							dateTypeName = R.string.travel;
							break;

						case SEX:
							itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_casual);
							dateTypeName = R.string.no_limit_dating;
							break;
					}

					if(postModel.dateActivityModel.aPoiModel != null && postModel.dateActivityModel.aPoiModel.name != null && postModel.dateActivityModel.aPoiModel.name.length() > 0) {
						itemClass.addressTv.setText(postModel.dateActivityModel.aPoiModel.name);
					} else {
						itemClass.addressTv.setText(dateTypeName);
					}

					// The stored deadline is multiplied by 1000 before formatting; null or 0 shows
					// the no-limit text instead.
					if(postModel.dateActivityModel.deadline != null && postModel.dateActivityModel.deadline != 0) {
						itemClass.timeDetailTv.setText(DateFormatUtil.buildDateDeadline(postModel.dateActivityModel.deadline * 1000));
					} else {
						itemClass.timeDetailTv.setText(R.string.no_limit_time);
					}
					// Both profile lines are hidden too, so a reused row is in a known state when
					// it later shows a post without a date.
					itemClass.userProfileTv.setVisibility(View.GONE);
					itemClass.userProfile02Tv.setVisibility(View.GONE);
				}

				// 设置下面的按钮
				boolean isApplyDating = false;
				if(postModel.dateActivityModel != null && postModel.dateActivityModel.id != null) {
					isApplyDating = true;
				}

				int btnTextRes = R.string.invite_dating;
				// Blue is set first as the default; only the purple branches override it, so a
				// recycled row never keeps a purple background by mistake.
				itemClass.actionLayout.setBackgroundResource(R.drawable.blue_btn_selector);

				if(isApplyDating) {
					// With a date activity: an OK deal sends a message; otherwise the button reads
					// cancel when already signed, or apply when not, and both go to
					// onApplyOrCancelOMDealClick.
					if(postModel.relationship != null && postModel.relationship.deal_status == EDealStatus.OK) {
						btnTextRes = R.string.send_msg;
						itemClass.actionLayout.setBackgroundResource(R.drawable.purple_btn_selector);
						itemClass.actionLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dealOptionClick.onSendMsg(v, postModel, position);
							}
						});
					} else {
						if(postModel.sign_status != null && postModel.sign_status == EPostSignStatus.SIGNED) {
							btnTextRes = R.string.cancel_apply;
							itemClass.actionLayout.setBackgroundResource(R.drawable.purple_btn_selector);
						} else {
							btnTextRes = R.string.apply_dating;
						}

						itemClass.actionLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dealOptionClick.onApplyOrCancelOMDealClick(v, postModel, position);
							}
						});
					}
				} else {
					// Without a date activity, an OK or WAIT deal sends a message; any other state
					// invites to a date through onApplyOrCancelOODealClick with true.
					if(postModel.relationship != null && (postModel.relationship.deal_status == EDealStatus.OK || postModel.relationship.deal_status == EDealStatus.WAIT)) {
						btnTextRes = R.string.send_msg;
						itemClass.actionLayout.setBackgroundResource(R.drawable.purple_btn_selector);
						itemClass.actionLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dealOptionClick.onSendMsg(v, postModel, position);
							}
						});
					} else {
						itemClass.actionTv.setText(btnTextRes);
						itemClass.actionLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dealOptionClick.onApplyOrCancelOODealClick(true, v, postModel, position);
							}
						});
					}
				}

				itemClass.actionTv.setText(btnTextRes);
				// The more button is rewired on every bind so it reports this row's post and
				// position.
				itemClass.moreImgV.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dealOptionClick.onMoreClick(v, postModel, position);
					}
				});
			} else if(convertView != null && convertView.getTag() != null) {
				// A null post gets an empty view, not another post's filled row.
				convertView = null;
			}
		}

		// A blank View is returned in place of null so the list always gets a view.
		return convertView == null ? new View(context) : convertView;
	}
	
	public List<PostModel> getDataList() {
		return dataList;
	}

	/**
	 * Stores the caller's list itself, so it shares later changes with the caller, including the
	 * close-banner write in setBanner.
	 */
	public void updateList(List<PostModel> dataList) {
		this.dataList = dataList;
		this.userModel = UserModelPreferences.getInstance(context).getUserModel();
		notifyDataSetChanged();
	}

	/**
	 * Holder for the row's child views, stored as the row view's tag so a recycled row skips the
	 * findViewById lookups.
	 */
	class ItemClass {
		ViewGroup adLayout;
		TextView photoLabelTv;
		ImageView avatarImgV;
		TextView nicknameTv;
		TextView distanceTv;
		RelativeLayout dateInfoLayout;
		TextView giftNameTv;
		ImageView doWhatImgV;
		TextView addressTv;
		ImageView timeImgV;
		TextView timeDetailTv;
		View userProfileLy;
		TextView userProfileTv;
		TextView userProfile02Tv;

		View actionLayout;
		TextView actionTv;
		ImageView moreImgV;
	}
	
	/**
	 * Precondition: postModel.bannerList is non-null and non-empty, which getView checks before
	 * calling. The close button hides the banner and nulls this post's bannerList so later binds
	 * skip it. It also stores a per-user preference turning banners off and stops rotation.
	 */
	private void setBanner(final PostModel postModel, final ChildViewPager viewPager, ImageView closeImgV, final ViewGroup adLayout) {
		if(mHandler != null) {
			// Removes every callback and message on the shared handler, not only banner ones, so
			// only the banner bound most recently keeps rotating.
			mHandler.removeCallbacksAndMessages(null);
		}
		
		closeImgV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(adLayout != null) {
					adLayout.setVisibility(View.GONE);
					
					// The post is located by equality in the current list; when found, its
					// bannerList is cleared and the same object is written back.
					int pi = dataList.indexOf(postModel);
					if(pi >= 0) {
						postModel.bannerList = null;
						dataList.set(pi, postModel);
					}

					if(userModel != null && userModel.userId != null) {
						AppPreference.getInstance(context).setBannerShow(String.valueOf(userModel.userId), false);
					}
				}

				if(mHandler != null) {
					mHandler.removeCallbacksAndMessages(null);
				}
			}
		});
		
		int bannerCount = postModel.bannerList.size();
		viewPager.setAdapter(new BannerPagerAdapter(context, postModel.bannerList));

		// A single page does not rotate; with two or more, the first step happens after 3000 ms.
		if(bannerCount > 1 && mHandler != null) {
			myRunnable=new MyRunnable(bannerCount, viewPager); 
			mHandler.postDelayed(myRunnable, 3*1000);
		}
	}	

	/**
	 * Steps the pager through pages 0 to bannerCount-1 in a cycle; with 3 pages and currentItem 2
	 * the next run shows page 0.
	 */
	class MyRunnable implements Runnable {
		int bannerCount = 0;
		ViewPager viewPager;
		
		public MyRunnable(int bCount, ViewPager vPager) {
			bannerCount = bCount;
			viewPager = vPager;
		}

		@Override  
		public void run() {   
			if(currentItem + 1 < bannerCount){  
				currentItem++;
			} else {  
				currentItem = 0;      
			}   

			viewPager.setCurrentItem(currentItem);
			// Reposts the myRunnable field, which may be a newer task than this one; the loop
			// stops once setBanner or the close button clears the handler.
			if(mHandler != null && myRunnable != null) {
				mHandler.postDelayed(myRunnable, 3*1000);
			}
		} 
	}

}
