/*
 * Binds a list of ConversationModel messages to chat bubble rows, placing a message on the right
 * when its sender_uid matches the logged-in user's id and on the left otherwise. getView reuses or
 * inflates a row and keeps its child views in an ItemClass holder stored in the shared itemClass
 * field. It then calls setViewStatus to choose which views are visible and a per-type setter to
 * fill them, and both must run after itemClass is assigned. assignData flags which messages show a
 * timestamp, and updateAdapter swaps the list, restores the scroll position and saves the chats.
 * Bubble clicks go to an OnChatItemOptionListener, and audio playback state set from outside
 * through the playing-audio accessors is re-applied whenever a row is rebound.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.controller.activity.UserTimeLineActivity;
import com.fendaza.baidu.model.business.GifDownloadTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.db.dbmanager.EmotionDBManager;
import com.fendaza.baidu.model.preference.ContentsPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.ConversationModel;
import com.fendaza.baidu.pojo.EmotionModel;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.enums.EMessageType;
import com.fendaza.baidu.view.customeview.AnyMaskImageView;
import com.fendaza.baidu.view.customeview.ChatListView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Extends BaseAdapter so a ListView can request rows by position; getCount, getItem and getItemId
 * all read mDataList, which assignData replaces.
 */
public class ChatListAdapter extends BaseAdapter implements Serializable {

    protected LayoutInflater mInflater = null;
    /**
     * The list being shown. assignData writes isRecordTime into its elements, so the caller's
     * message objects are changed in place. When it is null, getCount returns 0 and getView
     * returns an empty View.
     */
    protected List<ConversationModel> mDataList = null;
    protected Context mContext = null;

    /**
     * Loads remote images into ImageViews: the header avatar, image messages and location maps.
     */
    private ImageManager imageManager = null;
    protected View mView = null;
    /**
     * The user passed to the constructor. Its fname and gender set the header avatar of every row,
     * and it is the user opened when that avatar is tapped.
     */
    private UserModel mSendUserModel = null;
    /**
     * Holder of the row currently being bound. getView assigns it before calling setViewStatus and
     * the set*Content methods, which read it instead of taking it as a parameter, so those helpers
     * are only meaningful while getView is binding that row.
     */
    ItemClass itemClass;
    /**
     * May be null; every click handler checks it before calling.
     */
    OnChatItemOptionListener optionListener;

    // 正在播放的语音消息
    private ConversationModel playingAudioModel;
    // 正在播放语音时的动画图片背景
    private AnimationDrawable playingAudioAnimDraw;
    // 正在播放语音时的动画图片View
    private View playingAudioAnimView;

    /**
     * Caches the child views of one inflated row and is stored as the row's tag, so a recycled row
     * does not have to search its view tree again. Each message type shows a different subset of
     * these views.
     */
    class ItemClass {
        View rightLayout;
        View leftLayout;

        AnyMaskImageView rightImageContent;
        TextView rightTxtContentView;

        AnyMaskImageView leftImageContent;
        TextView leftTxtContentView;

        ImageView headerImage;
        TextView timeV;

        View audioLeftLy;
        View audioLeftBgImgV;
        View audioLeftAnimV;
        TextView audioLeftDuraTv;

        View audioRightLy;
        View audioRightBgImgV;
        View audioRightAnimV;
        TextView audioRightDuraTv;
        ImageView sendStatusImgV;

        GifImageView leftDyEmotionImgV;
        GifImageView rightDyEmotionImgV;
    }

    /**
     * Takes the list, the user whose avatar fills the header image, and the listener for bubble
     * clicks. assignData runs here so timestamps are flagged before the first getView.
     */
    public ChatListAdapter(Context context, List<ConversationModel> dataList, UserModel userModel,
                           OnChatItemOptionListener itemOptionListener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mView = new View(context);
        imageManager = ImageManager.from(mContext);
        mSendUserModel = userModel;
        optionListener = itemOptionListener;

        assignData(dataList);
    }

