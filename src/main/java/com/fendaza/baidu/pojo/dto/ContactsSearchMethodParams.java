package com.fendaza.baidu.pojo.dto;

/**
 * 联系人搜索
 */
public class ContactsSearchMethodParams extends BaseParams{

    /** 关键词 */
    public String kw;

    /** 下一页的指针 */
    public String next_page_key;

    /** 分页大小 */
    public Integer page_size;

    /** 只看用户 */
    public Integer user_only;
}
