/*
 * Shows a user's profile page with editing controls: a header with background, avatar and badges,
 * above three tabbed pages for profile details, a photo album and posted dates. Every load goes
 * through getUserDetail, whose callback stores the server's UserDetailModel; setDetail then fills
 * the views and setViewClick wires the handlers. Uploads, deletions, cover, avatar and banner
 * changes, and results from launched activities all end by calling getUserDetail again. The view
 * fields are bound in initView, which the tabs view reaches through ViewContentSetter, and they
 * must be bound before a load starts. mUploadFileCode decides whether a picked image is added to
 * the album or becomes the avatar.
 */
package com.fendaza.baidu.controller.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.helper.RenderHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.AudioPlayUtil;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.common.tools.GetPhotoUtil;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.controller.activity.AnswerQuActivity;
import com.fendaza.baidu.controller.activity.IdentityAuthActivity;
import com.fendaza.baidu.controller.activity.PreviewPageImgActivity;
import com.fendaza.baidu.controller.activity.ProfessionAuthFirstActivity;
import com.fendaza.baidu.controller.activity.PublishDateFirstActivity;
import com.fendaza.baidu.controller.activity.RecordAudio4IntroActivity;
import com.fendaza.baidu.controller.activity.SettingActivity;
import com.fendaza.baidu.controller.activity.UploadVideoAuthActivity;
import com.fendaza.baidu.controller.activity.VIPAuthActivity;
import com.fendaza.baidu.controller.activity.VideoAuthActivity;
import com.fendaza.baidu.controller.callback.PostsListCallback;
import com.fendaza.baidu.controller.fragment.sup.BaseFragment;
import com.fendaza.baidu.controller.listener.DealOptionClickListener;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.listener.PhotoActionClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.AppTipTask;
import com.fendaza.baidu.model.business.GetUserDetailTask;
import com.fendaza.baidu.model.business.PhotoAddTask;
import com.fendaza.baidu.model.business.PhotoDeleteTask;
import com.fendaza.baidu.model.business.PostsDeleteTask;
import com.fendaza.baidu.model.business.SetAvatarTask;
import com.fendaza.baidu.model.business.SetPhotoCoverTask;
import com.fendaza.baidu.model.business.SetUserBannerTask;
import com.fendaza.baidu.model.business.SettingUpdateTask;
import com.fendaza.baidu.model.business.UploadFileToUpYunTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.AppPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.AppTipModel;
import com.fendaza.baidu.pojo.PhotoModel;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.QuestionModel;
import com.fendaza.baidu.pojo.UserDetailModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.VerifyModel;
import com.fendaza.baidu.pojo.dto.PhotoDeleteMethodParams;
import com.fendaza.baidu.pojo.dto.PostsDeleteMethodParams;
import com.fendaza.baidu.pojo.dto.PostsPhotoAddMethodParams;
import com.fendaza.baidu.pojo.dto.SetPhotoCoverMethodParams;
import com.fendaza.baidu.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.baidu.pojo.dto.TipMethodParams;
import com.fendaza.baidu.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.baidu.pojo.dto.UserDetailMethodParams;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.EPostType;
import com.fendaza.baidu.pojo.enums.ETextNotifyType;
import com.fendaza.baidu.pojo.enums.EUploadFileCode;
import com.fendaza.baidu.view.adapter.PhotosGridAdapter;
import com.fendaza.baidu.view.adapter.UserPostsListAdapter;
import com.fendaza.baidu.view.customeview.CallbackImageView;
import com.fendaza.baidu.view.customeview.CircularImage;
import com.fendaza.baidu.view.customeview.UserHomeThreeTabsView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the PhotoActionClickListener that is passed to PhotosGridAdapter and to the
 * photo-picking dialogs, so photo taps, the plus tile and long presses arrive in onPhotoClick,
 * onPlusPhotoClick and onPhotoLongClick below.
 */
public class MyTimeLineFragment extends BaseFragment implements UserHomeThreeTabsView.ViewContentSetter,PhotoActionClickListener,Serializable {

	/**
	 * Header views, bound in initView from the head page.
	 */
	CircularImage avatorImg; 
	TextView activeTimeTv,distanceTv;
	ImageView editAvatorImg,bgMaskImg,distanceIconImg;
	CallbackImageView headBgImg;
	LinearLayout headVipIcon;
	LinearLayout headRichCardIcon;
	ProgressBar loadingPB;
	//资料模板控件
	TextView editProfileTv,userProfileTv,audioDuraionTv,noVipTv;
	ImageView noAudioBigIcon,noVideoBigIcon;
	LinearLayout recordVoiceClickLayout;
	RelativeLayout audioPBLayout;
	RelativeLayout memberLevelLayout,professionAuthLayout;
	ProgressBar audioProgressBar;
	ImageView audioPlayImgView;
	ViewGroup noAudioLayout;
	LinearLayout noVideoAuthLayout;
	TextView videoAuthNowTv;
	LinearLayout videoShowLayout;
	FrameLayout videoPreviewLayout;
	ImageView videoPreviewImg,authPhotoImg;
	
	ImageView levelIconImg;
	TextView levelNameTv;
	TextView professionAuthLabel;
	ImageView professionIconStudentImg;
	TextView professionNameStudentTv;
	ImageView professionIconModelImg;
	TextView professionNameModelTv;
	ImageView professionIconOLImg;
	TextView professionNameOLTv;
	ImageView idauthIconImg;
	TextView idauthStatusTv;
	TextView noProfessionTv;
	ImageView vipIconImg;
	TextView vipDescTv;
	RelativeLayout vipLayout;
	
	TextView qaMatchDescTv;
	TextView qaQ1Tv, qaA1Tv;
	TextView qaQ2Tv, qaA2Tv;
	TextView qaQ3Tv, qaA3Tv;
	TextView qaEnterTv;
	
	RelativeLayout photoLongClickHint;
	LinearLayout noPhotoLayout;
	TextView publishPhotoNowTv;
	LinearLayout noDatesLayout;
	TextView publishDatesNowTv;
	/**
	 * Created lazily by setDetail the first time the user has an audio file, then reused across
	 * refreshes; it stays null for users without audio, which is why onDestroy and audioPause
	 * check it first.
	 */
	AudioPlayUtil audioPlayer;
	
	/**
	 * Built once on the first load that has dates, then only given new lists through updateList.
	 */
	UserPostsListAdapter datesListAdapter;
	ListView datesListView;
	/**
	 * Request code for PublishDateFirstActivity; an OK result reloads the detail so the new date
	 * appears.
	 */
	public static final Integer PUBLISH_DATE_CODE = 108;
	
	GridView photoGridView; 
	PhotosGridAdapter photosGridAdapter;

	UserHomeThreeTabsView parentView;
	/**
	 * Latest successful detail response. It is null until the first load completes, and setDetail,
	 * setPhotoCover, usePhotoLongClick and several click handlers dereference it.
	 */
	UserDetailModel userDetailModel;
	/**
	 * Taken from the fragment arguments. Each successful load replaces its user with the stored
	 * UserModel, and setDetail writes the merged user back to preferences.
	 */
	private UserProfileModel mUserProfileModel = null;
	/**
	 * Side length in pixels of the two square video tiles; 0 means setVideoPreview has not
	 * computed it yet, and after that it is reused.
	 */
	int videoPreviewImgWidth=0;
	/**
	 * Page index read from the arguments and handed to parentView; usePhotoLongClick later checks
	 * the selected page.
	 */
	int defaultSelected;
	
	/**
	 * Chosen before a picker opens. UPLOAD_PHOTO sends a picked image to the album, and
	 * MODIFY_HEAD_PHOTO turns the cropped result into the avatar. onActivityResult and the upload
	 * callbacks branch on it.
	 */
	EUploadFileCode mUploadFileCode;
	/**
	 * URI string of the picked or cropped image. It is reset to an empty string whenever a new
	 * pick starts, so an earlier path is not reused.
	 */
	String mUploadImgPath;
	/**
	 * Key returned by the file upload task; a null or empty key is treated as a failed upload.
	 */
	private String mFileKey = null; 
	DialogFragment getPhotoDialog;
	public static final Integer ANSWER_REQUEST_CODE = 1234;
	public static final Integer RECORD_AUDIO_CODE = 1523;

