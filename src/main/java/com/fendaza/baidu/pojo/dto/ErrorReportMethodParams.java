package com.fendaza.baidu.pojo.dto;

/**
 * 当前的错误报告
 */
public class ErrorReportMethodParams extends BaseParams {

    /** 错误类型 */
    public String type;

    /** 详细的错误信息 */
    public String data;
}
