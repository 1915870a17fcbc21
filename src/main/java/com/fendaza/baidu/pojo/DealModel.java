package com.fendaza.baidu.pojo;

import java.io.Serializable;

/*{
          "rel": {
              "id": $id,
              "deal_type": $deal_type,
              "deal_status": $deal_status,
              "deal_id": $deal_id,
              "deal_sign_str": $deal_sign_str,
              "owner_uid": $owner_uid,
              "chat_lock":$chat_lock
          },
          "user":$user,
          "share_data": $share_data,
          "ref_id":$reaction_id
}*/
public class DealModel implements Serializable {
    /**
     * Fields follow the sample keys above; ref_id carries the sample's reaction_id value, so the
     * names differ.
     */
    public RelationshipModel rel;
    public UserModel user;
    public ShareDataModel share_data;
    public Integer ref_id;
}
