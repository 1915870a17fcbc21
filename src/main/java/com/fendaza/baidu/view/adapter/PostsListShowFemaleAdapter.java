/*
 * Binds a list of PostModel entries to list rows, each showing the author's avatar, name,
 * last-active time and location text, the first photo, an age/height/weight line, a dating action
 * button, a phone button and a more icon. getView reuses rows through an ItemClass holder kept as
 * the row's tag. It also stores that holder in the shared itemClass field, which setNewestJoinItem
 * reads, so that method only works during a getView call after the holder is assigned. Entries
 * with a bannerList get a ViewPager that MyRunnable advances every 3000 ms on the supplied
 * Handler, and entries with newJoins show up to three newest-join slots. Clicks go to the
 * PhotoClickListener and DealOptionClickListener passed in, or start NewestJoinListActivity or
 * UserTimeLineActivity.
 */
package com.fendaza.baidu.view.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.controller.activity.NewestJoinListActivity;
import com.fendaza.baidu.controller.activity.UserTimeLineActivity;
import com.fendaza.baidu.controller.listener.DealOptionClickListener;
import com.fendaza.baidu.controller.listener.PhotoClickListener;
import com.fendaza.baidu.model.preference.AppPreference;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.enums.EDealStatus;
import com.fendaza.baidu.pojo.enums.EPostSignStatus;
import com.fendaza.baidu.view.customeview.ChildViewPager;
import com.fendaza.baidu.view.customeview.CircularImage;

import java.io.Serializable;
import java.util.List;

/**
 * 用户列表适配器
 */
