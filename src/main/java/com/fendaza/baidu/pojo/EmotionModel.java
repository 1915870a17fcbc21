package com.fendaza.baidu.pojo;

import java.io.Serializable;

/* {
            "id": 1,
            "collection_id": 17,
            "name": "ASAP",
            "height": 200,
            "width": 200,
            "fname": "http://",
            "cover_fname":
            "http://"
        },*/
public class EmotionModel implements Serializable{
    /**
     * Fields follow the sample keys; collection_id holds an EmotionCollectionModel id, as 17 in
     * both samples.
     */
    public Integer id;
    public Integer collection_id;
    public String name;
    public Integer width;
    public Integer height;
    public String fname;
    public String cover_fname;
}
