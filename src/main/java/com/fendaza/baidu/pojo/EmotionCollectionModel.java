package com.fendaza.baidu.pojo;

import java.io.Serializable;

/*        {
            "id": 17,
            "name": "wave",
            "desc": "might be a little warmer if you wave back :P",
            "icon_fname": "foo",
            "preview_fname": "foo",
            "download_url": "foo"
        }*/
public class EmotionCollectionModel implements Serializable{
    /**
     * Fields follow the sample object above one for one; each may be null.
     */
    public Integer id;
    public String name;
    public String desc;
    public String icon_fname;
    public String preview_fname;
    public String download_url;
}
