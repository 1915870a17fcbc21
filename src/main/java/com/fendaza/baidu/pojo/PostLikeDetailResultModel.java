/*
 * Serializable like summary: like_count, liked held as an Integer rather than a Boolean, and the
 * list of users.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;
import java.util.List;

public class PostLikeDetailResultModel implements Serializable{
    public Integer like_count;
    public Integer liked;
    public List<UserModel> users;
}
