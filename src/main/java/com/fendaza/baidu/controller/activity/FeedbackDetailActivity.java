/*
 * Shows a feedback form whose layout depends on the feedbackType intent extra, collects the
 * entries and posts them with FeedbackAddTask. Only the DATE_SUIT type uses the who and reason
 * rows. On start it fetches the first page of contacts and the server's reason list in the
 * background, and the rows open the contact picker and a single-choice reason dialog. A picked
 * photo is uploaded straight away through UploadFileToUpYunTask, and the returned file key is kept
 * and attached when the form is submitted. Submission is gated by checkParams, and the activity
 * finishes once the server answers, whether it succeeded or not.
 */
package com.fendaza.baidu.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.common.tools.GetPhotoUtil;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.FBReasonTask;
import com.fendaza.baidu.model.business.FeedbackAddTask;
import com.fendaza.baidu.model.business.SearchContactsTask;
import com.fendaza.baidu.model.business.UploadFileToUpYunTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.ContactsSearchResultModel;
import com.fendaza.baidu.pojo.FeedbackReasonModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.ContactsSearchMethodParams;
import com.fendaza.baidu.pojo.dto.FBReasonMethodParams;
import com.fendaza.baidu.pojo.dto.FeedbackAddMethodParams;
import com.fendaza.baidu.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.baidu.pojo.enums.EUploadFileCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackDetailActivity extends BaseActivity{

	LinearLayout suitWhoLayout;
	TextView suitWhoTv;
	LinearLayout suitReasonLayout;
	TextView suitReasonTv;
	EditText moreInfoEt;
	ImageView uploadPhotoImg;
	TextView uploadingTv;
	ImageView previewPhotoImg;
	ImageView deletePhotoImg;
	
	
	/**
	 * Result of the initial contact search, handed to the contact picker as the firstPageContacts
	 * extra. It stays null until that search returns a result.
	 */
	ContactsSearchResultModel firstPageContacts;
	
	/**
	 * Feedback type code, one of the four constants below. It is read from the intent with
	 * DATE_SUIT as the default, and sent as the type of both the reason request and the submitted
	 * feedback.
	 */
	int fbType;
	
	/**
	 * Id of the user being reported and the chosen reason code. Null means not yet chosen, and
	 * checkParams rejects a DATE_SUIT submission while either is null.
	 */
	Integer refId = null;
	Integer reasonType = null;
	
	public final static int DATE_SUIT = 102;
	public final static int USE_HELP = 103;
	public final static int BUG_FB = 104;
	public final static int PRODUCT_ADVICE = 105;
	
	/**
	 * Upload state: mUploadImgPath is the picked image as a URI string, and mFileKey is the key
	 * the upload returned. A submission carries file_key only while mFileKey is non-empty.
	 */
	EUploadFileCode mUploadFileCode;
	String mUploadImgPath;
	String mFileKey = null;
	
	/**
	 * Dialog labels, kept index-aligned with fbReasonList by buildReasonItems so a clicked index
	 * maps to the same entry.
	 */
	String[] reasonItems;
	
	List<FeedbackReasonModel> fbReasonList = null;
	
	/**
	 * True while an upload is running; checkParams refuses to submit in the meantime.
	 */
	boolean isUploadingPhoto = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
		
        suitWhoLayout = (LinearLayout)findViewById(R.id.activity_feedback_detail_suit_who_layout);
        suitWhoTv = (TextView)findViewById(R.id.activity_feedback_detail_suit_who_tv);
        suitReasonLayout = (LinearLayout)findViewById(R.id.activity_feedback_detail_suit_reason_layout);
        suitReasonTv = (TextView)findViewById(R.id.activity_feedback_detail_suit_reason_tv);
		moreInfoEt = (EditText)findViewById(R.id.activity_feedback_detail_moreinfo_et);
		uploadPhotoImg = (ImageView)findViewById(R.id.activity_feedback_detail_uploadphoto_img);
		uploadingTv = (TextView)findViewById(R.id.activity_feedback_detail_uploading_tv);
		previewPhotoImg = (ImageView)findViewById(R.id.activity_feedback_detail_previewphoto_img);
		deletePhotoImg = (ImageView)findViewById(R.id.activity_feedback_detail_deletephoto_img);
		
		// Runs only after every view is bound, because getIntentParams writes the passed user name
		// into suitWhoTv.
		init();
	}
	
	private void init(){
		// Read first, because fbType drives the title returned by getTitleNameResId, the switch
		// below and which listeners get attached.
		getIntentParams();
		initTitle(-1);
		// An fbType outside the four constants matches no case, so both rows stay visible, but
		// they get no click handlers and checkParams skips them.
		switch(fbType){
			case DATE_SUIT:
				initContacts();
				initFBReason(false);
				break;
			case USE_HELP:
				suitWhoLayout.setVisibility(View.GONE);
				suitReasonLayout.setVisibility(View.GONE);
				break;
			case BUG_FB:
				suitWhoLayout.setVisibility(View.GONE);
				suitReasonLayout.setVisibility(View.GONE);
				break;
			case PRODUCT_ADVICE:
				suitWhoLayout.setVisibility(View.GONE);
				suitReasonLayout.setVisibility(View.GONE);
				break;
		}
		initClickListener();
	}
	
	private void initClickListener(){
		if(fbType == DATE_SUIT){
			suitWhoLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					Intent intent = new Intent(mContext, FeedbackContactActivity.class);
					intent.putExtra("firstPageContacts", firstPageContacts);
					startActivityForResult(intent, FeedbackContactActivity.REQUEST_CODE);
				}
			});
			suitReasonLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// If the server's reasons have not arrived yet or came back empty, the
					// built-in list from getFBReasonLocal is used instead. A later server reply in
					// GetRBReasonTaskOver replaces it.
					if(fbReasonList == null || fbReasonList.size() == 0){
						fbReasonList = getFBReasonLocal();
						buildReasonItems();
					}
					openReason();
				}
			});
		}
		uploadPhotoImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Set before the picker opens, because onActivityResult uploads only while this is
				// FEEDBACK_PHOTO.
				mUploadFileCode = EUploadFileCode.FEEDBACK_PHOTO;
				GetPhotoUtil.showGetPhotoDialog(FeedbackDetailActivity.this, false, null);
			}
		});
	}
	
	private void getIntentParams(){
		Intent intent = getIntent();
		fbType = intent.getIntExtra("feedbackType", DATE_SUIT);
		// A missing or non-positive userId leaves refId null, so the user must still be chosen in
		// the picker before a DATE_SUIT submission passes.
		int uid = intent.getIntExtra("userId", -1);
		if(uid > 0){
			refId = uid;
		}
		String userName = intent.getStringExtra("userName");
		if(userName != null){
			suitWhoTv.setText(userName);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// This is the contact picker's result. A null user keeps the previous
		// choice.
		if (requestCode == FeedbackContactActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
			UserModel user = (UserModel) data.getSerializableExtra("userModel");
			if(user != null){
				this.refId = user.userId;
				suitWhoTv.setText(user.name);
			}
		}
		// Requests 4 and 3 come back from the photo dialog. Each reads the image path with its
		// matching GetPhotoUtil call and uploads it at once if a path was returned.
		if(requestCode == 4 && resultCode == Activity.RESULT_OK) {
			this.mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(FeedbackDetailActivity.this, data);
			if(mUploadImgPath != null && mUploadFileCode == EUploadFileCode.FEEDBACK_PHOTO){
				uploadPhotoToUpYun();
			}
		}else if(requestCode == 3 && resultCode == Activity.RESULT_OK) {
			this.mUploadImgPath = GetPhotoUtil.takePhotoResultNoCrop(FeedbackDetailActivity.this);
			if(mUploadImgPath != null && mUploadFileCode == EUploadFileCode.FEEDBACK_PHOTO){
				uploadPhotoToUpYun();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void uploadPhotoToUpYun(){
		UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
		// The stored value is a URI string, so its path part is what gets checked on disk. A
		// missing file shows an alert and returns before the uploading label appears.
		String tempImagePath = Uri.parse(mUploadImgPath).getPath();
		if(FileUtil.isFileExist(tempImagePath)) {
			params.file = new File(tempImagePath);
			params.type = mUploadFileCode;
		}else{
			AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.pic_not_exist));
			return;
		}
		setUploadPhotoStatus(true);
		new UploadFileToUpYunTask(mContext, new TaskOverCallback() {
            @SuppressWarnings("unchecked")
			public <T>  void  onTaskOver(T...obj) {
            	setUploadPhotoStatus(false);
	            // obj[0] is the uploaded file key. A null or empty key counts as a failure and
	            // offers a retry dialog, where item 0 (yes) calls this method again with the same
	            // image path.
	            mFileKey = (String)obj[0];
	    		if(mFileKey != null && mFileKey.length() > 0){
	    			showPreviewImg();
	    		}else{
	    			hideProgressBar();
	    			AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
	    			dialogParams.mTitleStr = "图片上传有误，是否再试一次？";
	    			dialogParams.mItems = new String[]{FeedbackDetailActivity.this.mContext.getString(R.string.yes), FeedbackDetailActivity.this.mContext.getString(R.string.no)};
	    			dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
	    				@Override
	    				public void  onDialogItemClickListener(DialogFragment dialog, int which, Integer seletId, View selectedView) {
	    					dialog.dismiss();
	    					// 重试
	    					if(which == 0){
	    						uploadPhotoToUpYun();
	    					}
	    				}
		    		};
	    			dialogParams.fragmentManager = FeedbackDetailActivity.this.getSupportFragmentManager();
	    			dialogParams.fragmentTag = "errorDialog";
	    			AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
	    		}
            }
        }).start(params);
	}
	
    private void showPreviewImg(){
    	this.uploadPhotoImg.setVisibility(View.GONE);
    	this.previewPhotoImg.setVisibility(View.VISIBLE);
		this.previewPhotoImg.setImageDrawable(null);
		this.previewPhotoImg.setImageURI(Uri.parse(mUploadImgPath.toString()));
		this.deletePhotoImg.setVisibility(View.VISIBLE);
		this.deletePhotoImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing both fields means the next submission carries no file_key, and the
				// upload button is offered again.
				mUploadImgPath = null;
				mFileKey = null;
				uploadPhotoImg.setVisibility(View.VISIBLE);
				previewPhotoImg.setImageURI(null);
				previewPhotoImg.setVisibility(View.GONE);
				deletePhotoImg.setVisibility(View.GONE);
			}
		});
    }
    
	private void setUploadPhotoStatus(boolean isUploading){
		if(isUploading){
			this.isUploadingPhoto = true;
			this.uploadingTv.setVisibility(View.VISIBLE);
		}else{
			this.isUploadingPhoto = false;
			this.uploadingTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化联系人
	 */
	private void initContacts(){
		// The search runs with an empty keyword and page key. Its result arrives as obj[1], and a
		// null result leaves firstPageContacts unchanged.
		ContactsSearchMethodParams params = new ContactsSearchMethodParams();
		params.next_page_key = "";
		params.kw = "";
		params.user_only = 1;
		params.page_size = 0;
		new SearchContactsTask(mContext, new TaskOverCallback() {
            @SuppressWarnings("unchecked")
			public <T> void onTaskOver(T...obj) {
	            ContactsSearchResultModel result = (ContactsSearchResultModel)obj[1];
	    		if(result != null){
	    			firstPageContacts = result;
	    		}
            }
        }).start(params);
	}
	
	private void initFBReason(boolean isNeedOpenReason){
		// Fetches reasons for the current fbType; GetRBReasonTaskOver stores them and rebuilds the
		// dialog labels.
		FBReasonMethodParams params = new FBReasonMethodParams();
		params.type = fbType;
		new FBReasonTask(mContext, new GetRBReasonTaskOver()).start(params);
	}
	
	private void openReason(){
		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
		params.mTitleResId = R.string.choice_suit_reason;
		params.mItems = reasonItems;
		params.mSingleItemsClickListener = new DialogItemClickListener(){
			@Override
			public void onDialogItemClickListener(DialogFragment dialog, int which, Integer selectId, View selectedView) {
				dialog.dismiss();
				// The picked label is mapped back to its reasonType by comparing titles with
				// fbReasonList, and the first match wins. If nothing matches, the label is still
				// shown but reasonType keeps its earlier value.
				if(which >= 0 && reasonItems.length > which){
					String reasonStr = reasonItems[which];
					suitReasonTv.setText(reasonStr);
					if(fbReasonList != null){
						for(FeedbackReasonModel fbr : fbReasonList){
							if(fbr != null && fbr.title != null && fbr.title.equals(reasonStr)){
								reasonType = fbr.reasonType;
								break;
							}
						}
					}
				}
			}
		};
		params.fragmentManager = getSupportFragmentManager();
		params.fragmentTag = "fbReasonDialog";
		AlertDialogUtil.singleChoseAlert(mContext, params, -1);
	}
	
	private void buildReasonItems(){
		if(fbReasonList != null){
			// A null entry leaves a null label at its index, so the indexes keep lining up with
			// the list.
			reasonItems = new String[fbReasonList.size()];
			for(int i = 0; i < reasonItems.length; i++){
				FeedbackReasonModel fbr = fbReasonList.get(i);
				if(fbr != null){
					reasonItems[i] = fbr.title;
				}
			}
		}
	}
	
	private boolean checkParams(){
		boolean res = true;
		if(fbType == DATE_SUIT){
			// A row is rejected while it still shows the choice_please placeholder or its id is
			// null. The checks stop at the first failure, in the order who, reason, detail,
			// upload.
			if(getString(R.string.choice_please).equals(suitWhoTv.getText().toString()) || refId == null){
				Toast.makeText(mContext, R.string.suit_who_cannot_empty, Toast.LENGTH_SHORT).show();
				res = false;
				return res;
			}
			if(getString(R.string.choice_please).equals(suitReasonTv.getText().toString()) || reasonType == null){
				Toast.makeText(mContext, R.string.suit_reason_cannot_empty, Toast.LENGTH_SHORT).show();
				res = false;
				return res;
			}
		}
		// Whitespace-only detail counts as empty, matching the trimmed text that addFB sends.
		if(moreInfoEt.getText() == null || "".equals(moreInfoEt.getText().toString().trim())){
			Toast.makeText(mContext, R.string.detail_explain_cannot_empty, Toast.LENGTH_SHORT).show();
			res = false;
			return res;
		}
		if(isUploadingPhoto){
			Toast.makeText(mContext, R.string.photo_uploading_please_wait, Toast.LENGTH_SHORT).show();
			res = false;
			return res;
		}
		return res;
	}
	
	@Override
	protected int getTitleViewResId() {
		return R.id.activity_feedback_detail_title;
	}

	@Override
	protected void initTitleLeftButton() {
		this.setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		this.setTitleButton(false, true, -1, R.string.submit, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				addFB();
			}
		});
	}
	
	TaskOverCallback feedbackOver = new TaskOverCallback(){
		@SuppressWarnings("unchecked")
		public <T>  void  onTaskOver(T...obj) {
			hideProgressBar();
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];
			// errorCode 0 means success. Otherwise the server's message is shown, or submit_failed
			// when there is none; the activity finishes either way.
			if (errorInfo != null && errorInfo.errorCode == 0){
				Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(mContext, 
						(errorInfo != null && errorInfo.errorMsg != null) ? errorInfo.errorMsg : getString(R.string.submit_failed),
						Toast.LENGTH_SHORT).show();
			}
			FeedbackDetailActivity.this.finish();
		}
	};
	
	private void addFB(){
		if(checkParams()){
			FeedbackAddMethodParams params = new FeedbackAddMethodParams();
			params.type = fbType;
			params.detail = moreInfoEt.getText().toString().trim();
			if(fbType == DATE_SUIT){
				// Only DATE_SUIT sends the reference fields, with ref_type fixed at 101 and both
				// ids already checked non-null by checkParams.
				params.ref_type = 101;
				params.ref_id = refId;
				params.reason_type = reasonType;
			}
			if(mFileKey != null && mFileKey.length() > 0){
				params.file_key = mFileKey;
			}
			showProgressBar(R.string.submiting);
			new FeedbackAddTask(mContext, feedbackOver).start(params);
		}
	}

	@Override
	protected int getTitleNameResId() {
		// Unknown fbType values fall back to the date_suit title.
		int resId = R.string.date_suit;
		switch(fbType){
			case DATE_SUIT:
				resId = R.string.date_suit;
				break;
			case USE_HELP:
				resId = R.string.use_help;
				break;
			case BUG_FB:
				resId = R.string.bug_feedback;
				break;
			case PRODUCT_ADVICE:
				resId = R.string.product_advice;
				break;
		}
		return resId;
	}
	
	/**
	 * Built-in reasons, used when the server list is missing or empty. Each pairs a display title
	 * with a reasonType code from 20 through 28, and every call builds a new list.
	 */
	public List<FeedbackReasonModel> getFBReasonLocal(){
		List<FeedbackReasonModel> localReason = new ArrayList<FeedbackReasonModel>();
		FeedbackReasonModel fbr20 = new FeedbackReasonModel();
		fbr20.title = "其他";
		fbr20.reasonType = 20;
		
		FeedbackReasonModel fbr21 = new FeedbackReasonModel();
		fbr21.title = "手机号停机、关机、空号";
		fbr21.reasonType = 21;
		
		FeedbackReasonModel fbr22 = new FeedbackReasonModel();
		fbr22.title = "长时间无应答";
		fbr22.reasonType = 22;
		
		FeedbackReasonModel fbr23 = new FeedbackReasonModel();
		fbr23.title = "索要定金";
		fbr23.reasonType = 23;
		
		FeedbackReasonModel fbr24 = new FeedbackReasonModel();
		fbr24.title = "非本人";
		fbr24.reasonType = 24;
		
		FeedbackReasonModel fbr25 = new FeedbackReasonModel();
		fbr25.title = "爽约";
		fbr25.reasonType = 25;
		
		FeedbackReasonModel fbr26 = new FeedbackReasonModel();
		fbr26.title = "非法行为";
		fbr26.reasonType = 26;
		
		FeedbackReasonModel fbr27 = new FeedbackReasonModel();
		fbr27.title = "骚扰";
		fbr27.reasonType = 27;
		
		FeedbackReasonModel fbr28 = new FeedbackReasonModel();
		fbr28.title = "未赠或少赠礼金、礼物";
		fbr28.reasonType = 28;
		
		localReason.add(fbr20);
		localReason.add(fbr21);
		localReason.add(fbr22);
		localReason.add(fbr23);
		localReason.add(fbr24);
		localReason.add(fbr25);
		localReason.add(fbr26);
		localReason.add(fbr27);
		localReason.add(fbr28);
		return localReason;
	}
	
	class GetRBReasonTaskOver implements TaskOverCallback{

		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			// The reason list arrives as obj[1]; a null result keeps whatever list is already
			// held.
			List<FeedbackReasonModel> result = (List<FeedbackReasonModel>)obj[1];
			if(result != null){
				fbReasonList = result;
				buildReasonItems();
			}
		}
	}
}
