package com.fendaza.baidu.pojo;

import java.io.Serializable;
import java.util.Map;

public class AlertStackModel implements Serializable {
    /*
    { "alertName": "alert-trial",
      "values": { "type":2,
                  "fee_coins":18000,
                  "tip":"实收款项将用于线下聚会、安全保障和客户服务。",
                  "user_coins":[300],
                  "use_coins":18000,
                  "refund_coins":3000
                  }
    }
    */
    public String alertName;
    /**
     * Untyped map whose keys depend on alertName, as in the sample above; callers cast each value
     * themselves.
     */
    public Map values;
}
