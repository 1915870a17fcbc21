/*
 * Serializable holder for one local notice message. It carries the message id, title, content,
 * link, send time, sender id, sender name, sender avatar file name, two integer type codes and a
 * user id. Values go in through setters and come back out through getters, with no checks or
 * conversion between the two.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

/**
 * 本地消息通知（对应 DBContract.MessageEntity，服务器形式为 NoticeModel）
 */
public class MessageModel implements Serializable {
    private long msg_id;
    private String msg_title;
    private String msg_content;
    private String msg_url;
    /** 毫秒 */
    private long msg_date;
    private long send_user_id;
    private String send_user_name;
    /** 发送者头像文件名 */
    private String header_url;
    /**
     * The class gives msg_type and old_type no meaning of its own; both are stored exactly as they
     * are set.
     */
    private int msg_type;
    private int old_type;
    private long user_id;

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_url() {
        return msg_url;
    }

    public void setMsg_url(String msg_url) {
        this.msg_url = msg_url;
    }

    public long getMsg_date() {
        return msg_date;
    }

    public void setMsg_date(long msg_date) {
        this.msg_date = msg_date;
    }

    public long getSend_user_id() {
        return send_user_id;
    }

    public void setSend_user_id(long send_user_id) {
        this.send_user_id = send_user_id;
    }

    public String getSend_user_name() {
        return send_user_name;
    }

    public void setSend_user_name(String send_user_name) {
        this.send_user_name = send_user_name;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getOld_type() {
        return old_type;
    }

    public void setOld_type(int old_type) {
        this.old_type = old_type;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
