// Stand-in for the Umeng social SDK's status codes (com.umeng.socialize.bean.StatusCode): only the success code the code checks.
package com.umeng.socialize.bean;

public class StatusCode {
    public static final int ST_CODE_SUCCESSED = 200;
}
