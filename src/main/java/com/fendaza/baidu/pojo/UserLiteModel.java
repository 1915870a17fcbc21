package com.fendaza.baidu.pojo;

import com.fendaza.baidu.pojo.enums.EGender;

import java.io.Serializable;

/*
"user": {
            "uid": $id,
            "gender": $gener,
            "name": $name,
            "fname": $fname
        },*/
public class UserLiteModel implements Serializable {
    /**
     * Fields follow the sample keys above; gender is held as an EGender.
     */
    public Integer uid;
    public EGender gender;
    public String name;
    public String fname;
}
