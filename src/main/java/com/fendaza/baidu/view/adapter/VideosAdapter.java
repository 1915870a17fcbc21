/*
 * Binds videos to rows showing a cover image and the uploader's name; tapping the cover opens the
 * video in an installed player. The list starts unset, so the adapter shows no rows until
 * updateList supplies one. getView builds the image address and the video address from the model's
 * file names with fixed prefixes, and loads the image through the one ImageManager made at
 * construction.
 */
package com.fendaza.baidu.view.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.pojo.VideoModel;

import java.util.List;

public class VideosAdapter extends BaseAdapter{
	Context mContext;
	List<VideoModel> dataList;
	ItemClass itemClass;
	ImageManager imageManager;
	
	public VideosAdapter(Context c){
		mContext = c;
		imageManager = ImageManager.from(mContext);
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null && position >= 0 && dataList.size() > position
				? dataList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataList != null && dataList.size() > position && position >= 0) {
			VideoModel videoModel = dataList.get(position);
			if (videoModel != null) {
				// A recycled view is reused only when its tag is an ItemClass; otherwise a row is
				// inflated.
				if (convertView == null || !(convertView.getTag() instanceof ItemClass)) {
					itemClass = new ItemClass();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.bought_video_list_item, null);
					itemClass.fnameImgView = (ImageView) convertView.findViewById(R.id.bought_video_list_item_fname_imgv);
					itemClass.usernameTv = (TextView) convertView.findViewById(R.id.bought_video_list_item_username_tv);
					itemClass.fnameLayout = (ViewGroup) convertView.findViewById(R.id.bought_video_list_item_fname_layout);
					convertView.setTag(itemClass);
				} else {
					itemClass = (ItemClass) convertView.getTag();
				}
				
				// The cover address is a fixed prefix, the fname value and a fixed suffix, so
				// fname is expected to be a bare file name.
				String fileName = "http://img.media.example/photos/" + videoModel.fname + "!s.webp";
				imageManager.displayImage(itemClass.fnameImgView, fileName, R.drawable.round_rect_white_bg);
				// The name is written only when the video has a user; with no user the text view
				// is left as it is.
				if (videoModel.videoUser != null) {
					itemClass.usernameTv.setText(videoModel.videoUser.name);
				}
				final String videoPath = "http://cdn.media.example/videos/" + videoModel.fvideo;
				// The listener is replaced on every bind and captures this row's video address, so
				// a reused row opens its current video.
				itemClass.fnameLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(videoPath);        
				        Intent intent = new Intent(Intent.ACTION_VIEW);        
				        // The intent carries both the address and the type video/mp4, so apps that
				        // declare they play that type are offered.
				        intent.setDataAndType(uri, "video/mp4");          
				        try {
				            mContext.startActivity(intent);
				        } catch (ActivityNotFoundException e) {
				            // No installed app can play this link; the tap does nothing.
				        }
					}
				});
			}
		}
		// An empty View stands in when no row was built, since a list adapter may not hand back
		// null.
		return convertView != null ? convertView : new View(mContext);
	}

	public void updateList(List<VideoModel> videos) {
		dataList = videos;
		this.notifyDataSetChanged();
	}


	class ItemClass {
		ImageView fnameImgView;
		TextView usernameTv;
		ViewGroup fnameLayout;
	}
}
