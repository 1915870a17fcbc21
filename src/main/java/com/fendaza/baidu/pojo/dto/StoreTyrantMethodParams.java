/*
 * A single boxed p_card_type value, which may be null.
 */
package com.fendaza.baidu.pojo.dto;

public class StoreTyrantMethodParams extends BaseParams{
    public Integer p_card_type;
}
