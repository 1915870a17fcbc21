/*
 * Serializable post with its author, EPostType, Date, title, content, banners, photo strings, a
 * date activity, relationship and sign status, and ref, parent and date type ids. newJoins nests
 * further PostModel objects inside a post.
 */
package com.fendaza.baidu.pojo;

import com.fendaza.baidu.pojo.enums.EPostSignStatus;
import com.fendaza.baidu.pojo.enums.EPostType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PostModel implements Serializable{
    public Integer id;
    public UserModel user;
    public EPostType type;
    public Date mctime;
    public String title;
    public String content;
    public List<Banner> bannerList;
    public String[] photos;
    public UserDateActivityModel dateActivityModel;
    public RelationshipModel relationship;
    public EPostSignStatus sign_status;
    public Integer ref_id;
    public Integer parent_id;
    public String fname;
    public Date deadline;
    public Integer date_type_id;
    public List<PostModel> newJoins;

    /**
     * Empty constructor; every field starts as null.
     */
    public PostModel() {
    }

}
