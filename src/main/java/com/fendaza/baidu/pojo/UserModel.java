/*
 * Holds one user's profile as public nullable fields and builds a one-line summary from them, with
 * the parts joined by " • ". getFullInfo only reads the fields. It first adds whichever of age,
 * height and weight are set, then schooling for a woman or yearly income for a man. Scene 1 goes
 * on to add the first-date choice for such a woman or the marriage status for such a man, then the
 * city and district; every other scene returns after the basic part. getSchool supplies the
 * Chinese label for the schooling enum.
 */
package com.fendaza.baidu.pojo;

import com.fendaza.baidu.pojo.enums.EDatingTarget;
import com.fendaza.baidu.pojo.enums.EDatingType;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.EPhotoLevel;
import com.fendaza.baidu.pojo.enums.ESchool;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户信息
 */
public class UserModel implements Serializable {

    /**
     * 用户id
     */
    public Integer userId;

    /**
     * 城市
     */
    public String location_0;
    /**
     * 区
     */
    public String location_1;

    /**
     * 等级
     */
    public Integer level;

    /**
     * 性别
     */
    public EGender gender;

    /**
     * 昵称
     */
    public String name;

    /**
     * 年龄
     */
    public Integer age;

    /**
     * 实名认证状态
     */
    public Integer real;

    /**
     * 手机号
     */
    public String mp;

    /**
     * 密码
     */
    public String password;

    /**
     * 照片
     */
    public String fname;

    /**
     * 背景照片
     */
    public String bg_fname;

    /**
     * 语音
     */
    public String faudio;

    /**
     * 金币
     */
    public Integer point;

    /**
     * 积分
     */
    public Integer bean;

    /**
     * 语音的时间秒数
     */
    public Integer faudio_duration;

    /**
     * 获取的经度
     */
    public Double lng;

    /**
     * 获取的纬度
     */
    public Double lat;

    /**
     * 可见性设置
     */
    public Integer visible;

    /**
     * 创建时间
     */
    public Date ctime;

    /**
     * 身高
     */
    public Integer tall;

    /**
     * 体重
     */
    public Integer weight;

    /**
     * 学历
     */
    public ESchool school;

    /**
     * 收入
     */
    public Integer income;

    /**
     * 是否已经结婚
     */
    public Boolean married;

    /**
     * 是否是 VIP
     */
    public Boolean vip;

    /**
     * 是否有视频
     */
    public Boolean video;

    /**
     * 现有金钱
     */
    public Integer money;

    /**
     * 约会目的
     */
    public EDatingTarget date_target;

    /**
     * 第一次约会的形式
     */
    public EDatingType firstdate;

    /**
     * 帖子的总数
     */
    public Integer post_count;

    /**
     * 照片的数量
     */
    public Integer photo_count;

    /**
     * 照片加密的级别
     */
    public EPhotoLevel photo_level;

    public Boolean getmp;

    /**
     * 用户的安全标识
     */
    public String secure_id;

    /**
     * 是否设置了密码
     */
    public Integer is_set_pwd;

    /**
     * 是否设置了手机号
     */
    public Integer is_set_mp;

    /**
     * 上次登陆时间
     */
    public Date lastlogin;

    /**
     * 是否接收短信
     */
    public Boolean receive_sms;

    /**
     * 用户类型
     */
    @Deprecated
    public Integer user_type;

    public Boolean baiwan;

    /**
     * 联系人是否可见
     */
    public Boolean contacts_visible;

    /**
     * 约会消息新接收的消息设置
     */
    public Boolean nt_about_me;

    /**
     * 附近的消息设置
     */
    public Boolean nt_nearby;

    /**
     * 微信好友提醒
     */
    public Boolean nt_wechat;

