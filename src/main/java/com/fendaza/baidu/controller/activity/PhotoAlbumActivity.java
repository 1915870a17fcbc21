/*
 * Shows the signed-in user's public and secret photos in two grids, lets the user add a photo to
 * either grid from the gallery or camera, and offers per-photo actions on long press. Loading
 * starts in onCreate through refreshAlbums, whose callback fills both adapters. Adding chains two
 * tasks, uploadPhoto then addPhoto, with the picked path, the returned file key and the target
 * visibility kept in fields between the steps. Cover, avatar, banner and delete each start a task
 * and, on success, reload both albums through refreshAlbums, which also clears the upload fields.
 */
package com.fendaza.baidu.controller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.common.tools.GetPhotoUtil;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.GetAlbumsTask;
import com.fendaza.baidu.model.business.PhotoAddTask;
import com.fendaza.baidu.model.business.PhotoDeleteTask;
import com.fendaza.baidu.model.business.SetAvatarTask;
import com.fendaza.baidu.model.business.SetPhotoCoverTask;
import com.fendaza.baidu.model.business.SetUserBannerTask;
import com.fendaza.baidu.model.business.UploadFileToUpYunTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI.ErrorInfo;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.PhotoAlbumModel;
import com.fendaza.baidu.pojo.PhotoModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.GetAlbumMethodParams;
import com.fendaza.baidu.pojo.dto.PhotoDeleteMethodParams;
import com.fendaza.baidu.pojo.dto.PostsPhotoAddMethodParams;
import com.fendaza.baidu.pojo.dto.SetPhotoCoverMethodParams;
import com.fendaza.baidu.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.baidu.pojo.enums.EUploadFileCode;
import com.fendaza.baidu.view.adapter.PhotoAlbumGridAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumActivity extends BaseActivity{
	Context mContext;
	GridView publicAlbumView;
	GridView privateAlbumView;
	PhotoAlbumGridAdapter publicPhotoAdapter;
	PhotoAlbumGridAdapter privatePhotoAdapter;
	/**
	 * Path of the picked or captured image, set in onActivityResult and read by uploadPhoto;
	 * cleared on every refresh.
	 */
	String mUploadImgPath;
	/**
	 * Key returned by the upload task, which addPhoto sends to register the photo in the album.
	 */
	private String mFileKey = null;
	/**
	 * Set by the grid whose add cell was tapped, before the picker opens, so addPhoto later knows
	 * whether the new photo is secret.
	 */
	boolean isUploadPrivatePhoto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_photo_album);
		
		mContext = this;
		
		publicAlbumView =  (GridView) findViewById(R.id.activity_photo_album_open_gridview);
		privateAlbumView =  (GridView) findViewById(R.id.activity_photo_album_private_gridview);

		initTitle(-1);
		initView();
		// The progress bar shown here is hidden either by refreshAlbums when there is no user or
		// by getAlbumsOver when loading ends.
		showProgressBar(R.string.loading, false);
		refreshAlbums();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PhotoAlbumActivity"); //统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PhotoAlbumActivity");
		MobclickAgent.onPause(this);
	}

	private void initView(){
		publicPhotoAdapter = new PhotoAlbumGridAdapter(mContext);
		privatePhotoAdapter = new PhotoAlbumGridAdapter(mContext);
		
		publicAlbumView.setAdapter(publicPhotoAdapter);
		privateAlbumView.setAdapter(privatePhotoAdapter);

		// Each grid gets listeners bound to its own adapter; the boolean tells the click listener
		// which album a newly added photo belongs to.
		publicAlbumView.setOnItemClickListener(new MyItemClick(publicPhotoAdapter,false));
		publicAlbumView.setOnItemLongClickListener(new MyItemLongClick(publicPhotoAdapter));

		privateAlbumView.setOnItemClickListener(new MyItemClick(privatePhotoAdapter,true));
		privateAlbumView.setOnItemLongClickListener(new MyItemLongClick(privatePhotoAdapter));
	}
	
	private void refreshAlbums(){
		// Clearing these here means a finished upload leaves no stale path or key for the next
		// one.
		mUploadImgPath = null;
		mFileKey = null;
		UserModel userModel = UserModelPreferences.getInstance(this).getUserModel();
		// With no stored user or user id no request is made, so the progress bar must be hidden
		// directly.
		if (userModel != null && userModel.userId != null) {// 用户信息有效
			GetAlbumMethodParams methodParams = new GetAlbumMethodParams();
			methodParams.uid = userModel.userId.longValue();
			new GetAlbumsTask(this,getAlbumsOver)
					.start(methodParams);
		} else {// 用户信息无效
			hideProgressBar();
		}
	}
	
	/**
	 * 获取相册结束
	 */
	TaskOverCallback getAlbumsOver = new TaskOverCallback() {
		@SuppressLint("NewApi")
		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();
			// The task passes the error info at index 0 and the album model at index 1; Class.cast
			// lets null through but throws for an object of another type.
			ErrorInfo errorInfo = ErrorInfo.class.cast(obj[0]);
			PhotoAlbumModel albums = PhotoAlbumModel.class.cast(obj[1]);
			
			
			// A null error info also counts as failure; the server message is shown when
			// non-empty, otherwise the fixed fallback text.
			if (errorInfo == null || errorInfo.errorCode != 0) {// 请求失败
				String errorStr;
				if(errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length()>0){
					errorStr = errorInfo.errorMsg;
				}else{
					errorStr = "获取相册出错了!";
				}
				Toast.makeText(mContext, errorStr, Toast.LENGTH_SHORT).show();
			}else{// 请求成功
				// A successful reply with no album model leaves both grids unchanged.
				if(albums != null){
					List<PhotoModel> publicPhotos = albums.publicPhotos;
					List<PhotoModel> privatePhotos = albums.secretPhotos;
					publicPhotoAdapter.update(publicPhotos);
					privatePhotoAdapter.update(privatePhotos);
				}
			}
		}
	};

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_photo_album_title;
	}

	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false,
				-1,-1, null);
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.my_album;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 4 is handled as a gallery result and 3 as a camera result; each uploads
		// only when the helper returns a non-empty path, and a cancelled result does nothing here.
		if (requestCode == 4 && resultCode == Activity.RESULT_OK){
			// 相册选择成功
			mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(this,data);
			if(mUploadImgPath!=null && mUploadImgPath.length()>0){
				uploadPhoto();
			}
		} else if(requestCode == 3 && resultCode == Activity.RESULT_OK){
			//拍照成功
			mUploadImgPath = GetPhotoUtil.takePhotoResultNoCrop(this);
			if(mUploadImgPath!=null && mUploadImgPath.length()>0){
				uploadPhoto();
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void uploadPhoto(){
		UploadFileToUpYunMethodParams methodParams = new UploadFileToUpYunMethodParams();
		methodParams.type = EUploadFileCode.UPLOAD_PHOTO;
		String tempImagePath = Uri.parse(mUploadImgPath).getPath();
		// Progress is shown only when the file exists; otherwise an alert appears and no task
		// starts.
		if(FileUtil.isFileExist(tempImagePath)){
			methodParams.file = new File(tempImagePath);
			showProgressBar(R.string.uploading, false);
		}else{
			AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.pic_not_exist));
			return;
		}
		new UploadFileToUpYunTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				// The upload callback's first argument is the file key; with a key the progress
				// bar stays visible on through addPhoto, without one the flow ends here.
				mFileKey = String.class.cast(obj[0]);
				LogUtils.SystemOut("----wwwww-- mFileKey = "+mFileKey);
				if(mFileKey!=null && mFileKey.length()>0){
					addPhoto();
				}else{
					hideProgressBar();
					Toast.makeText(mContext, "啊哦,图出错了", Toast.LENGTH_SHORT).show();
				}
				
			}
		}).start(methodParams);
	}
	
	private void addPhoto(){
		PostsPhotoAddMethodParams params = new PostsPhotoAddMethodParams();
		// Uses the visibility captured when the add cell was tapped.
		params.secret = isUploadPrivatePhoto;// 设置是否私有
		params.file_key = mFileKey;
		new PhotoAddTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				// Hiding progress here ends the upload-and-add sequence whether it succeeded or
				// not.
				hideProgressBar();
				ErrorInfo errorInfo = ErrorInfo.class.cast(obj[0]);
				if(errorInfo != null && errorInfo.errorCode == 0){
					Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_SHORT).show();
					refreshAlbums();
				}else{
					Toast.makeText(mContext, "图片上传失败,请稍后重试", Toast.LENGTH_SHORT).show();
					
				}
			}
		}).start(params);
	}

	/**
	 * Tapping the cell just past the last photo, or any cell while the list is null, opens the
	 * photo picker; tapping a photo opens the preview.
	 */
	class MyItemClick implements AdapterView.OnItemClickListener{
		PhotoAlbumGridAdapter gridAdapter;
		boolean isPrivate;
		
		public MyItemClick(PhotoAlbumGridAdapter adapter,boolean isPrivate){
			this.gridAdapter = adapter;
			this.isPrivate = isPrivate;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// A position equal to the list size is the add cell: with 3 photos, positions 0 to 2
			// preview and position 3 adds.
			if(gridAdapter.getPhotoList() == null || position == gridAdapter.getPhotoList().size()){
				isUploadPrivatePhoto = isPrivate;
				GetPhotoUtil.showGetPhotoDialog(PhotoAlbumActivity.this,false,null);
			}else{
				// The copy lets the list be reordered without touching the adapter's list; the
				// tapped photo is moved to the front, so tapping position 2 of [A,B,C] sends
				// [C,A,B].
				ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>(gridAdapter.getPhotoList());
				if(position<photoList.size() && position>=0){
					PhotoModel photo = photoList.get(position);
					if(photo != null){
						photoList.remove(position);
						photoList.add(0, photo);
					}
					Intent intent = new Intent(mContext,PreviewPageImgActivity.class);
					intent.putExtra("picSuffix", "!hs.webp");
					intent.putParcelableArrayListExtra("photoModelList", photoList);
					startActivity(intent);
				}
			}
		}
	}
	
	class MyItemLongClick implements AdapterView.OnItemLongClickListener{
		PhotoAlbumGridAdapter gridAdapter;
		
		public MyItemLongClick(PhotoAlbumGridAdapter adapter){
			this.gridAdapter = adapter;
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			// This is the adapter's own list, not a copy, so the cover and delete actions later
			// change it in place.
			List<PhotoModel> photoList = gridAdapter.getPhotoList();
			boolean handled = false;
			if(photoList!=null && position<photoList.size() && position>=0){
				PhotoModel photo = photoList.get(position);
				if(photo != null){
					openPhotoOperator(photo,photoList);
				}
				// Any in-range position consumes the long press, even when the photo there is null
				// and no dialog opens.
				handled = true;
			}
			return handled;
		}
		
	}
	
	/**
	 * 打开图片操作弹窗
	 * @param photoModel
	 * @param photoList 		当前grid的照片列表
	 */
	private void openPhotoOperator(final PhotoModel photoModel, final List<PhotoModel> photoList){
		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
		params.mTitleStr = getString(R.string.picture);
		// Choices 0 to 3 in the switch below follow the order of photoOptions; any other index
		// does nothing.
		params.mItems = PhotoModel.photoOptions;
		params.mSingleItemsClickListener = new DialogItemClickListener() {
			@Override
			public void onDialogItemClickListener(DialogFragment dialog,
					int choseIndex, Integer tagIDInt, View view) {
				dialog.dismiss();
				switch (choseIndex) {
				case 0:
					setPhotoCover(photoModel,photoList);// 设置封面
					break;
				case 1:
					setAvatar(photoModel);// 设置头像
					break;
				case 2:
					setUserBanner(photoModel);// 设置个人横幅
					break;
				case 3:
					deletePhoto(photoModel,photoList);// 删除
					break;
				}
			}
		};
		params.fragmentManager = getSupportFragmentManager();
		AlertDialogUtil.singleChoseAlert(mContext, params, -1);
	}

	@SuppressLint("NewApi")
	private void setPhotoCover(PhotoModel photo, List<PhotoModel> photoList) {
		// The photo is moved to the front locally so the grid shows the new cover before the
		// server replies, e.g. choosing C in [A,B,C] gives [C,A,B].
		if(photoList != null && photoList.size() > 0){
			photoList.remove(photo);
			photoList.add(0, photo);
			// Because photoList is one adapter's own list, contains finds which grid to refresh;
			// the public grid is checked first.
			if(publicPhotoAdapter.getPhotoList() != null && publicPhotoAdapter.getPhotoList().contains(photo)){
				publicPhotoAdapter.update(photoList);
			}else if(privatePhotoAdapter.getPhotoList() != null && privatePhotoAdapter.getPhotoList().contains(photo)){
				privatePhotoAdapter.update(photoList);
			}
		}
		SetPhotoCoverMethodParams params = new SetPhotoCoverMethodParams();
		params.photo_id = photo.id;
		// The request is sent even when the list is null or empty; on failure the local reorder
		// stays until the next refresh.
		new SetPhotoCoverTask(mContext, optionPhotoOver).start(params);
	}

	/**
	 * Reuses the cover parameter type to carry the photo id; nothing changes locally and
	 * optionPhotoOver reloads on success.
	 */
	private void setUserBanner(PhotoModel photoModel) {
		SetPhotoCoverMethodParams params = new SetPhotoCoverMethodParams();
		params.photo_id = photoModel.id;
		new SetUserBannerTask(mContext, optionPhotoOver).start(params);
	}
	
	/**
	 * Sends only the photo id; the grids change only if optionPhotoOver reloads them after
	 * success.
	 */
	private void setAvatar(PhotoModel photo) {
		SetPhotoCoverMethodParams params = new SetPhotoCoverMethodParams();
		params.photo_id = photo.id;
		new SetAvatarTask(mContext, optionPhotoOver).start(params);
	}
	
	private void deletePhoto(PhotoModel photoModel,List<PhotoModel> photoList) {
		Toast.makeText(mContext, R.string.deleting, Toast.LENGTH_SHORT).show();
		if(photoList != null){
			// Membership is checked before the removal, since afterwards contains would be false
			// for both grids.
			boolean inPublic = publicPhotoAdapter.getPhotoList() != null && publicPhotoAdapter.getPhotoList().contains(photoModel);
			boolean inPrivate = privatePhotoAdapter.getPhotoList() != null && privatePhotoAdapter.getPhotoList().contains(photoModel);
			photoList.remove(photoModel);
			if(inPublic){
				publicPhotoAdapter.update(photoList);
			}else if(inPrivate){
				privatePhotoAdapter.update(photoList);
			}
		}
		PhotoDeleteMethodParams params = new PhotoDeleteMethodParams();
		params.where_id = photoModel.id;
		// On success the albums reload; on failure the locally removed photo stays hidden until
		// the next refresh.
		new PhotoDeleteTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				ErrorInfo errorInfo = ErrorInfo.class.cast(obj[0]);
				if(errorInfo != null && errorInfo.errorCode == 0){
					Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
					refreshAlbums();
				}else{
					Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}).start(params);
	}
	
	/**
	 * Shared by the cover, avatar and banner tasks; only a success triggers a reload, failures are
	 * silent and no progress bar is involved.
	 */
	TaskOverCallback optionPhotoOver = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			ErrorInfo error = ErrorInfo.class.cast(obj[0]);
			if(error != null && error.errorCode == 0){
				refreshAlbums();
			}
		}
	};
}
