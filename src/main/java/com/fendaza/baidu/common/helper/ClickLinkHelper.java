/*
 * Turns web addresses inside a piece of text into colored, tappable spans that open the address in
 * WebViewActivity. replace copies the text into a SpannableStringBuilder, scans it with
 * URL_PATTERN and attaches one MyColorClickableSpan per match. If anything throws, the caller gets
 * the original text back unchanged.
 */
package com.fendaza.baidu.common.helper;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.fendaza.baidu.controller.activity.WebViewActivity;
import com.fendaza.baidu.view.customeview.MyColorClickableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClickLinkHelper {
    // 主要是URL识别,其他情况不在考虑范围内。
    public static final Pattern URL_PATTERN = Pattern
            .compile("(\\s|\\n|^)(\\w+://[^\\s\\n]+)");

    public static CharSequence replace(CharSequence strSrc, final Context mContext, final int myColor) {
        CharSequence newText;
        try {
            newText = new SpannableStringBuilder(strSrc);
            final Matcher matcher = URL_PATTERN.matcher(strSrc);
            while (matcher.find()) {
                // Offsets come from group 2, so the leading space or newline caught by group 1
                // stays outside the clickable span.
                final String url = strSrc.subSequence(matcher.start(2), matcher.end(2)).toString();
                ((SpannableStringBuilder) newText).setSpan(new MyColorClickableSpan(myColor) {// start,end 之间的文字为可点击超链接
                    @Override
                    public void onClick(View widget) {
                        if(mContext!=null){
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("Url", url);
                            mContext.startActivity(intent);
                        }
                    }
                }, matcher.start(2), matcher.end(2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // 这里简单处理,使用原字符串处理
            newText = strSrc;
        }

        return newText;
    }

}
