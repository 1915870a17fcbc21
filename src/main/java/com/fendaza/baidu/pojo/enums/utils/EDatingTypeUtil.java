/*
 * Converts dating type enum values to sparse integer codes and back, and to localized labels read
 * from Android string resources. The codes used are 2 to 8 and 10. Code 0 stands for NONE in both
 * directions, so NONE round-trips as 0, but codes such as 1 or 9 also decode to NONE.
 */
package com.fendaza.baidu.pojo.enums.utils;

import android.content.Context;

import com.fendaza.baidu.R;
import com.fendaza.baidu.pojo.enums.EDatingType;

import java.io.Serializable;

public class EDatingTypeUtil implements Serializable {

    /**
     * Any value not listed, NONE and null included, encodes as 0.
     */
    public static Integer toInt(EDatingType enumValue) {
        return enumValue == EDatingType.TRAVEL ? 2
                : enumValue == EDatingType.MOVIE ? 3
                : enumValue == EDatingType.SHOPPING ? 4
                : enumValue == EDatingType.SING ? 5
                : enumValue == EDatingType.BAR ? 6
                : enumValue == EDatingType.DINNER ? 7
                : enumValue == EDatingType.SPORT ? 8
                : enumValue == EDatingType.SEX ? 10
                : 0;
    }

    /**
     * A null code throws NullPointerException on unboxing, and every other unlisted code returns
     * NONE.
     */
    public static EDatingType toEnum(Integer intValue) {
        return intValue == 2 ? EDatingType.TRAVEL
                : intValue == 3 ? EDatingType.MOVIE
                : intValue == 4 ? EDatingType.SHOPPING
                : intValue == 5 ? EDatingType.SING
                : intValue == 6 ? EDatingType.BAR
                : intValue == 7 ? EDatingType.DINNER
                : intValue == 8 ? EDatingType.SPORT
                : intValue == 10 ? EDatingType.SEX
                : EDatingType.NONE;
    }

    /**
     * The context is used only when a label is found, so NONE or null returns null without
     * touching it. SEX takes the no_limit_dating string.
     */
    public static String toString(EDatingType enumValue, Context context) {
        return enumValue == EDatingType.TRAVEL ? context.getString(R.string.travel)
                : enumValue == EDatingType.MOVIE ? context.getString(R.string.watching_movies)
                : enumValue == EDatingType.SHOPPING ? context.getString(R.string.shopping)
                : enumValue == EDatingType.SING ? context.getString(R.string.sing)
                : enumValue == EDatingType.BAR ? context.getString(R.string.have_drink)
                : enumValue == EDatingType.DINNER ? context.getString(R.string.have_dinner)
                : enumValue == EDatingType.SPORT ? context.getString(R.string.sport)
                : enumValue == EDatingType.SEX ? context.getString(R.string.no_limit_dating)
                : null;
    }
}
