/*
 * Binds a list of date conversations to rows, each showing the sender's photo, name, last message,
 * time, unread flag, badge icons and a set of deal buttons. getView reuses or inflates a row,
 * stores its view holder in the shared item field, then calls setItem, setBtns and setAuthIcon,
 * which all write through that field. Every tap on a deal button is passed to the
 * BtnOnClickListener with the row's model and position. updateAdapter swaps in a new list,
 * refreshes the view and saves the list for the user who is logged in.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.model.preference.ContentsPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.DatesModel;
import com.fendaza.baidu.pojo.RelationshipModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.enums.EDealStatus;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.view.customeview.CircularImage;

import java.io.Serializable;
import java.util.List;

public class DatesAdapter extends BaseAdapter implements Serializable{
	protected LayoutInflater mInflater = null;
	protected List<DatesModel> mDataList = null;
	protected Context mContext = null;
	private ImageManager imageManager = null;
	/**
	 * Style keys for setBtnBgColor, compared with equals, so any other string leaves a button's
	 * look unchanged.
	 */
	final String GREEN = "green";
	final String GREY = "grey";
	final String PURPLE = "purple";
	final String RED = "red";
	
	/**
	 * Gets every button tap, each carrying the DatesModel and position captured when that row was
	 * bound.
	 */
	BtnOnClickListener btnOnClick;
	public DatesAdapter(Context context, List<DatesModel> dataList, BtnOnClickListener btnOnClick) {
	    super();
	    mContext = context;
	    mDataList = dataList;
        mInflater = LayoutInflater.from(mContext);
        imageManager = ImageManager.from(mContext);
        this.btnOnClick=btnOnClick;
	}

	@Override
	public int getCount() {
	    return mDataList.size();
	}
	
	@Override
	public DatesModel getItem(int position) {
        return mDataList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
	    return position;
	}
	
	/**
	 * Holder for the row being bound right now; setItem, setBtns, setAuthIcon and
	 * setLeftBtnLookUpMobile read it, so they are only valid inside getView after it is assigned.
	 */
	ItemClass item;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Out-of-range positions and null models skip binding, and convertView is returned
        // unchanged.
        if(mDataList != null && mDataList.size() > position) {
            final DatesModel datesModel=mDataList.get(position);
                    if(datesModel !=null){
                              
        	// A recycled view is reused only when its tag is an ItemClass; any other view is
        	// replaced by a fresh inflation.
        	if (convertView == null || !(convertView.getTag() instanceof ItemClass)) {
        		convertView = mInflater.inflate(R.layout.module_dates_list_item, null);
        		item= new ItemClass();
        		item.unreadFlagTv = (TextView) convertView.findViewById(R.id.module_chat_item_newinfor_tv);
        		item.faceImg = (CircularImage) convertView.findViewById(R.id.module_chat_item_header_photo);
        		item.nameTv = (TextView) convertView.findViewById(R.id.module_chat_item_name);
                item.genderImg = (ImageView)convertView.findViewById(R.id.module_chat_item_gender_image);
                item.studentImg = (ImageView)convertView.findViewById(R.id.module_chat_item_profession_studentimg);
                item.modelImg = (ImageView)convertView.findViewById(R.id.module_chat_item_profession_modelimg);
                item.oLImg = (ImageView)convertView.findViewById(R.id.module_chat_item_profession_olimg);
                item.levelImg = (ImageView)convertView.findViewById(R.id.module_chat_item_levelimg);
                item.richCardImg = (ImageView)convertView.findViewById(R.id.module_chat_item_richcard_img);
                item.idImg = (ImageView)convertView.findViewById(R.id.module_chat_item_idimg);
                item.videoImg = (ImageView)convertView.findViewById(R.id.module_chat_item_videoimg);
                item.vipImg = (ImageView)convertView.findViewById(R.id.module_chat_item_vipimg);
        		item.timeTv = (TextView) convertView.findViewById(R.id.module_chat_item_time);
        		item.contentTv = (TextView) convertView.findViewById(R.id.module_chat_item_content);
        		item.btnLayout = (LinearLayout) convertView.findViewById(R.id.module_chat_item_buttons_layout);
        		item.leftBtnTv = (Button) convertView.findViewById(R.id.module_chat_item_left_btn);
        		item.rightBtnTv = (Button) convertView.findViewById(R.id.module_chat_item_right_btn);
        		item.holdBtn = (Button) convertView.findViewById(R.id.module_chat_item_hold_btn);
        		convertView.setTag(item);
            }else{
            	item=(ItemClass) convertView.getTag();
            }
        	
        	ConversationLatestModel conversation=datesModel.conversationModel;
        	RelationshipModel rel=datesModel.relationshipModel;
        	// With no conversation the texts, photo and unread flag are cleared, so a recycled row
        	// does not keep the previous row's content.
        	if(conversation!=null){
        	    setItem(conversation);
        	}else{
        	    item.faceImg.setImageDrawable(null);
        	    item.nameTv.setText("");
        	    item.contentTv.setText("");
        	    item.timeTv.setText("");
        	    item.unreadFlagTv.setVisibility(View.GONE);
        	}
        	// Buttons need a conversation, a relationship and a sender who is not the admin
        	// account; the admin id is compared with equals, so a null sender id never counts as
        	// the admin.
        	if(conversation!=null&&rel!=null&&conversation.sender!=null
        			&&(!AppConstant.RunningConfig.ADMIN_UID.equals(conversation.sender.userId))){
        		setBtns(datesModel, position);
        	}else{
        		item.btnLayout.setVisibility(View.GONE);
        	}
            // Badge icons are only updated when there is a sender.
            if(conversation!=null&& conversation.sender!=null){
                setAuthIcon(conversation.sender);
            }

        }
        }
        // Falls back to an empty View when nothing was inflated, because getView must not return
        // null.
        return convertView == null ? new View(mContext) : convertView;
    }

	/**
	 * Fills photo, name, text colour, message, time and unread flag from the conversation; the
	 * photo and name block is skipped when there is no sender.
	 */
	protected void setItem(ConversationLatestModel model) {
	    if(model != null){
		if(model!=null&&model.sender!=null){
    		// The admin's messages show the app launcher icon in place of a user photo.
    		if(model.sender.userId !=null && model.sender.userId.intValue() == com.fendaza.baidu.common.AppConstant.RunningConfig.ADMIN_UID
    				.intValue()){
    		    item.faceImg.setImageResource(R.drawable.ic_launcher);
    		}else if(model.sender.fname != null && model.sender.fname.length() > 0){
        		// Loads the sender's photo by file name with the small webp suffix; the
        		// gender-based default avatar is used as the placeholder.
        		String url = "http://img.app.example/photos/" + model.sender.fname + "!xs.webp";
        		imageManager.displayImage(item.faceImg, url, com.fendaza.baidu.common.tools.AppTools.getDefaultAvatar(model.sender.gender));
        	}else{
        	    item.faceImg.setImageResource(com.fendaza.baidu.common.tools.AppTools.getDefaultAvatar(model.sender.gender));
        	}
    		
    		if(model.sender.name != null){
    		    item.nameTv.setText(model.sender.name);
    		}else{
    		    item.nameTv.setText("");
    		}
            // Female senders get a pink name colour and every other gender gets purple.
            if(model.sender.gender== EGender.FEMALE){
                item.nameTv.setTextColor(mContext.getResources().getColor(R.color.c_f042a8));
            }else{
                item.nameTv.setTextColor(mContext.getResources().getColor(R.color.color_purple));
            }
            
    	}
		
		if(model.content != null && model.content.length() > 0){
		    item.contentTv.setText(model.content);
		}else{
		    item.contentTv.setText("");
		}
		
		if(model!= null && model.mctime != null){
            // mctime is turned into epoch milliseconds and then into a relative time text.
            item.timeTv.setText(DateFormatUtil.timeStampToDesc(model.mctime.getTime()));
        }else{
            item.timeTv.setText("");
        }
		// The flag shows only for a count above zero; a zero or null count hides it.
		if(model!=null&& model.unread_count!=null){
			if(model.unread_count.intValue()>0){
			    item.unreadFlagTv.setVisibility(View.VISIBLE);
			}else{
				item.unreadFlagTv.setVisibility(View.GONE);
			}
		
		}else{
		    item.unreadFlagTv.setVisibility(View.GONE);
		}
	}
	}
	
	/**
	 * Buttons only appear for a locked chat whose deal is not OK. A null
	 * conversation.sender.userId matches only a null owner_uid.
	 */
	private void setBtns(final DatesModel datesModel, final int position){
	    ConversationLatestModel conversation=datesModel.conversationModel;
	    RelationshipModel rel=datesModel.relationshipModel;
		if(rel.deal_status!=EDealStatus.OK&&rel.chat_lock){
		item.btnLayout.setVisibility(View.VISIBLE);
		
		boolean isMine=true;
		UserModel sender=conversation.sender;
		Integer ownerId = rel.owner_uid;
		// isMine is true when the sender's id differs from owner_uid and false when they match,
		// with two nulls counted as a match.
		isMine= !(sender.userId == null ? ownerId == null : sender.userId.equals(ownerId));
		EDealStatus dealStatus=rel.deal_status;
		// In WAIT state a sender who matches the owner gets accept (green, right) and refuse (red,
		// left) buttons, and the hold button is hidden.
		if(dealStatus==EDealStatus.WAIT){//等待处理
			if(!isMine){
				item.rightBtnTv.setVisibility(View.VISIBLE);
				item.rightBtnTv.setText(R.string.accept);
				setBtnBgColor(item.rightBtnTv, GREEN);
				item.rightBtnTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 同意申请
						btnOnClick.acceptDeal(datesModel,position);
					}
				});
				item.leftBtnTv.setVisibility(View.VISIBLE);
				item.leftBtnTv.setText(R.string.refuse);
				setBtnBgColor(item.leftBtnTv, RED);
				item.leftBtnTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnOnClick.showRefuseDeal(datesModel,position);
					}
				});
				item.holdBtn.setVisibility(View.GONE);
				
			}else{
				// Otherwise the left slot is the contact-lookup or hold button, and the right
				// button becomes a purple cancel.
				setLeftBtnLookUpMobile(datesModel, position);
				item.rightBtnTv.setText(R.string.cancel);
				setBtnBgColor(item.rightBtnTv, PURPLE);
				item.rightBtnTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						btnOnClick.showCancelDeal(datesModel,position);
					}
				});
			}
		}else if(dealStatus==EDealStatus.FAIL||dealStatus==EDealStatus.CANCEL){//失败 撤消
			setLeftBtnLookUpMobile(datesModel, position);
			setRightBtnInviteDates(R.string.invite_again, datesModel, position);
		}else if(dealStatus==EDealStatus.NORMAL){//默认的
			setLeftBtnLookUpMobile(datesModel, position);
			setRightBtnInviteDates(R.string.invite_dating, datesModel, position);
		}
		}else{
			item.btnLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets a button's background selector and text colour from a style key; GREEN maps to the blue
	 * selector, and GREY is the only key that uses non-white text.
	 */
	private void setBtnBgColor(Button btn,String colorStr){
		if(GREEN.equals(colorStr)){
			btn.setBackgroundResource(R.drawable.blue_btn_selector);
			btn.setTextColor(mContext.getResources().getColor(R.color.color_white));
		}else if(GREY.equals(colorStr)){
			btn.setBackgroundResource(R.drawable.gray_bg_selector);
			btn.setTextColor(mContext.getResources().getColor(R.color.c_8d909a));
		}else if(PURPLE.equals(colorStr)){
			btn.setBackgroundResource(R.drawable.purple_btn_selector);
			btn.setTextColor(mContext.getResources().getColor(R.color.color_white));
		}else if(RED.equals(colorStr)){
			btn.setBackgroundResource(R.drawable.red2_btn_selector);
			btn.setTextColor(mContext.getResources().getColor(R.color.color_white));
		}
	}
	
	/**
	 * Shows or hides the badge icons from the user's fields; each icon is set in every branch so a
	 * recycled row never keeps old badges.
	 */
	private void setAuthIcon(UserModel userModel){
		if(userModel.real!=null&&userModel.real.intValue()!=0){
			int real = userModel.real;
			// real holds one flag per prime factor: 2 is ID, 3 student, 5 model and 7 OL. For
			// example real 30 is divisible by 2, 3 and 5, so the ID, student and model icons show
			// and the OL icon hides; 0 or null hides all four.
			if(real%2==0){
			    item.idImg.setVisibility(View.VISIBLE);
			}else{
			    item.idImg.setVisibility(View.GONE);
			}
			if(real%3==0){
			    item.studentImg.setVisibility(View.VISIBLE);
			}else{
			    item.studentImg.setVisibility(View.GONE);
			}
			if(real%5==0){
			    item.modelImg.setVisibility(View.VISIBLE);
			}else{
			    item.modelImg.setVisibility(View.GONE);
			}
			if(real%7==0){
			    item.oLImg.setVisibility(View.VISIBLE);
			}else{
			    item.oLImg.setVisibility(View.GONE);
			}
		}else{
		    item.idImg.setVisibility(View.GONE);
		    item.studentImg.setVisibility(View.GONE);
		    item.modelImg.setVisibility(View.GONE);
		    item.oLImg.setVisibility(View.GONE);
		}
		if(userModel.level!=null&&userModel.level.intValue()!=0){
		    item.levelImg.setVisibility(View.VISIBLE);
			// Only level 3 has an image; any other non-zero level hides the icon again.
			switch (userModel.level) {
			case 3:
			    item.levelImg.setImageResource(R.drawable.personal_level3);
				break;

			default:
			    item.levelImg.setVisibility(View.GONE);
				break;
			}
		}else{
		    item.levelImg.setVisibility(View.GONE);
		}
		
		// Each Boolean flag shows its icon only when it is non-null and true.
		if(userModel.baiwan!=null&&userModel.baiwan.booleanValue()){
		    item.richCardImg.setVisibility(View.VISIBLE);
		}else{
		    item.richCardImg.setVisibility(View.GONE);
		}
		
		if(userModel.video!=null&&userModel.video){
		    item.videoImg.setVisibility(View.VISIBLE);
		}else{
		    item.videoImg.setVisibility(View.GONE);
		}
		
		if(userModel.vip!=null&&userModel.vip){
		    item.vipImg.setVisibility(View.VISIBLE);
		}else{
		    item.vipImg.setVisibility(View.GONE);
		}
		
		
	}
	/**
	 * 找对方要联系方式
	 * @param datesModel
	 * @param position
	 */
	private void setLeftBtnLookUpMobile(final DatesModel datesModel, final int position){
	    // conversationModel.sender is not checked for null here; getView only reaches setBtns when
	    // the sender is non-null. The view-mobile button shows only when the getmp flag is true,
	    // and otherwise the hold button takes the left slot.
	    if(datesModel.conversationModel!=null&&datesModel.conversationModel.sender.getmp!= null&&datesModel.conversationModel.sender.getmp.booleanValue()){
			item.holdBtn.setVisibility(View.GONE);
			item.leftBtnTv.setVisibility(View.VISIBLE);
			item.leftBtnTv.setText(R.string.view_mobile);
			setBtnBgColor(item.leftBtnTv, GREY);
			item.leftBtnTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnOnClick.showGetMP(datesModel,position);
				}
			});
		}else{
		    item.leftBtnTv.setVisibility(View.GONE);
		    item.holdBtn.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Makes the right button a green invite with the given text; a tap opens the bottom menu
	 * through the listener.
	 */
	private void setRightBtnInviteDates(int resId, final DatesModel datesModel, final int position){
	    item.rightBtnTv.setText(resId);
	    setBtnBgColor(item.rightBtnTv, GREEN);
	    item.rightBtnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnOnClick.showBottomMenu(datesModel,position);
			}
		});
	}


	
	
	
	/**
	 * The new list is shown first, then saved under the current user's id; the save is skipped
	 * when no user or user id is stored.
	 */
	public void updateAdapter(List<DatesModel> dataList) {
        mDataList = dataList;
        this.notifyDataSetChanged();
        // Locks on the list object so that saving it does not overlap other code that also
        // synchronizes on that list.
        synchronized (dataList) {
            UserModel um = UserModelPreferences.getInstance(mContext).getUserModel();
            if (um != null && um.userId != null) {
                ContentsPreference.getInstance(mContext).setDates(dataList, um.userId);
            }
        }
    }
	
	
	/**
	 * Holds the views found in one inflated row, so a recycled row needs no further findViewById
	 * lookups.
	 */
	class ItemClass{
		CircularImage faceImg;
		TextView nameTv;
		TextView unreadFlagTv;
		ImageView genderImg;
		ImageView studentImg;
		ImageView modelImg;
		ImageView oLImg;
		ImageView levelImg;
		ImageView richCardImg;
		ImageView idImg;
		ImageView videoImg;
		ImageView vipImg;
		TextView timeTv;		
		TextView contentTv;
		LinearLayout btnLayout;
		Button leftBtnTv;
		Button rightBtnTv;
		Button holdBtn;
	}
	
	/**
	 * Implemented by the screen that owns the list; each method gets the tapped row's model and
	 * position.
	 */
	public interface BtnOnClickListener{
		abstract void showCancelDeal(DatesModel datesModel, int position);
		abstract void acceptDeal(DatesModel datesModel, int position);
		abstract void showRefuseDeal(DatesModel datesModel, int position);
		abstract void showGetMP(DatesModel datesModel, int position);
        void showBottomMenu(DatesModel datesModel, int position);
	}
	
	public List<DatesModel> getmDataList() {
		return mDataList;
	}


}
