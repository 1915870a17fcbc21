/*
 * Shows a full-screen, swipeable preview of one or more photos, with a like toggle for each photo.
 * onCreate reads the Intent extras, builds the pager adapter and may first show a single
 * placeholder page. It then either shows the photo list from the Intent after a one-second delay,
 * fetches the list through GetPhotosListTask, or shows a single image. photoList, the adapter and
 * the shared LikeBtnClickListener hold the state that page changes and like clicks read and
 * update.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.model.business.GetPhotosListTask;
import com.fendaza.baidu.model.business.LikePhotoTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.PhotoModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.PhotoLikeMethodParams;
import com.fendaza.baidu.pojo.dto.PhotoListMethodParams;
import com.fendaza.baidu.view.adapter.PreviewImageFragmentAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PreviewPageImgActivity extends FragmentActivity {
	Context context;
	ViewPager viewPager;
	RelativeLayout topLayout;
	ImageButton backBtn,likeBtn;
	TextView curIndexTv,countTv,titleNameTv;
	ProgressBar progressBar;
	
	/**
	 * Holds the list from the Intent or from the fetch. In single-image mode it is replaced by a
	 * one-element list built in showOneImage.
	 */
	List<PhotoModel> photoList;
	PreviewImageFragmentAdapter pagerAdapter;
	int userId;
	String curFname;
	/**
	 * When true, swiping, the index and count readouts and the like button are disabled or hidden.
	 * likeBtnClickListener then stays null.
	 */
	boolean isOneImage=false;
	String titleName="查看大图";
	/**
	 * When non-null, setTempPic shows one placeholder page with this suffix before the real list
	 * replaces it.
	 */
	String tempPicSuffix=null;
	LikeBtnClickListener likeBtnClickListener;
	Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_image);
		
		context=this;
		
		viewPager=(ViewPager)findViewById(R.id.activity_preview_image_viewpager);
		topLayout=(RelativeLayout)findViewById(R.id.activity_preview_image_toplayout);
		backBtn=(ImageButton)findViewById(R.id.activity_preview_image_back_imgbtn);
		likeBtn=(ImageButton)findViewById(R.id.activity_preview_image_like_imgbtn);
		curIndexTv=(TextView)findViewById(R.id.activity_preview_image_currentindex);
		countTv=(TextView)findViewById(R.id.activity_preview_image_count);
		progressBar=(ProgressBar)findViewById(R.id.activity_preview_image_progressbar);
		titleNameTv=(TextView)findViewById(R.id.activity_preview_image_title_tv);
		
		// The order matters. init must create pagerAdapter before setTempPic calls updateAdapter
		// on it, and initIntentParams must fill the fields that both of them read.
		initIntentParams();
		init();
		setTempPic();
		
		mHandler=new Handler();
        if(!isOneImage){
        	if(photoList!=null && photoList.size()>0){
        		trimView();
        		// show the temporary picture first, then switch to the full list
        		mHandler.postDelayed(new Runnable() {
        			@Override
        			public void run() {
        				setAllImg();
        				pagerAdapter.setPicSuffix(null);
        				viewPager.setAdapter(pagerAdapter);
        			}
        		}, 1000);
	        }
        	else{
        		// If no list came with the Intent, the photos are fetched by user id and file
        		// name, and getPhotoTaskCallback fills the pager.
        		getPhotosList();
        	}
        }
        else{
        	showOneImage();
        }
	}
	
	@Override
	protected void onDestroy() {
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
	private void initIntentParams(){
		Intent intent=getIntent();
		if(intent!=null){
			tempPicSuffix=intent.getStringExtra("picSuffix");
			isOneImage=intent.getBooleanExtra("isOne", false);
			// The user id is -1 when the extra is absent. It is only used as the uid of the fetch
			// request.
			userId=intent.getIntExtra("userId", -1);
			curFname=intent.getStringExtra("fName");
			photoList=intent.getParcelableArrayListExtra("photoModelList");
			
			// A null or empty title extra keeps the default title.
			String tempTN=intent.getStringExtra("titleName");
			if(tempTN!=null && tempTN.length()>0){
				titleName=tempTN;
			}
		}
	}
	
	private void getPhotosList(){
		PhotoListMethodParams params=new PhotoListMethodParams();
		params.uid=userId;
		params.fname=curFname;
		new GetPhotosListTask(this, getPhotoTaskCallback).start(params);
	}
	
	private void showOneImage(){
		trimView();
		// This replaces any list from the Intent, so the single page uses only curFname and has no
		// id. setLikeBtn would hide the like button for it anyway.
		photoList=new ArrayList<PhotoModel>();
		PhotoModel photo=new PhotoModel();
		photo.fname=curFname;
		photoList.add(photo);
		pagerAdapter.updateAdapter(photoList,null);
	}

	private void setTempPic(){
		if(tempPicSuffix!=null){
			List<PhotoModel> tempList=new ArrayList<PhotoModel>();
			PhotoModel photo=new PhotoModel();
			// The placeholder uses the first listed photo's name, or else curFname. If neither is
			// set, the page gets a PhotoModel with no file name.
			if(photoList!=null && photoList.size()>0){
				photo.fname=photoList.get(0).fname;
			}
			else if(curFname!=null && curFname.length()>0){
				photo.fname=curFname;
			}
			tempList.add(photo);
			pagerAdapter.updateAdapter(tempList, tempPicSuffix);
		}
	}
	
	private void init() {
		titleNameTv.setText(titleName);
		pagerAdapter=new PreviewImageFragmentAdapter(getSupportFragmentManager(), onImageClickListener);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if(!isOneImage){
					// The position is zero-based, so the readout adds one. For example, page 0
					// shows "1".
					curIndexTv.setText(String.valueOf(position+1));
					// The size check skips the like state for pages past the end of photoList, for
					// example while the adapter still holds a different list.
					if(photoList!=null && photoList.size()>position){
						PhotoModel photoModel=photoList.get(position);
						setLikeBtn(photoModel, position);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		if(!isOneImage){
			likeBtnClickListener=new LikeBtnClickListener();
			likeBtn.setOnClickListener(likeBtnClickListener);
		}
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}

	/**
	 * Callers must make sure photoList is non-empty, because get(0) would throw on an empty list.
	 * Both callers check size() > 0 first.
	 */
	private void setAllImg(){
		curIndexTv.setText("1");
		countTv.setText(String.valueOf(photoList.size()));
		pagerAdapter.updateAdapter(photoList,null);
		PhotoModel firstPhoto=photoList.get(0);
		setLikeBtn(firstPhoto, 0);
	}
	
	private void trimView(){
		progressBar.setVisibility(View.GONE);
		// The top bar is shown once the photos are loaded.
		topLayout.setVisibility(View.VISIBLE);
		if(isOneImage){
			likeBtn.setVisibility(View.GONE);
			curIndexTv.setText("1");
			countTv.setText("1");
		}
	}

	private void setLikeBtn(PhotoModel photoModel, int position){
		// Photos without a real id (null or 0) cannot be liked, so the button is hidden for them.
		if(photoModel==null || photoModel.id==null || photoModel.id==0){
			likeBtn.setVisibility(View.GONE);
		}
		else{
			likeBtn.setVisibility(View.VISIBLE);
			// Points the one shared click listener at the photo on the current page, so a later
			// click toggles the right entry.
			setLikeBtnListenerParams(photoModel, position);
			setLikeBtn(photoModel);
		}
	}
	
	private void setLikeBtnListenerParams(PhotoModel photoModel, int position){
		likeBtnClickListener.photoModel=photoModel;
		likeBtnClickListener.position=position;
	}
	
	private void setLikeBtn(PhotoModel photoModel){
		// A null liked flag is drawn as not liked.
		if(photoModel!=null && photoModel.liked!=null && photoModel.liked){
			likeBtn.setImageResource(R.drawable.popup_liked);
		}
		else{
			likeBtn.setImageResource(R.drawable.popup_like);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports page start and end to the Umeng analytics library. onPause closes the span that
		// onResume opens.
		MobclickAgent.onPageStart("PreviewPageImgAcitivty");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PreviewPageImgAcitivty");
		MobclickAgent.onPause(this);
	}
	
	TaskOverCallback getPhotoTaskCallback=new TaskOverCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			// The progress bar is hidden and the top bar shown even when the fetch fails, so the
			// back button stays reachable.
			progressBar.setVisibility(View.GONE);
			topLayout.setVisibility(View.VISIBLE);
			// The task result carries the error info in slot 0 and the photo list in slot 1.
			BaseAPI.ErrorInfo errorInfo =(BaseAPI.ErrorInfo) obj[0];
			List<PhotoModel> tempList = (List<PhotoModel>) obj[1];

			if (errorInfo != null && errorInfo.errorCode != 0) {
				if (PreviewPageImgActivity.this != null && !PreviewPageImgActivity.this.isFinishing()) {
					// The server's message is shown when there is one, and otherwise a generic
					// load-failure string.
					Toast.makeText(context,
							errorInfo.errorMsg != null ? errorInfo.errorMsg : context.getString(R.string.pic_load_fail),
							Toast.LENGTH_LONG).show();
				} 
			}
			else {
				if(tempList!=null && tempList.size()>0){
					photoList=tempList;
					setAllImg();
				}
				else{
					Toast.makeText(context,R.string.pic_nothing,Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	TaskOverCallback likeCallback=new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			BaseAPI.ErrorInfo errorInfo =(BaseAPI.ErrorInfo) obj[0];
			// A failed like only shows a toast. The icon and liked flag were already flipped
			// before the request.
			if (errorInfo != null && errorInfo.errorCode != 0) {
				Toast.makeText(context,R.string.like_fail,Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	PreviewImageFragmentAdapter.OnImageClickListener onImageClickListener=new PreviewImageFragmentAdapter.OnImageClickListener() {
		@Override
		public void onImageClickListener() {
			exit();
		}
	};
	
	private void exit(){
		finish();
	}
	
	class LikeBtnClickListener implements View.OnClickListener{
		/**
		 * The position and photoModel fields are set by setLikeBtnListenerParams each time a page
		 * is selected or the list is first shown.
		 */
		public int position;
		public PhotoModel photoModel;
		@Override
		public void onClick(View v) {
			UserModel user=UserModelPreferences.getInstance(context).getUserModel();
			// Users with level 0 are stopped here with a message, and no request is sent.
			if(user!=null && user.level==0){
				Toast.makeText(context, R.string.noheart_cannot_like, Toast.LENGTH_LONG).show();
				return;
			}
			
			// A null liked flag means the state is unknown, so nothing is sent.
			if(photoModel!=null && photoModel.liked!=null){
				PhotoLikeMethodParams params=new PhotoLikeMethodParams();
				params.photoId=photoModel.id;
				// The liked flag is flipped locally before the request, and isCancel tells the
				// server which way the toggle goes. For example, liked true becomes isCancel true
				// and liked false.
				if(photoModel.liked){
					params.isCancel=true;
					photoModel.liked=false;
				}
				else{
					params.isCancel=false;
					photoModel.liked=true;
				}
				setLikeBtn(photoModel);
				new LikePhotoTask(context,likeCallback).start(params);
				
				// The bounds check keeps set() from throwing if the stored position is out of
				// range for the current list. Pushing the list back to the adapter keeps its pages
				// in step with the new liked state.
				if(photoList!=null && photoList.size()>position && position>=0){
					photoList.set(position, photoModel);
					pagerAdapter.updateAdapter(photoList,null);
				}
			}
		}
	}
}