    /**
     * 获取用户信息
     *
     * @param scene 获取场景
     * 0: 基本信息（年龄、身高、体重、学历或收入）
     * 1: 基本信息之外，再加约会形式或婚姻状况，以及所在地
     * 其它: 同 0
     * @return 返回拼接后的信息
     */
    public String getFullInfo(int scene) {

        // One builder collects the parts for every scene; the scene only decides how much is
        // appended before it is turned into a string.
        StringBuilder retString = new StringBuilder();

        /* 数据, 完整就展示, 不完整不展示 */
        if (age != null) {
            // Age leads without a separator, so when it is null the next part that is set opens
            // the line with " • ", e.g. tall 170 alone gives " • 170cm"; with every field unset
            // the result is "".
            retString.append(age);
            retString.append("岁");
        }
        if (tall != null) {
            retString.append(" • " + tall);
            retString.append("cm");
        }
        // Each number is shown only when set, with its unit right after it, so age 25, tall 165
        // and weight 50 give "25岁 • 165cm • 50kg".
        if (weight != null) {
            retString.append(" • " + weight);
            retString.append("kg");
        }
        // At most one of schooling or income is added: a woman with a school shows its label, a
        // man with an income shows it in units of 万, e.g. income 20 gives " • 年收入20万"; an unset
        // gender, a woman without school or a man without income adds nothing here.
        if (gender != null && gender == EGender.FEMALE && school != null) {
            retString.append(" • " + getSchool(school));
        }
        else if (gender != null && gender == EGender.MALE && income != null) {
            retString.append(" • 年收入");
            retString.append(income);
            retString.append("万");
        }

        // Scene 0, scene 2, scene 3 and any other value return the basic part unchanged; only
        // scene 1 appends more.
        switch (scene) {

            case 0:
                return retString.toString();
            // Case 1 has no break and falls into case 2, whose return hands back the extended
            // string.
            case 1:
                {
                    // Repeats the gender test above, so the extras match what was shown: a woman
                    // gets her first-date choice only when her school was set, and gets nothing
                    // more here otherwise.
                    if (gender != null && gender == EGender.FEMALE && school != null) {
                        if (firstdate != null) {
                            retString.append(" • ");
                            // A constant not listed here appends nothing after the separator
                            // already added.
                            switch (firstdate) {
                                case DINNER:
                                    retString.append("吃饭");
                                    break;
                                case MOVIE:
                                    retString.append("看电影");
                                    break;
                                case TRAVEL:
                                    retString.append("旅行");
                                    break;
                                case SPORT:
                                    retString.append("运动");
                                    break;
                                case SHOPPING:
                                    retString.append("购物");
                                    break;
                                case SING:
                                    retString.append("唱歌 ");
                                    break;
                                case BAR:
                                    retString.append("喝一杯");
                                    break;
                                case SEX:
                                    retString.append("不限约会内容");
                                    break;
                            }
                        }
                    }
                    else if (gender != null && gender == EGender.MALE && income != null && married != null) {
                        retString.append(" • ");
                        retString.append(married ? "已婚" : "未婚");
                    }
                    // City and district come last, joined by a space, and the district is shown
                    // only when the city is set; a woman aged 25 with BACHELOR, MOVIE, city 北京 and
                    // district 朝阳 gets "25岁 • 本科 • 看电影 • 北京 朝阳".
                    if (location_0 != null) {
                        retString.append(" • ");
                        retString.append(location_0);
                        if (location_1 != null) retString.append(" " + location_1);
                    }
                }
            // Reached both directly and by falling through from case 1.
            case 2: {
                return retString.toString();
            }
            // Empty, so it falls through to default and returns the basic part, just as scene 0
            // does.
            case 3: {}
            default:
                return retString.toString();
        }
    }

    /**
     * 根据学校状态返回学校信息
     *
     * @param school 学校状态
     * @return 返回学信息
     */
    private String getSchool(ESchool school) {
        // Starts empty, so a constant not matched below yields an empty label; getFullInfo calls
        // this only with a non-null school, since switching on null throws a NullPointerException.
        String retString = "";
        switch (school) {
            case HIGH_SCHOOL:
                retString = "高中";
                break;
            case COLLEAGE:
                retString = "专科";
                break;
            case BACHELOR:
                retString = "本科";
                break;
            case MASTER:
                retString = "硕士";
                break;
            case DOCTOR:
                retString = "博士";
                break;
        }
        return retString;
    }
}
