/*
 * Submits one answer, identified only by the chosen option's id.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 回答问题的参数
 * 
 */
public class SubmitQuesAnswerParams extends BaseParams {

	public Integer option_id;// 选项的id
}
