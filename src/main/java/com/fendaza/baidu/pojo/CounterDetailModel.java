/*
 * Serializable pair of counts for new notices and new conversations; either may be null.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class CounterDetailModel implements Serializable{
    public Integer new_notice;
    public Integer new_conversation;
}
