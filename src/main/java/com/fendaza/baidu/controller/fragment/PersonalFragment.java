/*
 * Shows the signed-in user's personal page: a title, gold and free-date counters, a member level
 * icon, a four-slot photo strip and entry cells that open other screens. Rendering starts from the
 * cached UserModel, or from a profile fetch when none is cached; initViewContent then requests the
 * photo list and binds the click listeners. Photo data goes from GetPhotosListTask into the shared
 * photoList field, which setPhotos lays into the slots and which the tap, cover and delete
 * handlers read or reorder. An upload runs from the picker dialog to onActivityResult, then the
 * file upload, then PhotoAddTask, and each successful server change ends with a new getPhotos
 * call. Screens opened with REFRESH_PERSONAL cause a profile reload when they return.
 */
package com.fendaza.baidu.controller.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.common.tools.GetPhotoUtil;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.controller.activity.AnswerQuActivity;
import com.fendaza.baidu.controller.activity.MainActivity;
import com.fendaza.baidu.controller.activity.MyTimeLineActivity;
import com.fendaza.baidu.controller.activity.PhotoAlbumActivity;
import com.fendaza.baidu.controller.activity.PreviewPageImgActivity;
import com.fendaza.baidu.controller.activity.SettingActivity;
import com.fendaza.baidu.controller.activity.VIPAuthActivity;
import com.fendaza.baidu.controller.activity.VideoAuthActivity;
import com.fendaza.baidu.controller.activity.WebViewActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.listener.PhotoActionClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.GetPhotosListTask;
import com.fendaza.baidu.model.business.PhotoAddTask;
import com.fendaza.baidu.model.business.PhotoDeleteTask;
import com.fendaza.baidu.model.business.SetAvatarTask;
import com.fendaza.baidu.model.business.SetPhotoCoverTask;
import com.fendaza.baidu.model.business.SetUserBannerTask;
import com.fendaza.baidu.model.business.UploadFileToUpYunTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.AppPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.PhotoModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.dto.PhotoDeleteMethodParams;
import com.fendaza.baidu.pojo.dto.PhotoListMethodParams;
import com.fendaza.baidu.pojo.dto.PostsPhotoAddMethodParams;
import com.fendaza.baidu.pojo.dto.SetPhotoCoverMethodParams;
import com.fendaza.baidu.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.EUploadFileCode;
import com.fendaza.baidu.view.customeview.SquareLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * [个人主页]
 */

public class PersonalFragment extends Fragment implements PhotoActionClickListener {
    /**
     * Request code for sub-screens opened from the entry cells; any result that comes back with it
     * makes onActivityResult reload the profile, whatever the result code.
     */
    public static final int REFRESH_PERSONAL = 2143;
    View mView;
    Context mContext;
    /**
     * User shown on the page; replaced by the profile callback, refreshGold and updateSomeInfo,
     * and read by every render method, which all dereference it without a null check.
     */
    UserModel mUserModel;
    View homeClickLayout;
    View dateClickLayout;
    View levelClickLayout;
    View albumClickLayout;
    View profileClickLayout;
    View audioClickLayout;
    View videoClickLayout;
    View qaClickLayout;
    View vipClickLayout;
    TextView preventionTipsTv;

    TextView titleTv;
    TextView settingRedPointTv;
    ImageView openSettingV;

    ProgressBar photosPb;
    SquareLayout square01;
    SquareLayout square02;
    SquareLayout square03;
    SquareLayout square04;
    ImageView photo01Img;
    ImageView photo02Img;
    ImageView photo03Img;
    TextView photoLabel01Tv;
    TextView photoLabel02Tv;
    TextView photoLabel03Tv;
    ImageView imgPlus01;
    ImageView imgPlus02;
    ImageView imgPlus03;
    ImageView imgPlus04;

    TextView goldsNumTv;
    TextView goldsLabelTv;
    TextView freeTimesNumTv;
    TextView freeTimesLabelTv;
    TextView getFreeTimesTv;

    ImageView levelContentImgV;

    /**
     * Last photo list returned by the server. setPhotos draws it, the slot tap handlers copy it at
     * click time, and setPhotoCover and deletePhoto change it in place before the server answers.
     */
    List<PhotoModel> photoList;