	LinearLayout datesTab,photoTab,stuffTab;
	/**
	 * Page views served by UserHomeViewPagerAdapter by position.
	 */
	List<View> pages;
	
	/**
	 * Tag key under which authPhotoImg carries the auth photo's file name for the preview tap.
	 */
	int tagImgKey = R.id.imgTagKey;
    /**
     * These dialog references are kept only so onPause can dismiss whichever one is open.
     */
    DialogFragment errorDialog;
    DialogFragment tipsDialog;
	DialogFragment moreDialogFragment;
	/**
	 * The long-press menu for a date has this single item, so MoreDialogItemClickListener does not
	 * look at the clicked position.
	 */
	private static final String[] moreItems = {"删除"};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Reads default_selected (0 when absent) and the serialized profile from the arguments.
		// With no profile user, getUserDetail never loads anything.
		Bundle bundle = getArguments();
		defaultSelected = bundle.getInt("default_selected");
		mUserProfileModel = (UserProfileModel) bundle.getSerializable("userProfileModel");
		View v = inflater.inflate(R.layout.activity_my_time_line, null);
		this.mView = v;
		parentView = (UserHomeThreeTabsView)v.findViewById(R.id.activity_time_line_contentview);
		// Registers this fragment as the ViewContentSetter, so the tabs view can reach initView
		// and refreshContent.
		parentView.setViewContentSetter(this);
		// Shadow overlay and hint used by the first-use long-press guide; both are shown or hidden
		// together by showHideLongClickHelper.
		shadowImg = (ImageView)parentView.findViewById(R.id.user_home_three_tab_view_shadow);
		photoLongClickHint = (RelativeLayout)parentView.findViewById(R.id.user_home_three_tab_view_photolongclick_hint);
		TextView titleTv = (TextView)v.findViewById(R.id.module_activity_title_textView);
		
		if(mUserProfileModel!=null&&mUserProfileModel.user!=null){
			titleTv.setText(mUserProfileModel.user.name);
		}
		
		v.findViewById(R.id.module_activity_title_button_left).setVisibility(View.GONE);
		ImageView backImgV = (ImageView)v.findViewById(R.id.module_activity_title_image_left);
		backImgV.setImageResource(R.drawable.back_btn);
		backImgV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		v.findViewById(R.id.module_activity_title_relativeLayout).setBackgroundResource(R.color.transparent);
		
		parentView.setViewPageSelected(defaultSelected);
		
		// The video-auth prompt is checked only for female profiles.
		if(this.mUserProfileModel!=null&&this.mUserProfileModel.user!=null&&this.mUserProfileModel.user.gender == EGender.FEMALE){
			checkVideoAuthAlert();
		}

		// initAnim must run before the first load, because MyImgCallback starts showMaskAnim as
		// soon as the blurred background is ready.
		initAnim();

