/*
 * Serializable notice: id, title and content, an ENotifyType type alongside a raw integer
 * old_type, a sender, a url and a Date time.
 */
package com.fendaza.baidu.pojo;

import com.fendaza.baidu.pojo.enums.ENotifyType;

import java.io.Serializable;
import java.util.Date;

public class NoticeModel implements Serializable{
    public Integer id;
    public String title;
    public String content;
    public ENotifyType type;
    public Integer old_type;
    public UserModel sender;//sender only have uid

    public String url;
    public Date mctime;
}
