/*
 * Serializable banner with a numeric id and title, image and url strings.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class Banner implements Serializable{
    public Integer id;
    public String title;
    public String img;
    public String url;
}