		getUserDetail();
		return v;
	}
	@Override
	public void onPause() {
		// Dismisses any open dialog so none stays attached while the page is paused.
		if(errorDialog!=null){
			errorDialog.dismiss();
		}
		if(getPhotoDialog!=null){
			getPhotoDialog.dismiss();
		}
		if(moreDialogFragment!=null){
			moreDialogFragment.dismiss();
		}
		if(tipsDialog!=null){
			tipsDialog.dismiss();
		}
		// A plain tag of true means audio is playing. Pausing here stops playback when the page is
		// left, and it sets the tag to false so the next tap resumes instead of reloading.
		if (audioPlayImgView.getTag() != null && ((Boolean) audioPlayImgView.getTag())){
			audioPause( audioPlayImgView);
		}
		super.onPause();
		
		//友盟统计:
		MobclickAgent.onPageEnd("MyTimeLineFragment");
	}
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计：
		MobclickAgent.onPageStart("MyTimeLineFragment");
	}
	@Override
	public void onDestroy() {
		// Stops playback and the progress timer so neither outlives the fragment.
		if(audioPlayer!=null){
			audioPlayer.stop();
			audioPlayer.stopTimer();
		}
		super.onDestroy();
	}
	private void checkVideoAuthAlert() {
		AlertDialogUtil.checkVideoAuthAlert(false,this.getActivity(),this.mUserProfileModel,null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests 4 and 3 return an uncropped picture, which is
		// uploaded to the album only when startUploadPhoto set the upload code, never in the
		// avatar flow.
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(getActivity(),data);
			if(mUploadImgPath!=null&&mUploadFileCode==EUploadFileCode.UPLOAD_PHOTO){
				//用户新上传图片(不会是头像）
				uploadPhotoToUpYun();
			}
		}else if(requestCode == 3 && resultCode == Activity.RESULT_OK){
			// The camera result is read without the returned intent.
			mUploadImgPath = GetPhotoUtil.takePhotoResultNoCrop(getActivity());
			if(mUploadImgPath!=null&&mUploadFileCode==EUploadFileCode.UPLOAD_PHOTO){
				//用户新上传图片(不会是头像）
				uploadPhotoToUpYun();
			}
		}
		
		// Requests 2 and 1 pass the returned image, together with this fragment, to GetPhotoUtil.
		// Request 100 reads its image from the static GetPhotoUtil.cropTempOutImgUriStr and acts
		// only in the avatar flow: it shows the local image at once, then uploads it.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			GetPhotoUtil.getPhotoResult(getActivity(),data,this);
		}
		else if(requestCode == 1 && resultCode == Activity.RESULT_OK){
			GetPhotoUtil.takePhotoResult(getActivity(), this);
		}
		else if(requestCode == 100 && resultCode == Activity.RESULT_OK && GetPhotoUtil.cropTempOutImgUriStr!=null){
			mUploadImgPath = GetPhotoUtil.cropTempOutImgUriStr;
			if(this.mUploadFileCode==EUploadFileCode.MODIFY_HEAD_PHOTO){
				showFaceImg();
				updateFaceImage();
			}
		}
		// Answer results reload whatever the result code, so leaving the quiz without finishing
		// still refreshes. Recording and publishing reload only on RESULT_OK.
		if(requestCode == ANSWER_REQUEST_CODE ){
			getUserDetail();
		}
		if(requestCode == RECORD_AUDIO_CODE && resultCode == Activity.RESULT_OK){
			getUserDetail();
		}
		
		if(requestCode == PUBLISH_DATE_CODE && resultCode == Activity.RESULT_OK){
			getUserDetail();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/************************更新相册照片******************************************/
	
	
	private void uploadPhotoToUpYun() {
		// First of the two album-upload steps: the local file goes to UploadFileToUpYunTask, whose
		// first result is the file key, and uploadPhoto then registers that key. A missing file
		// stops here with an alert. An empty key opens a retry prompt whose first item calls this
		// method again with the same mUploadImgPath.
		UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
		String tempImagePath = Uri.parse(mUploadImgPath).getPath();
		if (!FileUtil.isFileExist(tempImagePath)) {
			AlertDialogUtil.simpleTextAlert(mContext,getString(R.string.tips),getString(R.string.pic_not_exist));
		} else {
			params.file = new File(tempImagePath);
			params.type = mUploadFileCode;
			Toast.makeText(mContext, R.string.uploading, Toast.LENGTH_SHORT).show();
			new UploadFileToUpYunTask(mContext, new TaskOverCallback() {
				@Override
				public <T> void onTaskOver(T... obj) {
					mFileKey = (String) obj[0];
					if (mFileKey != null && mFileKey.length() > 0) {
						uploadPhoto();
					} else {
						hideProgressBar();
						AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
						dialogParams.mTitleStr = "图片上传有误，是否再试一次？";
						dialogParams.mItems = new String[] {mContext.getString(R.string.yes),mContext.getString(R.string.no)};
						dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
							@Override
							public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
								dialog.dismiss();
								if(position == 0){
									uploadPhotoToUpYun();
								}
							}
						};
						dialogParams.fragmentManager = getFragmentManager();
						dialogParams.fragmentTag = "errorDialog";
						errorDialog = AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
					}
				}
			}).start(params);
		}
	}

	/**
	 * Second step: registers mFileKey in the album through PhotoAddTask. Error code 0 reloads the
	 * detail so the new photo appears. Any other outcome puts the server message, when there is
	 * one, into a retry prompt; retrying reuses the same key and does not upload the file again.
	 */
	private void uploadPhoto() {
		PostsPhotoAddMethodParams params = new PostsPhotoAddMethodParams();
		params.file_key = mFileKey;
		new PhotoAddTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				if (errorInfo != null && errorInfo.errorCode == 0) {
					Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_SHORT).show();
					getUserDetail();
				} else {
					AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
					StringBuilder msgStr = new StringBuilder();
					msgStr.append("上传图片失败").append("\t");
					if(errorInfo!=null&& errorInfo.errorMsg!=null){
						msgStr.append(errorInfo.errorMsg);
					}
					msgStr.append("是否再试一次？");
					dialogParams.mTitleStr = msgStr.toString();
					dialogParams.mItems = new String[] {mContext.getString(R.string.yes),mContext.getString(R.string.no)};
					dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
						@Override
						public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
							dialog.dismiss();
							if(position == 0){
								uploadPhoto();
							}
						}
					};
					dialogParams.fragmentManager = getFragmentManager();
					dialogParams.fragmentTag = "errorDialog";
					errorDialog = AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
				}
			}
		}).start(params);
	}

	/**
	 * Does nothing when no profile user is known. Otherwise it shows loadingPB and requests the
	 * detail by user id, and getDetailCallback hides loadingPB again. loadingPB comes from
	 * initView, which must have run first.
	 */
	private void getUserDetail() {
		if(mUserProfileModel!=null&&mUserProfileModel.user!=null){
			loadingPB.setVisibility(View.VISIBLE);
			UserDetailMethodParams params = new UserDetailMethodParams();
			params.uid = mUserProfileModel.user.userId;
			new GetUserDetailTask(mContext,getDetailCallback).start(params);
		}
	}
	/**
	 * obj[0] is the error info and obj[1] the detail. The result is applied only when the error
	 * code is 0 and both the detail and its user are present. A failure that carries a message
	 * shows it as a toast; other failures leave the page unchanged.
	 */
	TaskOverCallback getDetailCallback = new TaskOverCallback() {
		
		@Override
		public <T> void onTaskOver(T... obj) {
			loadingPB.setVisibility(View.GONE);
			final BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo)obj[0];
			final UserDetailModel detail = (UserDetailModel)obj[1];
			if(error!=null&& error.errorCode == 0 && detail!=null && detail.user != null){
				// The user stored in preferences replaces the profile's user. Its privacy and
				// notification flags are then copied onto the server's user, so locally kept
				// settings survive the response.
				UserModel fixedUser = UserModelPreferences.getInstance(mContext).getUserModel();
				if(fixedUser!=null){
					mUserProfileModel.user = fixedUser;
				}
				
				//保留本地的隐私与通知设置
				if(mUserProfileModel!=null&&mUserProfileModel.user!=null){
					detail.user.visible = mUserProfileModel.user.visible;
					detail.user.contacts_visible = mUserProfileModel.user.contacts_visible;
					detail.user.nt_about_me = mUserProfileModel.user.nt_about_me;
					detail.user.nt_nearby = mUserProfileModel.user.nt_nearby;
					detail.user.receive_sms = mUserProfileModel.user.receive_sms;
				}
				// userDetailModel must be assigned before setDetail and setViewClick read it.
				// usePhotoLongClick runs last because it needs the photo list and the selected
				// page.
				userDetailModel = detail;
				setDetail();
				setViewClick();
				usePhotoLongClick();//长按相册第一个长按引导
			}else if(error != null && error.errorMsg != null){
				Toast.makeText(mContext, error.errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	};
	 
	/**
	 * Wires the handlers that depend on loaded data. It runs after every successful load, so each
	 * call replaces the previous listeners on the same views.
	 */
	public void setViewClick(){
		//头像设置
		avatorImg.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MODIFY_HEAD_PHOTO routes the crop result (request 100) to updateFaceImage and
				// makes the branches for requests 3 and 4 skip the album upload.
				mUploadFileCode = EUploadFileCode.MODIFY_HEAD_PHOTO;
				mUploadImgPath = new String();
				getPhotoDialog = AlertDialogUtil.showChangePhotoDialog(
						MyTimeLineFragment.this.getActivity(),true,MyTimeLineFragment.this,MyTimeLineFragment.this.userDetailModel!=null?MyTimeLineFragment.this.userDetailModel.user:null );
			}
		});
		
		authPhotoImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setVideoPreview sets this tag; when there is no auth photo the tag is missing
				// and the tap does nothing.
				String imgName = (String)v.getTag(tagImgKey);
				
				if(imgName!=null&&imgName.length()>0){
             	   Intent intent = new Intent(mContext, PreviewPageImgActivity.class);
             	   intent.putExtra("picSuffix", "!m.webp");
           		   intent.putExtra("isOne", true);
           		   intent.putExtra("userId",MyTimeLineFragment.this.userDetailModel.user.userId);
            	   intent.putExtra("fName", imgName);
            	   startActivity(intent);
				}
			}
		});
		
		//会员级别点击
		memberLevelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialogUtil.showMemberLevelAndRightView(mContext);
			}
		});
		
		//专业认证编辑
		professionAuthLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//女用户去专业认证，男用户去身份认证
				if(userDetailModel.user.gender == EGender.FEMALE ){
					Intent intent = new Intent(mContext,ProfessionAuthFirstActivity.class);
					startActivity(intent);
				}else if(userDetailModel.user.gender == EGender.MALE ){
					Intent intent = new Intent(mContext,IdentityAuthActivity.class);
					intent.putExtra("userProfileModel",mUserProfileModel);
					startActivity(intent);				
				}
		}});
		
		vipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, VIPAuthActivity.class);
				intent.putExtra("userProfileModel", mUserProfileModel);
				startActivity(intent);
			}
		});
		
		//发布照片按钮
		if(publishPhotoNowTv.getVisibility() == View.VISIBLE){
			publishPhotoNowTv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					startUploadPhoto();
				}
			});
		}
		
	}
	
	
	/**
	 * Fills every tab from userDetailModel in one pass: header images and badges, audio, video,
	 * level, auth, VIP, the first three questions, the album and the dates list. Most views are
	 * set in both branches of each check, so a refresh hides parts that no longer apply.
	 */
	public void setDetail(){
		UserModel user = userDetailModel.user;
		ImageManager imageManager = ImageManager.from(mContext);
		editAvatorImg.setVisibility(View.VISIBLE);

		// The callback is set before loading starts so the loaded bitmap reaches MyImgCallback,
		// which blurs it into the mask layer.
		if(user.bg_fname!=null && user.bg_fname.length() > 0 ){
		    headBgImg.setCallback(new MyImgCallback());
		    String url = "http://img.example/photos/" +user.bg_fname + "!l.webp";
		    imageManager.displayImage(headBgImg, url, -1);
		}
		
		// The gender-based default avatar serves as the loading placeholder and as the image when
		// the user has no fname.
		int avatar = AppTools.getDefaultAvatar(user.gender);
		if(user.fname!=null && user.fname.length() > 0 ){
			String url = "http://img.example/photos/" +user.fname + "!xs.webp";
			imageManager.displayImage(avatorImg, url, avatar);
		}else{
			avatorImg.setImageResource(avatar);
		}
		
		//上次活跃时间
		if(user.lastlogin!=null){
			String registDesc = DateFormatUtil.timeStampToDesc(user.lastlogin.getTime());
			if(registDesc !=null){
				activeTimeTv.setVisibility(View.VISIBLE);
				activeTimeTv.setText(registDesc);
			}else{
				activeTimeTv.setVisibility(View.GONE);
			}
		}else{
			activeTimeTv.setVisibility(View.GONE);
		}
		distanceTv.setText(user.location_0+" "+user.location_1);
		
		//vip用户设置 vip图片显示
		if (user.vip!=null && user.vip == true){
			headVipIcon.setVisibility(View.VISIBLE);
		}else{
			headVipIcon.setVisibility(View.GONE);
		}
		
		if(user.baiwan!=null && user.baiwan == true){
			headRichCardIcon.setVisibility(View.VISIBLE);
		}else{
			headRichCardIcon.setVisibility(View.GONE);
		}
		
		
		editProfileTv.setVisibility(View.VISIBLE);
		editProfileTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SettingActivity.class);
				intent.putExtra("userProfileModel",mUserProfileModel);
				intent.putExtra("isEditUserInfo", true);
				// Started from the hosting activity, so the result goes to that activity; this
				// fragment's onActivityResult has no case for 4321.
				getActivity().startActivityForResult(intent,4321);
			}
		});
		
		userProfileTv.setText(userDetailModel.user.getFullInfo(1));
		
		noAudioLayout.setVisibility(View.VISIBLE);
		recordVoiceClickLayout.setVisibility(View.VISIBLE);
		
		// Playback state lives on audioPlayImgView. The R.id.playImageViewSrcKey tag holds the
		// drawable id currently shown. The plain tag is null when audio was never started or has
		// finished, true while playing and false when paused. Tapping the play icon resumes if
		// paused and otherwise streams from the start; tapping the stop icon pauses.
		if (user.faudio!=null && user.faudio.length()>0 ){
			audioPBLayout.setVisibility(View.VISIBLE);
			noAudioBigIcon.setVisibility(View.GONE);
			
			final String faudioUrl = user.faudio;
			setPlayImageViewSrc(audioPlayImgView,true);
			audioPlayImgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(audioPlayImgView.getDrawable()!=null){
							// A missing drawable-id tag reads as 0, which matches neither branch,
							// so the tap is ignored.
							int resourceId =   audioPlayImgView.getTag( R.id.playImageViewSrcKey )==null?0:(Integer)audioPlayImgView.getTag(R.id.playImageViewSrcKey );
							if(resourceId == R.drawable.play_audio_btn ) {
								//已暂停时继续播放，否则从头加载播放
								if(audioPlayImgView.getTag() !=null && (Boolean) audioPlayImgView.getTag()==false ){
									audioPlayer.play();
									audioPlayImgView.setTag(true);
								} else {
									String url = "http://cdn.example/audios/" +faudioUrl;
									audioPlayer.playUrl(url);
									audioPlayImgView.setTag(true);
								}
								setPlayImageViewSrc(audioPlayImgView,false);
							}else if(resourceId == R.drawable.stop_btn) {
								audioPause(audioPlayImgView);
							}
						}
					}
			});
			
			//播放时长
			if(user.faudio_duration !=null && user.faudio_duration > 0){
				audioDuraionTv.setText(user.faudio_duration +"'");
			}else{
				audioDuraionTv.setText(null);
			}
			// The completion listener stops the player, restores the play icon and clears the tag,
			// so the next tap streams from the start again.
			if(audioPlayer==null){
				audioPlayer = new AudioPlayUtil(audioProgressBar, new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						audioPlayer.stop();
						setPlayImageViewSrc(audioPlayImgView,true);
						audioPlayImgView.setTag(null);
					}
				},mContext);
			}
		}else{
			audioPBLayout.setVisibility(View.GONE);
			noAudioBigIcon.setVisibility(View.VISIBLE);
		}
		
		//录制活动介绍
		recordVoiceClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RecordAudio4IntroActivity.class);
				startActivityForResult(intent, RECORD_AUDIO_CODE);
			}
		});
		
		//有宣传视频时显示宣传视频，和宣传视频预览图
		if(user.video!=null && user.video== true){
			noVideoAuthLayout.setVisibility(View.GONE);
			noVideoBigIcon.setVisibility(View.GONE);
			videoShowLayout.setVisibility(View.VISIBLE);
			setVideoPreview();
		}else{
			noVideoAuthLayout.setVisibility(View.VISIBLE);
			noVideoBigIcon.setVisibility(View.VISIBLE);
			videoShowLayout.setVisibility(View.GONE);
			videoAuthNowTv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, VideoAuthActivity.class);
					intent.putExtra("userProfileModel",MyTimeLineFragment.this.mUserProfileModel);
					mContext.startActivity(intent);
				}
			});
		}
		
		
		
				
		//会员等级图片设置及显示：
		if(user.level!=null ){
			if(user.level == 0){
				levelIconImg.setVisibility(View.GONE);
				levelNameTv.setText(R.string.no_heart_member);
			}else if(user.level == 1){
				levelIconImg.setVisibility(View.VISIBLE);
				levelIconImg.setImageResource(R.drawable.personal_level1);
				levelNameTv.setText(R.string.one_heart_member);
			}else if(user.level == 2){
				levelIconImg.setVisibility(View.VISIBLE);
				levelIconImg.setImageResource(R.drawable.personal_level2);
				levelNameTv.setText(R.string.two_heart_member);
			}else if(user.level == 3){
				levelIconImg.setVisibility(View.VISIBLE);
				levelIconImg.setImageResource(R.drawable.personal_level3);
				levelNameTv.setText(R.string.three_heart_member);
			}
		}else{
			levelIconImg.setVisibility(View.GONE);
			levelNameTv.setText(null);
		}
		
		if(user.gender == EGender.MALE ){
			professionAuthLabel.setText(R.string.id_auth);
		}else if(user.gender == EGender.FEMALE ){
			professionAuthLabel.setText(R.string.profession_auth);
		}
		
		
		LogUtils.SystemOut(" -- user.real = " + user.real);
		// A null auth value hides every auth view, including the no-profession text that
		// setRealAuth shows for 0.
		if(user.real!=null ){
			setRealAuth(user.real);
		}else{
			professionIconStudentImg.setVisibility(View.GONE);
			professionNameStudentTv.setVisibility(View.GONE);
			professionIconModelImg.setVisibility(View.GONE);
			professionNameModelTv.setVisibility(View.GONE);
			professionIconOLImg.setVisibility(View.GONE);
			professionNameOLTv.setVisibility(View.GONE);
			idauthIconImg.setVisibility(View.GONE);idauthStatusTv.setVisibility(View.GONE);
			noProfessionTv.setVisibility(View.GONE);
		}
		
		//vip显示：
		if(user.vip!=null ){
			if(user.vip){
				vipIconImg.setVisibility(View.VISIBLE);
				vipDescTv.setVisibility(View.VISIBLE);
				noVipTv.setVisibility(View.GONE);
			}else{
				vipIconImg.setVisibility(View.GONE);
				vipDescTv.setVisibility(View.GONE);
				noVipTv.setVisibility(View.VISIBLE);
			}
		}else{
			vipIconImg.setVisibility(View.GONE);
			vipDescTv.setVisibility(View.GONE);
			noVipTv.setVisibility(View.GONE);
		}
		
		
		// Only indexes 0, 1 and 2 fill the three question rows; entries past the third are
		// ignored, and a null entry leaves its row unchanged.
		List<QuestionModel> qaList = userDetailModel.questionList;
		if(qaList!=null){
			for(int questionIndex = 0; questionIndex<qaList.size(); questionIndex++){
				QuestionModel questionModel = qaList.get(questionIndex);
				if (questionModel != null) {
					switch (questionIndex) {
					case (0):
						qaQ1Tv.setText(questionModel.title);
						setQAnswerContent(questionModel,qaA1Tv, user);
						break;
					case (1):
						qaQ2Tv.setText(questionModel.title );
						setQAnswerContent(questionModel,qaA2Tv, user);
						break;
					case (2):
						qaQ3Tv.setText( questionModel.title );
						setQAnswerContent(questionModel,qaA3Tv, user);
						break;
					}
				}
			}
		}
		qaEnterTv.setText(R.string.start_answer_arrow);
		qaEnterTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						mContext,
						AnswerQuActivity.class);
				startActivityForResult(intent,ANSWER_REQUEST_CODE);
			}
		});
		
		// The grid adapter is built once with this fragment as its photo listener; later loads
		// only hand it the new list.
		if(userDetailModel.photos!=null && userDetailModel.photos.size() > 0){
			noPhotoLayout.setVisibility(View.GONE);
			photoGridView.setVisibility(View.VISIBLE);
			
			if(photoGridView.getAdapter()!=null&&photosGridAdapter!=null){
				photosGridAdapter.updateList(userDetailModel.photos);
			}else{
				photosGridAdapter = new PhotosGridAdapter(mContext,userDetailModel.photos,true,this);
				photoGridView.setAdapter(photosGridAdapter);
			}
		}else{
			noPhotoLayout.setVisibility(View.VISIBLE);
			photoGridView.setVisibility(View.GONE);
		}
		
		
		// The long-click listener is attached together with the adapter, so later loads that only
		// update the list do not attach it again.
		if(userDetailModel.dates!=null && userDetailModel.dates.size() > 0){
			datesListView.setVisibility(View.VISIBLE);
			datesListView.setSelector(R.drawable.f0_selector);
			noDatesLayout.setVisibility(View.GONE);
			
			if(datesListView.getAdapter()!=null&&datesListAdapter!=null){
				datesListAdapter.updateList(userDetailModel.dates);
			}else{
				//场景3：我（日约版块）
				datesListAdapter = new UserPostsListAdapter(mContext,userDetailModel.dates,mUserProfileModel.user,postsListCallback,true,dealOptionClick);
				datesListView.setAdapter(datesListAdapter);
				datesListView.setOnItemLongClickListener(dateItemLongClick);
			}
		}else{
			//无发布日约时发布活动显示，已有日约时恢复正常模式
			datesListView.setVisibility(View.GONE);
			noDatesLayout.setVisibility(View.VISIBLE);
			publishDatesNowTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mUserProfileModel != null && mUserProfileModel.user != null) {
						Intent intent = new Intent(mContext,
								PublishDateFirstActivity.class);
						intent.putExtra("current_user_type",mUserProfileModel.user.user_type);
						intent.putExtra("onViewFinishIsRedirect",false);
						startActivityForResult(intent, PUBLISH_DATE_CODE);
					}
				}
			});
		}
		
		
		// Identity comparison. After a load, getDetailCallback passes in a newly parsed user, so
		// this normally saves it, along with the privacy flags copied onto it.
		if(user!=mUserProfileModel.user){
			mUserProfileModel.user = user;
			UserModelPreferences.getInstance(mContext).setUserModel(mUserProfileModel.user);
		}
		
	}

	
	/**
	 * Pauses without releasing the player, shows the play icon and sets the tag to false. The
	 * click handler reads that as paused and calls play instead of reloading the URL.
	 */
	private void audioPause(ImageView imgV) {
		if (audioPlayer != null) {
			audioPlayer.pause();
		}
		setPlayImageViewSrc(imgV,true);
		imgV.setTag(false);
	}
	/**
	 * Finds the answer whose answer_uid equals the user's id, then shows the title of the option
	 * whose option_id equals that answer's answer_option_id. Example: answer_option_id 7 with
	 * options 5 and 7 shows option 7's title. An answer with no matching option, or with a null
	 * option id, shows the generic answered text. No answer by the user, or an empty answer array,
	 * shows the not-answered text.
	 */
	private void setQAnswerContent(
			QuestionModel questionModel,
			TextView qaTv, UserModel user) {
		QuestionModel.Answer[] answers = questionModel.answers;
		
		boolean isAnswer = false;
		String answerContent = null;
		if(answers!=null&&answers.length != 0){
			for(int i=0; i<answers.length; i++){
				QuestionModel.Answer answer = answers[i];
				//判断是否回答过
				if(answer!=null && answer.answer_uid !=null && answer.answer_uid.intValue()==user.userId.intValue()){
					isAnswer = true;
					Integer option_id = answer.answer_option_id;
					if(option_id !=null){
						QuestionModel.Option[] options2 = questionModel.options;
						if(options2!=null)for(int j=0; j<options2.length; j++){
							QuestionModel.Option option = options2[j];
							if(option!=null && option.option_id!=null && option.option_id.intValue()==option_id.intValue()  ){
								answerContent = option.option_title;
								break;
							}
						}
					}
					// Stops at the first answer by this user.
					break;
				}
			}
			if(isAnswer){
				if(answerContent!=null){
					qaTv.setText(answerContent);
				}else{
					qaTv.setText(R.string.answered);
				}
			}else{
				qaTv.setText(R.string.didnot_answer);
			}
		}else{
			qaTv.setText(R.string.didnot_answer);
		}
	}
	
	
	/**
	 * Serves the views in pages by position; each page view is its own key, which is why
	 * isViewFromObject compares by identity.
	 */
	class UserHomeViewPagerAdapter extends PagerAdapter implements Serializable{

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup group = (ViewGroup) pages.get(position).getParent();
			if (group != null) {
				group.removeView(pages.get(position));// 先从原父布局移除，避免重复添加
			}
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view for that position; instantiateItem can add it back later because it
			// detaches the view from any old parent first.
			container.removeView(pages.get(position));
		}

	}
	
	/**
	 * Receives the header background bitmap once it has loaded, blurs it with radius 12 on a
	 * background thread, and fades the result into bgMaskImg. A null bitmap is ignored.
	 */
	class MyImgCallback implements CallbackImageView.SetImageBitMapCallback{
		@Override
		public void setImageBitMapOver(final Bitmap bm) {
			if(bm!=null){
				new AsyncTask<Bitmap, Void, Bitmap>(){
					@Override
					protected Bitmap doInBackground(Bitmap... params) {
						// Returns null when the activity is gone or finishing, and onPostExecute
						// then skips the update.
						return (getActivity()!=null&&!getActivity().isFinishing())?RenderHelper.blurBitmap(params[0], getActivity().getApplicationContext(), 12f):null;
					}
					@Override
					protected void onPostExecute(Bitmap result) {
						if(result!=null){
							// Alpha drops to 0 before the new image goes in, so the image stays
							// invisible until showMaskAnim starts; the animation's start listener
							// restores alpha 1 while the fade runs.
							bgMaskImg.setAlpha(0.0f);
							bgMaskImg.setImageBitmap(result);
							bgMaskImg.startAnimation(showMaskAnim);
						}
					}
				}.execute(bm);
			}
		}
	}
	
	/**
	 * Only photo taps in the dates list are handled; plain taps and long presses on items do
	 * nothing here.
	 */
	PostsListCallback postsListCallback = new PostsListCallback() {
		
		@Override
		public <T> void onItemPhotoClick(T model) {
			PostModel itemModel = (PostModel) model;
			if(itemModel!=null&&itemModel.user!=null&&itemModel.user.userId!=null){
				showProgressBar(R.string.loading);
				Intent intent = new Intent(MyTimeLineFragment.this.mContext,PreviewPageImgActivity.class);
				// Posts of any type other than UPLOAD_PHOTO open the preview as a single image.
				if(itemModel.type!=EPostType.UPLOAD_PHOTO){
					intent.putExtra("isOne", true);
				}
				intent.putExtra("userId", itemModel.user.userId);
				intent.putExtra("fName", itemModel.fname);
				MyTimeLineFragment.this.startActivity(intent); 
			}
		}
		
		@Override
		public <T> void onItemLongClick(T model) {
			
		}
		
		@Override
		public <T> void onItemClick(T model) {
		}
		
	};
	
	/**
	 * Every action is empty on this page, so any button the adapter wires to this listener does
	 * nothing.
	 */
	DealOptionClickListener dealOptionClick = new DealOptionClickListener() {
		
		@Override
		public void onSendMsg(View v, PostModel postModel, int position) {
		}
		
		@Override
		public void onMoreClick(View v, PostModel postModel, int position) {
		}
		
		@Override
		public void onLookPhoneNumClick(View v, PostModel postModel, int position) {
		}
		
		@Override
		public void onApplyOrCancelOODealClick(boolean isApply, View v,
				PostModel postModel, int position) {
		}
		
		@Override
		public void onApplyOrCancelOMDealClick(View v, PostModel postModel,
				int position) {
		}
	};
	
	//删除日约
	 AdapterView.OnItemLongClickListener dateItemLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			// ListView positions count header views, so the data index is the position minus the
			// header count: with one header, position 3 is item 2. An index out of range or a null
			// post returns false, so the long press is not consumed.
			int headCount = datesListView.getHeaderViewsCount();
			final int i = position - headCount;
			List<PostModel> postList = datesListAdapter.getDataList();
			if(postList!=null&&i>=0&&postList.size()>i){
				PostModel postModel = postList.get(i);
				if(postModel!=null){
					AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
					// HTML in the title is reduced to plain text; a null title gives an empty
					// heading.
					params.mTitleStr = postModel.title!=null?Html.fromHtml(postModel.title).toString():"";
					params.mItems = moreItems;
					params.mSingleItemsClickListener =  new MoreDialogItemClickListener(postModel);
					params.fragmentManager = getFragmentManager();
					params.fragmentTag = "moreDialogFragment"; 
					moreDialogFragment = AlertDialogUtil.singleChoseAlert(mContext, params, i);
					return true;
				}
			}
			return false;
		}
	};
	/*************************上传多图通用********************************/
	
	public void startUploadPhoto() {
		// UPLOAD_PHOTO makes the no-crop picker results (requests 3 and 4) upload to the album.
		// The path is cleared so an earlier image is never sent by mistake.
		mUploadFileCode = EUploadFileCode.UPLOAD_PHOTO;
		mUploadImgPath = new String();
		getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(getActivity(),false,this);
	}
	
	/*************************上传头像****************************************/
	private void showFaceImg() {
		// Shows the local cropped image right away, before the upload has finished.
		avatorImg.setImageURI(Uri.parse(mUploadImgPath));
	}
	
	/**
	 * Uploads the cropped avatar. An empty path, a null upload code or a missing file shows a
	 * failure toast. A non-empty key is saved as fk_fname through updateInfo. An empty key only
	 * hides the progress bar, with no message.
	 */
	private void updateFaceImage() {
		if(mUploadImgPath==null||mUploadImgPath.length()<=0||this.mUploadFileCode==null){
			Toast.makeText(mContext,R.string.image_update_failed, Toast.LENGTH_LONG).show();
		}
		else {
			UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
			String tempImagePath = Uri.parse(mUploadImgPath).getPath();
			if (!FileUtil.isFileExist(tempImagePath)) {
				Toast.makeText(mContext, R.string.image_update_failed,Toast.LENGTH_LONG).show();
			} else {
				params.file = new File(tempImagePath);
				params.type = mUploadFileCode;
				new UploadFileToUpYunTask(getActivity(),new TaskOverCallback() {
					@Override
					public <T> void onTaskOver(T... obj) {
						mFileKey = (String)obj[0];
						if(mFileKey != null && mFileKey.length() > 0) {
							SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
							// Checked again because the callback runs later, and mUploadFileCode
							// is a shared field that a new album pick could have switched to
							// UPLOAD_PHOTO in the meantime.
							if(mUploadFileCode == EUploadFileCode.MODIFY_HEAD_PHOTO){
								params.fk_fname = mFileKey;
								updateInfo(params);
							}
						}else{
							hideProgressBar();
						}
					}
				}).start(params);
			}
		}
		
	}
	//更新用户信息
	private void updateInfo(SettingUpdateSingleMethodParams params) {
		// A zero error code reloads the detail so the new avatar comes from the server. Otherwise
		// the server message is shown when present, and the progress bar is hidden.
		new SettingUpdateTask(getActivity(),new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				BaseAPI.ErrorInfo res = (BaseAPI.ErrorInfo)obj[0];
				if (res!=null && res.errorCode == 0) {
					getUserDetail();
				}else{
					if(res!=null){
						Toast.makeText(mContext, res.errorMsg, Toast.LENGTH_LONG).show();
					}
					hideProgressBar();
				}
			}
		}).start(params);
	}
	
	/*************************多图显示长按操作********************************/

	ImageView shadowImg;
	
	@Override
	public void onPhotoClick(ArrayList<PhotoModel> photoList, String suffix) {
		// Opens the preview with the whole list and the image suffix chosen by the grid adapter.
		Intent intent = new Intent(mContext, PreviewPageImgActivity.class);
		intent.putExtra("picSuffix",suffix);
		intent.putParcelableArrayListExtra("photoModelList", photoList);
		startActivity(intent);
	}

	@Override
	public void onPlusPhotoClick() {
		startUploadPhoto();
	}
	
	@Override
	
	public void onPhotoLongClick(final PhotoModel photoModel) {
		// A null photo is ignored.
		if(photoModel!=null){
			openPhotoOperator(photoModel);
		}
	}
	
	/**
	 * Positions 0 to 3 call setPhotoCover, setAvatar, setUserBanner and deletePhoto, so
	 * PhotoModel.photoOptions must list its items in that order. Each change goes to the server.
	 */
	private void openPhotoOperator(final PhotoModel photoModel) {
 		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
 		params.mTitleStr = this.getString(R.string.picture);
			params.mItems = PhotoModel.photoOptions;
 		params.mSingleItemsClickListener = new DialogItemClickListener() {
 			@Override
 			public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
 				dialog.dismiss();
 				switch(position){
 				case(0):
 					setPhotoCover(photoModel);
 					break;
 				case(1):
 					setAvatar(photoModel);
 					break;
 				case(2):
 					setUserBanner(photoModel);
 					break;
 				case(3):
 					deletePhoto(photoModel);
 					break;
 				}
 			}
 		};
 		params.fragmentManager = getFragmentManager();
 		params.fragmentTag = "moreDialogFragment"; 
 		// Shares moreDialogFragment with the date menu, so onPause dismisses whichever menu was
 		// opened last.
 		this.moreDialogFragment = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
	}
	/**
	 * 设为封面，返回结果时需要调用详情接口
	 */
	private void setPhotoCover(final PhotoModel photo) {
		List<PhotoModel> photos = userDetailModel.photos;
		if(photos.size()>1){
			photos.remove(photo);
			photos.add(0,photo);
			photosGridAdapter.updateList(photos);
		}
		SetPhotoCoverMethodParams params = new SetPhotoCoverMethodParams();
		params.photo_id = photo.id;
		new SetPhotoCoverTask(mContext, optionPhotoOver).start(params);
	}
	/**
	 * 设为背景，返回结果时需要调用详情接口
	 */
	private void setUserBanner(final PhotoModel photoModel) {
		SetPhotoCoverMethodParams params = new SetPhotoCoverMethodParams();
		params.photo_id = photoModel.id;
		new SetUserBannerTask(mContext, optionPhotoOver).start(params);
	}

	/**
	 * 设为头像，返回结果时需要调用详情接口
	 */
	private void setAvatar(final PhotoModel photo) {
		SetPhotoCoverMethodParams params = new SetPhotoCoverMethodParams();
		params.photo_id = photo.id;
		new SetAvatarTask(mContext, optionPhotoOver).start(params);
	}
	
	/**
	 * Holds the post chosen by long press. Any item click first requests a DELETE_DATE tip from
	 * the server, with ref_id set to the post id; the actual delete waits for the confirmation in
	 * DeletePhotoTipOver.
	 */
	private class MoreDialogItemClickListener extends DialogItemClickListener{
 		private static final long	serialVersionUID	= 6517910853914321553L;
 		PostModel postModel;
 		public MoreDialogItemClickListener(PostModel postModel){
 			this.postModel = postModel;
 		}
 		
 		@Override
 		public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View v) {
 			dialog.dismiss();
    		if(postModel!=null){
    			TipMethodParams params = new TipMethodParams();
    			params.type = ETextNotifyType.DELETE_DATE;
    			params.use_html = 0;
    			params.ref_id = postModel.id;
    			MyTimeLineFragment.this.showProgressBar(R.string.loading,false);
    			new AppTipTask(mContext, new DeletePhotoTipOver(postModel)).start(params);
    		}
		}
 	};
	
 	/**
 	 * Handles the tip reply for deleting a date; obj[1] is the AppTipModel. After hiding the
 	 * progress bar it asks for confirmation with the tip text, and the first item calls
 	 * deletePost. Without a tip nothing more happens and the post stays.
 	 */
 	class DeletePhotoTipOver implements TaskOverCallback,Serializable{
		PostModel postModel;
		public DeletePhotoTipOver(PostModel postModel) {
			this.postModel = postModel;
		}
		@Override
		public <T> void onTaskOver(T... obj) {
			MyTimeLineFragment.this.hideProgressBar();
			AppTipModel tipModel = (AppTipModel)obj[1];
			if(tipModel!=null&&tipModel.tip!=null){
				//展示对话框
				AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
				params.mTitleStr = tipModel.tip;
				params.mItems = new String[] {mContext.getString(R.string.yes),mContext.getString(R.string.no)};
				params.mSingleItemsClickListener = new DialogItemClickListener() {
					@Override
					public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
						dialog.dismiss();
						if(position == 0){
							deletePost(postModel);
						}
					}
				};
				params.fragmentManager = getFragmentManager();
				params.fragmentTag = "tipsDialog";
				tipsDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
			}
		}
	}
	
	/**
	 * 删除日约
	 */
	private void deletePost(final PostModel postModel){
		PostsDeleteMethodParams params = new PostsDeleteMethodParams();
		params.where_id = postModel.id.toString();
		Toast.makeText(mContext, R.string.deleting, Toast.LENGTH_SHORT).show();
		List<PostModel> tempList = datesListAdapter.mDataList;
		if(tempList!=null){
			tempList.remove(postModel);
			datesListAdapter.updateList(tempList);
		}
		new PostsDeleteTask(mContext, new TaskOverCallback(){
			@Override
			public <T> void onTaskOver(T... obj) {
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];
				if(errorInfo!=null&&errorInfo.errorCode==0){
					Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();
					getUserDetail();
				}
			}
		}).start(params);
	}
	/**
	 * 删除照片
	 */
	private void deletePhoto(final PhotoModel photoModel){
		Toast.makeText(mContext, R.string.deleting, Toast.LENGTH_SHORT).show();
		List<PhotoModel> photos = photosGridAdapter.getPhotos();
		if(photos!=null){
			photos.remove(photoModel);
			photosGridAdapter.updateList(photos);
		}
		PhotoDeleteMethodParams params = new PhotoDeleteMethodParams();
		params.where_id = photoModel.id;
		new PhotoDeleteTask(mContext, new TaskOverCallback(){
			@Override
			public <T> void onTaskOver(T... obj) {
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];
				if(errorInfo!=null&&errorInfo.errorCode==0){
					Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();
					getUserDetail();
				}
			}
		}).start(params);
	}
	
	/**
	 * 设置认证信息
	 */
	private void setRealAuth(Integer real) {
		if(real==0){//0未认证
			noProfessionTv.setVisibility(View.VISIBLE);
			professionIconStudentImg.setVisibility(View.GONE);
			professionNameStudentTv.setVisibility(View.GONE);
			professionIconModelImg.setVisibility(View.GONE);
			professionNameModelTv.setVisibility(View.GONE);
			professionIconOLImg.setVisibility(View.GONE);
			professionNameOLTv.setVisibility(View.GONE);
			idauthIconImg.setVisibility(View.GONE);
			idauthStatusTv.setVisibility(View.GONE);
		}else if(real%2==0){
			//身份证
			idauthIconImg.setVisibility(View.VISIBLE);
			idauthStatusTv.setVisibility(View.VISIBLE);
			professionIconStudentImg.setVisibility(View.GONE);
			professionNameStudentTv.setVisibility(View.GONE);
			professionIconModelImg.setVisibility(View.GONE);
			professionNameModelTv.setVisibility(View.GONE);
			professionIconOLImg.setVisibility(View.GONE);
			professionNameOLTv.setVisibility(View.GONE);
			noProfessionTv.setVisibility(View.GONE);
		}else if(real%3==0){
			//学生证
			professionIconStudentImg.setVisibility(View.VISIBLE);
			professionNameStudentTv.setVisibility(View.VISIBLE);
			professionIconModelImg.setVisibility(View.GONE);
			professionNameModelTv.setVisibility(View.GONE);
			professionIconOLImg.setVisibility(View.GONE);
			professionNameOLTv.setVisibility(View.GONE);
			idauthIconImg.setVisibility(View.GONE);
			idauthStatusTv.setVisibility(View.GONE);
			noProfessionTv.setVisibility(View.GONE);
		}else if(real%5==0){
			//模特
			professionIconStudentImg.setVisibility(View.GONE);
			professionNameStudentTv.setVisibility(View.GONE);
			professionIconModelImg.setVisibility(View.VISIBLE);
			professionNameModelTv.setVisibility(View.VISIBLE);
			professionIconOLImg.setVisibility(View.GONE);
			professionNameOLTv.setVisibility(View.GONE);
			idauthIconImg.setVisibility(View.GONE);
			idauthStatusTv.setVisibility(View.GONE);
			noProfessionTv.setVisibility(View.GONE);
		}else if(real%7==0){
			//OL
			professionIconStudentImg.setVisibility(View.GONE);
			professionNameStudentTv.setVisibility(View.GONE);
			professionIconModelImg.setVisibility(View.GONE);
			professionNameModelTv.setVisibility(View.GONE);
			professionIconOLImg.setVisibility(View.VISIBLE);
			professionNameOLTv.setVisibility(View.VISIBLE);
			idauthIconImg.setVisibility(View.GONE);
			idauthStatusTv.setVisibility(View.GONE);
			noProfessionTv.setVisibility(View.GONE);
		}
		
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setVideoPreview() {
		if(videoPreviewImgWidth == 0){
			WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = 0;
			// Display.getWidth is used before HONEYCOMB_MR2, the level where getSize became
			// available.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
		         width = display.getWidth();
		     } else {
		         Point size = new Point();
		         display.getSize(size);
		         width = size.x;
		     }
			videoPreviewImgWidth = (width - AppTools.dip2px(this.mContext, 48))/2;
		}
		
		LinearLayout.LayoutParams imgLP = (LinearLayout.LayoutParams)authPhotoImg.getLayoutParams();
		imgLP.width = videoPreviewImgWidth;
		imgLP.height = videoPreviewImgWidth;
		authPhotoImg.setLayoutParams(imgLP);
		authPhotoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		LinearLayout.LayoutParams layoutLP = (LinearLayout.LayoutParams)videoPreviewLayout.getLayoutParams();
		layoutLP.width = videoPreviewImgWidth;
		layoutLP.height = videoPreviewImgWidth;
		
		videoPreviewLayout.setLayoutParams(layoutLP);
		
		
		ImageManager imageManager = ImageManager.from(mContext); 
		
		// Only the first verify record is shown. With none, the tiles keep their new size but get
		// no image and no click handler.
		if(userDetailModel.verifies!=null && userDetailModel.verifies.size() > 0 ){
			final VerifyModel vm = userDetailModel.verifies.get(0);
			String url;
			
			if(vm.fname != null  && vm.fname.length() >0){
				url = "http://img.example/photos/" +vm.fname + (videoPreviewImgWidth<=480?"!hs.webp":"!m.webp");
				authPhotoImg.setTag(tagImgKey,vm.fname);
				
				imageManager.displayImage(authPhotoImg, url,0);
			}
			
			LogUtils.SystemOut("-- vm.fvideo = " + vm.fvideo);
			// With a video file, a tap opens it as video/mp4 in any installed player. Without one,
			// a tap opens UploadVideoAuthActivity and passes along the existing photo name when
			// there is one.
			if(vm.fvideo != null && vm.fvideo.length() > 0){
				final String videoPath =  "http://cdn.example/videos/" + vm.fvideo;
				videoPreviewLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    Uri uri = Uri.parse(videoPath);
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "video/mp4");
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// No installed app can play this link; the tap does nothing.
						}
					}
				});
				
				// The video tile shows the image built from vm.fname, the same image as the auth
				// photo.
				url = "http://img.example/photos/" +vm.fname + (videoPreviewImgWidth<=480?"!hs.webp":"!m.webp");
				
				
				imageManager.displayImage(videoPreviewImg, url,0);
			}else{
				videoPreviewLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, UploadVideoAuthActivity.class);
						if(vm.fname != null && vm.fname.length() > 0){
							intent.putExtra("onlyVideoFlag",true);
							intent.putExtra("videoPhotoFanme", vm.fname);
						}
						startActivity(intent);
				}});
			}
			
			
		}
	}
	
	/**
	 * true shows the play icon. The drawable id is also stored as a tag because ImageView does not
	 * report which resource it shows, and the audio click handler branches on that tag.
	 */
	private void setPlayImageViewSrc(ImageView imgView, boolean isPlay) {
		if(isPlay){
			imgView.setImageResource(R.drawable.play_audio_btn);
			imgView.setTag(R.id.playImageViewSrcKey,R.drawable.play_audio_btn);
		}else{
			imgView.setImageResource(R.drawable.stop_btn);
			imgView.setTag(R.id.playImageViewSrcKey,R.drawable.stop_btn);
		}
	}
	/**
	 * Fade-in for the blurred mask, loaded by initAnim.
	 */
	Animation showMaskAnim;
	@Override
	public void refreshContent() {
		this.getUserDetail();
	}
	
	
	@Override
	public void initView(View headView, View stuffView, View photoView, View datesView) {
		headBgImg = (CallbackImageView) headView.findViewById(R.id.master_refresh_listview_head_imageview1);
		bgMaskImg = (ImageView) headView.findViewById(R.id.master_refresh_listview_head_bg_mask_img);
		avatorImg = (CircularImage) headView.findViewById(R.id.master_refresh_listview_head_avator_image);
		editAvatorImg = (ImageView) headView.findViewById(R.id.aster_refresh_listview_head_avator_cameraimg);
		activeTimeTv = (TextView) headView.findViewById(R.id.master_refresh_listview_head_time_text);
		distanceIconImg = (ImageView) headView.findViewById(R.id.master_refresh_listview_head_distance_img);
		distanceTv = (TextView) headView.findViewById(R.id.master_refresh_listview_head_distance_tv);
		loadingPB = (ProgressBar) headView.findViewById(R.id.master_refresh_listview_head_progressbar);
		headVipIcon = (LinearLayout) headView.findViewById(R.id.master_refresh_listview_head_vip_icon_layout);
		headRichCardIcon = (LinearLayout) headView.findViewById(R.id.master_refresh_listview_head_richcard_icon_layout);
		
		//我的竖向页面1
		editProfileTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_edit_tv);
		userProfileTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_profile_tv);
		recordVoiceClickLayout = (LinearLayout) stuffView.findViewById(R.id.user_stuff_page_record_voice_click_layout);
		audioPBLayout = (RelativeLayout) stuffView.findViewById(R.id.user_stuff_page_have_audio_layout);
		audioProgressBar = (ProgressBar) stuffView.findViewById(R.id.user_stuff_page_audio_progressbar);
		audioPlayImgView = (ImageView) stuffView.findViewById(R.id.user_stuff_page_audio_oval_play_img);
		audioDuraionTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_audio_duration_tv);
		noAudioLayout = (ViewGroup) stuffView.findViewById(R.id.user_stuff_page_no_audio_layout);
		noAudioBigIcon = (ImageView) stuffView.findViewById(R.id.user_stuff_page_no_audio_bigicon);
		noVideoAuthLayout = (LinearLayout) stuffView.findViewById(R.id.user_stuff_page_video_no_auth_layout);
		noVideoBigIcon = (ImageView) stuffView.findViewById(R.id.user_stuff_page_no_video_bigicon);
		videoShowLayout = (LinearLayout) stuffView.findViewById(R.id.user_stuff_page_video_have_auth_layout);
		videoAuthNowTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_video_auth_now_tv);
		authPhotoImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_video_authphoto_img);
		videoPreviewLayout = (FrameLayout) stuffView.findViewById(R.id.user_stuff_page_video_play_layout);
		videoPreviewImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_video_authvideo_img);
		levelIconImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_member_level_icon_img);
		levelNameTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_member_level_name_tv);
		
		professionAuthLabel = (TextView) stuffView.findViewById(R.id.user_stuff_page_professionauth_label);
		professionIconStudentImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_profession_icon_student_img);
		professionNameStudentTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_profession_name_student_tv);
		professionIconModelImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_profession_icon_model_img);
		professionNameModelTv = (TextView)stuffView.findViewById(R.id.user_stuff_page_profession_name_model_tv);
		professionIconOLImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_profession_icon_ol_img);
		professionNameOLTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_profession_name_ol_tv);
		idauthIconImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_idauth_icon_img);
		idauthStatusTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_idauth_name_tv);
		noProfessionTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_no_profession_tv);
		
		vipIconImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_vip_icon_img);
		vipDescTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_vipstatus_tv);
		noVipTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_no_vip_tv);
		
		memberLevelLayout = (RelativeLayout) stuffView.findViewById(R.id.user_stuff_page_member_level_layout);
		professionAuthLayout = (RelativeLayout) stuffView.findViewById(R.id.user_stuff_page_professionauth_layout);
		vipLayout = (RelativeLayout) stuffView.findViewById(R.id.user_stuff_page_vip_layout);
		
		qaMatchDescTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_q_and_a_matchdesc_tv);
		qaQ1Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_1_question_tv);
		qaA1Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_1_answer_tv);
		qaQ2Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_2_question_tv);
		qaA2Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_2_answer_tv);
		qaQ3Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_3_question_tv);
		qaA3Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_3_answer_tv);
		qaEnterTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_enter_tv);
		
		//我的竖向页面2 相册
		photoGridView = (GridView)photoView.findViewById(R.id.user_photo_page_gridview);
		noPhotoLayout = (LinearLayout) photoView.findViewById(R.id.user_photo_page_no_photo_layout);
		publishPhotoNowTv = (TextView) photoView.findViewById(R.id.user_photo_page_publish_now_tv);
		
		//我的竖向页面3 日约版块
		datesListView = (ListView) datesView.findViewById(R.id.user_dates_page_listview);
		noDatesLayout = (LinearLayout) datesView.findViewById(R.id.user_dates_page_no_dates_layout);
		publishDatesNowTv = (TextView) datesView.findViewById(R.id.user_dates_page_publish_now_tv);
	}

	public UserDetailModel getUserDetailModel() {
		return userDetailModel;
	}

	public void setUserDetailModel(UserDetailModel userDetailModel) {
		// Only replaces the reference; the views change on the next setDetail.
		this.userDetailModel = userDetailModel;
	}

	public UserProfileModel getmUserProfileModel() {
		return mUserProfileModel;
	}

	public void setmUserProfileModel(UserProfileModel mUserProfileModel) {
		this.mUserProfileModel = mUserProfileModel;
	}
	/**
	 * Loads the mask fade-in. Its start listener sets alpha back to 1, undoing the 0 set in
	 * MyImgCallback, so the mask becomes visible only once the animation begins.
	 */
	private void initAnim(){
		showMaskAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);
		showMaskAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				bgMaskImg.setAlpha(1.0f);
			}
	
			@Override
			public void onAnimationEnd(Animation animation) {
			}
	
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}
	
	
	
	/**
	 * Shared by the cover, banner and avatar tasks: it reloads only when the error code is 0, and
	 * failures show nothing.
	 */
	TaskOverCallback optionPhotoOver = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			BaseAPI.ErrorInfo error= (BaseAPI.ErrorInfo)obj[0];
			if(error!=null&&error.errorCode==0){
				getUserDetail();
			}
		}
	};
	
	/**
	 * Shows the first-use long-press guide at most once per user id, because the preference flag
	 * is cleared as soon as the guide appears. It also needs page index 1 to be selected and at
	 * least one photo; otherwise the guide is hidden. While it shows, the shadow swallows all
	 * touches, and a long press on the hint opens the photo menu for the first photo and hides the
	 * guide.
	 */
	private void usePhotoLongClick() {
		//首先判断是否展示长按提示
		if(mUserProfileModel!=null&&mUserProfileModel.user!=null&& mUserProfileModel.user.userId!=null){
			AppPreference appP = AppPreference.getInstance(mContext);
			boolean showFlag = appP.getPhotoLongClickFlag(String.valueOf(mUserProfileModel.user.userId));
			if(showFlag && parentView.getCurViewPageSelected() == 1 && userDetailModel.photos!=null&&userDetailModel.photos.size()>0){
				//展示之后则改变获取长按特征，下次用户再进入个人界面时就不会展示
				appP.setPhotoLongClickHintFlag(false,String.valueOf(mUserProfileModel.user.userId));
				showHideLongClickHelper(true);
				// Returning true consumes every touch, so views under the shadow get nothing while
				// the guide is up.
				shadowImg.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				
				//点击无反应，长按出照片操作对话框
				shadowImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				final PhotoModel photoModel = userDetailModel.photos.get(0);
				photoLongClickHint.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						openPhotoOperator(photoModel);
						showHideLongClickHelper(false);
						return true;
					}
				});
			}else{
				showHideLongClickHelper(false);
			}
		}
	}
	
	/**
	 * Shows or hides the shadow and the hint as one pair.
	 */
	private void showHideLongClickHelper(boolean isShow){
		if(isShow){
			shadowImg.setVisibility(View.VISIBLE);
			photoLongClickHint.setVisibility(View.VISIBLE);
		}else{
			shadowImg.setVisibility(View.GONE);
			photoLongClickHint.setVisibility(View.GONE);
		}
	}
}
