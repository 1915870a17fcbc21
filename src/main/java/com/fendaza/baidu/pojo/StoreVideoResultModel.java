/*
 * Serializable result pairing a ref_id with a UserModel.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class StoreVideoResultModel implements Serializable{
    public Integer ref_id;
    public UserModel user;
}