    /**
     * Throws if mDataList is null or the position is out of range; no bounds check is made here.
     */
    @Override
    public ConversationModel getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * The position doubles as the id, so an id follows the slot rather than the message when the
     * list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or rebinds one chat row. A null list, an out-of-range position or a null element
     * skips all binding and returns convertView unchanged, or a new empty View when there is none.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null != mDataList) {
            if (0 <= position && position < mDataList.size()) {
                final ConversationModel model = mDataList.get(position);
                if (model != null) {
                    // A recycled row already carries its ItemClass holder as its tag, so only rows
                    // without a tag are inflated and searched with findViewById.
                    if (convertView != null && convertView.getTag() != null) {
                        itemClass = (ItemClass) convertView.getTag();
                    } else {
                        itemClass = new ItemClass();

                        // Inflated with a null parent, so the item layout's root is created
                        // without the list as its parent.
                        convertView = mInflater.inflate(R.layout.module_chat_list_item, null);
                        itemClass.rightLayout = convertView.findViewById(R.id.module_chat_list_item_right_layout);
                        itemClass.leftLayout = convertView.findViewById(R.id.module_chat_list_item_left_layout);

                        itemClass.rightImageContent = (AnyMaskImageView) convertView
                                .findViewById(R.id.module_chat_list_item_right_img_content);
                        itemClass.rightTxtContentView = (TextView) convertView
                                .findViewById(R.id.module_chat_list_item_right_txt_content);
                        itemClass.leftImageContent = (AnyMaskImageView) convertView
                                .findViewById(R.id.module_chat_list_item_left_img_content);
                        itemClass.leftTxtContentView = (TextView) convertView
                                .findViewById(R.id.module_chat_list_item_left_txt_content);
                        itemClass.headerImage = (ImageView) convertView.findViewById(R.id.module_chat_list_item_left_header);
                        itemClass.timeV = (TextView) convertView
                                .findViewById(R.id.module_chat_list_item_time);

                        itemClass.audioLeftLy = convertView.findViewById(R.id.module_chat_list_item_audio_left_ly);
                        itemClass.audioLeftBgImgV = convertView.findViewById(R.id.module_chat_list_item_audio_left_bg);
                        itemClass.audioLeftAnimV = convertView.findViewById(R.id.module_chat_list_item_audio_left_playanim_img);
                        itemClass.audioLeftDuraTv = (TextView) convertView.findViewById(R.id.module_chat_list_item_audio_left_duration_tv);

                        itemClass.audioRightLy = convertView.findViewById(R.id.module_chat_list_item_audio_right_ly);
                        itemClass.audioRightBgImgV = convertView.findViewById(R.id.module_chat_list_item_audio_right_bg);
                        itemClass.audioRightAnimV = convertView.findViewById(R.id.module_chat_list_item_audio_right_playanim_img);
                        itemClass.audioRightDuraTv = (TextView) convertView.findViewById(R.id.module_chat_list_item_audio_right_duration_tv);

                        itemClass.sendStatusImgV = (ImageView) convertView.findViewById(R.id.module_chat_list_item_send_status_img);

                        itemClass.leftDyEmotionImgV = (GifImageView) convertView.findViewById(R.id.module_chat_list_item_left_dynamic_photo_imgv);
                        itemClass.rightDyEmotionImgV = (GifImageView) convertView.findViewById(R.id.module_chat_list_item_right_dynamic_photo_imgv);

                        // Storing the holder as the tag is what lets the branch above reuse it
                        // when this row is recycled.
                        convertView.setTag(itemClass);
                    }


                    // The avatar is loaded from a URL built from fname plus a small-size suffix,
                    // with the gender's default avatar as fallback. With no fname, the default
                    // avatar is set directly. When mSendUserModel is null, the header is left as
                    // the recycled row had it.
                    if (mSendUserModel != null && mSendUserModel.fname != null && mSendUserModel.fname.length() > 0) {
                        String url = "http://img.petphotos.example/photos/" + mSendUserModel.fname + "!xxs.webp";
                        imageManager.displayImage(itemClass.headerImage, url, AppTools.getDefaultAvatar(mSendUserModel.gender));
                    } else if (mSendUserModel != null) {
                        itemClass.headerImage.setImageResource(AppTools.getDefaultAvatar(mSendUserModel.gender));
                    }
                    // A new click listener is set on every bind and replaces the one from the
                    // row's previous message.
                    itemClass.headerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the avatar's user to UserTimeLineActivity inside a PostModel,
                            // under the extra key "postModel".
                            PostModel postModel = new PostModel();
                            postModel.user = mSendUserModel;
                            Intent intent = new Intent(mContext, UserTimeLineActivity.class);
                            intent.putExtra("postModel", postModel);
                            mContext.startActivity(intent);
                        }
                    });

                    // assignData decided isRecordTime. The time is shown without the year only
                    // when that flag is set; otherwise the view is hidden so a recycled row does
                    // not keep an old time.
                    if (model != null && model.mctime != null && model.isRecordTime) {
                        itemClass.timeV.setVisibility(View.VISIBLE);
                        itemClass.timeV.setText(DateFormatUtil.dateToStrNoYear(model.mctime));
                    } else {
                        itemClass.timeV.setVisibility(View.GONE);
                    }

                    // Both branches below assign it, so the content setters only ever receive 1 or
                    // -1 from here.
                    int whichSide = 0; // 单条Message在哪边展示   +1=right  -1=left
                    // Compares against the logged-in user from preferences, not mSendUserModel. A
                    // null userId puts every message on the left. sender_uid is dereferenced
                    // directly, so it must not be null.
                    UserModel um = UserModelPreferences.getInstance(mContext).getUserModel();
                    if (um.userId != null && model.sender_uid.equals(um.userId)) {
                        whichSide = 1;
                        // Only right-side rows set the status icon. A status of -1 shows
                        // R.drawable.axo, 0 hides the icon and 1 shows the sending icon. Any other
                        // value leaves the icon as the recycled row had it, and a null status
                        // hides it.
                        if (model.sendStatus != null) {
                            switch (model.sendStatus) {
                                case -1:
                                    itemClass.sendStatusImgV.setImageResource(R.drawable.axo);
                                    itemClass.sendStatusImgV.setVisibility(View.VISIBLE);
                                    break;
                                case 0:
                                    itemClass.sendStatusImgV.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    itemClass.sendStatusImgV.setImageResource(R.drawable.sending);
                                    itemClass.sendStatusImgV.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            itemClass.sendStatusImgV.setVisibility(View.GONE);
                        }
                    } else {
                        whichSide = -1;
                    }

                    // setViewStatus runs before the content setter so the matching views are
                    // visible when they are filled. A null content_type is bound as a text
                    // message.
                    if (model.content_type != null) {
                        setViewStatus(model.content_type, whichSide);
                        switch (model.content_type) {
                            case TEXT:
                                setTextContent(model, whichSide);
                                break;
                            case IMAGE:
                                setImageContent(model, whichSide);
                                break;
                            case AUDIO:
                                setAudioContent(model, whichSide);
                                break;
                            case VIDEO:
                                setVideoContent(model, whichSide);
                                break;
                            case EMOTION:
                                setEmotionContent(model, whichSide);
                                break;
                            case LOCATION:
                                setLocationContent(model, whichSide);
                                break;
                            case TIP:
                                setTipsContent(model);
                                break;
                            default:
                                break;
                        }
                    } else {
                        setViewStatus(EMessageType.TEXT, whichSide);
                        setTextContent(model, whichSide);
                    }
                }
            }
        }

        // Returning a new blank View means the list never receives null, even when no row was
        // bound.
        return convertView != null ? convertView : new View(mContext);
    }

    /**
     * Sets the visibility of ten views so that only this side's layout and this type's content
     * view remain visible. Every view is set explicitly because a recycled row may still show
     * another type's views. VIDEO changes nothing, and a whichSide of 0 matches no branch.
     */
    private void setViewStatus(EMessageType type, int whichSide) {
        switch (type) {
            case TEXT:
                if (whichSide > 0) {
                    itemClass.rightLayout.setVisibility(View.VISIBLE);
                    itemClass.leftLayout.setVisibility(View.GONE);
                    itemClass.rightTxtContentView.setVisibility(View.VISIBLE);
                    itemClass.leftTxtContentView.setVisibility(View.GONE);
                    itemClass.leftImageContent.setVisibility(View.GONE);
                    itemClass.rightImageContent.setVisibility(View.GONE);
                    itemClass.audioLeftLy.setVisibility(View.GONE);
                    itemClass.audioRightLy.setVisibility(View.GONE);
                    itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
                    itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
                } else if (whichSide < 0) {
                    itemClass.rightLayout.setVisibility(View.GONE);
                    itemClass.leftLayout.setVisibility(View.VISIBLE);
                    itemClass.rightTxtContentView.setVisibility(View.GONE);
                    itemClass.leftTxtContentView.setVisibility(View.VISIBLE);
                    itemClass.leftImageContent.setVisibility(View.GONE);
                    itemClass.rightImageContent.setVisibility(View.GONE);
                    itemClass.audioLeftLy.setVisibility(View.GONE);
                    itemClass.audioRightLy.setVisibility(View.GONE);
                    itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
                    itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
                }
                break;
            case IMAGE:
                if (whichSide > 0) {
                    itemClass.rightLayout.setVisibility(View.VISIBLE);
                    itemClass.leftLayout.setVisibility(View.GONE);
                    itemClass.rightTxtContentView.setVisibility(View.GONE);
                    itemClass.leftTxtContentView.setVisibility(View.GONE);
                    itemClass.leftImageContent.setVisibility(View.GONE);
                    itemClass.rightImageContent.setVisibility(View.VISIBLE);
                    itemClass.audioLeftLy.setVisibility(View.GONE);
                    itemClass.audioRightLy.setVisibility(View.GONE);
                    itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
                    itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
                } else if (whichSide < 0) {
                    itemClass.rightLayout.setVisibility(View.GONE);
                    itemClass.leftLayout.setVisibility(View.VISIBLE);
                    itemClass.rightTxtContentView.setVisibility(View.GONE);
                    itemClass.leftTxtContentView.setVisibility(View.GONE);
                    itemClass.leftImageContent.setVisibility(View.VISIBLE);
                    itemClass.rightImageContent.setVisibility(View.GONE);
                    itemClass.audioLeftLy.setVisibility(View.GONE);
                    itemClass.audioRightLy.setVisibility(View.GONE);
                    itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
                    itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
                }
                break;
            case AUDIO:
                if (whichSide > 0) {
                    itemClass.rightLayout.setVisibility(View.VISIBLE);
                    itemClass.leftLayout.setVisibility(View.GONE);
                    itemClass.rightTxtContentView.setVisibility(View.GONE);
                    itemClass.leftTxtContentView.setVisibility(View.GONE);
                    itemClass.leftImageContent.setVisibility(View.GONE);
                    itemClass.rightImageContent.setVisibility(View.GONE);
                    itemClass.audioLeftLy.setVisibility(View.GONE);
                    itemClass.audioRightLy.setVisibility(View.VISIBLE);
                    itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
                    itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
                } else if (whichSide < 0) {
                    itemClass.rightLayout.setVisibility(View.GONE);
                    itemClass.leftLayout.setVisibility(View.VISIBLE);
                    itemClass.rightTxtContentView.setVisibility(View.GONE);
                    itemClass.leftTxtContentView.setVisibility(View.GONE);
                    itemClass.leftImageContent.setVisibility(View.GONE);
                    itemClass.rightImageContent.setVisibility(View.GONE);
                    itemClass.audioLeftLy.setVisibility(View.VISIBLE);
                    itemClass.audioRightLy.setVisibility(View.GONE);
                    itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
                    itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
                }
                break;
            case VIDEO:
                break;
            case EMOTION:
                if (whichSide > 0) {
                    itemClass.rightLayout.setVisibility(View.VISIBLE);
                    itemClass.leftLayout.setVisibility(View.GONE);
                    itemClass.rightTxtContentView.setVisibility(View.GONE);
                    itemClass.leftTxtContentView.setVisibility(View.GONE);
                    itemClass.leftImageContent.setVisibility(View.GONE);
                    itemClass.rightImageContent.setVisibility(View.GONE);
                    itemClass.audioLeftLy.setVisibility(View.GONE);
                    itemClass.audioRightLy.setVisibility(View.GONE);
                    itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
                    itemClass.rightDyEmotionImgV.setVisibility(View.VISIBLE);
                } else if (whichSide < 0) {
                    itemClass.rightLayout.setVisibility(View.GONE);
                    itemClass.leftLayout.setVisibility(View.VISIBLE);
                    itemClass.rightTxtContentView.setVisibility(View.GONE);
                    itemClass.leftTxtContentView.setVisibility(View.GONE);
                    itemClass.leftImageContent.setVisibility(View.GONE);
                    itemClass.rightImageContent.setVisibility(View.GONE);
                    itemClass.audioLeftLy.setVisibility(View.GONE);
                    itemClass.audioRightLy.setVisibility(View.GONE);
                    itemClass.leftDyEmotionImgV.setVisibility(View.VISIBLE);
                    itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
                }
                break;
            case LOCATION:
                if (whichSide > 0) {
                    itemClass.rightLayout.setVisibility(View.VISIBLE);
                    itemClass.leftLayout.setVisibility(View.GONE);
                    itemClass.rightTxtContentView.setVisibility(View.GONE);
                    itemClass.leftTxtContentView.setVisibility(View.GONE);
                    itemClass.leftImageContent.setVisibility(View.GONE);
                    // On the right side, the location image is given R.drawable.l_sdi at once,
                    // with that resource id as a string tag, before setLocationContent requests
                    // the map.
                    itemClass.rightImageContent.setImageResource(R.drawable.l_sdi);
                    itemClass.rightImageContent.setTag(String.valueOf(R.drawable.l_sdi));

                    itemClass.rightImageContent.setVisibility(View.VISIBLE);
                    itemClass.audioLeftLy.setVisibility(View.GONE);
                    itemClass.audioRightLy.setVisibility(View.GONE);
                    itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
                    itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
                } else if (whichSide < 0) {
                    itemClass.rightLayout.setVisibility(View.GONE);
                    itemClass.leftLayout.setVisibility(View.VISIBLE);
                    itemClass.rightTxtContentView.setVisibility(View.GONE);
                    itemClass.leftTxtContentView.setVisibility(View.GONE);
                    itemClass.leftImageContent.setVisibility(View.VISIBLE);
                    itemClass.rightImageContent.setVisibility(View.GONE);
                    itemClass.audioLeftLy.setVisibility(View.GONE);
                    itemClass.audioRightLy.setVisibility(View.GONE);
                    itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
                    itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
                }
                break;
            // A TIP row keeps the right layout visible with all of its content views hidden,
            // whatever whichSide is.
            case TIP:
                itemClass.rightLayout.setVisibility(View.VISIBLE);
                itemClass.leftLayout.setVisibility(View.GONE);
                itemClass.rightTxtContentView.setVisibility(View.GONE);
                itemClass.leftTxtContentView.setVisibility(View.GONE);
                itemClass.leftImageContent.setVisibility(View.GONE);
                itemClass.rightImageContent.setVisibility(View.GONE);
                itemClass.audioLeftLy.setVisibility(View.GONE);
                itemClass.audioRightLy.setVisibility(View.GONE);
                itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
                itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Puts model.content into the text view of the chosen side.
     */
    private void setTextContent(ConversationModel model, int whichSide) {
        if (whichSide > 0) {
            itemClass.rightTxtContentView.setText(model.content);
        } else if (whichSide < 0) {
            itemClass.leftTxtContentView.setText(model.content);
        }
    }

    /**
     * An outgoing message whose sendStatus is non-null and not 0, and that has a local
     * thumbPhotoPath, shows that local file. Every other message loads a remote picture from
     * richMap's "fname" with the "!ss.webp" suffix. The suffix, or null in the local case, is
     * passed to imgAction so the listener knows which version was shown.
     */
    private void setImageContent(final ConversationModel model, final int whichSide) {
        if (whichSide > 0 && model.sendStatus != null && model.sendStatus != 0 && model.thumbPhotoPath != null) { // 还没发送成功
            Uri photoUri = Uri.parse(model.thumbPhotoPath);
            LogUtils.SystemOut("--- model.thumbPhotoPath = " + model.thumbPhotoPath);
            itemClass.rightImageContent.setImageURI(photoUri);
            itemClass.rightImageContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionListener != null) optionListener.imgAction(model, null);
                }
            });
        } else {
            Map<String, Object> richMap = model.richMap;
            // With no richMap or no "fname", no image is requested and no click listener is set.
            if (richMap != null && richMap.get("fname") != null) {
                String url = "http://img.petphotos.example/photos/" + richMap.get("fname") + "!ss.webp";
                LogUtils.SystemOut("--- setImg url = " + url);
                LogUtils.SystemOut("--- whichSide = " + whichSide);
                if (whichSide > 0) {
                    imageManager.displayImage(itemClass.rightImageContent, url, -1);
                    itemClass.rightImageContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (optionListener != null)
                                optionListener.imgAction(model, "!ss.webp");
                        }
                    });
                } else if (whichSide < 0) {
                    imageManager.displayImage(itemClass.leftImageContent, url, -1);
                    itemClass.leftImageContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (optionListener != null)
                                optionListener.imgAction(model, "!ss.webp");
                        }
                    });
                }
            }
        }
    }

    /**
     * Fills an audio bubble: its playing animation, the duration label, a width scaled from the
     * duration, and a click that hands the model and this side's animation view to audioAction.
     */
    private void setAudioContent(final ConversationModel model, int whichSide) {
        boolean isPlaying = false;
        // A row counts as playing when its uuid equals that of playingAudioModel, which is set
        // from outside through setPlayingAudioModel. This lets a row that is scrolled back into
        // view show the animation again.
        if (playingAudioModel != null && playingAudioModel.uuid != null && playingAudioModel.uuid.equals(model.uuid)) {
            isPlaying = true;
        }
        if (!isPlaying) {
            if (whichSide > 0) {
                itemClass.audioRightAnimV.setBackgroundResource(R.drawable.chat_audio_v3_r);
            } else if (whichSide < 0) {
                itemClass.audioLeftAnimV.setBackgroundResource(R.drawable.chat_audio_v3_l_n);
            }
        } else {
            // The one shared AnimationDrawable is stopped, set as the background of this row's
            // animation view and restarted, so it moves to whichever recycled view now shows the
            // playing message. With no drawable set, the view keeps its previous background.
            if (playingAudioAnimDraw != null) {
                playingAudioAnimDraw.stop();
                if (whichSide > 0) {
                    itemClass.audioRightAnimV.setBackgroundDrawable(playingAudioAnimDraw);
                } else if (whichSide < 0) {
                    itemClass.audioLeftAnimV.setBackgroundDrawable(playingAudioAnimDraw);
                }
                playingAudioAnimDraw.start();
            }
        }
        // An unsent outgoing message with a local recording takes its duration from
        // audioThumbDuration. Every other message takes it from the "duration" entry of richMap.
        if (whichSide > 0 && model.sendStatus != null && model.sendStatus != 0 && model.thumbAudioPath != null) { // 还没发送成功
            int duration = -1;
            if (model.audioThumbDuration != null) duration = model.audioThumbDuration.intValue();
            if (duration > 0) {
                // A duration of 12 gives the label 12''. A zero, negative or missing duration
                // clears the label.
                itemClass.audioRightDuraTv.setText(duration + "''");
            } else {
                itemClass.audioRightDuraTv.setText(null);
            }
            int bgWidth = useDurationGetWidth(duration);

            // Writing the width back through setLayoutParams makes the bubble lay itself out again
            // at the new width.
            ViewGroup.LayoutParams bgLayoutParams = itemClass.audioRightBgImgV.getLayoutParams();
            bgLayoutParams.width = bgWidth;
            itemClass.audioRightBgImgV.setLayoutParams(bgLayoutParams);

            final View animV = itemClass.audioRightAnimV;
            // The click listener is on the background view only, not on the whole row.
            itemClass.audioRightBgImgV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionListener != null) optionListener.audioAction(model, animV);
                }
            });
        } else {
            Map<String, Object> richMap = model.richMap;
            // Without an "fname" in richMap, no label, width or click listener is set for the
            // bubble.
            if (richMap != null && richMap.get("fname") != null) {
                View bgView = null;
                TextView durationTv = null;
                View animImgV = null;
                if (whichSide > 0) {
                    bgView = itemClass.audioRightBgImgV;
                    durationTv = itemClass.audioRightDuraTv;
                    animImgV = itemClass.audioRightAnimV;
                } else if (whichSide < 0) {
                    bgView = itemClass.audioLeftBgImgV;
                    durationTv = itemClass.audioLeftDuraTv;
                    animImgV = itemClass.audioLeftAnimV;
                } else {
                    // A whichSide of 0 has no bubble to fill, so the method stops here.
                    return;
                }
                int duration = -1;
                // The value is cast to Integer, so richMap must hold an Integer under "duration".
                if (richMap.get("duration") != null) duration = (Integer) richMap.get("duration");
                if (duration > 0) {
                    durationTv.setText(duration + "''");
                } else {
                    durationTv.setText(null);
                }
                int bgWidth = useDurationGetWidth(duration);

                ViewGroup.LayoutParams bgLayoutParams = bgView.getLayoutParams();
                bgLayoutParams.width = bgWidth;
                bgView.setLayoutParams(bgLayoutParams);

                final View animV = animImgV;
                bgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (optionListener != null) optionListener.audioAction(model, animV);
                    }
                });
            }
        }
    }

    private void setVideoContent(final ConversationModel model, final int whichSide) {

    }

    /**
     * Shows an animated GIF emotion, trying sources in order. An unsent outgoing message uses the
     * file of the emotion record named by thumbDyEmotionId. Otherwise it tries the file of the
     * record named by richMap's "id", then a downloaded copy recorded in ContentsPreference, and
     * finally a GifDownloadTask that fills the view when the download ends.
     */
    private void setEmotionContent(ConversationModel model, int whichSide) {
        // Clearing both tags first means a download started for this view's earlier message no
        // longer matches, so GetGifOver will not paint that old GIF into the recycled row.
        itemClass.leftDyEmotionImgV.setTag(null);
        itemClass.rightDyEmotionImgV.setTag(null);
        if (whichSide > 0 && model.sendStatus != null && model.sendStatus != 0 && model.thumbDyEmotionId != null) { // 还没发送成功
            EmotionDBManager emotionDBManager = new EmotionDBManager(mContext);
            // Emotion records are read through a new EmotionDBManager on each bind.
            final EmotionModel emotionModel = emotionDBManager.selectById(model.thumbDyEmotionId);
            if (emotionModel != null) {
                // Emotion files live under the external cache dir at
                // fendaza/dyemotion/collection_<collection_id>/emotions/<fname>.
                String filePath = mContext.getExternalCacheDir().getPath() + "/fendaza/dyemotion/collection_"
                        + emotionModel.collection_id + "/emotions/" + emotionModel.fname;
                // If the file is missing or fails to decode, the right view keeps whatever
                // drawable it had before.
                if (FileUtil.isFileExist(filePath)) {
                    try {
                        GifDrawable g1 = new GifDrawable(filePath);
                        itemClass.rightDyEmotionImgV.setImageDrawable(g1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Map<String, Object> richMap = model.richMap;
            if (richMap != null && richMap.get("fname") != null) {
                // The "id" entry is cast to Integer, so richMap must hold an Integer under that
                // key when it is present.
                Integer emotionId = (Integer) richMap.get("id");
                if (emotionId != null) {
                    EmotionDBManager emotionDBManager = new EmotionDBManager(mContext);
                    final EmotionModel emotionModel = emotionDBManager.selectById(emotionId);
                    if (emotionModel != null && emotionModel.fname != null) {
                        String filePath = mContext.getExternalCacheDir().getPath() + "/fendaza/dyemotion/collection_"
                                + emotionModel.collection_id + "/emotions/" + emotionModel.fname;
                        if (FileUtil.isFileExist(filePath)) {
                            try {
                                GifDrawable g1 = new GifDrawable(filePath);
                                if (whichSide > 0) {
                                    itemClass.rightDyEmotionImgV.setImageDrawable(g1);
                                } else if (whichSide < 0) {
                                    itemClass.leftDyEmotionImgV.setImageDrawable(g1);
                                }
                                // Returning here skips the download path once the local GIF is
                                // set. If decoding throws, the code falls through to the cached or
                                // downloaded copy.
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // This URL is the key both for ContentsPreference's local-path lookup and for the
                // view tag that GetGifOver checks.
                String url = "http://img.petphotos.example/emotions/" + richMap.get("fname");
                String localPath = ContentsPreference.getInstance(mContext).getNetFileLocalPath(url);
                // The stored copy is used only when its path is non-empty and the file still
                // exists; otherwise the GIF is downloaded again.
                if (localPath != null && localPath.length() > 0 && FileUtil.isFileExist(localPath)) {
                    try {
                        GifDrawable g1 = new GifDrawable(localPath);
                        if (whichSide > 0) {
                            itemClass.rightDyEmotionImgV.setImageDrawable(g1);
                        } else if (whichSide < 0) {
                            itemClass.leftDyEmotionImgV.setImageDrawable(g1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    TaskOverCallback getGifOver = null;
                    if (whichSide > 0) {
                        getGifOver = new GetGifOver(itemClass.rightDyEmotionImgV);
                        // The tag is set to the URL before the task starts, so the callback can
                        // tell whether the view still belongs to this message.
                        itemClass.rightDyEmotionImgV.setTag(url);
                    } else if (whichSide < 0) {
                        getGifOver = new GetGifOver(itemClass.leftDyEmotionImgV);
                        itemClass.leftDyEmotionImgV.setTag(url);
                    }
                    // The task receives the callback and the URL. GetGifOver expects that URL back
                    // as its first callback argument.
                    GifDownloadTask gifDownloadTask = new GifDownloadTask(mContext, getGifOver, url);
                    gifDownloadTask.start();
                }
            }
        }
    }

    /**
     * Maps an audio duration in seconds to a bubble width. Durations above 60 are clamped to 60.
     * Zero or negative durations, including the -1 used for unknown, keep the default of 50 dp
     * converted to pixels, while computed widths are used as pixel values directly.
     */
    private int useDurationGetWidth(int duration) {
        int bgWidth = AppTools.dip2px(mContext, 50);
        if (duration > 0) {
            if (duration > 60) duration = 60;
            float n1 = (float) (61.0 / Math.sqrt(duration));
            // This is integer division. Because duration is at most 60 here, duration / 61 is 0
            // and ratio is 1.
            float ratio = (duration / 61) + 1;
            int n = (int) (duration * 1.5);
            // Worked values: duration 4 gives n1 30.5, n 6, nn 183 and a width of 283. Duration 9
            // gives n1 about 20.33, n 13, nn 264 and a width of 314. Duration 60 gives n1 about
            // 7.875, n 90, nn 709 and a width of 709.
            int nn = Math.round(n * n1 / ratio);
            // Short clips get a fixed bonus: 100 for 1 to 5 seconds, 50 for 6 to 10, and none
            // above 10.
            bgWidth = nn + (duration > 10 ? 0 : (duration > 5 ? 50 : 100));
        }
        return bgWidth;
    }

    /**
     * Shows a static map picture centred on richMap's "lat" and "lng" in this side's image view,
     * and sends the model to geoAction on click. Without both coordinates, nothing is loaded.
     */
    private void setLocationContent(final ConversationModel model, int whichSide) {
        Map<String, Object> richMap = model.richMap;
        if (richMap != null && richMap.get("lat") != null && richMap.get("lng") != null) {
            ImageView imgV = null;
            if (whichSide > 0) {
                imgV = itemClass.rightImageContent;
            } else if (whichSide < 0) {
                imgV = itemClass.leftImageContent;
            }
            if (imgV != null) {
                // Longitude comes first in the URL. For example, lat 31.2 and lng 121.5 give
                // "121.5,31.2", which serves as both the map centre and the position of marker A.
                String params = richMap.get("lng") + "," + richMap.get("lat");
                // Requests a 216 by 140 map at zoom 15 and scale 2.
                String url = "http://restapi.amap.com/v3/staticmap?scale=2&location=" + params +
                        "&zoom=15&size=216*140&markers=mid,,A:" + params +
                        "&key=YOUR_AMAP_KEY";
                LogUtils.SystemOut("--- location url = " + url);
                imageManager.displayImage(imgV, url, -1);
                imgV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (optionListener != null) optionListener.geoAction(model);
                    }
                });
            }
        }
    }

    private void setTipsContent(ConversationModel model) {

    }

    /**
     * Replaces the list and refreshes the rows. The first visible index is read before
     * notifyDataSetChanged so that, when isScrollToTop is exactly false, the list returns to that
     * index afterwards. A null or true value restores nothing. The new list is then saved for the
     * pair of the logged-in user and otherUID when both ids are known.
     */
    public void updateAdapter(List<ConversationModel> dataList, ChatListView mListView, Boolean isScrollToTop, Integer otherUID) {
        int firstItemIndex = -1;
        if (mListView != null) {
            firstItemIndex = mListView.getFirstItemIndex();
        }

        // assignData recomputes the timestamp flags before the rows are redrawn.
        assignData(dataList);
        this.notifyDataSetChanged();

        // mListView is dereferenced only when firstItemIndex is above -1, which can only happen
        // when mListView was non-null above.
        if (isScrollToTop != null && isScrollToTop == false && firstItemIndex > -1) {
            mListView.setSelection(firstItemIndex);
        }

        Integer uid = UserModelPreferences.getInstance(mContext).getUserModel().userId;
        if (uid != null && otherUID != null)
            ContentsPreference.getInstance(mContext).setChats(dataList, uid, otherUID);
    }

    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * The playback state is set from outside this class. setAudioContent reads playingAudioModel
     * and playingAudioAnimDraw on every bind, so clearing them stops the animation from being
     * reattached to scrolled rows.
     */
    public ConversationModel getPlayingAudioModel() {
        return playingAudioModel;
    }

    public void setPlayingAudioModel(ConversationModel playingAudioModel) {
        this.playingAudioModel = playingAudioModel;
    }

    public AnimationDrawable getPlayingAudioAnimDraw() {
        return playingAudioAnimDraw;
    }

    public void setPlayingAudioAnimDraw(AnimationDrawable playingAudioAnimDraw) {
        this.playingAudioAnimDraw = playingAudioAnimDraw;
    }

    public View getPlayingAudioAnimView() {
        return playingAudioAnimView;
    }

    public void setPlayingAudioAnimView(View playingAudioAnimView) {
        this.playingAudioAnimView = playingAudioAnimView;
    }

    /**
     * A download callback bound to one GIF view. It loads the downloaded file only if the view's
     * tag still equals the URL that finished.
     */
    class GetGifOver implements TaskOverCallback {
        private GifImageView mGifView;

        public GetGifOver(GifImageView v) {
            this.mGifView = v;
        }

        @Override
        public <T> void onTaskOver(T... obj) {
            // obj[0] must be the URL as a String; any other type throws ClassCastException.
            String url = (String) obj[0];
            if (url != null && url.equals(mGifView.getTag())) {
                // The file path is looked up by URL in ContentsPreference, not handed over by the
                // task.
                String fileLocalPath = ContentsPreference.getInstance(mContext).getNetFileLocalPath(url);
                if (fileLocalPath != null && fileLocalPath.length() > 0 && FileUtil.isFileExist(fileLocalPath)) {
                    try {
                        GifDrawable g1 = new GifDrawable(fileLocalPath);
                        mGifView.setImageDrawable(g1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stores the list and flags which messages show a timestamp. Index 0 does when its time is
     * set, and each later message does when DateFormatUtil.isBiggerThan reports its time beyond
     * lastTime with a 5 * 60 * 1000 ms threshold. Null elements and null times are skipped, so if
     * index 0 has no time, the next dated message is compared against a lastTime of 0.
     */
    private void assignData(List<ConversationModel> dataList) {
        mDataList = dataList;
        if (mDataList != null && mDataList.size() != 0) {
            long lastTime = 0;
            for (int i = 0; i < mDataList.size(); i++) {
                ConversationModel model = mDataList.get(i);
                if (model != null && model.mctime != null) {
                    if (i == 0) { // 第一条显示
                        model.isRecordTime = true;
                        lastTime = model.mctime.getTime();
                    } else {
                        // lastTime moves only when a stamp is shown. Messages at 10:00, 10:03 and
                        // 10:04 therefore compare both 10:03 and 10:04 against 10:00, not against
                        // the message just before.
                        if (DateFormatUtil.isBiggerThan(model.mctime.getTime(), lastTime, 5 * 60 * 1000)) {
                            model.isRecordTime = true;
                            lastTime = model.mctime.getTime();
                        } else {
                            model.isRecordTime = false;
                        }
                    }
                    // Writes the same object back into its slot, so the list must support set.
                    mDataList.set(i, model);
                }
            }
        }
    }

    /**
     * Callbacks for taps on a bubble. They are called from the rows' click listeners, which
     * Android runs on the UI thread.
     */
    public interface OnChatItemOptionListener {
        /**
         * size is "!ss.webp" for a remote picture and null for an unsent local thumbnail.
         */
        void imgAction(ConversationModel model, String size);
        /**
         * animV is the animation view on the tapped bubble's side.
         */
        void audioAction(ConversationModel model, View animV);
        /**
         * Receives the model of a tapped location bubble, whose richMap holds "lat" and "lng".
         */
        void geoAction(ConversationModel model);
    }
}