public class PostsListShowFemaleAdapter extends BaseAdapter implements Serializable {
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<PostModel> dataList = null;
    /**
     * Holder of the row currently being bound; getView assigns it before any binding step, and
     * setNewestJoinItem writes into it, so its contents belong to whichever row getView handled
     * last.
     */
    ItemClass itemClass;
    /**
     * Screen width in pixels, measured once on the first bound row; 0 means not measured yet, and
     * it also picks the photo size suffix.
     */
    int screenWidth = 0;
    /**
     * Reference banner size of 640 by 144, used only as a ratio to derive the banner height from
     * the screen width.
     */
    int bannerWidth = 640;
    int bannerHeight = 144;
    /**
     * Index of the banner page shown, shared by every MyRunnable; each tick advances it and wraps
     * it back to 0 after the last page.
     */
    int currentItem = 0;
    ImageManager imgManager;
    UserProfileModel userProfileModel;
    PhotoClickListener photoClickListener;
    DealOptionClickListener dealOptionClick;
    OnPlayClick onPlayClick;
    /**
     * Handler supplied by the caller that runs banner paging; setBanner calls
     * removeCallbacksAndMessages(null) on it, which also cancels any other work the caller posted
     * to the same Handler.
     */
    Handler mHandler;
    /**
     * Runnable that is currently paging; MyRunnable re-posts this field rather than itself, so
     * replacing it in setBanner hands the loop to the newest banner.
     */
    MyRunnable myRunnable;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public PostsListShowFemaleAdapter(Context context, List<PostModel> dataList, UserProfileModel userProfileModel, PhotoClickListener photoClickListener, DealOptionClickListener dealOptionClick, OnPlayClick onPlayClick, Handler mHandler) {
        // Every collaborator is stored by reference; dataList is the caller's own list, so the row
        // updates made in setBanner and insertNewestJoin are visible to the caller too.
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        imgManager = ImageManager.from(context);
        this.userProfileModel = userProfileModel;
        this.photoClickListener = photoClickListener;
        this.dealOptionClick = dealOptionClick;
        this.onPlayClick = onPlayClick;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until updateList supplies one.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public PostModel getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return dataList != null && dataList.size() > position ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids do not follow an entry when updateList reorders or
        // replaces the data.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Positions past the end of dataList skip all binding and reach the final return with
        // convertView as it was.
        if (dataList != null && dataList.size() > position) {
            final PostModel pm = dataList.get(position);
            if (pm == null) {
                // A null entry gets a blank View unless the recycled view is itself tagless (such
                // as an earlier blank View), which is reused; a tagged row is never returned here,
                // so no stale post shows in that slot.
                return convertView == null || convertView.getTag() != null ? new View(context) : convertView;
            }
            // A recycled view with a tag already holds its ItemClass; otherwise the row layout is
            // inflated and every child is looked up once and cached in a new holder.
            if (convertView != null && convertView.getTag() != null) {
                itemClass = (ItemClass) convertView.getTag();
            } else {
                itemClass = new ItemClass();
                convertView = inflater.inflate(R.layout.module_posts_list1_item, null);
                itemClass.adLayout = (ViewGroup) convertView.findViewById(R.id.module_posts_list1_item_ad_layout);
                itemClass.faceImg = (CircularImage) convertView.findViewById(R.id.module_posts_list1_item_faceimg);
                itemClass.usernameTv = (TextView) convertView.findViewById(R.id.module_posts_list1_item_username);
                itemClass.lastTimeTv = (TextView) convertView.findViewById(R.id.module_posts_list1_item_lasttime);
                itemClass.distanceTv = (TextView) convertView.findViewById(R.id.module_posts_list1_item_location_text);
                itemClass.personalInfoTv = (TextView) convertView.findViewById(R.id.module_posts_list1_item_personal_info_tv);
                itemClass.profile2Tv = (TextView) convertView.findViewById(R.id.module_posts_list1_item_profile2_tv);
                itemClass.imgLayout = convertView.findViewById(R.id.module_posts_list1_item_image_layout);
                itemClass.picLoadView = convertView.findViewById(R.id.module_posts_list1_item_picloading_view);
                itemClass.bigImg = (ImageView) convertView.findViewById(R.id.module_posts_list1_item_userimage);
                itemClass.photosNumDescTv = (TextView) convertView.findViewById(R.id.module_posts_list1_item_photosnum_desc);
                itemClass.titleTv = (TextView) convertView.findViewById(R.id.module_posts_list1_item_title1);
                itemClass.datingOptionLayout = (LinearLayout) convertView.findViewById(R.id.module_posts_list1_item_dating_layout);
                itemClass.datingDescTv = (TextView) convertView.findViewById(R.id.module_posts_list1_item_datingdesc);
                itemClass.phoneNoLayout = (LinearLayout) convertView.findViewById(R.id.module_posts_list1_item_phone_layout);
                itemClass.moreImg = (ImageView) convertView.findViewById(R.id.module_posts_list1_item_more_icon);
                // ////////////////////最新加入//////////////////////////////
                itemClass.newJoinLy = (ViewGroup) convertView.findViewById(R.id.module_new_join_root_ly);
                itemClass.newItem1 = convertView.findViewById(R.id.module_new_join_item_1);
                itemClass.newAvatar1 = (ImageView) convertView.findViewById(R.id.module_new_join_avatar_img_1);
                itemClass.newName1 = (TextView) convertView.findViewById(R.id.module_new_join_name_tv_1);
                itemClass.newProfile1 = (TextView) convertView.findViewById(R.id.module_new_join_profile_tv_1);
                itemClass.newTime1 = (TextView) convertView.findViewById(R.id.module_new_join_time_tv_1);
                itemClass.newDistance1 = (TextView) convertView.findViewById(R.id.module_new_join_distance_tv_1);
                itemClass.newMore1 = convertView.findViewById(R.id.module_new_join_more_ly_1);

                itemClass.newItem2 = convertView.findViewById(R.id.module_new_join_item_2);
                itemClass.newAvatar2 = (ImageView) convertView.findViewById(R.id.module_new_join_avatar_img_2);
                itemClass.newName2 = (TextView) convertView.findViewById(R.id.module_new_join_name_tv_2);
                itemClass.newProfile2 = (TextView) convertView.findViewById(R.id.module_new_join_profile_tv_2);
                itemClass.newTime2 = (TextView) convertView.findViewById(R.id.module_new_join_time_tv_2);
                itemClass.newDistance2 = (TextView) convertView.findViewById(R.id.module_new_join_distance_tv_2);
                itemClass.newMore2 = convertView.findViewById(R.id.module_new_join_more_ly_2);

                itemClass.newItem3 = convertView.findViewById(R.id.module_new_join_item_3);
                itemClass.newAvatar3 = (ImageView) convertView.findViewById(R.id.module_new_join_avatar_img_3);
                itemClass.newName3 = (TextView) convertView.findViewById(R.id.module_new_join_name_tv_3);
                itemClass.newProfile3 = (TextView) convertView.findViewById(R.id.module_new_join_profile_tv_3);
                itemClass.newTime3 = (TextView) convertView.findViewById(R.id.module_new_join_time_tv_3);
                itemClass.newDistance3 = (TextView) convertView.findViewById(R.id.module_new_join_distance_tv_3);
                itemClass.newMore3 = convertView.findViewById(R.id.module_new_join_more_ly_3);
                itemClass.moreNewJoinV = convertView.findViewById(R.id.module_new_join_more_tv);
                // The tag marks the view as a full row; both the reuse check above and the
                // null-entry branch test it.
                convertView.setTag(itemClass);
            }
            // Measured once: before API 13 (HONEYCOMB_MR2) Display.getWidth is used, later
            // Display.getSize, which fills a Point.
            if (screenWidth == 0) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                    screenWidth = display.getWidth();
                } else {
                    Point outSize = new Point();
                    display.getSize(outSize);
                    screenWidth = outSize.x;
                }
            }
            // Only entries with at least one banner show the ad area; all others hide it, since
            // recycled rows may still have it visible.
            if (pm.bannerList != null && pm.bannerList.size() != 0) {
                ChildViewPager viewPager = (ChildViewPager) itemClass.adLayout.findViewById(R.id.module_posts_list1_item_ad_viewpager);
                ImageView closeImgV = (ImageView) itemClass.adLayout.findViewById(R.id.module_posts_list1_item_ad_closeimgv);
                // Old pages are removed before setBanner installs a new adapter, since the
                // ViewPager may come from a recycled row.
                viewPager.removeAllViews();
                if (screenWidth > 0) {
                    // Scales the 640x144 banner to the screen width, so a 1080 px wide screen gets
                    // a 243 px banner, and a 720 px screen gets 162 px.
                    int realBannerHeight = screenWidth * bannerHeight / bannerWidth;
                    // Integer division can round to 0: a width of 4 px gives 4 * 144 / 640 = 0, so
                    // no size is set and the banner is not started, while 5 px gives 1.
                    if (realBannerHeight > 0) {
                        ViewGroup.LayoutParams lp = itemClass.adLayout.getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.height = realBannerHeight;
                        itemClass.adLayout.setLayoutParams(lp);
                        itemClass.adLayout.setVisibility(View.VISIBLE);
                        setBanner(pm, viewPager, closeImgV, itemClass.adLayout);
                    }
                }
            } else {
                itemClass.adLayout.setVisibility(View.GONE);
            }
            // ///////////解析最新加入///////////////
            if (pm.newJoins == null || pm.newJoins.size() == 0) {
                itemClass.newJoinLy.setVisibility(View.GONE);
            } else {
                // This listener does nothing, but it makes the block clickable, so a tap that no
                // child slot handles is taken by the block and nothing happens.
                itemClass.newJoinLy.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Only the first three entries are drawn; setNewestJoinItem has slots for n = 0, 1
                // and 2 and ignores the rest. Null entries and entries without a user are skipped.
                for (int n = 0; n < pm.newJoins.size(); n++) {
                    final PostModel newPM = pm.newJoins.get(n);
                    if (newPM == null || newPM.user == null) {
                        continue;
                    }
                    setNewestJoinItem(n, newPM);
                }
                // The more link opens NewestJoinListActivity with no extras.
                itemClass.moreNewJoinV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewestJoinListActivity.class);
                        context.startActivity(intent);
                    }
                });
                itemClass.newJoinLy.setVisibility(View.VISIBLE);
            }

            if (pm.user != null) {
                String fname = pm.user.fname;
                if (fname != null && fname.length() > 0) {
                    // The avatar URL is the user's fname plus the !xs.webp suffix, and the
                    // gender's default avatar is passed to displayImage alongside it.
                    String url = "http://img73.images.example/photos/" + fname + "!xs.webp";
                    imgManager.displayImage(itemClass.faceImg, url, AppTools.getDefaultAvatar(pm.user.gender));
                } else {
                    itemClass.faceImg.setImageResource(AppTools.getDefaultAvatar(pm.user.gender));
                }
                if (pm.user.name != null) {
                    itemClass.usernameTv.setText(pm.user.name);
                } else {
                    itemClass.usernameTv.setText(null);
                }
                // The last-active time needs both a current user's profile and a post mctime;
                // otherwise the view is hidden.
                if (userProfileModel != null && pm.mctime != null) {
                    itemClass.lastTimeTv.setVisibility(View.VISIBLE);
                    itemClass.lastTimeTv.setText(DateFormatUtil.timeStampToDesc(pm.mctime.getTime()));
                } else {
                    itemClass.lastTimeTv.setVisibility(View.GONE);
                }
                itemClass.distanceTv.setText(getDistanceDesc(pm));
            } else {
                // With no user the row gets a white round placeholder, a blank name, no profile
                // lines and the no_location text; the profile logic below keeps both lines hidden
                // because every has-flag is false.
                itemClass.faceImg.setImageResource(R.drawable.round_white_bg);
                itemClass.usernameTv.setText("");
                itemClass.personalInfoTv.setVisibility(View.GONE);
                itemClass.profile2Tv.setVisibility(View.GONE);
                itemClass.distanceTv.setText(context.getString(R.string.no_location));
            }
            // Only the first photo is shown; a missing array, an empty array or a blank or
            // whitespace-only first name hides the image area.
            int index = 0;
            boolean isHasphoto = false;
            if (pm.photos != null && pm.photos.length > index) {
                final String fname = pm.photos[index];
                if (fname != null && fname.trim().length() > 0) {
                    itemClass.imgLayout.setVisibility(View.VISIBLE);
                    isHasphoto = true;
                    final String size;
                    // Screens 480 px wide or narrower load the !hs.webp suffix, wider ones
                    // !m.webp; the chosen suffix is also passed to the photo click handler.
                    if (screenWidth <= 480) {
                        size = "!hs.webp";
                    } else {
                        size = "!m.webp";
                    }
                    String url = "http://img73.images.example/photos/" + fname + size;
                    imgManager.displayImage(itemClass.bigImg, url, R.color.transparent);
                    // A tap reports the user id, photo name, user name, false and the size suffix,
                    // and does nothing when the user or user id is null.
                    itemClass.bigImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (pm.user != null && pm.user.userId != null) {
                                photoClickListener.onClick(pm.user.userId,
                                        fname, pm.user.name,
                                        false,
                                        size);
                            }

                        }
                    });
                    if (pm.user != null && pm.user.photo_count != null && pm.user.photo_count > 0) {
                        itemClass.photosNumDescTv.setVisibility(View.VISIBLE);
                        // Shows the count with the 张 unit, for example 5 becomes "5张"; a null or
                        // zero count hides the text.
                        itemClass.photosNumDescTv.setText(pm.user.photo_count + "张");
                    } else {
                        itemClass.photosNumDescTv.setVisibility(View.GONE);
                    }
                } else {
                    itemClass.imgLayout.setVisibility(View.GONE);
                }
            } else {
                itemClass.imgLayout.setVisibility(View.GONE);
            }
            boolean hasAge = pm.user != null && pm.user.age != null ? true : false;
            boolean hasTall = pm.user != null && pm.user.tall != null ? true : false;
            boolean hasWeight = pm.user != null && pm.user.weight != null ? true : false;
            // The profile text goes under the photo when there is one (profile2Tv) and into
            // personalInfoTv when there is not, and the other view is hidden; for example age 25
            // and height 165 give "25岁  ·  165cm".
            if (!isHasphoto) {
                itemClass.profile2Tv.setVisibility(View.GONE);
                if (hasAge || hasTall || hasWeight) {
                    itemClass.personalInfoTv.setVisibility(View.VISIBLE);
                    itemClass.personalInfoTv.setText(buildProfileInfo(pm, hasAge, hasTall, hasWeight));
                } else {
                    itemClass.personalInfoTv.setVisibility(View.GONE);
                }
            } else {
                itemClass.personalInfoTv.setVisibility(View.GONE);
                if (hasAge || hasTall || hasWeight) {
                    itemClass.profile2Tv.setVisibility(View.VISIBLE);
                    itemClass.profile2Tv.setText(buildProfileInfo(pm, hasAge, hasTall, hasWeight));
                } else {
                    itemClass.profile2Tv.setVisibility(View.GONE);
                }
            }

            if (pm.dateActivityModel != null && pm.dateActivityModel.title != null) {
                // The title is parsed as HTML and only its plain text is shown, so markup is
                // dropped.
                Spanned content = Html.fromHtml(pm.dateActivityModel.title);
                itemClass.titleTv.setVisibility(View.VISIBLE);
                itemClass.titleTv.setText(content.toString());
            } else {
                itemClass.titleTv.setVisibility(View.GONE);
                itemClass.titleTv.setText(null);
            }

            // The button starts as invite_dating on green, reset on every bind because a recycled
            // row may still be purple.
            boolean isApplyDating = false;
            int datingDesc = R.string.invite_dating;
            itemClass.datingOptionLayout.setBackgroundResource(R.drawable.green_btn_selector);
            // With an activity id: an OK relationship gives send_msg; otherwise a SIGNED post
            // gives cancel_apply and any other gives apply_dating, both sent to
            // onApplyOrCancelOMDealClick.
            if (pm.dateActivityModel != null && pm.dateActivityModel.id != null) {
                isApplyDating = true;
            }
            if (isApplyDating) {
                if (pm.relationship != null && pm.relationship.deal_status == EDealStatus.OK) {
                    datingDesc = R.string.send_msg;
                    itemClass.datingOptionLayout.setBackgroundResource(R.drawable.purple_btn_selector);
                    itemClass.datingOptionLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dealOptionClick.onSendMsg(v, pm, position);
                        }
                    });
                } else {
                    if (pm.sign_status != null && pm.sign_status == EPostSignStatus.SIGNED) {
                        datingDesc = R.string.cancel_apply;
                        itemClass.datingOptionLayout.setBackgroundResource(R.drawable.purple_btn_selector);
                    } else {
                        datingDesc = R.string.apply_dating;
                    }
                    itemClass.datingOptionLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dealOptionClick.onApplyOrCancelOMDealClick(v, pm, position);
                        }
                    });
                }
            } else {
                // With no activity id, an OK or WAIT relationship gives send_msg on purple; any
                // other state keeps invite_dating on green and calls onApplyOrCancelOODealClick
                // with true.
                if (pm.relationship != null && (pm.relationship.deal_status == EDealStatus.OK || pm.relationship.deal_status == EDealStatus.WAIT)) {
                    datingDesc = R.string.send_msg;
                    itemClass.datingOptionLayout.setBackgroundResource(R.drawable.purple_btn_selector);
                    itemClass.datingOptionLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dealOptionClick.onSendMsg(v, pm, position);
                        }
                    });
                } else {
                    itemClass.datingDescTv.setText(datingDesc);
                    itemClass.datingOptionLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dealOptionClick.onApplyOrCancelOODealClick(true, v, pm, position);
                        }
                    });
                }
            }


            // The label is set here once every branch has picked its string resource.
            itemClass.datingDescTv.setText(datingDesc);
            // The phone button shows only when getmp is true and is_set_mp is not 0 (null counts
            // as set); INVISIBLE keeps its space so the row layout does not shift, and the
            // listener is cleared.
            if (pm.user != null && pm.user.getmp != null && pm.user.getmp) {
                if (pm.user.is_set_mp != null && pm.user.is_set_mp == 0) {
                    itemClass.phoneNoLayout.setVisibility(View.INVISIBLE);
                    itemClass.phoneNoLayout.setOnClickListener(null);
                } else {
                    itemClass.phoneNoLayout.setVisibility(View.VISIBLE);
                    itemClass.phoneNoLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dealOptionClick.onLookPhoneNumClick(v, pm, position);
                        }
                    });
                }
            } else {
                itemClass.phoneNoLayout.setVisibility(View.INVISIBLE);
                itemClass.phoneNoLayout.setOnClickListener(null);
            }

            // The listener is set on every bind so the icon of a recycled row reports this
            // position and entry.
            itemClass.moreImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealOptionClick.onMoreClick(v, pm, position);
                }
            });

        }
        // A null convertView here means the position was past the end, so a blank View is
        // returned.
        return convertView == null ? new View(context) : convertView;
    }

    /**
     * Replaces the list reference instead of copying; passing null makes getCount return 0.
     */
    public void updateList(List<PostModel> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }


    /**
     * Attaches the newest-join list to the tenth entry (index 9), so it needs at least 10 entries
     * and does nothing otherwise; a null entry there stays null and shows nothing.
     */
    public void insertNewestJoin(List<PostModel> list) {
        if (list == null || dataList == null || dataList.size() <= 9) {
            return;
        }
        PostModel pm = dataList.get(9);
        if (pm != null) {
            pm.newJoins = list;
        }
        dataList.set(9, pm);
        notifyDataSetChanged();
    }

    /**
     * true shows play_red and false shows pause_red, and the drawable id is stored under
     * playImageViewSrcKey so the shown icon can be read back from the view.
     */
    public void setPlayImageV(ImageView imgV, boolean isPlay) {
        if (isPlay) {
            imgV.setImageResource(R.drawable.play_red);
            imgV.setTag(R.id.playImageViewSrcKey, R.drawable.play_red);
        } else {
            imgV.setImageResource(R.drawable.pause_red);
            imgV.setTag(R.id.playImageViewSrcKey, R.drawable.pause_red);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show on the next refresh.
     */
    public List<PostModel> getDataList() {
        return dataList;
    }

    /**
     * View references for one inflated row, found once and kept as the row tag, including the
     * three newest-join slots and their more buttons.
     */
    class ItemClass {
        View picLoadView;
        View imgLayout;
        ViewGroup adLayout;
        ImageView bigImg, moreImg;
        TextView photosNumDescTv;
        LinearLayout phoneNoLayout, datingOptionLayout;
        TextView usernameTv, personalInfoTv;
        CircularImage faceImg;
        TextView profile2Tv;
        TextView titleTv;
        TextView datingDescTv;
        TextView lastTimeTv;
        TextView distanceTv;
        View newItem1, newMore1;
        ImageView newAvatar1;
        TextView newName1, newProfile1, newTime1, newDistance1;
        View newItem2, newMore2;

        View newItem3, newMore3;
        ImageView newAvatar2;

        TextView newName2, newProfile2, newTime2, newDistance2;

        ImageView newAvatar3;

        TextView newName3, newProfile3, newTime3, newDistance3;
        View moreNewJoinV;
        ViewGroup newJoinLy;
    }

    /**
     * Clearing the Handler first stops the paging of any banner bound before, so only the most
     * recently bound banner advances.
     */
    private void setBanner(final PostModel pm, ChildViewPager viewPager, ImageView closeImgV, final ViewGroup adLayout) {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Closing hides the ad area, clears the entry's bannerList so later binds of that entry
        // hide it, stores false for the current user's id in AppPreference, and stops the paging.
        closeImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                    // The entry is cleared only if indexOf still finds it in dataList; if not,
                    // bannerList is left as it is.
                    int pi = dataList.indexOf(pm);
                    if (pi >= 0) {
                        pm.bannerList = null;
                        dataList.set(pi, pm);
                    }
                    if (userProfileModel != null && userProfileModel.user != null && userProfileModel.user.userId != null) {
                        AppPreference.getInstance(context).setBannerShow(String.valueOf(userProfileModel.user.userId), false);
                    }
                }
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        int bannerCount = pm.bannerList.size();
        BannerPagerAdapter adapter = new BannerPagerAdapter(this.context, pm.bannerList);
        viewPager.setAdapter(adapter);
        // Paging starts only with two or more banners and a Handler; the first page change comes
        // after 3000 ms.
        if (bannerCount > 1 && mHandler != null) {
            myRunnable = new MyRunnable(bannerCount, viewPager);
            mHandler.postDelayed(myRunnable, 3000);
        }
    }

    /**
     * Joins the present parts with "  ·  " and no leading or trailing separator, for example age
     * 25 and weight 50 give "25岁  ·  50kg"; each flag must match a non-null field of a non-null
     * pm.user, and all flags false give "".
     */
    private String buildProfileInfo(PostModel pm, boolean hasAge, boolean hasTall, boolean hasWeight) {
        StringBuilder personalInfo = new StringBuilder();
        if (hasAge) {
            personalInfo.append(pm.user.age + "岁");
        }
        if (hasTall) {
            if (hasAge) {
                personalInfo.append("  ·  ");
            }
            personalInfo.append(pm.user.tall + "cm");
        }
        if (hasWeight) {
            if (hasAge || hasTall) {
                personalInfo.append("  ·  ");
            }
            personalInfo.append(pm.user.weight + "kg");
        }
        return personalInfo.toString();
    }

    /**
     * Needs pm.user to be non-null; builds "location_0 location_1" from the parts present, so with
     * only location_1 the text starts with a space.
     */
    private String getDistanceDesc(PostModel pm) {
        String ouArea0 = pm.user.location_0;
        String ouArea1 = pm.user.location_1;
        Double ouLat = pm.user.lat;
        Double ouLng = pm.user.lng;
        StringBuilder areaS = new StringBuilder();
        if (ouArea0 != null) {
            areaS.append(ouArea0);
        }
        if (ouArea1 != null) {
            areaS.append(" " + ouArea1);
        }
        String areaLocation;
        // With a current user's profile, both users' areas and coordinates go to
        // AppTools.getAreaLocation along with 50.0; without one the plain area text is returned.
        if (userProfileModel != null && userProfileModel.user != null) {
            String cuArea0 = userProfileModel.user.location_0;
            String cuArea1 = userProfileModel.user.location_1;
            Double cuLat = userProfileModel.user.lat;
            Double cuLng = userProfileModel.user.lng;
            areaLocation = AppTools.getAreaLocation(areaS.toString(), ouArea0, ouArea1, ouLat, ouLng, cuArea0, cuArea1, cuLat, cuLng, 50.0);
        } else {
            areaLocation = areaS.toString();
        }
        return areaLocation;
    }

    /**
     * Moves the banner pager one page per tick: with 3 banners currentItem goes 0, 1, 2, 0 and so
     * on.
     */
    class MyRunnable implements Runnable {
        int bannerCount;
        ViewPager viewPager;

        public MyRunnable(int bCount, ViewPager vPager) {
            bannerCount = bCount;
            viewPager = vPager;
        }

        @Override
        public void run() {
            if (currentItem + 1 < bannerCount) {
                currentItem++;
            } else {
                currentItem = 0;
            }
            viewPager.setCurrentItem(currentItem);
            // The loop keeps running until removeCallbacksAndMessages clears the Handler, in
            // setBanner or when the banner is closed.
            if (mHandler != null && myRunnable != null) {
                mHandler.postDelayed(myRunnable, 3000);
            }
        }
    }


    /**
     * Fills one of the three newest-join slots. It expects newPM.user to be non-null, because it
     * is dereferenced here; a missing mctime shows no time.
     */
    private void setNewestJoinItem(int n, final PostModel newPM) {
        // Stays null when the user has no fname, and the default avatar for the gender is shown
        // instead.
        String newFaceImgFname = null;
        if (newPM.user.fname != null && newPM.user.fname.length() > 0) {
            newFaceImgFname = "http://img73.images.example/photos/" + newPM.user.fname + "!xs.webp";
        }
        boolean hasAge = newPM.user.age != null ? true : false;
        boolean hasTall = newPM.user.tall != null ? true : false;
        boolean hasWeight = newPM.user.weight != null ? true : false;
        String newProfile = buildProfileInfo(newPM, hasAge, hasTall, hasWeight);
        // A missing mctime gives an empty time text, which also clears any time left in a recycled
        // slot.
        final String timeDesc = newPM.mctime != null ? DateFormatUtil.timeStampToDesc(newPM.mctime.getTime()) : "";

        // Each case binds the same data into its own slot views; any n other than 0, 1 or 2
        // matches no case.
        switch (n) {
            case 0:
                itemClass.newItem1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserTimeLineActivity.class);
                        // The whole PostModel is passed to UserTimeLineActivity under the key
                        // "postModel".
                        intent.putExtra("postModel", newPM);
                        context.startActivity(intent);
                    }
                });
                if (newFaceImgFname != null) {
                    imgManager.displayImage(itemClass.newAvatar1, newFaceImgFname, AppTools.getDefaultAvatar(newPM.user.gender));
                } else {
                    itemClass.newAvatar1.setImageResource(AppTools.getDefaultAvatar(newPM.user.gender));
                }
                itemClass.newName1.setText(newPM.user.name);
                itemClass.newProfile1.setText(newProfile);
                itemClass.newTime1.setText(timeDesc);
                itemClass.newDistance1.setText(getDistanceDesc(newPM));
                itemClass.newMore1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 is passed in place of a row position, since this entry is drawn
                        // inside another entry's row.
                        dealOptionClick.onMoreClick(v, newPM, -1);
                    }
                });
                break;
            case 1:
                itemClass.newItem2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserTimeLineActivity.class);
                        intent.putExtra("postModel", newPM);
                        context.startActivity(intent);
                    }
                });
                if (newFaceImgFname != null) {
                    imgManager.displayImage(itemClass.newAvatar2, newFaceImgFname, AppTools.getDefaultAvatar(newPM.user.gender));
                } else {
                    itemClass.newAvatar2.setImageResource(AppTools.getDefaultAvatar(newPM.user.gender));
                }
                itemClass.newName2.setText(newPM.user.name);
                itemClass.newProfile2.setText(newProfile);
                itemClass.newTime2.setText(timeDesc);
                itemClass.newDistance2.setText(getDistanceDesc(newPM));
                itemClass.newMore2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dealOptionClick.onMoreClick(v, newPM, -1);
                    }
                });
                break;
            case 2:
                itemClass.newItem3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserTimeLineActivity.class);
                        intent.putExtra("postModel", newPM);
                        context.startActivity(intent);
                    }
                });
                if (newFaceImgFname != null) {
                    imgManager.displayImage(itemClass.newAvatar3, newFaceImgFname, AppTools.getDefaultAvatar(newPM.user.gender));
                } else {
                    itemClass.newAvatar3.setImageResource(AppTools.getDefaultAvatar(newPM.user.gender));
                }
                itemClass.newName3.setText(newPM.user.name);
                itemClass.newProfile3.setText(newProfile);
                itemClass.newTime3.setText(timeDesc);
                itemClass.newDistance3.setText(getDistanceDesc(newPM));
                itemClass.newMore3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dealOptionClick.onMoreClick(v, newPM, -1);
                    }
                });
                break;
        }
    }

    /**
     * 播放按钮监听
     */
    public static interface OnPlayClick {
        /**
         * Callback for a play button that gets a URL, the button's ImageView and a ProgressBar;
         * the adapter stores it from the constructor.
         */
        public void onClick(String url, ImageView imgV, ProgressBar progressBar);
    }

}// end of class
