/*
 * Serializable relationship record whose JSON sample appears below. The sample gives deal_type and
 * deal_status as letter strings; here they are held as EDealType and EDealStatus. chat_lock is a
 * nullable Boolean that the sample omits.
 */
package com.fendaza.baidu.pojo;

import com.fendaza.baidu.pojo.enums.EDealStatus;
import com.fendaza.baidu.pojo.enums.EDealType;

import java.io.Serializable;

/*
{
              "id": 2,
              "owner_uid": 2,
              "deal_id": 1564,
              "deal_type": "C",
              "deal_status": "C",
              "deal_sign_str": "VIP"
          }
*/
public class RelationshipModel implements Serializable{
    public Integer id;
    public EDealType deal_type;
    public EDealStatus deal_status;
    public Integer deal_id;
    public String deal_sign_str;
    public Integer owner_uid;
    public Boolean chat_lock;

}
