/*
 * Request parameters for a paged photo list of the user given by uid.
 */
package com.fendaza.baidu.pojo.dto;

public class PhotoListMethodParams extends BaseParams{

    public String fname;

    public Integer page;

    public Integer len;

    public Integer uid;
}
