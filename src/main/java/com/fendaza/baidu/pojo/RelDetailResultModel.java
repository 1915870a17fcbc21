/*
 * Serializable relationship detail: a RelationshipModel, a UserModel and an mp string, matching
 * the JSON outline below.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

/*{
          "rel": $rel,
          "user":$user,
          "mp": $mp
}*/
public class RelDetailResultModel implements Serializable {
    public RelationshipModel rel;
    public UserModel user;
    public String mp;
}
