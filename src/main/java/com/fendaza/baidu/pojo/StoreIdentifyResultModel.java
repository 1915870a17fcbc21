/*
 * Serializable result pairing a UserModel with a ref_id.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class StoreIdentifyResultModel implements Serializable{
    public UserModel user;
    public Integer ref_id;
}
