/*
 * Token type, access and refresh tokens, and token_deadline as a Long; not Serializable.
 */
package com.fendaza.baidu.pojo;

public class TokenModel {
    public String token_type;
    public String access_token;
    public String refresh_token;
    public Long token_deadline;
}