    /**
     * Set to UPLOAD_PHOTO by startUploadPhoto; onActivityResult uploads a picked image only while
     * it holds that value, and it is passed on as the upload type.
     */
    EUploadFileCode mUploadFileCode;
    /**
     * Path or URI string of the picked image; reset to an empty string when a pick starts, and
     * reused by every retry of the upload.
     */
    String mUploadImgPath;
    /**
     * Key returned by the file upload; addPhoto sends it to register the photo with the user's
     * list.
     */
    private String mFileKey = null;
    /**
     * Set when the level cell is tapped, so that the next onResume reloads the profile once and
     * then clears it.
     */
    boolean isFromReturnLevel = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The hosting activity is the context for every task, toast, dialog and preference lookup
        // below.
        mContext = getActivity();
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_personal, null);
        mView = v;
        titleTv = (TextView) v.findViewById(R.id.module_activity_title_textView);
        openSettingV = (ImageView) v.findViewById(R.id.module_activity_title_image_right);
        settingRedPointTv = (TextView) v.findViewById(R.id.module_activity_title_redpoint_tv);

        // Progress indicator over the photo strip; only a successful photo load hides it.
        photosPb = (ProgressBar) v.findViewById(R.id.module_photos_block_pb);
        // Four square slots: the first three can hold photos, and the fourth only ever holds an
        // add-photo box.
        square01 = (SquareLayout) v.findViewById(R.id.module_photos_block_p01_layout);
        square02 = (SquareLayout) v.findViewById(R.id.module_photos_block_p02_layout);
        square03 = (SquareLayout) v.findViewById(R.id.module_photos_block_p03_layout);
        square04 = (SquareLayout) v.findViewById(R.id.module_photos_block_p04_layout);
        photo01Img = (ImageView) v.findViewById(R.id.module_photos_block_image01_img);
        photo02Img = (ImageView) v.findViewById(R.id.module_photos_block_image02_img);
        photo03Img = (ImageView) v.findViewById(R.id.module_photos_block_image03_img);

        photoLabel01Tv = (TextView) v.findViewById(R.id.module_photos_block_label01_tv);
        photoLabel02Tv = (TextView) v.findViewById(R.id.module_photos_block_label02_tv);
        photoLabel03Tv = (TextView) v.findViewById(R.id.module_photos_block_label03_tv);

        // Plus icons shown instead of a photo when a slot acts as an add-photo box.
        imgPlus01 = (ImageView) v.findViewById(R.id.module_photos_block_plus01_img);
        imgPlus02 = (ImageView) v.findViewById(R.id.module_photos_block_plus02_img);
        imgPlus03 = (ImageView) v.findViewById(R.id.module_photos_block_plus03_img);
        imgPlus04 = (ImageView) v.findViewById(R.id.module_photos_block_plus04_img);

        goldsLabelTv = (TextView) v.findViewById(R.id.fragment_personal_golds_label);
        goldsNumTv = (TextView) v.findViewById(R.id.fragment_personal_golds_tv);

        freeTimesLabelTv = (TextView) v.findViewById(R.id.fragment_personal_freedatetimes_label);
        freeTimesNumTv = (TextView) v.findViewById(R.id.fragment_personal_freedatetimes_tv);
        getFreeTimesTv = (TextView) v.findViewById(R.id.fragment_personal_get_freedatetime_tv);

        homeClickLayout = v.findViewById(R.id.fragment_personal_home_click_layout);
        dateClickLayout = v.findViewById(R.id.fragment_personal_date_click_layout);
        levelClickLayout = v.findViewById(R.id.fragment_personal_level_click_layout);
        albumClickLayout = v.findViewById(R.id.fragment_personal_gallery_click_layout);
        profileClickLayout = v.findViewById(R.id.fragment_personal_profile_click_layout);
        audioClickLayout = v.findViewById(R.id.fragment_personal_audio_click_layout);
        videoClickLayout = v.findViewById(R.id.fragment_personal_video_click_layout);
        qaClickLayout = v.findViewById(R.id.fragment_personal_qa_click_layout);
        vipClickLayout = v.findViewById(R.id.fragment_personal_vip_click_layout);
        preventionTipsTv = (TextView) v.findViewById(R.id.fragment_personal_prevention_tips);
        levelContentImgV = (ImageView) v.findViewById(R.id.fragment_personal_level_icon);

        // A cached user renders at once. Without one, nothing is bound, click listeners included,
        // until the profile fetch answers with a user.
        mUserModel = UserModelPreferences.getInstance(mContext).getUserModel();
        if (mUserModel != null) {
            initViewContent();
        } else {
            initAccountProfile();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking: this onPageStart pairs with the onPageEnd in onPause under the same page
        // name.
        MobclickAgent.onPageStart("PersonalFragment");
        // The flag is consumed here, so leaving the level dialog and coming back reloads the
        // profile a single time.
        if (isFromReturnLevel) {
            initAccountProfile();
            isFromReturnLevel = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalFragment");
    }


    /**
     * Asks UserModelPreferences to refresh the profile and re-renders the whole page from the
     * callback, which also starts a new photo request. Called on first show with no cached user,
     * on a REFRESH_PERSONAL result and on the resume after the level cell.
     */
    private void initAccountProfile() {
        UserModelPreferences.getInstance(mContext).updateAccountProfile(new UserModelPreferences.UpdateAccountCallback() {
            @Override
            public void updateAccountCallback(UserProfileModel userProfileModel) {
                // An empty or failed profile response keeps the previous mUserModel.
                // initViewContent runs only when a user is known, since it dereferences it.
                if (userProfileModel != null && userProfileModel.user != null) {
                    mUserModel = userProfileModel.user;
                }
                if (mUserModel != null) {
                    initViewContent();
                }
            }
        });
    }

    /**
     * Fills the page from mUserModel. getPhotos only starts an asynchronous request, so the photo
     * strip fills in later through getPhotoOver, after the views below are set. Listeners are set
     * again on each call; setOnClickListener replaces the previous one, so repeated renders don't
     * stack handlers.
     */
    private void initViewContent() {
        getPhotos();
        setGoldView();
        titleTv.setText(mUserModel.name);
        // The right title image becomes the settings button, and its clicks go through cellOnClick
        // like the cells.
        openSettingV.setBackgroundResource(R.drawable.d2_selector);
        openSettingV.setImageResource(R.drawable.personal_setting);
        setMemberLevel();

        openSettingV.setOnClickListener(cellOnClick);
        homeClickLayout.setOnClickListener(cellOnClick);
        dateClickLayout.setOnClickListener(cellOnClick);
        levelClickLayout.setOnClickListener(cellOnClick);
        albumClickLayout.setOnClickListener(cellOnClick);
        profileClickLayout.setOnClickListener(cellOnClick);
        audioClickLayout.setOnClickListener(cellOnClick);
        videoClickLayout.setOnClickListener(cellOnClick);
        qaClickLayout.setOnClickListener(cellOnClick);
        vipClickLayout.setOnClickListener(cellOnClick);
        preventionTipsTv.setOnClickListener(cellOnClick);
    }


    /**
     * Shows the counters by gender. A male with money null sees gold "0" and no free-date row. A
     * female with money 0 sees no gold row but does see the bean count and the link to get more. A
     * null or other gender leaves all these views as they were.
     */
    private void setGoldView() {
        if (mUserModel.gender != null) {
            if (mUserModel.gender == EGender.MALE) {
                goldsLabelTv.setVisibility(View.VISIBLE);
                goldsNumTv.setVisibility(View.VISIBLE);
                if (mUserModel.money != null) {
                    goldsNumTv.setText(String.valueOf(mUserModel.money));
                } else {
                    goldsNumTv.setText("0");
                }
                freeTimesLabelTv.setVisibility(View.GONE);
                freeTimesNumTv.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the link's space in the layout for male users.
                getFreeTimesTv.setVisibility(View.INVISIBLE);
            } else if (mUserModel.gender == EGender.FEMALE) {
                // For female users gold is shown only when the amount is above zero; the free-date
                // count is always shown, with "0" when bean is null.
                if (mUserModel.money != null && mUserModel.money.intValue() > 0) {
                    goldsLabelTv.setVisibility(View.VISIBLE);
                    goldsNumTv.setVisibility(View.VISIBLE);
                    goldsNumTv.setText(String.valueOf(mUserModel.money));
                } else {
                    goldsLabelTv.setVisibility(View.GONE);
                    goldsNumTv.setVisibility(View.GONE);
                }
                freeTimesLabelTv.setVisibility(View.VISIBLE);
                freeTimesNumTv.setVisibility(View.VISIBLE);
                if (mUserModel.bean != null) {
                    freeTimesNumTv.setText(String.valueOf(mUserModel.bean));
                } else {
                    freeTimesNumTv.setText("0");
                }
                getFreeTimesTv.setVisibility(View.VISIBLE);
                // Tapping the link opens the same member level dialog as the level cell, but
                // without setting isFromReturnLevel, so no profile reload follows.
                getFreeTimesTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtil.showMemberLevelAndRightView(mContext);
                    }
                });

            }
        }
    }

    /**
     * [设置用户等级]
     */
    private void setMemberLevel() {
        // Called from initViewContent and updateSomeInfo, so the icon follows the latest cached
        // level.
        if (mUserModel.level != null) {
            // Only levels 0 to 3 have icons. Any other value keeps the current image. A null level
            // hides the icon, and a later non-null level shows it again.
            levelContentImgV.setVisibility(View.VISIBLE);
            switch (mUserModel.level) {
                case 0:
                    levelContentImgV.setImageResource(R.drawable.level_0_03);
                    break;
                case 1:
                    levelContentImgV.setImageResource(R.drawable.personal_level1);
                    break;
                case 2:
                    levelContentImgV.setImageResource(R.drawable.personal_level2);
                    break;
                case 3:
                    levelContentImgV.setImageResource(R.drawable.personal_level3);
                    break;
            }
        } else {
            levelContentImgV.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * [加载用户照片内容]
     */
    private void getPhotos() {
        // Lists the current user's own photos with fname set to an empty string; the answer
        // arrives in getPhotoOver.
        PhotoListMethodParams params = new PhotoListMethodParams();
        params.uid = mUserModel.userId;
        params.fname = "";
        new GetPhotosListTask(mContext, getPhotoOver).start(params);
    }

    /**
     * Callback contract used here: obj[0] is the ErrorInfo and obj[1] is the photo list; an
     * errorCode of 0 means success.
     */
    TaskOverCallback getPhotoOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            // photoList is assigned before the check, so a failed load still replaces the field
            // with whatever the task returned.
            photoList = (List<PhotoModel>) obj[1];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                photosPb.setVisibility(View.GONE);
                setPhotos(photoList); //填充照片
            } else {
                // On failure only slot 0 is drawn, as an add box, which hides the other three
                // slots; the toast shows errorMsg, or empty text when there is none.
                setPhotoView(0, null); //先显示出加照片框
                Toast.makeText(mContext, (errorInfo == null || errorInfo.errorMsg == null || errorInfo
                        .errorMsg.length() <= 0) ? "" : errorInfo.errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * [显示照片]
     * @param photoList 照片列表
     */
    private void setPhotos(List<PhotoModel> photoList) {
        // Trace: with 2 photos, slots 0 and 1 get photos, i=2 passes the list size and draws slot
        // 2 as an add box, and the loop stops. With 3 or more photos, slots 0 to 2 get photos and
        // i=3 draws the add box in slot 3. Photos beyond the third never appear in the strip,
        // though a tap still passes the full list to the preview.
        if (photoList != null && photoList.size() > 0) {
            final int showLen = 4;
            for (int i = 0; i < showLen; i++) {
                // The fourth square never shows a photo; reaching i=3 means three photos were
                // drawn.
                if (i == 3) {
                    setPhotoView(3, null); //第四个为添加照片框
                    break;
                }

                // The first free slot becomes the add box, and drawing it hides every slot to its
                // right.
                if (i >= photoList.size()) {
                    setPhotoView(i, null); //先显示出加照片框
                    break;
                }

                final PhotoModel photoModel = photoList.get(i);
                // A null entry draws nothing for its slot and the loop moves on to the next index.
                if (photoModel == null) {
                    continue;
                }
                setPhotoView(i, photoModel);
            }
        } else {
            // A null or empty list leaves a single add box in slot 0.
            setPhotoView(0, null);
        }
    }

    /**
     * Shared listener for every add-photo box; it starts the picker flow through onPlusPhotoClick.
     */
    View.OnClickListener addPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPlusPhotoClick();
        }
    };


    /**
     * [设置照片View, 并设置点击事件]
     * @param index 第几张
     * @param photoModel 照片
     */
    private void setPhotoView(final int index, final PhotoModel photoModel) {
        // url and label stay null and labelColor stays -1 when there is no photo or apply is not
        // 0, 1 or 2. A resource id is positive, so the labelColor > 0 checks below leave the label
        // background untouched at -1.
        String url = null;
        String label = null;
        int labelColor = -1;

        if (photoModel != null) {
            // Image address built from a fixed host prefix, the photo's fname and the "!s.webp"
            // suffix, the same suffix the tap handlers pass to the preview.
            url = "http://img73.petapp.example/photos/" + photoModel.fname + "!s.webp";

            if (photoModel.apply != null) {
                // apply 0 shows the R.string.applying label on yellow, 2 shows R.string.not_passed
                // on red, and 1 shows a label only in the case below.
                switch (photoModel.apply) {
                    case 0:
                        label = getString(R.string.applying);
                        labelColor = R.drawable.right_round_yellow;
                        break;
                    case 1:
                        // With apply 1, only a photo whose stick equals 1 shows the
                        // R.string.surface_img label on purple; other such photos show no label.
                        if (photoModel.stick != null && photoModel.stick.intValue() == 1) {
                            label = getString(R.string.surface_img);
                            labelColor = R.drawable.right_round_purple;
                        } else {
                            label = null;
                            labelColor = -1;
                        }
                        break;
                    case 2:
                        label = getString(R.string.not_passed);
                        labelColor = R.drawable.right_round_red;
                        break;
                }
            }
        }

        // Each case fills its own slot and hides every later slot. setPhotos calls the cases in
        // order 0, 1, 2, so each call hides slots that the next call may reveal again, and the
        // last call decides how many slots stay visible.
        switch (index) {
            case 0:
                if (photoModel != null) {
                    imgPlus01.setVisibility(View.GONE);
                    square01.setVisibility(View.VISIBLE);
                    photo01Img.setVisibility(View.VISIBLE);
                    if (url != null) {
                        ImageManager.from(mContext).displayImage(photo01Img, url,
                                -1);
                    }
                    if (label != null) {
                        photoLabel01Tv.setVisibility(View.VISIBLE);
                        photoLabel01Tv.setText(label);
                        if (labelColor > 0) {
                            photoLabel01Tv.setBackgroundResource(labelColor);
                        }
                    } else {
                        photoLabel01Tv.setVisibility(View.GONE);
                    }

                    // The handler reads photoList when tapped, not when bound, so a list changed
                    // since the last render is what the preview receives.
                    square01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first photo is already at the front, so the list goes to the
                            // preview unchanged.
                            onPhotoClick(new ArrayList<PhotoModel>(photoList),
                                    "!s.webp");
                        }
                    });

                    // Returning true consumes the long press, so no tap follows it.
                    square01.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPhotoLongClick(photoModel);
                            return true;
                        }
                    });
                } else {
                    // Add-box form of the slot: plus icon shown, image and label hidden, and a tap
                    // goes to addPhotoClick.
                    square01.setVisibility(View.VISIBLE);
                    imgPlus01.setVisibility(View.VISIBLE);
                    photo01Img.setVisibility(View.GONE);
                    photoLabel01Tv.setVisibility(View.GONE);
                    square01.setOnClickListener(addPhotoClick);
                }

                // Hides the later slots; the next setPhotoView call in setPhotos may make one of
                // them visible again.
                square02.setVisibility(View.INVISIBLE);
                square03.setVisibility(View.INVISIBLE);
                square04.setVisibility(View.INVISIBLE);
                break;
            case 1:
                if (photoModel != null) {
                    imgPlus02.setVisibility(View.GONE);
                    square02.setVisibility(View.VISIBLE);
                    photo02Img.setVisibility(View.VISIBLE);
                    if (url != null) {
                        ImageManager.from(mContext).displayImage(photo02Img, url,
                                -1);
                    }
                    if (label != null) {
                        photoLabel02Tv.setVisibility(View.VISIBLE);
                        photoLabel02Tv.setText(label);
                        if (labelColor > 0) {
                            photoLabel02Tv.setBackgroundResource(labelColor);
                        }
                    } else {
                        photoLabel02Tv.setVisibility(View.GONE);
                    }

                    square02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves the tapped photo to the front of a copy so the preview opens
                            // on it: [A,B,C] becomes [B,A,C]. remove(1) drops by index, and the
                            // field itself stays unchanged.
                            ArrayList<PhotoModel> tempPhotos = new ArrayList<PhotoModel>(photoList);
                            tempPhotos.remove(1);
                            tempPhotos.add(0, photoModel);

                            onPhotoClick(tempPhotos,
                                    "!s.webp");
                        }
                    });

                    square02.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPhotoLongClick(photoModel);
                            return true;
                        }
                    });
                } else {
                    square02.setVisibility(View.VISIBLE);
                    imgPlus02.setVisibility(View.VISIBLE);
                    photo02Img.setVisibility(View.GONE);
                    photoLabel02Tv.setVisibility(View.GONE);
                    square02.setOnClickListener(addPhotoClick);
                }

                square03.setVisibility(View.INVISIBLE);
                square04.setVisibility(View.INVISIBLE);
                break;
            case 2:
                if (photoModel != null) {
                    imgPlus03.setVisibility(View.GONE);
                    square03.setVisibility(View.VISIBLE);
                    photo03Img.setVisibility(View.VISIBLE);
                    if (url != null) {
                        ImageManager.from(mContext).displayImage(photo03Img, url,
                                -1);
                    }
                    if (label != null) {
                        photoLabel03Tv.setVisibility(View.VISIBLE);
                        photoLabel03Tv.setText(label);
                        if (labelColor > 0) {
                            photoLabel03Tv.setBackgroundResource(labelColor);
                        }
                    } else {
                        photoLabel03Tv.setVisibility(View.GONE);
                    }

                    square03.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same reorder for the third slot: [A,B,C,D] becomes [C,A,B,D].
                            ArrayList<PhotoModel> tempPhotos = new ArrayList<PhotoModel>(photoList);
                            tempPhotos.remove(2);
                            tempPhotos.add(0, photoModel);

                            onPhotoClick(tempPhotos,
                                    "!s.webp");
                        }
                    });

                    square03.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPhotoLongClick(photoModel);
                            return true;
                        }
                    });
                } else {
                    square03.setVisibility(View.VISIBLE);
                    imgPlus03.setVisibility(View.VISIBLE);
                    photo03Img.setVisibility(View.GONE);
                    photoLabel03Tv.setVisibility(View.GONE);
                    square03.setOnClickListener(addPhotoClick);
                }

                square04.setVisibility(View.INVISIBLE);
                break;
            case 3:
                // Touches only the fourth square; setPhotos reaches this case only after drawing
                // slots 0 to 2, so the other slots are already set.
                square04.setVisibility(View.VISIBLE);
                imgPlus04.setVisibility(View.VISIBLE);
                square04.setOnClickListener(addPhotoClick);
                break;
        }
    }

    /**
     * [放大查看照片]
     * @param photoList 照片列表
     * @param suffix 照片后缀
     */
    @Override
    public void onPhotoClick(ArrayList<PhotoModel> photoList, String
            suffix) {
        // The preview receives the list under "photoModelList" and the suffix under "picSuffix";
        // the tap handlers put the tapped photo first in that list.
        Intent intent = new Intent(mContext, PreviewPageImgActivity.class);
        intent.putExtra("picSuffix", suffix);
        intent.putParcelableArrayListExtra("photoModelList", photoList);
        startActivity(intent);
    }

    /**
     * [点击的是添加照片框]
     */
    @Override
    public void onPlusPhotoClick() {
        // Part of PhotoActionClickListener; every add-photo box ends up here and starts the
        // picker.
        startUploadPhoto();
    }

    /**
     * [对照片长按事件的处理]
     * @param photoModel
     */
    @Override
    public void onPhotoLongClick(PhotoModel photoModel) {
        // A null photo opens no dialog.
        if (photoModel != null) {
            openPhotoOperator(photoModel);
        }
    }

    /**
     * [打开选择功能对话框]
     * @param photoModel 照片
     */
    private void openPhotoOperator(final PhotoModel photoModel) {
        // Positions in PhotoModel.photoOptions map to actions by index 0 to 3 in the switch below,
        // so reordering that array changes which action each entry runs.
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleStr = getString(R.string.picture);
        params.mItems = PhotoModel.photoOptions;
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int
                    whichItem, Integer indexId, View view) {
                // The dialog is dismissed before the action starts, so the action's toasts and
                // dialogs don't appear under it.
                dialog.dismiss();
                switch (whichItem) {
                    case 0: //置顶
                        setPhotoCover(photoModel);
                        break;
                    case 1: //设置头像
                        setAvatar(photoModel);
                        break;
                    case 2: //设置首页大图【主页主图】
                        setUserBanner(photoModel);
                        break;
                    case 3: //删除
                        deletePhoto(photoModel);
                        break;
                }
            }
        };

        // Shown through this fragment's FragmentManager under a fixed tag.
        params.fragmentManager = getFragmentManager();
        params.fragmentTag = "moreDialogFragment";
        AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    /**
     * Starts the upload flow. GetPhotoUtil receives this fragment, and the picked image comes back
     * through onActivityResult; the type is set first so that method accepts the result.
     */
    public void startUploadPhoto() {
        mUploadFileCode = EUploadFileCode.UPLOAD_PHOTO;
        mUploadImgPath = new String();
        GetPhotoUtil.showGetPhotoDialog(getActivity(), false, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: the path is read from the returned intent, and an empty or null path
        // means no upload.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) { //相册
            mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(getActivity(), data);
            if (mUploadImgPath != null && mUploadImgPath.length() > 0 &&
                    mUploadFileCode == EUploadFileCode.UPLOAD_PHOTO) {
                uploadPhotoToUpYun();
            }
        } else if (requestCode == 3 &&
                resultCode == Activity.RESULT_OK) { //拍照
            // Camera result: the path comes from GetPhotoUtil without the intent data.
            mUploadImgPath = GetPhotoUtil.takePhotoResultNoCrop(getActivity());
            if (mUploadImgPath != null && mUploadImgPath.length() > 0 &&
                    mUploadFileCode == EUploadFileCode.UPLOAD_PHOTO) {
                uploadPhotoToUpYun();
            }
        }
        // Checked apart from the picker codes, so a REFRESH_PERSONAL return reloads the profile
        // whatever its result code.
        if (requestCode == REFRESH_PERSONAL) {
            initAccountProfile();
        }
        // Runs after every result. The red dot is only hidden here, never shown, once the
        // preference for this user id returns false.
        if (settingRedPointTv.getVisibility() == View.VISIBLE && !AppPreference.getInstance(mContext)
                .getNewFeatureWeChatNotifyTips(String.valueOf(mUserModel.userId))) {
            settingRedPointTv.setVisibility(View.GONE);
        }

    }

    private void uploadPhotoToUpYun() {
        UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();

        // Uri.parse(...).getPath() gives the path of a file URI and returns a plain filesystem
        // path unchanged, so both forms of the picked image work.
        String tempImagePath = Uri.parse(mUploadImgPath).getPath();
        // A missing file shows an alert and nothing is uploaded.
        if (!FileUtil.isFileExist(tempImagePath)) {
            AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips),
                    getString(R.string.pic_not_exist));
        } else {
            params.file = new File(tempImagePath);
            params.type = mUploadFileCode;

            // The toast appears at once; the upload itself runs asynchronously and answers in the
            // callback.
            Toast.makeText(mContext, R.string.uploading, Toast.LENGTH_SHORT).show();

            new UploadFileToUpYunTask(mContext, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    // obj[0] is the uploaded file's key; a null or empty key counts as a failed
                    // upload.
                    mFileKey = (String) obj[0];
                    if (mFileKey != null && mFileKey.length() > 0) {
                        //上传成功后添加照片到服务器
                        addPhoto();
                    } else {
                        // Retry dialog: "yes" calls uploadPhotoToUpYun again with the same
                        // mUploadImgPath, file check included, and "no" only closes it.
                        AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
                        dialogParams.mTitleStr = "图片上传有误，是否再试一次？";
                        dialogParams.mItems = new String[]{
                                mContext.getString(R.string.yes),
                                mContext.getString(R.string.no)
                        };
                        dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
                            @Override
                            public void onDialogItemClickListener(DialogFragment
                                                                          dialog, int whichItem, Integer indexId, View v) {
                                dialog.dismiss();
                                if (whichItem == 0) {
                                    uploadPhotoToUpYun();
                                }
                            }
                        };

                        dialogParams.fragmentManager = getFragmentManager();
                        dialogParams.fragmentTag = "errorDialog";
                        AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
                    }
                }
            }).start(params);
        }
    }

    /**
     * 个人照片-添加照片
     */
    private void addPhoto() {
        // Registers the uploaded key as a photo with secret set to false. Success reloads the
        // photo list so the new photo shows; failure shows a toast and the list stays as it was.
        PostsPhotoAddMethodParams params = new PostsPhotoAddMethodParams();
        params.file_key = mFileKey;
        params.secret = false;
        new PhotoAddTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                if (errorInfo != null && errorInfo.errorCode == 0) {
                    Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_SHORT)
                            .show();
                    getPhotos();
                } else {
                    Toast.makeText(mContext, "图片上传失败,请稍后重试", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }).start(params);
    }

    /**
     * 个人照片-置顶
     * @param photo 照片
     */
    private void setPhotoCover(PhotoModel photo) {
        // Local reorder before the server answers: remove, then insert at 0, so [A,B,C] with C
        // picked becomes [C,A,B], and the strip is redrawn at once. List.remove(Object) matches by
        // equals.
        if (photoList != null && photoList.size() > 0) {
            photoList.remove(photo);
            photoList.add(0, photo);
            setPhotos(photoList);
        }
        // The server call is made even when the list is empty; success reloads the real order
        // through optionPhotoOver.
        SetPhotoCoverMethodParams params = new SetPhotoCoverMethodParams();
        params.photo_id = photo.id;
        new SetPhotoCoverTask(mContext, optionPhotoOver).start(params);
    }

    /**
     * 个人照片-首页大图【主页主图】
     * @param photoModel 照片
     */
    private void setUserBanner(final PhotoModel photoModel) {
        // Reuses SetPhotoCoverMethodParams only to carry photo_id; nothing changes locally, and
        // success reloads the photos.
        SetPhotoCoverMethodParams params = new SetPhotoCoverMethodParams();
        params.photo_id = photoModel.id;
        new SetUserBannerTask(mContext, optionPhotoOver).start(params);
    }

    /**
     * 个人照片-设为头像
     * @param photo 照片
     */
    private void setAvatar(PhotoModel photo) {
        // Same pattern for the avatar: photo_id only, no local change, and a photo reload on
        // success.
        SetPhotoCoverMethodParams params = new SetPhotoCoverMethodParams();
        params.photo_id = photo.id;
        new SetAvatarTask(mContext, optionPhotoOver).start(params);
    }

    private void deletePhoto(final PhotoModel photoModel) {
        // The photo is removed from the list and the strip redrawn before the server answers; on
        // failure only a toast follows, so the photo stays off the strip until the next reload.
        Toast.makeText(mContext, R.string.deleting, Toast.LENGTH_SHORT).show();

        if (photoList != null) {
            photoList.remove(photoModel);
            setPhotos(photoList);
        }

        PhotoDeleteMethodParams params = new PhotoDeleteMethodParams();
        // The delete request identifies the photo by where_id, set from the photo's id.
        params.where_id = photoModel.id;
        new PhotoDeleteTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                if (errorInfo != null && errorInfo.errorCode == 0) {
                    Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    getPhotos();
                } else {
                    Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }).start(params);
    }

    /**
     * Shared by cover, banner and avatar. Success reloads the photos; failure is silent, and any
     * local reorder from setPhotoCover stays on screen.
     */
    TaskOverCallback optionPhotoOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
            if (error != null && error.errorCode == 0) { //操作成功
                getPhotos();
            }
        }
    };

    /**
     * [点击事件的处理]
     */
    View.OnClickListener cellOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mUserModel is wrapped in a UserProfileModel because the profile, video and VIP
            // screens take it under the "userProfileModel" extra.
            Intent intent = new Intent();
            UserProfileModel mUserProfileModel = new UserProfileModel();
            mUserProfileModel.user = mUserModel;
            switch (v.getId()) {
                // The home and audio cells both open the timeline on tab 0; the date cell opens it
                // on tab 2.
                case R.id.fragment_personal_home_click_layout: // 进入时间线
                    intent.setClass(mContext, MyTimeLineActivity.class);
                    intent.putExtra("default_selected", 0);
                    startActivityForResult(intent, REFRESH_PERSONAL);
                    break;
                case R.id.fragment_personal_date_click_layout:
                    intent.setClass(mContext, MyTimeLineActivity.class);
                    intent.putExtra("default_selected", 2);
                    startActivityForResult(intent, REFRESH_PERSONAL);
                    break;
                case R.id.fragment_personal_level_click_layout:
                    // Shows the level dialog and marks the next onResume to reload the profile,
                    // since no activity result comes back from a dialog.
                    AlertDialogUtil.showMemberLevelAndRightView(mContext);
                    isFromReturnLevel = true;
                    break;
                case R.id.fragment_personal_gallery_click_layout: // 进入相册
                    intent.setClass(mContext, PhotoAlbumActivity.class);
                    startActivityForResult(intent, REFRESH_PERSONAL);
                    break;
                case R.id.fragment_personal_profile_click_layout: // 进入个人资料
                    intent.setClass(getActivity(), SettingActivity.class);
                    intent.putExtra("userProfileModel", mUserProfileModel);
                    intent.putExtra("isEditUserInfo", true);
                    // Profile editing is started on the hosting activity with its close code, so its
                    // result goes to the activity and not to this fragment's onActivityResult. No
                    // REFRESH_PERSONAL reload follows from here.
                    getActivity().startActivityForResult(intent, MainActivity.MAIN_ACTIVITY_CLOSE);
                    break;
                case R.id.fragment_personal_audio_click_layout:
                    intent.setClass(mContext, MyTimeLineActivity.class);
                    intent.putExtra("default_selected", 0);
                    startActivityForResult(intent, REFRESH_PERSONAL);
                    break;
                case R.id.fragment_personal_video_click_layout:
                    intent.setClass(mContext, VideoAuthActivity.class);
                    intent.putExtra("userProfileModel", mUserProfileModel);
                    // Opened with startActivity, so returning from it doesn't reload anything.
                    startActivity(intent);
                    break;
                case R.id.fragment_personal_qa_click_layout:
                    intent.setClass(mContext, AnswerQuActivity.class);
                    startActivityForResult(intent, REFRESH_PERSONAL);
                    break;
                case R.id.fragment_personal_vip_click_layout:
                    intent.setClass(mContext, VIPAuthActivity.class);
                    intent.putExtra("userProfileModel", mUserProfileModel);
                    startActivityForResult(intent, REFRESH_PERSONAL);
                    break;
                case R.id.fragment_personal_prevention_tips:
                    intent.setClass(mContext, WebViewActivity.class);
                    // Opens a fixed help page in the web view with
                    // R.string.date_attention_something as its title; there is no reload on
                    // return.
                    intent.putExtra("Url", "http://m.petapp.example/api/faq/detail/292");
                    intent.putExtra("webview_title_id",
                            R.string.date_attention_something);
                    startActivity(intent);
                    break;
                case R.id.module_activity_title_image_right:
                    intent.setClass(getActivity(), SettingActivity.class);
                    intent.putExtra("userProfileModel", mUserProfileModel);
                    // Same as the profile cell: the result goes to the activity under its code, not to
                    // this fragment.
                    getActivity().startActivityForResult(intent, MainActivity.MAIN_ACTIVITY_CLOSE);
                    break;
            }
        }
    };

    /**
     * 更新金币值
     */
    public void refreshGold() {
        // Re-reads the cached user; when none is cached the previous mUserModel stays, and the
        // counters are redrawn either way.
        UserModel userModel = UserModelPreferences.getInstance
                (mContext).getUserModel();
        if (userModel != null) {
            mUserModel = userModel;
        }
        setGoldView();
    }

    /**
     * 更新用户的某些信息
     */
    public void updateSomeInfo() {
        // Refreshes only the counters and the level icon, and only when a cached user exists; the
        // title and photos keep their earlier state.
        UserModel tmpUser = UserModelPreferences.getInstance(mContext).getUserModel();
        if (tmpUser != null) {
            mUserModel = tmpUser;
            setGoldView();
            setMemberLevel();
        }
    }

}
