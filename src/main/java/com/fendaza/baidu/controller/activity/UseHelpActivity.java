/*
 * Shows the help FAQ page inside a WebView. The base address is the production host, or a sandbox
 * host when AppTools.isDebug is true, with the FAQ path appended. Links stay in the same view, and
 * the back key walks that page history before falling back to the activity. The title's right
 * button opens the feedback screen.
 */
package com.fendaza.baidu.controller.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.utils.JumpUtil;
import com.umeng.analytics.MobclickAgent;

public class UseHelpActivity extends BaseActivity {
    
    /**
     * Relative path appended to whichever base address initWebView picks.
     */
    private static final String FAQ_URL = "faq/home";
    
    /**网页*/
    WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_help);
        mWebView = (WebView) findViewById(R.id.activity_use_help_webview);
        initTitle(-1);
        initWebView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UseHelpActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UseHelpActivity");
        MobclickAgent.onPause(this);
    }    

    private void initWebView() {
        if(mWebView != null) {
            // JavaScript, DOM storage and the database API are enabled for the page's own scripts.
            // File access is turned off.
            mWebView.getSettings().setJavaScriptEnabled(true);// 加入JS跳转
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setAllowFileAccess(false);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
            mWebView.setVerticalScrollBarEnabled(false);// 垂直不显示滚动条
            // Loading each clicked link in this same view and returning true keeps navigation
            // inside the WebView. This also builds the history that onKeyDown walks back through.
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            String url = "http://m.petapp.example/api/";
            // When isDebug returns false, the production base is used. In either case, FAQ_URL is
            // appended to form the final address.
            if(AppTools.isDebug(mContext)){
                url = "http://sandbox.m.petapp.example/api/";
            }
            url = url + FAQ_URL;
            mWebView.loadUrl(url);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while the WebView has history and consumes the key. On the first
        // page, the key passes to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) { 
            mWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }        

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_use_help_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        // The right title button carries the ask_a_question text and opens the feedback detail
        // screen through JumpUtil.
        setTitleButton(false, true, -1, R.string.ask_a_question, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                JumpUtil.jumpToFeedbackDetailActivity(mContext, 103, null, null);
            }
        });
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.use_help;
    }
}
