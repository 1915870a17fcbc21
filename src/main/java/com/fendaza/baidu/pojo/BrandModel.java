/*
 * Serializable brand with an id and a name; the block comment below shows its JSON form.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class BrandModel implements Serializable{
    /*"brand":{ "id":1,
                "name":"皮夹克"
                },*/
    public Integer id;
    public String name;
}
