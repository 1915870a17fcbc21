/*
 * Serializable set of feature values: four verification integers (model, white collar, video,
 * student), then five features (secure_lock, mp_card, nick_card, stealth_card, tyrant_card), each
 * an Integer paired with an _expired_at string.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class FeatureModel implements Serializable{
    public Integer model_verify;
    public Integer white_collar_verify;
    public Integer video_verify;
    public Integer student_verify;
    public Integer secure_lock;
    public String secure_lock_expired_at;
    public Integer mp_card;
    public String mp_card_expired_at;
    public Integer nick_card;
    public String nick_card_expired_at;
    public Integer stealth_card;
    public String stealth_card_expired_at;
    public Integer tyrant_card;
    public String tyrant_card_expired_at;
}
