/*
 * Caches per-user data in one private SharedPreferences file. A dates list and per-pair chat
 * histories are built by hand into JSON strings on write and handed to parser utilities on read.
 * Preloaded gift data and local paths for network files are stored as plain strings. A single
 * lazily created instance holds the SharedPreferences handle that every method uses; without it,
 * setters return false and getters return null. Each setter commits synchronously and returns the
 * result of commit().
 */
package com.fendaza.baidu.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.common.tools.MD5Util;
import com.fendaza.baidu.model.http.parseutils.ConversationLatestModelParserUtil;
import com.fendaza.baidu.model.http.parseutils.ConversationModelParserUtil;
import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.ConversationModel;
import com.fendaza.baidu.pojo.DatesModel;
import com.fendaza.baidu.pojo.RelationshipModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.enums.EMessageType;
import com.fendaza.baidu.pojo.enums.utils.EDatingTargetUtil;
import com.fendaza.baidu.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EDealStatusUtil;
import com.fendaza.baidu.pojo.enums.utils.EDealTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.fendaza.baidu.pojo.enums.utils.EMessageTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EPhotoLevelUtil;
import com.fendaza.baidu.pojo.enums.utils.ESchoolUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：本地缓存约会列表、聊天记录、预加载礼物及网络文件的本地路径<br>
 */
public class ContentsPreference implements Serializable
{
    /**
     * Lazily created singleton. It stays null until getInstance receives a non-null context.
     */
    private static ContentsPreference instance;
    /**
     * Stays null when the constructor got a null context. In that case every setter is a no-op
     * returning false and every getter returns null.
     */
    private SharedPreferences shared = null;
    
    /**
     * Name of the one private file that holds dates, chats, gifts and file paths, so the key
     * prefixes below are what keep these entries apart.
     */
    private final String CONFIG_SHARED = "com.fendaza.contents.shared";
    private final String DATES_JSON = "datesJSON";
    private final String CHATS_JSON = "chatsJSON";
    /**
     * Joined with the category code to form the key, e.g. code 5 gives "preload_gift_5".
     */
    private final String PRELOAD_GIFT = "preload_gift_"; // 预加载礼物
    
    private ContentsPreference(Context context)
    {
        if (context != null)
        {
            shared = context.getSharedPreferences(CONFIG_SHARED, Context.MODE_PRIVATE);
        }
    }

