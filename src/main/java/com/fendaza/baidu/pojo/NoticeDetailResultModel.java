/*
 * Serializable pair of a NoticeModel and its NoticePolicyModel.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class NoticeDetailResultModel implements Serializable{
    public NoticeModel notice;
    public NoticePolicyModel policy;
}
