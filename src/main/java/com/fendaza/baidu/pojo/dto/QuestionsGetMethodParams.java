package com.fendaza.baidu.pojo.dto;

/**
 * 获取问题的请求参数
 */
public class QuestionsGetMethodParams extends BaseParams {

    /**
     * 用户的 id 号
     */
    public Integer uid;

    /**
     * 取得的页面
     */
    public Integer page;

    /**
     * 是否取得未回答的问题
     */
    public Boolean no_answer;
}
