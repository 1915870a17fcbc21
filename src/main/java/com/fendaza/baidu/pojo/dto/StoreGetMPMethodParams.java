/*
 * Carries the uid of the user a store lookup refers to.
 */
package com.fendaza.baidu.pojo.dto;

public class StoreGetMPMethodParams extends BaseParams{
    public Integer uid;
}