    /** 单例
     * 方法名:getInstance<br>
     * 功能描述:
     * @param context
     * @return
     */
    public static ContentsPreference getInstance(Context context)
    {
        // Only the first non-null context creates the instance, and later arguments are ignored. A
        // first call with null returns null. Keeping the application context means the singleton
        // holds no reference to an activity.
        if (instance == null && context != null)
        {
            instance = new ContentsPreference(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * Turns any value into a JSON string literal with quotes and escaping, so quotes or
     * backslashes in names or messages keep the hand-built JSON valid. A null value is written as
     * an empty string rather than JSON null.
     */
    private static String quote(Object value)
    {
        return JSONObject.quote(value != null ? String.valueOf(value) : "");
    }
    
    /**
     * Writes {"conversations":[...]} under "datesJSON_" plus uid, e.g. uid 42 gives
     * "datesJSON_42", so each user has a separate list; a null uid gives "datesJSON_null". A null
     * list returns false without touching the store, unlike setChats, which removes the entry.
     */
    public boolean setDates (List<DatesModel> datesModelList, Integer uid)
    {
        boolean retValue = false;
        if (shared != null && datesModelList != null)
        {
            SharedPreferences.Editor editor = shared.edit();
            if (editor == null)
            {
                retValue &= false;
            }
            else
            {
                StringBuilder sb = new StringBuilder();
                // Because the JSON is assembled by hand, every field below except the first in
                // each object must carry its own leading comma.
                sb.append("{\"conversations\":[");
                
                for (int i = 0; i < datesModelList.size(); i++)
                {
                    DatesModel date = datesModelList.get(i);
                    if (date != null)
                    {                
                        // A comma goes before every entry except the first one written. Testing
                        // for the opening bracket instead of i > 0 stops skipped null entries from
                        // leaving stray commas, e.g. [null, A, B] writes A without a comma and B
                        // with one.
                        if (sb.charAt(sb.length() - 1) != '[')
                        {
                            sb.append(",");
                        }
                        
                        sb.append("{");
                        
                        // An entry without a conversation is written as an empty object {}. The
                        // relationship is then dropped as well, because rel is read only inside
                        // this branch.
                        ConversationLatestModel cslm = date.conversationModel;
                        if (cslm != null)
                        {
                            sb.append("\"id\":" + (cslm.id != null ? cslm.id : 0));
                            sb.append(",\"content\":" + quote(cslm.content));
                            sb.append(",\"unread_count\":" + (cslm.unread_count != null ? cslm.unread_count : 0));
                            // Dates are stored as epoch milliseconds from getTime(), or 0 when
                            // absent.
                            sb.append(",\"mctime\":" + (cslm.mctime != null ? cslm.mctime.getTime() : 0));
                            
                            UserModel sender = cslm.sender;
                            if (sender != null)
                            {
                                sb.append(",\"sender\":{");
                                sb.append("\"uid\":" + (sender.userId != null ? sender.userId : 0));
                                sb.append(",\"ctime\":" + (sender.ctime != null ? sender.ctime.getTime() : 0));
                                sb.append(",\"name\":" + quote(sender.name));
                                // Enum fields are stored as the int from the matching util's
                                // toInt, or 0 when null. Booleans become 1 for true and 0 for both
                                // false and null.
                                sb.append(",\"gender\":" + (sender.gender != null ? EGenderUtil.toInt(sender.gender) : 0));
                                sb.append(",\"age\":" + (sender.age != null ? sender.age : 0));
                                sb.append(",\"tall\":" + (sender.tall != null ? sender.tall : 0));
                                sb.append(",\"weight\":" + (sender.weight != null ? sender.weight : 0));
                                sb.append(",\"income\":" + (sender.income != null ? sender.income : 0));
                                sb.append(",\"married\":" + (sender.married != null ? (sender.married ? 1 : 0) : 0));
                                sb.append(",\"school\":" + (sender.school != null ? ESchoolUtil.toInt(sender.school) : 0));
                                sb.append(",\"photo_count\":" + (sender.photo_count != null ? sender.photo_count : 0));
                                sb.append(",\"level\":" + (sender.level != null ? sender.level : 0));
                                sb.append(",\"lastlogin\":" + (sender.lastlogin != null ? sender.lastlogin.getTime() : 0));
                                sb.append(",\"video\":" + ((sender.video != null && sender.video) ? 1 : 0));
                                sb.append(",\"vip\":" + ((sender.vip != null && sender.vip) ? 1 : 0));
                                sb.append(",\"real\":" + (sender.real != null ? sender.real : 0));
                                sb.append(",\"baiwan\":" + ((sender.baiwan != null && sender.baiwan) ? 1 : 0));
                                sb.append(",\"getmp\":" + ((sender.getmp != null && sender.getmp) ? 1 : 0));
                                // Unlike the other enum fields, a missing firstdate falls back to
                                // 7, and a missing date_target below falls back to 3, instead of
                                // 0.
                                sb.append(",\"firstdate\":" + (sender.firstdate != null ? EDatingTypeUtil.toInt(sender.firstdate) : 7));
                                sb.append(",\"fname\":" + quote(sender.fname));
                                sb.append(",\"photo_level\":" + (sender.photo_level != null ? EPhotoLevelUtil.toInt(sender.photo_level) : 0));
                                sb.append(",\"date_target\":" + (sender.date_target != null ? EDatingTargetUtil.toInt(sender.date_target) : 3));
                                sb.append(",\"user_type\":" + (sender.user_type != null ? sender.user_type : 0));
                                sb.append(",\"bg_fname\":" + quote(sender.bg_fname));
                                sb.append(",\"location_0\":" + quote(sender.location_0));
                                sb.append(",\"location_1\":" + quote(sender.location_1));
                                // Missing coordinates append as "0.0" because the fallback is the
                                // double 0D.
                                sb.append(",\"lat\":" + (sender.lat != null ? sender.lat : 0D));
                                sb.append(",\"lng\":" + (sender.lng != null ? sender.lng : 0D));
                                sb.append(",\"nt_about_me\":" + ((sender.nt_about_me != null && sender.nt_about_me) ? 1 : 0));
                                sb.append(",\"nt_nearby\":" + ((sender.nt_nearby != null && sender.nt_nearby) ? 1 : 0));
                                sb.append(",\"post_count\":" + (sender.post_count != null ? sender.post_count : 0));
                                sb.append("}");
                            }
                            
                            // The relationship is nested as "rel" inside the same entry object as
                            // the conversation fields, not beside it.
                            RelationshipModel rel = date.relationshipModel;
                            if (rel != null)
                            {
                                sb.append(",\"rel\":{");
                                sb.append("\"id\":" + (rel.id != null ? rel.id : 0));
                                sb.append(",\"deal_id\":" + (rel.deal_id != null ? rel.deal_id : 0));
                                sb.append(",\"deal_type\":" + (rel.deal_type != null ? EDealTypeUtil.toInt(rel.deal_type) : 0));
                                sb.append(",\"deal_status\":" + (rel.deal_status != null ? EDealStatusUtil.toInt(rel.deal_status) : 0));
                                sb.append(",\"chat_lock\":" + ((rel.chat_lock != null && rel.chat_lock) ? 1 : 0));
                                sb.append(",\"owner_uid\":" + (rel.owner_uid != null ? rel.owner_uid : 0));
                                sb.append(",\"deal_sign_str\":" + quote(rel.deal_sign_str));
                                sb.append("}");
                            }
                        }
                        
                        // Closes the entry object opened above, whether or not a conversation was
                        // present.
                        sb.append("}");
                    }
                }
                
                sb.append("]}");
                
                // Logs the full serialized string, including message content and user details.
                LogUtils.SystemOut("!!!!!!!!!!!!!!!!!!! save local dates string = " + sb.toString());
                
                // commit() writes synchronously and reports success, and that boolean becomes the
                // method result.
                editor.putString(DATES_JSON + "_" + uid, sb.toString());
                retValue = editor.commit();
            }
        }
        return retValue;
    }
    
    /**
     * 方法名:getDates<br>
     * 功能描述:
     * @param uid
     * @return
     */
    public List<DatesModel> getDates (Integer uid)
    {
        // Returns null when nothing is stored, when the stored text has no "conversations" key, or
        // when parsing throws. Callers must therefore expect null, not an empty list.
        List<DatesModel> list = null;
        if (shared != null)
        {
            // Must build the same key as setDates, "datesJSON_" plus uid.
            String str = shared.getString(DATES_JSON + "_" + uid, null);
            if (str != null)
            {
                try
                {
                    JSONObject obj = new JSONObject(str);
                    if (obj.has("conversations"))
                    {
                        // The stored array goes to ConversationLatestModelParserUtil.parse, and
                        // its result is returned unchanged.
                        list = ConversationLatestModelParserUtil.parse(obj.getJSONArray("conversations"));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     *  聊天内容将当前所有聊天记录写入本地，列表为null时删除记录
     * 方法名:setChats<br>
     * 功能描述:
     * @param cmList
     * @param uid
     * @param otherUID
     * @return
     */
    public boolean setChats (List<ConversationModel> cmList, Integer uid, Integer otherUID)
    {
        // The key is "chatsJSON_" + uid + "_" + otherUID, e.g. 42 and 7 give "chatsJSON_42_7", so
        // (7, 42) is a different entry. A null list deletes the entry, while an empty list stores
        // {"conversations":[]}.
        boolean retValue = false;
        if (shared != null)
        {
            SharedPreferences.Editor editor = shared.edit();
            if (editor != null)
            {
                if (cmList == null)
                {
                    editor.remove(CHATS_JSON + "_" + uid + "_" + otherUID);
                    retValue = editor.commit();
                }
                else
                {
                    StringBuilder sb = new StringBuilder();
                 
                    sb.append("{\"conversations\":[");
                    
                    for (int i = 0; cmList != null && i < cmList.size(); i++)
                    {
                        ConversationModel cm = cmList.get(i);
                        if (cm != null)
                        {
                            // Uses the same bracket test as setDates, so null messages are skipped
                            // without breaking the comma placement.
                            if (sb.charAt(sb.length() - 1) != '[')
                            {
                                sb.append(",");
                            }
                            
                            sb.append("{");

                            sb.append("\"id\":" + (cm.id != null ? cm.id : 0));
                            // The message type is stored as the int from EMessageTypeUtil.toInt,
                            // or 0 when null.
                            sb.append(",\"content_type\":" + (cm.content_type != null ? EMessageTypeUtil.toInt(cm.content_type) : 0));
                            sb.append(",\"content\":" + quote(cm.content));
                            sb.append(",\"uuid\":" + quote(cm.uuid));
                            sb.append(",\"mctime\":" + (cm.mctime != null ? cm.mctime.getTime() : 0));
                            sb.append(",\"sender_uid\":" + (cm.sender_uid != null ? cm.sender_uid : 0));
                            sb.append(",\"receiver_uid\":" + (cm.receiver_uid != null ? cm.receiver_uid : 0));
                            
                           // These four fields are written only when set, so a reader finds them
                           // absent rather than zero. send_status and audio_thumb_duration are
                           // appended in their plain string form, without quoting.
                           if (cm.sendStatus != null) sb.append(",\"send_status\":" + cm.sendStatus);
                            if (cm.thumbPhotoPath != null) sb.append(",\"thumb_photo_path\":" + quote(cm.thumbPhotoPath));
                            if (cm.thumbAudioPath != null) sb.append(",\"thumb_audio_path\":" + quote(cm.thumbAudioPath));
                            if (cm.audioThumbDuration != null) sb.append(",\"audio_thumb_duration\":" + cm.audioThumbDuration);
                            
                            Map<?, ?> richMap = cm.richMap;
                            // The "object" block needs both a rich map and a content type. For any
                            // type other than image, audio, location or emotion it is written as
                            // an empty object {}.
                            if (richMap != null && cm.content_type != null)
                            {
                                sb.append(",\"object\":{");
                                // Inside "object" the first field has no leading comma, so each
                                // branch below starts with id. Map values are concatenated as-is,
                                // and missing numeric ones become 0.
                                if (cm.content_type == EMessageType.IMAGE)
                                {
                                    // 图片
                                    sb.append("\"id\":" + (richMap.get("id") != null ? richMap.get("id") : 0));
                                    sb.append(",\"fname\":" + quote(richMap.get("fname")));
                                    sb.append(",\"width\":" + (richMap.get("width") != null ? richMap.get("width") : 0));
                                    sb.append(",\"height\":" + (richMap.get("height") != null ? richMap.get("height") : 0));
                                }
                                else if (cm.content_type == EMessageType.AUDIO)
                                {
                                    // 音频
                                    sb.append("\"id\":" + (richMap.get("id") != null ? richMap.get("id") : 0));
                                    sb.append(",\"fname\":" + quote(richMap.get("fname")));
                                    sb.append(",\"duration\":" + (richMap.get("duration") != null ? richMap.get("duration") : 0));
                                }
                                else if (cm.content_type == EMessageType.LOCATION)
                                {
                                    // 位置
                                    sb.append("\"id\":" + (richMap.get("id") != null ? richMap.get("id") : 0));
                                    sb.append(",\"lat\":" + (richMap.get("lat") != null ? richMap.get("lat") : 0));
                                    sb.append(",\"lng\":" + (richMap.get("lng") != null ? richMap.get("lng") : 0));
                                }
                                else if (cm.content_type == EMessageType.EMOTION)
                                {
                                    // 表情
                                    sb.append("\"id\":" + (richMap.get("id") != null ? richMap.get("id") : 0));
                                    sb.append(",\"fname\":" + quote(richMap.get("fname")));
                                    sb.append(",\"cover_fname\":" + quote(richMap.get("cover_fname")));
                                    sb.append(",\"width\":" + (richMap.get("width") != null ? richMap.get("width") : 0));
                                    sb.append(",\"height\":" + (richMap.get("height") != null ? richMap.get("height") : 0));
                                    sb.append(",\"order\":" + (richMap.get("order") != null ? richMap.get("order") : 0));
                                }
                                sb.append("}");
                            }                                                      
                            sb.append("}");
                        }
                    }
                    // Closes the array and the outer object, so an all-null list still yields
                    // valid JSON.
                    sb.append("]}");
                    
                    LogUtils.SystemOut("save local chats = " + sb.toString());
                    // Replaces the pair's whole stored history on each call rather than appending
                    // to it.
                    editor.putString(CHATS_JSON + "_" + uid + "_" + otherUID, sb.toString());
                    retValue = editor.commit();
                }
            }
        }
        return retValue;
    }

    /**
     * 从本地读取聊天记录
     * 方法名:getChats<br>
     * 功能描述:
     * @param uid
     * @param otherUID
     * @return
     */
    public List<ConversationModel> getChats (Integer uid, Integer otherUID)
    {
        // Returns null when nothing is stored for this pair, when the text lacks "conversations",
        // or when parsing throws.
        List<ConversationModel> list = null;
        if (shared != null)
        {
            // Must match the setChats key exactly, including the order of uid and otherUID.
            String str = shared.getString(CHATS_JSON + "_" + uid + "_" + otherUID, null);
            if (str != null)
            {
                try
                {
                    JSONObject obj = new JSONObject(str);
                    if (obj.has("conversations"))
                    {
                        list = ConversationModelParserUtil.parse(obj.getJSONArray("conversations")); 
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
    
    /**
     * 保存礼物预加载数据
     * 方法名:setPreloadGift<br>
     * 功能描述: 
     * @param category_code
     * @param giftArray
     * @return
     */
    public boolean setPreloadGift(Integer category_code, String giftArray){
        // Stores the gift data string exactly as given, without parsing it. Under the
        // SharedPreferences contract, a null giftArray removes the key.
        boolean retValue = false;
        if (shared != null)
        {
            SharedPreferences.Editor editor = shared.edit();
            if (editor != null)
            {
                editor.putString(PRELOAD_GIFT + category_code, giftArray);
                retValue = editor.commit();
            }
        }
        return retValue;
    }
    
    /**
     * 获取预加载礼物
     * 方法名:getPreloadGift<br>
     * 功能描述:
     * @param category_code
     * @return
     */
    public String getPreloadGift(Integer category_code){
        // Null when no gift data was saved for this category code.
        String str = null;
        if (shared != null)
        {
            str = shared.getString(PRELOAD_GIFT + category_code, null);
        }
        return str;
    }
    
    /**
     * 缓存网络文件的本地地址
     * 方法名:setNetFileLocalPath<br>
     * 功能描述:
     * @param netUrl
     * @param localPath
     * @return
     */
    public boolean setNetFileLocalPath(String netUrl, String localPath){
        // The key is not the URL itself but the string MD5Util.getStringMD5 returns for it, so
        // reads must hash the same URL text. These unprefixed keys share the file with the
        // prefixed entries above.
        boolean retValue = false; 
        if(shared != null)
        {
            SharedPreferences.Editor editor = shared.edit();
            if(editor != null)
            {
                editor.putString(MD5Util.getStringMD5(netUrl),localPath);
                retValue = editor.commit();
            }
        }
        return retValue;
    }
    
    /**
     * 获取网络文件的本地地址
     * 方法名:getNetFileLocalPath<br>
     * 功能描述:
     * @param netUrl
     * @return
     */
    public String getNetFileLocalPath(String netUrl){
        // Null when this URL has no cached local path.
        String str = null;
        if(shared != null)
        {
            str = shared.getString(MD5Util.getStringMD5(netUrl), null);
        }
        return str;
    }
}
