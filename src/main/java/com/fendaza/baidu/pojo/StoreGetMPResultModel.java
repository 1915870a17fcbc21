/*
 * Serializable result holding a ref_id, a UserModel, an mp string and a RelationshipModel.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class StoreGetMPResultModel implements Serializable{
    public Integer ref_id;
    public UserModel user;
    public String mp;
    public RelationshipModel rel;
}
