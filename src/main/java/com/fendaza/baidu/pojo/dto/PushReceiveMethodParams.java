package com.fendaza.baidu.pojo.dto;

/**
 * 推送取得的收集参数
 */
public class PushReceiveMethodParams extends BaseParams {
}
