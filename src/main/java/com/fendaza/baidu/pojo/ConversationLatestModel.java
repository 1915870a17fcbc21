/*
 * Serializable latest-message summary: ids, the sender as a full UserModel, content, a
 * java.util.Date time and an unread count.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;
import java.util.Date;

public class ConversationLatestModel implements Serializable{
    public Integer id;
    public Integer conversation_id;
    public UserModel sender;
    public String content;
    public Date mctime;
    public Integer unread_count;
}
