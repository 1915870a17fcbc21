/*
 * Translates payment gateway enum values to the codes 1 to 5 and back. ALIPAY_MOBILE with code 1
 * is the shared fallback, so unknown input in either direction settles on the mobile Alipay
 * gateway.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EPayGateway;

public class EPayGatewayUtil {

    public static Integer toInt(EPayGateway enumValue) {
        return enumValue == EPayGateway.ALIPAY_MOBILE ? 1
                : enumValue == EPayGateway.ALIPAY_PC ? 2
                : enumValue == EPayGateway.ALIPAY_WAP ? 3
                : enumValue == EPayGateway.IOS_IAP ? 4
                : enumValue == EPayGateway.UNION_MOBILE ? 5
                : 1;
    }

    /**
     * A null code throws NullPointerException when it is unboxed.
     */
    public static EPayGateway toEnum(Integer intValue) {
        return intValue == 1 ? EPayGateway.ALIPAY_MOBILE
                : intValue == 2 ? EPayGateway.ALIPAY_PC
                : intValue == 3 ? EPayGateway.ALIPAY_WAP
                : intValue == 4 ? EPayGateway.IOS_IAP
                : intValue == 5 ? EPayGateway.UNION_MOBILE
                : EPayGateway.ALIPAY_MOBILE;
    }
}
