/*
 * Shows another user's profile page: a header plus three tab pages for profile details, photos and
 * dates, all bound through the UserHomeThreeTabsView callbacks. The activity starts from a
 * serialized PostModel whose user seeds mUserModel. It then starts a relationship request (filling
 * mRelModel) and a detail request, whose callback fills the views through setDetail and wires the
 * image taps. Because mUserModel, userDetailModel and mRelModel are filled by asynchronous
 * callbacks and later read by click handlers, some actions behave differently depending on which
 * request has already returned. Paid actions (unlocking a verification video, signing up for a
 * date, viewing a phone number) fetch tip text, confirm it in a dialog, run a task and then reload
 * data.
 */
package com.fendaza.baidu.controller.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.fendaza.baidu.common.tools.DownloadFileUtil;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.callback.PostsListCallback;
import com.fendaza.baidu.controller.listener.DealOptionClickListener;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.listener.PhotoActionClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.controller.utils.JumpUtil;
import com.fendaza.baidu.controller.utils.TipsUtil;
import com.fendaza.baidu.model.business.AppTipTask;
import com.fendaza.baidu.model.business.DatesSignTask;
import com.fendaza.baidu.model.business.GetUserDetailTask;
import com.fendaza.baidu.model.business.InviteTask;
import com.fendaza.baidu.model.business.RelDetailTask;
import com.fendaza.baidu.model.business.StoreVerifyVideoAssetTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.ContentsPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.AppTipModel;
import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.PhotoModel;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.QuestionModel;
import com.fendaza.baidu.pojo.RelDetailResultModel;
import com.fendaza.baidu.pojo.StoreGetMPResultModel;
import com.fendaza.baidu.pojo.UserDetailModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.VerifyModel;
import com.fendaza.baidu.pojo.dto.DatesSignMethodParams;
import com.fendaza.baidu.pojo.dto.InviteMethodParams;
import com.fendaza.baidu.pojo.dto.RelDetailMethodParams;
import com.fendaza.baidu.pojo.dto.TipMethodParams;
import com.fendaza.baidu.pojo.dto.UserDetailMethodParams;
import com.fendaza.baidu.pojo.dto.VerifyVideoAssetMethodParams;
import com.fendaza.baidu.pojo.enums.EDealStatus;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.EPostSignStatus;
import com.fendaza.baidu.pojo.enums.EPostType;
import com.fendaza.baidu.pojo.enums.ETextNotifyType;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.fendaza.baidu.view.adapter.PhotosGridAdapter;
import com.fendaza.baidu.view.adapter.UserPostsListAdapter;
import com.fendaza.baidu.view.customeview.CallbackImageView;
import com.fendaza.baidu.view.customeview.CircularImage;
import com.fendaza.baidu.view.customeview.UserHomeThreeTabsView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ViewContentSetter so the tab view hands over its inflated header and pages through
 * initView and asks for reloads through refreshContent. Implements PhotoActionClickListener so the
 * photo grid adapter can report taps back here.
 */
