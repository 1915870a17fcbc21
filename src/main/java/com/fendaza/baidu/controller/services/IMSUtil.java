/*
 * Turns server event payloads, already decoded into Maps and Lists, into model objects for
 * conversation summaries, single messages, unread counters, user updates and failed sends. Each
 * public parser casts the event, reads the keys it needs, and for conversations uses only the
 * first entry of the "conversations" list. Nested user maps go through parseSender and
 * relationship maps through parseRel; these helpers let exceptions escape. Each public parser
 * catches any exception, prints it and returns null, so callers must null-check every result. All
 * methods are static and share no state, so they can be called in any order.
 */
package com.fendaza.baidu.controller.services;

import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.ConversationModel;
import com.fendaza.baidu.pojo.CounterDetailModel;
import com.fendaza.baidu.pojo.RelationshipModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.enums.utils.EDatingTargetUtil;
import com.fendaza.baidu.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EDealStatusUtil;
import com.fendaza.baidu.pojo.enums.utils.EDealTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.fendaza.baidu.pojo.enums.utils.EMessageTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EPhotoLevelUtil;
import com.fendaza.baidu.pojo.enums.utils.ESchoolUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IMSUtil {
    /**
     * 解析最新会话列表
     *
     * @param event
     * @return
     */
    public static Object[] parseLatestConversation(Object event) {
        // Any cast or number-parse failure in here, including one raised inside parseSender or
        // parseRel, ends in the catch below and the method returns null.
        try {
            // Slot 0 always gets the ConversationLatestModel on success; slot 1 holds the
            // RelationshipModel only when a "rel" map is present, otherwise it stays null.
            Object[] os = new Object[2];
            Map eventMap = (Map) event;
            List conversations = (List) eventMap.get("conversations");
            // Only the first conversation is read; a missing or empty list falls through to return
            // null.
            if (conversations != null && conversations.size() > 0) {
                Map conversationMap = (Map) conversations.get(0);
                if (conversationMap != null) {
                    ConversationLatestModel clm = new ConversationLatestModel();
                    clm.id = (Integer) conversationMap.get("id");
                    clm.content = (String) conversationMap.get("content");
                    clm.conversation_id = (Integer) conversationMap.get("conversation_id");
                    clm.unread_count = (Integer) conversationMap.get("unread_count");

                    // mctime arrives here as a string of milliseconds, e.g. "1500000000000"
                    // becomes that many ms since the epoch; a non-numeric string throws and the
                    // whole result becomes null.
                    String mctimeStr = (String) conversationMap.get("mctime");
                    clm.mctime = new Date(Long.valueOf(mctimeStr));
                    Map senderMap = (Map) conversationMap.get("sender");
                    // A missing "sender" key gives a null sender rather than a failure.
                    clm.sender = parseSender(senderMap);

                    os[0] = clm;

                    Map relMap = (Map) conversationMap.get("rel");
                    // parseRel returns null for a missing map, so this check only decides whether
                    // slot 1 is filled.
                    RelationshipModel rel = parseRel(relMap);
                    if (rel != null) {
                        os[1] = rel;
                    }

                    return os;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the list is empty, its first entry is null, or any step above threw.
        return null;
    }

    /**
     * Returns null for a null map; otherwise each field is set only when its key is present, so
     * absent keys leave the UserModel defaults untouched. A value of an unexpected type throws
     * ClassCastException, which reaches the caller.
     */
    private static UserModel parseSender(Map senderMap) throws Exception {
        UserModel um;
        if (senderMap == null) {
            um = null;
        } else {
            try {
                um = new UserModel();

                if (senderMap.containsKey("uid")) {
                    um.userId = (Integer) senderMap.get("uid");
                }
                if (senderMap.containsKey("ctime")) {
                    // ctime is in seconds and is turned into milliseconds by appending three zeros
                    // to its text, e.g. 1500000000 becomes "1500000000000".
                    Integer second = (Integer) senderMap.get("ctime");
                    if (second != null) {
                        um.ctime = new Date(Long.valueOf(second.toString() + "000"));
                    }
                }
                if (senderMap.containsKey("is_set_pwd"))
                    um.is_set_pwd = (Integer) senderMap.get("is_set_pwd");
                if (senderMap.containsKey("name"))
                    um.name = (String) senderMap.get("name");
                if (senderMap.containsKey("gender"))
                    um.gender = EGenderUtil.toEnum((Integer) senderMap.get("gender"));
                if (senderMap.containsKey("age"))
                    um.age = (Integer) senderMap.get("age");
                if (senderMap.containsKey("tall"))
                    um.tall = (Integer) senderMap.get("tall");
                if (senderMap.containsKey("weight"))
                    um.weight = (Integer) senderMap.get("weight");
                if (senderMap.containsKey("income"))
                    um.income = (Integer) senderMap.get("income");
                // Integer flags like this one map 0 to false and any other value to true.
                if (senderMap.containsKey("married")) {
                    Integer m = (Integer) senderMap.get("married");
                    um.married = (m == 0 ? false : true);
                }
                if (senderMap.containsKey("school"))
                    um.school = ESchoolUtil.toEnum((Integer) senderMap.get("school"));
                if (senderMap.containsKey("photo_count"))
                    um.photo_count = (Integer) senderMap.get("photo_count");
                if (senderMap.containsKey("mp"))
                    um.mp = (String) senderMap.get("mp");
                if (senderMap.containsKey("is_set_mp"))
                    um.is_set_mp = (Integer) senderMap.get("is_set_mp");
                if (senderMap.containsKey("level"))
                    um.level = (Integer) senderMap.get("level");
                if (senderMap.containsKey("money"))
                    um.money = (Integer) senderMap.get("money");
                if (senderMap.containsKey("lastlogin")) {
                    // Unlike ctime, lastlogin is read as a Long already in milliseconds and is not
                    // scaled.
                    Long t = (Long) senderMap.get("lastlogin");
                    if (t != null) {
                        um.lastlogin = new Date(Long.valueOf(t.toString()));
                    }
                }
                if (senderMap.containsKey("video")) {
                    Integer m = (Integer) senderMap.get("video");
                    um.video = (m == 0 ? false : true);
                }
                if (senderMap.containsKey("vip")) {
                    Integer m = (Integer) senderMap.get("vip");
                    um.vip = (m == 0 ? false : true);
                }
                if (senderMap.containsKey("real"))
                    um.real = (Integer) senderMap.get("real");
                if (senderMap.containsKey("getmp")) {
                    Integer m = (Integer) senderMap.get("getmp");
                    um.getmp = (m == 0 ? false : true);
                }
                if (senderMap.containsKey("firstdate"))
                    um.firstdate = EDatingTypeUtil.toEnum((Integer) senderMap.get("firstdate"));
                if (senderMap.containsKey("fname"))
                    um.fname = (String) senderMap.get("fname");
                if (senderMap.containsKey("photo_level"))
                    um.photo_level = EPhotoLevelUtil.toEnum((Integer) senderMap.get("photo_level"));
                if (senderMap.containsKey("date_target"))
                    um.date_target = EDatingTargetUtil.toEnum((Integer) senderMap.get("date_target"));
                if (senderMap.containsKey("user_type"))
                    um.user_type = (Integer) senderMap.get("user_type");
                if (senderMap.containsKey("receive_sms"))
                    um.receive_sms = (Integer) senderMap.get("receive_sms") == 1;
                if (senderMap.containsKey("bean"))
                    um.bean = (Integer) senderMap.get("bean");
                if (senderMap.containsKey("bg_fname"))
                    um.bg_fname = (String) senderMap.get("bg_fname");
                if (senderMap.containsKey("location_0"))
                    um.location_0 = (String) senderMap.get("location_0");
                if (senderMap.containsKey("location_1"))
                    um.location_1 = (String) senderMap.get("location_1");

                // Going through toString lets lat accept a Double, an Integer or a numeric string
                // alike; a non-numeric string throws NumberFormatException.
                if (senderMap.containsKey("lat")) {
                    Object lat = senderMap.get("lat");
                    if (lat != null) {
                        um.lat = Double.valueOf(lat.toString());
                    }
                }
                if (senderMap.containsKey("lng")) {
                    Object lng = senderMap.get("lng");
                    if (lng != null) {
                        um.lng = Double.valueOf(lng.toString());
                    }
                }

                if (senderMap.containsKey("nt_about_me")) {
                    Integer m = (Integer) senderMap.get("nt_about_me");
                    um.nt_about_me = (m == 0 ? false : true);
                }
                if (senderMap.containsKey("nt_nearby")) {
                    Integer m = (Integer) senderMap.get("nt_nearby");
                    um.nt_nearby = (m == 0 ? false : true);
                }

                if (senderMap.containsKey("post_count"))
                    um.post_count = (Integer) senderMap.get("post_count");
                if (senderMap.containsKey("faudio"))
                    um.faudio = (String) senderMap.get("faudio");
                if (senderMap.containsKey("faudio_duration"))
                    um.faudio_duration = (Integer) senderMap.get("faudio_duration");
                if (senderMap.containsKey("visible"))
                    um.visible = (Integer) senderMap.get("visible");
                //是否在相册中显示手机,1:显示，0:不显示
                if (senderMap.containsKey("contacts_visible")) {
                    Integer m = (Integer) senderMap.get("contacts_visible");
                    um.contacts_visible = (m == 0 ? false : true);
                }
            } catch (Exception e) {
                // Rethrown unchanged, so the public parser that called this method logs it and
                // returns null.
                throw e;
            }
        }

        return um;
    }

    /**
     * Returns null for a null map; otherwise every field is filled, using -1 for missing ids and
     * types, false for a missing chat lock and an empty string for a missing sign string.
     */
    private static RelationshipModel parseRel(Map relMap) throws Exception {
        RelationshipModel rel;

        if (relMap == null) {
            rel = null;
        } else {
            try {
                rel = new RelationshipModel();

                rel.id = (relMap.get("id") == null ? -1 : (Integer) relMap.get("id"));
                rel.deal_id = (relMap.get("deal_id") == null ? -1 : (Integer) relMap.get("deal_id"));

                // A missing deal_type passes -1 to the converter; what that maps to is decided by
                // EDealTypeUtil.
                Integer dealType = (relMap.get("deal_type") == null ? -1 : (Integer) relMap.get("deal_type"));
                rel.deal_type = EDealTypeUtil.toEnum(dealType);

                Integer dealStatus = (relMap.get("deal_status") == null ? -1 : (Integer) relMap.get("deal_status"));
                rel.deal_status = EDealStatusUtil.toEnum(dealStatus);

                // chat_lock is true only when the value is exactly 1; any other number or a
                // missing key gives false.
                rel.chat_lock = (relMap.get("chat_lock") == null ? false : ((Integer) relMap.get("chat_lock") == 1 ? true : false));
                rel.owner_uid = (relMap.get("owner_uid") == null ? -1 : (Integer) relMap.get("owner_uid"));
                rel.deal_sign_str = (relMap.get("deal_sign_str") == null ? "" : (String) relMap.get("deal_sign_str"));
            } catch (Exception e) {
                throw e;
            }
        }

        return rel;
    }

    /**
     * 解析计数事件
     *
     * @param event
     * @return
     */
    public static CounterDetailModel parseCounter(Object event) {
        // Only the "counter" map is required; a missing map, or an event that is not a Map, yields
        // null.
        try {
            Map eventMap = (Map) event;
            Map counterMap = (Map) eventMap.get("counter");
            if (counterMap != null) {
                CounterDetailModel counter = new CounterDetailModel();
                // These are read without a presence check, so a missing key simply assigns null.
                counter.new_conversation = (Integer) counterMap.get("new_conversation");
                counter.new_notice = (Integer) counterMap.get("new_notice");

                return counter;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析会话事件
     *
     * @param event
     * @return
     */
    public static ConversationModel parseConversation(Object event) {
        // Follows the same first-entry rule as parseLatestConversation but builds a single message
        // and reads no sender or relationship.
        try {
            Map eventMap = (Map) event;
            List conversations = (List) eventMap.get("conversations");
            if (conversations != null && conversations.size() > 0) {
                Map conversationMap = (Map) conversations.get(0);

                if (conversationMap != null) {
                    ConversationModel cm = new ConversationModel();
                    cm.id = (Integer) conversationMap.get("id");
                    cm.content = (String) conversationMap.get("content");
                    cm.content_type = EMessageTypeUtil.toEnum((Integer) conversationMap.get("content_type"));
                    cm.uuid = (String) conversationMap.get("uuid");
                    cm.sender_uid = (Integer) conversationMap.get("sender_uid");
                    cm.receiver_uid = (Integer) conversationMap.get("receiver_uid");
                    // Here mctime must already be a Long of milliseconds, unlike the string form
                    // read in parseLatestConversation; any other type throws and null is returned.
                    cm.mctime = new Date((Long) conversationMap.get("mctime"));

                    // The "object" map is kept as-is in richMap and left unset when absent.
                    if(conversationMap.get("object") != null) {
                        cm.richMap = (Map) conversationMap.get("object");
                    }

                    return cm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 用户信息更新
     *
     * @param eventMap
     * @return
     */
    public static UserModel parseUpdateUser(Map eventMap) {
        // Reuses parseSender on the nested "user" map, so it keeps the same per-key rules; a null
        // event or missing "user" key returns null.
        try {
            if (eventMap != null) {
                Map userMap = (Map) eventMap.get("user");
                if (userMap != null)
                    return parseSender(userMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies the "uuids" list into a new ArrayList; if the key is missing the copy constructor
     * throws NullPointerException, which is caught, so the result is null.
     */
    public static ArrayList<String> parseSendConversationFail(Map eventMap) {
        ArrayList<String> fail_uuid = null;

        try {
            if (eventMap != null) {
                List uuids = (List) eventMap.get("uuids");
                fail_uuid = new ArrayList<String>(uuids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fail_uuid;
    }

}
