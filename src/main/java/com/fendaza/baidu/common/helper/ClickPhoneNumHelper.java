/*
 * Makes phone-number-like digit runs in text tappable. Each match becomes a colored
 * MyColorClickableSpan that opens the dialer with the number filled in, and the original text is
 * returned unchanged if building the spans throws.
 */
package com.fendaza.baidu.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.fendaza.baidu.view.customeview.MyColorClickableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClickPhoneNumHelper {

    /**
     * Matches 11 digits: a 1, then a 3, 4, 5, 7 or 8, then any digit, then eight more. There is no
     * boundary check, so 11 digits inside a longer digit run also match.
     */
    public static Pattern PHONE_NUM_PATTERN = Pattern.compile("(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}");

    public static CharSequence replace(CharSequence strSrc, final Context mContext, final int myColor) {
        CharSequence newText;

        try {
            newText = new SpannableStringBuilder(strSrc);
            final Matcher matcher = PHONE_NUM_PATTERN.matcher(strSrc);
            while (matcher.find()) {
                final String phoneNum = strSrc.subSequence(matcher.start(), matcher.end()).toString();
                ((SpannableStringBuilder) newText).setSpan(new MyColorClickableSpan(myColor) {// start,end 之间的文字为可点击超链接
                    @Override
                    public void onClick(View widget) {
                        if(mContext!=null){
                            // ACTION_DIAL only fills in the dialer; the user still places the
                            // call.
                            Uri uri = Uri.parse("tel:"+phoneNum);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            mContext.startActivity(intent);
                        }
                    }
                }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            newText = strSrc;
        }

        return newText;
    }

}
