/*
 * Request parameters for buying an item named by asset_id, with the known id strings kept as
 * constants.
 */
package com.fendaza.baidu.pojo.dto;

public class AssetPurchaseMethodParams extends BaseParams {
    /**
     * 1.包月VIP
     */
    public final static String MONTHLY = "monthly";
    /**
     * 2.季度VIP
     */
    public final static String QUARTERLY = "quarterly";
    /**
     * 3.年度VIP
     */
    public final static String YEARLY = "yearly";
    /**
     * 4.VIP
     */
    public final static String VIP = "vip";

    /**
     * FeatureGetMethodParams uses these same strings, except tyrant_spree, as its feature keys.
     */
    public final static String TYRANT_CARD = "tyrant_card";

    public final static String TYRANT_SPREE = "tyrant_spree";

    public final static String STEALTH_CARD = "stealth_card";

    public final static String NICK_CARD = "nick_card";

    public final static String MP_CARD = "mp_card";

    public final static String SECURE_LOCK = "secure_lock";

    /**
     * The id of the item bought, such as MONTHLY or SECURE_LOCK.
     */
    public String asset_id;
}