public class UserTimeLineActivity extends BaseActivity implements
		UserHomeThreeTabsView.ViewContentSetter, PhotoActionClickListener {

	CircularImage avatorImg;

	CallbackImageView headBgImg;

	ImageView bgMaskImg;

	ImageView editAvatorImg;

	GridView photoGridView;

	ListView datesListView;

	TextView qaMatchDescTv;

	TextView qaQ1Tv;

	TextView qaA1Tv;

	TextView qaQ2Tv;

	TextView qaA2Tv;

	TextView qaQ3Tv;

	TextView qaA3Tv;

	TextView qaEnterTv;

	TextView editProfileTv;

	TextView userProfileTv;

	LinearLayout recordVoiceClickLayout;

	RelativeLayout audioPBLayout;

	/**
	 * Besides its image, this button carries two tags that hold the audio state. The plain tag is
	 * true once playUrl has started, false after a pause, and null before the first play or after
	 * playback completes. The playImageViewSrcKey tag records which drawable is currently shown.
	 */
	ImageView audioPlayImgView;

	TextView audioDuraionTv;

	ProgressBar audioProgressBar;

	ViewGroup noAudioLayout;

	TextView audioDescTv;

	TextView inviteRAudioTv;

	LinearLayout inviteRVideoLayout;

	LinearLayout videoShowLayout;

	LinearLayout noVideoAuthLayout;

	ImageView noVideoBigIcon;

	TextView videoDescTv;

	ImageView authPhotoImg;

	FrameLayout videoPreviewLayout;

	ImageView videoPreviewImg;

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

	TextView noVipTv;

	TextView distanceTv;

	TextView activeTimeTv;

	ProgressBar loadingPB;

	LinearLayout noPhotoLayout;

	LinearLayout noDatesLayout;

	TextView publishPhotoNowTv;

	TextView publishDatesNowTv;

	TextView videoAuthNowTv;

	LinearLayout headVipIcon;

	LinearLayout headRichCardIcon;

	ImageView distanceIconImg;

	UserHomeThreeTabsView contentView;

	/**
	 * Not read or written anywhere in this activity.
	 */
	List<View> pages;

	ViewPager mViewPager;

	/**
	 * Response of the detail request. It is null until getDetailCallback succeeds, and setDetail
	 * and setVideoPreview read it without a null check, so they may only run after a successful
	 * response.
	 */
	UserDetailModel userDetailModel;

	/**
	 * Created in setDetail only when the user has dates. DatesSignTaskOverCallback reads its
	 * mDataList to update the signed-up entry.
	 */
	UserPostsListAdapter datesListAdapter = null;

	/**
	 * Launch extra. Only its user field is used, as the starting value of mUserModel.
	 */
	PostModel mPostModel;

	/**
	 * Relationship between the logged-in user and the viewed user. Any relationship response
	 * overwrites it, even a failed one. It stays null until the first response arrives, and the
	 * option menu, the date sign-up shortcut and startGetMp all check it or fall back when it is
	 * missing.
	 */
	RelDetailResultModel mRelModel;

	PhotosGridAdapter photosGridAdapter;

	/**
	 * Built lazily in setDetail, only for users who have an audio intro. onDestroy stops its
	 * player and timer.
	 */
	AudioPlayUtil audioPlayer;

	/**
	 * Starts as the user carried in the launch PostModel and is replaced by the fuller user from
	 * each successful detail response. Most requests and intents take the uid and name from here.
	 */
	UserModel mUserModel = null;

	/**
	 * Computed once in setVideoPreview and then reused; zero means not yet computed.
	 */
	int videoPreviewImgWidth = 0;// 封面宽高

	DialogFragment moreDialogFragment, optionMenuDialog;

	/**
	 * Item order must match the switch in OptionItemClickListener: 0 dates, 1 phone, 2 message.
	 * showBottomMenu overwrites slot 0 by gender, and since the array is a field the new text
	 * persists for later openings.
	 */
	String[] options = { "邀请约会", "查看手机", "发送消息" };

	/**
	 * View tag key under which the file name of the full-size image is stored, so tap handlers can
	 * open the preview without rebuilding the URL.
	 */
	int tagImgKey = R.id.imgTagKey;
	/**
	 * Request code used for both the question-answering screen and the Q&A list. Any result with
	 * this code triggers a detail reload.
	 */
	public static final Integer ANSWER_REQUEST_CODE = 150;

	/**
	 * Index of the tab page to show first. It comes from the default_selected extra, falling back
	 * to 0.
	 */
	int defaultSelected = 0;

	/**
	 * Fade-in used when the blurred header mask is shown. It is loaded in initAnim, which runs
	 * before any image can be loaded.
	 */
	Animation showMaskAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_time_line);

		Intent intent = getIntent();

		// Without a PostModel carrying a user there is no uid to query, so the else branches below
		// end the screen instead.
		mPostModel = (PostModel) intent.getSerializableExtra("postModel");
		defaultSelected = intent.getIntExtra("default_selected", 0);

		if (mPostModel != null && mPostModel.user != null) {

			mUserModel = mPostModel.user;

			// The view fields are only assigned in initView, and they are used right below, so
			// initView must have run by the time setViewContentSetter returns.
			contentView = (UserHomeThreeTabsView) findViewById(R.id.activity_user_time_line_contentview);
			contentView.setViewContentSetter(this);
			contentView.setViewPageSelected(defaultSelected);

			initTitle(R.color.transparent);

			// These controls only make sense on the user's own profile, so they are hidden when
			// viewing someone else.
			editAvatorImg.setVisibility(View.GONE);
			editProfileTv.setVisibility(View.GONE);
			publishPhotoNowTv.setVisibility(View.GONE);

			initAnim();

			// Both requests are asynchronous and independent, so their callbacks may arrive in
			// either order.
			getUserRelationship();
			getUserDetail();
			// Analytics only; any exception is swallowed so that reporting cannot stop the page
			// from opening.
			try {
				HashMap<String, String> mapValue = new HashMap<String, String>();
				mapValue.put("userName", mUserModel.name);
				mapValue.put("userId", String.valueOf(mUserModel.userId));
				MobclickAgent.onEvent(mContext, "favouritePeople", mapValue);
			} catch (Exception e) {
			}

		} else if (!isFinishing()) {
			// The data is missing but the activity is still alive. A single-item dialog explains
			// this, and choosing it dismisses the dialog and closes the screen.
			AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
			params.mTitleStr = mContext.getString(R.string.get_data_fail) + "\n"
					+ mContext.getString(R.string.reclick_comein);
			params.mItems = new String[] { mContext.getString(R.string.go_back) };
			params.mSingleItemsClickListener = new DialogItemClickListener() {
				@Override
				public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
					dialog.dismiss();
					if (position == 0) {
						UserTimeLineActivity.this.finish();
					}
				}
			};
			params.fragmentManager = getSupportFragmentManager();
			params.fragmentTag = "tipsDialog";
			AlertDialogUtil.singleChoseAlert(mContext, params, -1);
		} else {
			// The activity is already finishing, so a dialog cannot be shown; a toast is used
			// instead and finish is called again.
			Toast.makeText(this, R.string.get_data_fail, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("UserTimeLineActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		// The dialogs are dismissed before the activity is paused so they do not stay attached to
		// a page that is no longer in front.
		if (moreDialogFragment != null)
			moreDialogFragment.dismiss();

		if (optionMenuDialog != null)
			optionMenuDialog.dismiss();

		// A true tag means audio is playing (see audioPlayImgView), so it is paused here.
		// audioPause sets the tag to false, which makes the next tap resume playback instead of
		// restarting it.
		if (audioPlayImgView.getTag() != null && (Boolean) audioPlayImgView.getTag() == true) {
			audioPause(audioPlayImgView);
		}

		super.onPause();

		MobclickAgent.onPageEnd("UserTimeLineActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The player exists only when the user had an audio intro; its timer is stopped along with
		// it.
		if (audioPlayer != null) {
			audioPlayer.stop();
			audioPlayer.stopTimer();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Answers may have changed on the Q&A screens, so the detail is reloaded. resultCode is
		// ignored, so this happens even when the user backs out.
		if (requestCode == ANSWER_REQUEST_CODE) {
			getUserDetail();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the relationship into mRelModel. The error part of the result is not checked, so a
	 * failure stores whatever model came back, possibly null. The callback also hides the shared
	 * progress bar.
	 */
	private void getUserRelationship() {
		RelDetailMethodParams params = new RelDetailMethodParams();
		params.uid = mUserModel.userId;
		new RelDetailTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				hideProgressBar();

				BaseAPI.ErrorInfo info = (BaseAPI.ErrorInfo) obj[0];
				RelDetailResultModel relModel = (RelDetailResultModel) obj[1];
				mRelModel = relModel;
			}
		}).start(params);
	}

	/**
	 * Shows the header spinner and requests the full detail for mUserModel's uid. The result goes
	 * to getDetailCallback. With no user, nothing happens and the spinner stays hidden.
	 */
	private void getUserDetail() {
		if (mUserModel != null) {
			loadingPB.setVisibility(View.VISIBLE);
			UserDetailMethodParams params = new UserDetailMethodParams();
			params.uid = mUserModel.userId;
			new GetUserDetailTask(mContext, getDetailCallback).start(params);
		}
	}

	/**
	 * Success needs a non-null error info with code 0 and a non-null detail; a null error info
	 * counts as failure. On success setDetail fills the views before setViewClick attaches
	 * listeners that read the tags setDetail placed.
	 */
	TaskOverCallback getDetailCallback = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			loadingPB.setVisibility(View.GONE);
			BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
			UserDetailModel detail = (UserDetailModel) obj[1];

			if (error != null && error.errorCode == 0 && detail != null) {
				userDetailModel = detail;
				if (userDetailModel.user != null) {
					mUserModel = userDetailModel.user;
				}
				setDetail();
				setViewClick();
			} else if (error != null && error.errorMsg != null) {
				Toast.makeText(mContext, error.errorMsg, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, R.string.get_data_fail, Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Callbacks from the dates list adapter. Only photo taps are handled: they open the image
	 * preview for that post.
	 */
	PostsListCallback postsListCallback = new PostsListCallback() {

		@Override
		public <T> void onItemPhotoClick(T model) {
			PostModel itemModel = (PostModel) model;
			if (itemModel != null && itemModel.user != null && itemModel.user.userId != null) {
				showProgressBar(R.string.loading);
				Intent intent = new Intent(mContext, PreviewPageImgActivity.class);
				// Posts that are not photo uploads preview a single image; photo uploads leave
				// isOne unset.
				if (itemModel.type != EPostType.UPLOAD_PHOTO) {
					intent.putExtra("isOne", true);
				}
				intent.putExtra("userId", itemModel.user.userId);
				intent.putExtra("fName", itemModel.fname);

				if (mUserModel != null)
					intent.putExtra("titleName", mUserModel.name);

				startActivity(intent);
			}
		}

		@Override
		public <T> void onItemClick(T model) {

		}

		@Override
		public <T> void onItemLongClick(T model) {

		}

	};

	/**
	 * Sends an invitation asking the viewed user to record something. inviteT 1 comes from the
	 * audio section and becomes request type 3; inviteT 2 comes from the video section and becomes
	 * type 2. Any other value leaves the request type at its default.
	 */
	class InviteRecordClickListener implements View.OnClickListener {

		int inviteType;

		public InviteRecordClickListener(int inviteT) {
			inviteType = inviteT;
		}

		@Override
		public void onClick(final View v) {
			if (mUserModel != null && mUserModel.userId != null) {
				InviteMethodParams params = new InviteMethodParams();
				// The uid is narrowed through intValue and then widened to long for the request.
				params.uid = (long) mUserModel.userId.intValue();
				switch (inviteType) {
				case 1:
					params.type = 3;
					break;
				case 2:
					params.type = 2;
					break;
				default:
					break;
				}
				new InviteTask(mContext, new TaskOverCallback() {
					@Override
					public <T> void onTaskOver(T... obj) {
						BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
						if (errorInfo != null && errorInfo.errorCode == 0) {
							Toast.makeText(mContext, R.string.invite_success, Toast.LENGTH_SHORT).show();
							// INVISIBLE rather than GONE, so the clicked control disappears after
							// a successful invite but keeps its space in the layout.
							v.setVisibility(View.INVISIBLE);
						}
					}
				}).start(params);
			}
		}

	}

	/**
	 * Called after each successful detail load. The handlers read the image name from the
	 * tagImgKey tag, so a view whose tag was never set ignores taps.
	 */
	private void setViewClick() {
		avatorImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String imgName = (String) v.getTag(tagImgKey);
				if (imgName != null && imgName.length() > 0) {
					Intent intent = new Intent(mContext, PreviewPageImgActivity.class);
					// The avatar preview uses the same "!xs.webp" size suffix that setDetail used
					// to load it.
					intent.putExtra("picSuffix", "!xs.webp");
					intent.putExtra("isOne", true);
					intent.putExtra("fName", imgName);
					if (mUserModel != null) {
						intent.putExtra("userId", mUserModel.userId);
						intent.putExtra("titleName", mUserModel.name);
					}
					startActivity(intent);
				}
			}
		});
		authPhotoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String imgName = (String) v.getTag(tagImgKey);
				if (imgName != null && imgName.length() > 0) {
					Intent intent = new Intent(mContext, PreviewPageImgActivity.class);
					// The verification photo previews with the "!m.webp" suffix.
					intent.putExtra("picSuffix", "!m.webp");
					intent.putExtra("isOne", true);
					intent.putExtra("userId", mUserModel.userId);
					intent.putExtra("fName", imgName);
					if (mUserModel != null)
						intent.putExtra("titleName", mUserModel.name);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Fills the header and the three tab pages from userDetailModel. When the detail response has
	 * no user, the existing mUserModel is used. Every branch below sets both the shown and the
	 * hidden state of its views, so a second call after a reload redraws correctly.
	 */
	private void setDetail() {
		final UserModel user = userDetailModel.user != null ? userDetailModel.user : mUserModel;

		ImageManager imageManager = ImageManager.from(mContext);

		// Only a custom background gets the blur callback. Without one, neither the header image
		// nor its mask is changed.
		if (user.bg_fname != null && user.bg_fname.length() > 0) {
			headBgImg.setCallback(new MyImgCallback());
			// Image URLs are the photo base address, then the file name, then a size suffix.
			// "!l.webp" is used here for the wide header.
			String url = new StringBuilder().append("https://img.media.example/photos/").append(user.bg_fname)
					.append("!l.webp").toString();
			imageManager.displayImage(headBgImg, url, -1);
		}

		if (user.fname != null && user.fname.length() > 0) {
			String url = new StringBuilder().append("https://img.media.example/photos/").append(user.fname)
					.append("!xs.webp").toString();
			// 小图用于标记大图
			avatorImg.setTag(tagImgKey, user.fname);
			imageManager.displayImage(avatorImg, url, AppTools.getDefaultAvatar(user.gender));
		} else {
			avatorImg.setImageResource(AppTools.getDefaultAvatar(user.gender));
		}

		// The last-login time is turned into a relative description. When there is no time, or no
		// description for it, the line is hidden rather than left blank.
		if (user.lastlogin != null) {
			String registDesc = DateFormatUtil.timeStampToDesc(user.lastlogin.getTime());
			if (registDesc != null) {
				activeTimeTv.setVisibility(View.VISIBLE);
				activeTimeTv.setText(registDesc);
			} else {
				activeTimeTv.setVisibility(View.GONE);
			}
		} else {
			activeTimeTv.setVisibility(View.GONE);
		}

		// Both location parts are joined with a space. A null part appears as the text "null".
		distanceTv.setText(user.location_0 + " " + user.location_1);

		// The Boolean flags are compared against true after a null check, so a null flag hides the
		// icon just as false does.
		if (user.vip != null && user.vip == true) {
			headVipIcon.setVisibility(View.VISIBLE);
		} else {
			headVipIcon.setVisibility(View.GONE);
		}

		if (user.baiwan != null && user.baiwan == true) {
			headRichCardIcon.setVisibility(View.VISIBLE);
		} else {
			headRichCardIcon.setVisibility(View.GONE);
		}

		userProfileTv.setText(user.getFullInfo(1));

		// The record-invite control starts hidden. It is shown again only in the no-audio branch,
		// and only for a logged-in user with a level above 0.
		recordVoiceClickLayout.setVisibility(View.INVISIBLE);

		if (user.faudio != null && user.faudio.length() > 0) {

			audioPBLayout.setVisibility(View.VISIBLE);
			noAudioLayout.setVisibility(View.GONE);
			String faudioUrl = user.faudio;
			final String url = new StringBuilder().append("https://cdn.media.example/audios/").append(faudioUrl)
					.toString();

			// The audio file is downloaded on a plain background thread only when no local path is
			// stored for its URL yet. This runs alongside playback, which is given the remote URL.
			if (ContentsPreference.getInstance(mContext).getNetFileLocalPath(url) == null
					|| ContentsPreference.getInstance(mContext).getNetFileLocalPath(url).length() == 0) {
				new Thread() {
					public void run() {
						DownloadFileUtil.getInstance(mContext).download(url);
					}
				}.start();
			}

			setPlayImageViewSrc(audioPlayImgView, true);

			audioPlayImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Which drawable is showing decides the action: the play icon starts or
					// resumes playback, the stop icon pauses it.
					int resourceId = 0;
					if (audioPlayImgView.getTag(R.id.playImageViewSrcKey) != null)
						resourceId = (Integer) audioPlayImgView.getTag(R.id.playImageViewSrcKey);

					if (resourceId == R.drawable.play_audio_btn) {
						// a false tag means playback was paused, so resume it
						if (audioPlayImgView.getTag() != null && (Boolean) audioPlayImgView.getTag() == false) {
							// A false tag means the track was already started and then paused, so
							// playback continues from where it stopped. A null tag starts the URL
							// from the beginning and marks the state as playing.
							audioPlayer.play();
						} else {
							audioPlayer.playUrl(url);
							audioPlayImgView.setTag(true);
							try {
								HashMap<String, String> mapValue = new HashMap<String, String>();
								mapValue.put("userName", user.name);
								mapValue.put("userId", String.valueOf(user.userId));
								MobclickAgent.onEvent(mContext, "audioIntroInfo", mapValue);
							} catch (Exception e) {
							}
						}
						setPlayImageViewSrc(audioPlayImgView, false);
					} else if (resourceId == R.drawable.stop_btn) {
						audioPause(audioPlayImgView);
					}
				}
			});
			// The duration is shown as, for example, 15 followed by an apostrophe. A zero or
			// missing duration clears the text.
			if (user.faudio_duration != null && user.faudio_duration > 0) {
				audioDuraionTv.setText(user.faudio_duration + "'");
			} else {
				audioDuraionTv.setText(null);
			}

			// The player is created only once, even though setDetail runs again after each reload.
			// It reports progress to audioProgressBar.
			if (audioPlayer == null)
				audioPlayer = new AudioPlayUtil(audioProgressBar, new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// At the end of the track the icon goes back to play and the tag is
						// cleared, so the next tap calls playUrl again instead of resuming.
						audioPlayer.stop();
						setPlayImageViewSrc(audioPlayImgView, true);
						audioPlayImgView.setTag(null);
					}
				}, mContext);
		} else {
			audioPBLayout.setVisibility(View.GONE);
			// Whether to offer the record invitation depends on the logged-in user's level, not
			// the viewed user's. At level 0 or with no stored user, the whole no-audio section is
			// hidden.
			UserModel loginUM = UserModelPreferences.getInstance(mContext).getUserModel();
			if (loginUM != null && loginUM.level != null && loginUM.level > 0) {
				noAudioLayout.setVisibility(View.VISIBLE);

				recordVoiceClickLayout.setVisibility(View.VISIBLE);
				audioDescTv.setText(R.string.no_audio_tips);
				inviteRAudioTv.setText(R.string.invite_record);
				recordVoiceClickLayout.setOnClickListener(new InviteRecordClickListener(1));
			} else
				noAudioLayout.setVisibility(View.GONE);
		}

		// A video flag that is exactly true shows the verification section. Null and false both
		// show the empty state with the invite option.
		if (user.video != null && user.video == true) {
			noVideoAuthLayout.setVisibility(View.GONE);
			noVideoBigIcon.setVisibility(View.GONE);
			videoShowLayout.setVisibility(View.VISIBLE);
			inviteRVideoLayout.setVisibility(View.GONE);
			setVideoPreview();
		} else {
			noVideoAuthLayout.setVisibility(View.VISIBLE);
			noVideoBigIcon.setVisibility(View.VISIBLE);
			videoShowLayout.setVisibility(View.GONE);
			videoAuthNowTv.setVisibility(View.GONE);

			videoDescTv.setText(R.string.no_video_tips);
			UserModel loginUM = UserModelPreferences.getInstance(mContext).getUserModel();
			// Unlike the audio branch, inviteRVideoLayout is not hidden here for users at level 0
			// or without a stored user, so it keeps whatever visibility it had.
			if (loginUM != null && loginUM.level != null && loginUM.level > 0) {
				inviteRVideoLayout.setVisibility(View.VISIBLE);
				inviteRVideoLayout.setOnClickListener(new InviteRecordClickListener(2));
			}
		}

		// level 0-3
		if (user.level != null) {
			// Each known level picks its icon and label. Levels outside 0 to 3 match no branch and
			// leave the views as they were.
			if (user.level == 0) {
				levelIconImg.setVisibility(View.GONE);
				levelNameTv.setText(R.string.no_heart_member);
			} else if (user.level == 1) {
				levelIconImg.setVisibility(View.VISIBLE);
				levelIconImg.setImageResource(R.drawable.personal_level1);
				levelNameTv.setText(R.string.one_heart_member);
			} else if (user.level == 2) {
				levelIconImg.setVisibility(View.VISIBLE);
				levelIconImg.setImageResource(R.drawable.personal_level2);
				levelNameTv.setText(R.string.two_heart_member);
			} else if (user.level == 3) {
				levelIconImg.setVisibility(View.VISIBLE);
				levelIconImg.setImageResource(R.drawable.personal_level3);
				levelNameTv.setText(R.string.three_heart_member);
			}
		} else {
			levelIconImg.setVisibility(View.GONE);
			levelNameTv.setText(null);
		}

		// Only the label changes with gender. With any other gender value the label keeps its
		// layout text.
		if (user.gender == EGender.MALE) {
			professionAuthLabel.setText(R.string.id_auth);
		} else if (user.gender == EGender.FEMALE) {
			professionAuthLabel.setText(R.string.profession_auth);
		}

		// With no value, every item in the profession and ID section is hidden. Otherwise
		// setRealAuth chooses which single item to show.
		if (user.real != null) {
			setRealAuth(user.real);
		} else {
			professionIconStudentImg.setVisibility(View.GONE);
			professionNameStudentTv.setVisibility(View.GONE);
			professionIconModelImg.setVisibility(View.GONE);
			professionNameModelTv.setVisibility(View.GONE);
			professionIconOLImg.setVisibility(View.GONE);
			professionNameOLTv.setVisibility(View.GONE);
			idauthIconImg.setVisibility(View.GONE);
			idauthStatusTv.setVisibility(View.GONE);
			noProfessionTv.setVisibility(View.GONE);
		}

		// Three states: true shows the VIP icon and description, false shows the "not VIP" text,
		// and null hides all three views.
		if (user.vip != null) {
			if (user.vip) {
				vipIconImg.setVisibility(View.VISIBLE);
				vipDescTv.setVisibility(View.VISIBLE);
				noVipTv.setVisibility(View.GONE);
			} else {
				vipIconImg.setVisibility(View.GONE);
				vipDescTv.setVisibility(View.GONE);
				noVipTv.setVisibility(View.VISIBLE);
			}
		} else {
			vipIconImg.setVisibility(View.GONE);
			vipDescTv.setVisibility(View.GONE);
			noVipTv.setVisibility(View.GONE);
		}

		// Index 1 holds the number of questions both users answered, and index 2 the match
		// percentage; index 0 is not read here. For example, {x, 5, 80} shows 5 shared questions
		// at 80%, while {x, 0, 80} clears the text.
		Integer[] qaMatchs = userDetailModel.qaMatch;
		if (qaMatchs != null && qaMatchs.length > 2) {
			int commonQues = qaMatchs[1];
			int percent = qaMatchs[2];
			if (commonQues > 0) {
				qaMatchDescTv.setText("TA与我共答" + commonQues + "题，匹配度" + percent + "%");
			} else
				qaMatchDescTv.setText(null);
		} else {
			qaMatchDescTv.setText(null);
		}
		List<QuestionModel> qaList = userDetailModel.questionList;
		if (qaList != null) {
			// Only the first three questions fill the three fixed slots; later ones fall to the
			// default case. Slots beyond the list length keep their previous text.
			for (int i = 0; i < qaList.size(); i++) {
				QuestionModel questionModel = qaList.get(i);
				if (questionModel != null) {
					switch (i) {
					case 0:
						qaQ1Tv.setText(questionModel.title);
						setQAnswerContent(questionModel, qaA1Tv, user);
						break;
					case 1:
						qaQ2Tv.setText(questionModel.title);
						setQAnswerContent(questionModel, qaA2Tv, user);
						break;
					case 2:
						qaQ3Tv.setText(questionModel.title);
						setQAnswerContent(questionModel, qaA3Tv, user);
						break;

					default:
						break;
					}
				}
			}
		}

		// If the viewed user has answers, the link opens the Q&A list; otherwise it opens the
		// answering screen. Both use ANSWER_REQUEST_CODE, so the detail reloads when the user
		// returns.
		if (userDetailModel.hasAnswerQA()) {
			qaEnterTv.setText(R.string.show_all_answer);
			qaEnterTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, QAListActivity.class);
					intent.putExtra("whoseQuestionUID", user.userId);
					intent.putExtra("whoseName", user.name);
					startActivityForResult(intent, ANSWER_REQUEST_CODE);
				}
			});
		} else {
			qaEnterTv.setText(R.string.start_answer_arrow);
			qaEnterTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AnswerQuActivity.class);
					startActivityForResult(intent, ANSWER_REQUEST_CODE);
				}
			});
		}

		if (userDetailModel.photos != null && userDetailModel.photos.size() > 0) {

			noPhotoLayout.setVisibility(View.GONE);
			photoGridView.setVisibility(View.VISIBLE);

			// The false argument and this activity as listener route photo taps to onPhotoClick
			// and the two empty callbacks.
			photosGridAdapter = new PhotosGridAdapter(mContext, userDetailModel.photos, false, this);
			photoGridView.setAdapter(photosGridAdapter);

		} else {

			noPhotoLayout.setVisibility(View.VISIBLE);
			photoGridView.setVisibility(View.GONE);

		}

		publishDatesNowTv.setVisibility(View.GONE);
		if (userDetailModel.dates != null && userDetailModel.dates.size() > 0) {

			datesListView.setVisibility(View.VISIBLE);
			noDatesLayout.setVisibility(View.GONE);

			// The adapter gets mUserModel as it is when the detail arrives, plus the two callback
			// objects defined below for photo taps and sign-up actions.
			datesListAdapter = new UserPostsListAdapter(mContext, userDetailModel.dates, mUserModel, postsListCallback,
					false, dealOptionClick);
			datesListView.setAdapter(datesListAdapter);

		} else {

			datesListView.setVisibility(View.GONE);
			noDatesLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Text shown depends on who answered: if the viewed user has not answered, the "didn't answer"
	 * text. If they answered but the logged-in user has not answered the same question, a prompt
	 * to answer first. If both answered, the viewed user's chosen option title in a highlight
	 * colour. A missing option id or unmatched option also falls back to the prompt.
	 */
	private void setQAnswerContent(QuestionModel questionModel, TextView qaTv, UserModel user) {
		// The logged-in user's id is unboxed here, so this method needs a stored logged-in user.
		int hostUID = UserModelPreferences.getInstance(mContext).getUserModel().userId;
		QuestionModel.Answer[] answers = questionModel.answers;
		String answerContent = null;
		if (answers != null && answers.length != 0) {
			boolean isAnswer = false;
			for (int i = 0; i < answers.length; i++) {
				QuestionModel.Answer answer = answers[i];
				// The outer loop stops at the first answer from the viewed user. The inner loop
				// then only checks whether the logged-in user also appears; the option title comes
				// from the viewed user's answer, not the logged-in user's.
				if (answer != null && answer.answer_uid != null
						&& answer.answer_uid.intValue() == user.userId.intValue()) {
					isAnswer = true;
					// the answer is only shown if the logged-in user answered the question too
					for (int j = 0; j < answers.length; j++) {
						QuestionModel.Answer tempAnswer = answers[j];
						if (tempAnswer != null && tempAnswer.answer_uid != null && tempAnswer.answer_uid == hostUID) {
							Integer option_id = answer.answer_option_id;
							if (option_id != null) {
								QuestionModel.Option[] options = questionModel.options;
								if (options != null) {
									// Option ids are matched by int value because they are boxed
									// Integers, and comparing boxed values with == would compare
									// object references.
									for (int k = 0; k < options.length; k++) {
										QuestionModel.Option option = options[k];
										if (option != null && option.option_id != null
												&& option.option_id.intValue() == option_id.intValue()) {
											answerContent = option.option_title;
											break;
										}
									}
								}
							}
							break;
						}
					}
					break;
				}
			}

			if (isAnswer) {
				if (answerContent != null) {
					// Only a revealed answer changes the text colour. The other branches set text
					// only, so the colour stays as set by an earlier call or the layout.
					qaTv.setTextColor(getResources().getColor(R.color.c_f042a8));
					qaTv.setText(answerContent);
				} else {
					qaTv.setText(R.string.answer_then_lookup);
				}
			} else {
				qaTv.setText(R.string.didnot_answer);
			}
		} else {
			qaTv.setText(R.string.didnot_answer);
		}
	}

	@SuppressLint("NewApi")
	private void setVideoPreview() {
		// The preview is a square half the width of the screen minus 48dp of margins. For example,
		// if 48dp is 144px on a 1080px-wide screen, the side is (1080 - 144) / 2 = 468px.
		if (videoPreviewImgWidth == 0) {
			int screenWidth = AppTools.getScreenWidth(mContext);
			videoPreviewImgWidth = (screenWidth - AppTools.dip2px(mContext, 48)) / 2;
		}
		LogUtils.SystemOut("--  videoPreviewImgWidth = " + videoPreviewImgWidth);

		// Both the verification photo and the video preview frame get the same square size, so
		// they line up side by side.
		LinearLayout.LayoutParams imgLP = (LinearLayout.LayoutParams) authPhotoImg.getLayoutParams();
		imgLP.width = videoPreviewImgWidth;
		imgLP.height = videoPreviewImgWidth;
		authPhotoImg.setLayoutParams(imgLP);
		authPhotoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

		LinearLayout.LayoutParams layoutLP = (LinearLayout.LayoutParams) videoPreviewLayout.getLayoutParams();
		layoutLP.width = videoPreviewImgWidth;
		layoutLP.height = videoPreviewImgWidth;
		videoPreviewLayout.setLayoutParams(layoutLP);

		ImageManager imageManager = ImageManager.from(mContext);

		// Only the first verification entry is used. With no entries the section keeps the sizes
		// set above and gets no images or listeners.
		if (userDetailModel.verifies != null && userDetailModel.verifies.size() > 0) {
			VerifyModel vm = userDetailModel.verifies.get(0);
			if (vm.fname != null && vm.fname.length() > 0) {
				String url = new StringBuilder().append("https://img.media.example/photos/").append(vm.fname)
						.append(videoPreviewImgWidth <= 480 ? "!hs.webp" : "!m.webp").toString();
				authPhotoImg.setTag(tagImgKey, vm.fname);
				imageManager.displayImage(authPhotoImg, url, 0);
				imageManager.displayImage(videoPreviewImg, url, 0);
			}

			LogUtils.SystemOut("-- vm.fvideo = " + vm.fvideo);

			if (vm.hasVideo != null && vm.hasVideo) {
				videoPreviewLayout.setVisibility(View.VISIBLE);
				// A paid video opens in any app that accepts an mp4 link. If the file name is
				// empty, no listener is set and the tap does nothing.
				if (vm.paid != null && vm.paid) {
					if (vm.fvideo != null && vm.fvideo.length() > 0) {
						final String videoPath = new StringBuilder().append("https://cdn.media.example/videos/")
								.append(vm.fvideo).toString();
						videoPreviewLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Uri uri = Uri.parse(videoPath);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(uri, "video/mp4");
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									// No installed app can play this link; the tap does nothing.
								}
							}
						});
					}
				} else {
					// An unpaid video asks for payment. A logged-in non-VIP user is sent to the
					// VIP upgrade dialog. A VIP user, or a case with no stored user, goes on to
					// the purchase tip request.
					videoPreviewLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UserModel userModel = UserModelPreferences.getInstance(mContext).getUserModel();
							// Boolean.TRUE.equals treats a null vip flag the same as false.
							if (userModel != null && !Boolean.TRUE.equals(userModel.vip)) {
								AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
								params.mTitleResId = R.string.only_vip_can_watch_auth_video;
								params.mItems = new String[] { mContext.getString(R.string.update_to_vip),
										mContext.getString(R.string.cancel) };
								params.fragmentManager = getSupportFragmentManager();
								params.fragmentTag = "updateVIPDialog";
								params.mSingleItemsClickListener = new DialogItemClickListener() {
									@Override
									public void onDialogItemClickListener(DialogFragment dialog, int position,
											Integer indexId, View view) {
										dialog.dismiss();
										if (position == 0) {
											UserProfileModel userProfileModel = new UserProfileModel();
											userProfileModel.user = UserModelPreferences.getInstance(mContext)
													.getUserModel();

											Intent intent = new Intent(mContext, VIPAuthActivity.class);
											intent.putExtra("userProfileModel", userProfileModel);
											startActivity(intent);
										}
									}
								};
								AlertDialogUtil.singleChoseAlert(mContext, params, -1);
							} else {
								TipMethodParams params = new TipMethodParams();
								params.type = ETextNotifyType.BUY_VERIFY_VIDEO_ASSET;
								// The tip is looked up by the viewed user's id, so its text refers
								// to buying that user's video.
								params.ref_id = mUserModel.userId;
								showProgressBar(R.string.loading);
								new AppTipTask(mContext, buyVideoTipOver).start(params);
							}
						}
					});
				}

			} else
				videoPreviewLayout.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Handles the purchase tip. When it succeeds and carries text, a yes/no dialog shows it, and
	 * "yes" starts the purchase, whose result goes to getVideoAssetOver. A successful reply with
	 * no tip text does nothing.
	 */
	TaskOverCallback buyVideoTipOver = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			AppTipModel tipModel = (AppTipModel) obj[1];

			if (errorInfo != null && errorInfo.errorCode == 0) {
				if (tipModel != null && tipModel.tip != null) {
					AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
					params.mTitleStr = tipModel.tip;
					params.mItems = new String[] { mContext.getString(R.string.yes),
							mContext.getString(R.string.no) };
					params.mSingleItemsClickListener = new DialogItemClickListener() {
						@Override
						public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId,
								View view) {
							dialog.dismiss();
							if (position == 0) {
								// 去购买
								showProgressBar(R.string.submiting, false);

								VerifyVideoAssetMethodParams params = new VerifyVideoAssetMethodParams();
								params.uid = mUserModel.userId;
								new StoreVerifyVideoAssetTask(mContext, getVideoAssetOver).start(params);
							}
						}
					};
					params.fragmentManager = getSupportFragmentManager();
					params.fragmentTag = "applyTipsDialog";
					AlertDialogUtil.singleChoseAlert(mContext, params, -1);
				}
			} else {
				String text = getString(R.string.get_data_fail);
				if (errorInfo != null && errorInfo.errorMsg != null)
					text += ":" + errorInfo.errorMsg;
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * After a successful purchase the detail is reloaded, so setVideoPreview runs again with the
	 * updated paid flag and attaches the play handler.
	 */
	TaskOverCallback getVideoAssetOver = new TaskOverCallback() {

		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();

			BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];

			if (error != null && error.errorCode == 0) {
				getUserDetail();

				Toast.makeText(mContext, R.string.auth_video_can_watch, Toast.LENGTH_SHORT).show();
			} else {
				String text = getString(R.string.submit_failed);
				if (error != null && error.errorMsg != null)
					text += ":" + error.errorMsg;

				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Actions from the date items in the dates list. Sending a message opens the chat with the
	 * post's relationship. Phone lookup goes through startGetMp. Two actions are left empty.
	 */
	DealOptionClickListener dealOptionClick = new DealOptionClickListener() {

		@Override
		public void onSendMsg(View v, PostModel postModel, int position) {
			if (postModel != null && postModel.user != null) {
				ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
				conversationLatestModel.sender = postModel.user;
				JumpUtil.jumpToChatActivity(mContext, conversationLatestModel, postModel.relationship);
			}
		}

		@Override
		public void onMoreClick(View v, PostModel postModel, int position) {
		}

		@Override
		public void onLookPhoneNumClick(View v, PostModel postModel, int position) {
			startGetMp();
		}

		@Override
		public void onApplyOrCancelOODealClick(boolean isApply, View v, PostModel postModel, int position) {
		}

		@Override
		public void onApplyOrCancelOMDealClick(View v, PostModel postModel, int position) {
			// Only UN_SIGNED and SIGNED are handled. Any other sign status ignores the tap.
			if (postModel.sign_status == EPostSignStatus.UN_SIGNED) {
				// 报名
				// 已经发起过，或者匹配了，直接进入聊天
				if (mRelModel != null && mRelModel.rel != null) {
					// If a request is already pending (WAIT) or accepted (OK), the user is taken
					// straight to the chat instead of signing up again. If the relationship has
					// not loaded yet, this check is skipped and the sign-up tip is requested.
					if (mRelModel.rel.deal_status == EDealStatus.WAIT || mRelModel.rel.deal_status == EDealStatus.OK) {
						ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
						conversationLatestModel.sender = mRelModel.user;
						JumpUtil.jumpToChatActivity(mContext, conversationLatestModel, null);
						return;
					}
				}

				TipMethodParams params = new TipMethodParams();
				params.type = ETextNotifyType.DATING_GIFT_JOIN;
				params.use_html = 0;
				params.ref_id = postModel.ref_id;

				showProgressBar(R.string.loading, false);
				// The false flag tells the shared callback this is a sign-up; the SIGNED branch
				// below passes true for a cancellation.
				new AppTipTask(mContext, new AppTipsTaskOverCallbackForDatesSign(false, postModel, position, v))
						.start(params);
			} else if (postModel.sign_status == EPostSignStatus.SIGNED) {
				// 取消报名
				TipMethodParams params = new TipMethodParams();
				params.type = ETextNotifyType.CANCEL_DATE;
				params.use_html = 0;
				params.ref_id = postModel.ref_id;

				showProgressBar(R.string.loading, false);
				new AppTipTask(mContext, new AppTipsTaskOverCallbackForDatesSign(true, postModel, position, v))
						.start(params);
			}

		}
	};

	/**
	 * Receives the tip text for a sign-up or cancellation and asks the user to confirm. Only the
	 * tip is read, not the error info, so a failed tip request, or one with no text, just ends
	 * silently after hiding the progress bar.
	 */
	class AppTipsTaskOverCallbackForDatesSign implements TaskOverCallback {

		boolean isCancel;
		int position;
		View v;
		PostModel postModel;

		public AppTipsTaskOverCallbackForDatesSign(boolean isCancel, PostModel postModel, int position, View v) {
			this.isCancel = isCancel;
			this.position = position;
			this.v = v;
			this.postModel = postModel;
		}

		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();
			AppTipModel tipModel = (AppTipModel) obj[1];

			if (tipModel != null && tipModel.tip != null) {
				AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
				params.mTitleStr = tipModel.tip;
				params.mItems = new String[] { mContext.getString(R.string.yes), mContext.getString(R.string.no) };
				params.mSingleItemsClickListener = new DialogItemClickListener() {
					@Override
					public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId,
							View view) {
						dialog.dismiss();
						if (position == 0) {
							showProgressBar(R.string.loading, false);

							DatesSignMethodParams params = new DatesSignMethodParams();
							// The activity id sent is the post's ref_id, the same value the tip
							// request used.
							params.act_id = postModel.ref_id;
							params.is_cancel = isCancel;

							// The sign task's callback gets the dialog's indexId as its position.
							// DatesSignTaskOverCallback only uses that position to find the list
							// entry, after checking the id matches.
							new DatesSignTask(mContext, new DatesSignTaskOverCallback(isCancel, postModel, indexId, v))
									.start(params);
						}
					}
				};
				params.fragmentManager = getSupportFragmentManager();
				params.fragmentTag = "applyTipsDialog";
				AlertDialogUtil.singleChoseAlert(mContext, params, position);
			}
		}
	}

	/**
	 * Applies the result of a sign-up or cancellation. On success it flips the button label,
	 * updates the post's sign status and replaces the post in the adapter. On failure it shows the
	 * server message, plus a special dialog for error 30010 on sign-up.
	 */
	class DatesSignTaskOverCallback implements TaskOverCallback {

		boolean isCancel;
		int position;
		View v;
		PostModel postModel;

		public DatesSignTaskOverCallback(boolean isCancel, PostModel postModel, int position, View v) {
			this.isCancel = isCancel;
			this.position = position;
			this.v = v;
			this.postModel = postModel;
		}

		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();

			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			if (errorInfo != null && errorInfo.errorCode == 0) {

				TextView optionTv = null;
				// The clicked control may be a layout whose second child (index 1) is the label,
				// or the label itself. Any other shape leaves the text unchanged.
				if (v instanceof LinearLayout) {
					LinearLayout optionLayout = (LinearLayout) v;
					if (optionLayout == null) {
						return;
					}
					if (optionLayout.getChildAt(1) instanceof TextView) {
						optionTv = (TextView) optionLayout.getChildAt(1);
					}
				} else if (v instanceof TextView)
					optionTv = (TextView) v;
				if (optionTv != null)
					optionTv.setText(isCancel ? R.string.apply_dating : R.string.cancel_apply);
				Toast.makeText(mContext, isCancel ? R.string.canceled : R.string.apply_success, Toast.LENGTH_SHORT)
						.show();

				if (isCancel) {
					postModel.sign_status = EPostSignStatus.UN_SIGNED;
				} else {
					postModel.sign_status = EPostSignStatus.SIGNED;

					// After a successful sign-up only, a follow-up tip is shown that takes the
					// logged-in user.
					AlertDialogUtil.showNoPhotoManTips(UserTimeLineActivity.this, UserModelPreferences.getInstance(
							mContext).getUserModel(), null);

				}

				List<PostModel> originalList = datesListAdapter.mDataList;

				// The adapter entry is replaced only if the position is still in range and the
				// item at that position has the same id. For example, if the list was reloaded and
				// position 3 now holds a different post, nothing changes.
				if (originalList.size() > position && originalList.get(position) != null
						&& originalList.get(position).id.intValue() == postModel.id.intValue()) {
					originalList.set(position, postModel);
					datesListAdapter.updateList(originalList);
				}

			} else {
				if (!isCancel) {
					// 取消不用提示
					if (errorInfo != null && errorInfo.errorCode == 30010) {
						AlertDialogUtil.showFailDialog30010(mContext, postModel.user);
					}
				}

				String msg = getString(R.string.submit_failed);
				if (errorInfo != null && errorInfo.errorMsg != null) {
					msg = errorInfo.errorMsg;
				}

				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Pausing shows the play icon and sets the tag to false, which tells the play button's handler
	 * to resume rather than restart.
	 */
	private void audioPause(ImageView imgV) {
		if (audioPlayer != null)
			audioPlayer.pause();
		setPlayImageViewSrc(imgV, true);
		imgV.setTag(false);
	}

	/**
	 * real is decoded by divisibility, checked in this order: 0 shows "no profession"; even shows
	 * ID verification; else a multiple of 3 shows student, of 5 model, of 7 the OL item. For
	 * example, 6 is even and shows only ID verification, and 15 shows student. A value such as 1
	 * or 11 matches nothing and leaves the views as they were. Only one item is shown for any
	 * value.
	 */
	private void setRealAuth(Integer real) {
		if (real == 0) {
			noProfessionTv.setVisibility(View.VISIBLE);
			professionIconStudentImg.setVisibility(View.GONE);
			professionNameStudentTv.setVisibility(View.GONE);
			professionIconModelImg.setVisibility(View.GONE);
			professionNameModelTv.setVisibility(View.GONE);
			professionIconOLImg.setVisibility(View.GONE);
			professionNameOLTv.setVisibility(View.GONE);
			idauthIconImg.setVisibility(View.GONE);
			idauthStatusTv.setVisibility(View.GONE);
		} else {
			if (real % 2 == 0) {
				idauthIconImg.setVisibility(View.VISIBLE);
				idauthStatusTv.setVisibility(View.VISIBLE);
				professionIconStudentImg.setVisibility(View.GONE);
				professionNameStudentTv.setVisibility(View.GONE);
				professionIconModelImg.setVisibility(View.GONE);
				professionNameModelTv.setVisibility(View.GONE);
				professionIconOLImg.setVisibility(View.GONE);
				professionNameOLTv.setVisibility(View.GONE);
				noProfessionTv.setVisibility(View.GONE);
			} else if (real % 3 == 0) {
				professionIconStudentImg.setVisibility(View.VISIBLE);
				professionNameStudentTv.setVisibility(View.VISIBLE);
				professionIconModelImg.setVisibility(View.GONE);
				professionNameModelTv.setVisibility(View.GONE);
				professionIconOLImg.setVisibility(View.GONE);
				professionNameOLTv.setVisibility(View.GONE);
				idauthIconImg.setVisibility(View.GONE);
				idauthStatusTv.setVisibility(View.GONE);
				noProfessionTv.setVisibility(View.GONE);
			} else if (real % 5 == 0) {
				professionIconStudentImg.setVisibility(View.GONE);
				professionNameStudentTv.setVisibility(View.GONE);
				professionIconModelImg.setVisibility(View.VISIBLE);
				professionNameModelTv.setVisibility(View.VISIBLE);
				professionIconOLImg.setVisibility(View.GONE);
				professionNameOLTv.setVisibility(View.GONE);
				idauthIconImg.setVisibility(View.GONE);
				idauthStatusTv.setVisibility(View.GONE);
				noProfessionTv.setVisibility(View.GONE);
			} else if (real % 7 == 0) {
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
	}

	/**
	 * isPlay true shows the play icon, meaning audio is not playing. The drawable id is also
	 * stored as a tag because ImageView offers no getter for the resource it was given, and the
	 * click handler needs it to decide what to do.
	 */
	private void setPlayImageViewSrc(ImageView imgView, boolean isPlay) {
		if (isPlay) {
			imgView.setImageResource(R.drawable.play_audio_btn);
			imgView.setTag(R.id.playImageViewSrcKey, R.drawable.play_audio_btn);
		} else {
			imgView.setImageResource(R.drawable.stop_btn);
			imgView.setTag(R.id.playImageViewSrcKey, R.drawable.stop_btn);
		}
	}

	@Override
	public void initTitle(int bgResId) {
		super.initTitle(bgResId);
		// The header image shows through behind the title, so the title bar background is made
		// transparent after the base setup.
		findViewById(R.id.module_activity_title_relativeLayout).setBackgroundResource(R.color.transparent);
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_user_time_line_title;
	}

	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		// The right title button opens the option menu.
		setTitleButton(false, true, -1, R.string.spoil, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomMenu();
			}
		});
	}

	private void showBottomMenu() {
		if (mUserModel != null && mUserModel.gender != null) {
			// Slot 0 is relabelled by the viewed user's gender. For other genders it keeps
			// whatever text it had last.
			if (mUserModel.gender == EGender.MALE)
				options[0] = getString(R.string.want_dating);
			else if (mUserModel.gender == EGender.FEMALE)
				options[0] = getString(R.string.invite_dating);
		}

		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
		params.mTitleStr = (mUserModel != null && mUserModel.name != null) ? mUserModel.name : "";
		params.mItems = options;
		params.mSingleItemsClickListener = new OptionItemClickListener();
		params.fragmentManager = getSupportFragmentManager();
		params.fragmentTag = "spoilOptionMenuDialog";
		// The dialog is kept so onPause can dismiss it.
		optionMenuDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
	}

	private class OptionItemClickListener extends DialogItemClickListener {

		@Override
		public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
			dialog.dismiss();
			switch (position) {
			// Opens date publishing aimed at the viewed user, passing their id, name, gender as an
			// int and level.
			case 0: // 发布约会
				Intent intent = new Intent(UserTimeLineActivity.this, PublishDateFirstActivity.class);
				intent.putExtra("uid", mUserModel.userId);
				intent.putExtra("user_name", mUserModel.name);
				intent.putExtra("user_type", EGenderUtil.toInt(mUserModel.gender));
				intent.putExtra("userLevel", mUserModel.level);
				startActivity(intent);
				break;
			case 1: // 查看手机
				// A flag of 0 means the user has no phone bound, so no lookup is made. Otherwise
				// the lookup waits for the relationship; if it has not loaded yet, the tap does
				// nothing.
				if (mUserModel != null && mUserModel.is_set_mp != null && mUserModel.is_set_mp == 0) {
					Toast.makeText(mContext, R.string.this_user_not_bind_phone, Toast.LENGTH_SHORT).show();
				} else {
					if (mUserModel != null && mRelModel != null) {
						startGetMp();
					}
				}

				break;
			case 2: // 发送消息
				ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
				// Starts a chat with the viewed user. No relationship is passed, unlike the dates
				// list's send-message action.
				conversationLatestModel.sender = mUserModel;
				JumpUtil.jumpToChatActivity(UserTimeLineActivity.this, conversationLatestModel, null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sets the title text directly from the viewed user's name. At the time of the call the name
	 * may be only the one from the launch post.
	 */
	@Override
	protected int getTitleNameResId() {
		if (mUserModel != null && mUserModel.name != null) {
			mTitleNameView.setText(mUserModel.name);
		}
		return -1;
	}

	/**
	 * Hands the phone-number lookup to TipsUtil.lookUpMP with the viewed user's id, level, deal
	 * status and any number already in the relationship. Its callback shows the number's actions
	 * on success and then reloads both the relationship and the detail so the page reflects the
	 * new state.
	 */
	private void startGetMp() {
		TipsUtil.TipParams tipParams = new TipsUtil.TipParams();
		tipParams.mContext = mContext;
		tipParams.fragmentActivity = this;

		tipParams.refId = mUserModel.userId;
		tipParams.fragmentManager = getSupportFragmentManager();
		tipParams.getMPCallback = new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				hideProgressBar();
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				StoreGetMPResultModel resultModel = (StoreGetMPResultModel) obj[1];
				if (errorInfo != null && errorInfo.errorCode == 0) {
					// A successful reply without a number still triggers the reloads.
					if (resultModel != null && resultModel.mp != null)
						AlertDialogUtil.choicePhoneAction(UserTimeLineActivity.this, resultModel.mp);
					getUserRelationship();
					getUserDetail();
				} else {
					Toast.makeText(mContext,
							(errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) ? errorInfo.errorMsg
									: getString(R.string.view_mobile_fail), Toast.LENGTH_LONG).show();
				}
			}
		};
		// A missing level is sent as 0.
		tipParams.thatUserLevel = mUserModel.level != null ? mUserModel.level : 0;
		// The relationship may not have loaded yet (the dates list can call this first).
		tipParams.dealStatus = mRelModel != null && mRelModel.rel != null ? mRelModel.rel.deal_status : null;
		tipParams.mp = mRelModel != null ? mRelModel.mp : null;

		TipsUtil.lookUpMP(tipParams);
	}

	@Override
	public void initView(View headView, View stuffView, View photoView, View datesView) {
		// Binds the header views from headView; they are used by setDetail and MyImgCallback.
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

		// Binds the profile detail page: audio, video verification, level, profession, VIP and Q&A
		// views.
		editProfileTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_edit_tv);
		userProfileTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_profile_tv);
		recordVoiceClickLayout = (LinearLayout) stuffView.findViewById(R.id.user_stuff_page_record_voice_click_layout);
		audioPBLayout = (RelativeLayout) stuffView.findViewById(R.id.user_stuff_page_have_audio_layout);
		audioProgressBar = (ProgressBar) stuffView.findViewById(R.id.user_stuff_page_audio_progressbar);
		audioPlayImgView = (ImageView) stuffView.findViewById(R.id.user_stuff_page_audio_oval_play_img);
		audioDuraionTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_audio_duration_tv);
		noAudioLayout = (ViewGroup) stuffView.findViewById(R.id.user_stuff_page_no_audio_layout);
		inviteRAudioTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_record_voice_label_tv);
		inviteRVideoLayout = (LinearLayout) stuffView.findViewById(R.id.user_stuff_page_record_video_click_layout);
		audioDescTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_audio_desctv);
		videoDescTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_video_desctv);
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
		professionNameModelTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_profession_name_model_tv);
		professionIconOLImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_profession_icon_ol_img);
		professionNameOLTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_profession_name_ol_tv);
		idauthIconImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_idauth_icon_img);
		idauthStatusTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_idauth_name_tv);
		noProfessionTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_no_profession_tv);
		vipIconImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_vip_icon_img);
		vipDescTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_vipstatus_tv);
		noVipTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_no_vip_tv);
		qaMatchDescTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_q_and_a_matchdesc_tv);
		qaQ1Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_1_question_tv);
		qaA1Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_1_answer_tv);
		qaQ2Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_2_question_tv);
		qaA2Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_2_answer_tv);
		qaQ3Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_3_question_tv);
		qaA3Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_3_answer_tv);
		qaEnterTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_enter_tv);

		// Binds the photo page and the dates page, each with its list view and its empty-state
		// layout.
		photoGridView = (GridView) photoView.findViewById(R.id.user_photo_page_gridview);
		noPhotoLayout = (LinearLayout) photoView.findViewById(R.id.user_photo_page_no_photo_layout);
		publishPhotoNowTv = (TextView) photoView.findViewById(R.id.user_photo_page_publish_now_tv);

		datesListView = (ListView) datesView.findViewById(R.id.user_dates_page_listview);
		noDatesLayout = (LinearLayout) datesView.findViewById(R.id.user_dates_page_no_dates_layout);
		publishDatesNowTv = (TextView) datesView.findViewById(R.id.user_dates_page_publish_now_tv);
	}

	@Override
	public void refreshContent() {
		// Pull-to-refresh only reloads the relationship. It does not reload the profile detail.
		getUserRelationship();
	}

	// 照片
	@Override
	public void onPhotoClick(ArrayList<PhotoModel> photoList, String suffix) {
		// Opens the preview on the whole photo list from the grid, using the size suffix the
		// adapter chose.
		Intent intent = new Intent(mContext, PreviewPageImgActivity.class);
		intent.putExtra("picSuffix", suffix);
		intent.putParcelableArrayListExtra("photoModelList", photoList);

		if (mUserModel != null)
			intent.putExtra("titleName", mUserModel.name);

		startActivity(intent);
	}

	@Override
	public void onPlusPhotoClick() {
	}

	@Override
	public void onPhotoLongClick(PhotoModel photoModel) {
	}

	/**
	 * The listener sets the mask fully opaque when the fade starts, undoing the zero alpha set
	 * just before the animation in MyImgCallback. The mask therefore stays hidden until the
	 * blurred image is ready, then fades in.
	 */
	private void initAnim() {
		showMaskAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);
		showMaskAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				bgMaskImg.setAlpha(1f);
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
	 * Runs when the header image bitmap has been set. The bitmap is blurred with radius 12 on a
	 * background thread, and on the main thread the blurred copy goes into the mask view and fades
	 * in. A null bitmap, or a null blur result, leaves the mask unchanged.
	 */
	class MyImgCallback implements CallbackImageView.SetImageBitMapCallback {

		@Override
		public void setImageBitMapOver(Bitmap bm) {
			if (bm != null) {
				new AsyncTask<Bitmap, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Bitmap... params) {
						return RenderHelper.blurBitmap(params[0], getApplicationContext(), 12f);
					}

					@Override
					protected void onPostExecute(Bitmap bitmap) {
						if (bitmap != null) {
							bgMaskImg.setAlpha(0f);
							bgMaskImg.setImageBitmap(bitmap);
							bgMaskImg.startAnimation(showMaskAnim);
						}
					}
				}.execute(bm);
			}
		}
	}

}
