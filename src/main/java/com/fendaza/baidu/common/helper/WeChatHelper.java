/*
 * Runs WeChat authorization through the Umeng social service for two flows. bindWechat authorizes,
 * then sends the uid and token to the server as the social_wechat setting and reports the result
 * by toast and callback. loginWithWechat authorizes, then getWeChatUserInfo fetches the WeChat
 * profile and sends it as the same setting; when that update finishes, bindWeChatOver signs in
 * with grant type "wechat" and routes the user on. The fields weChatUid, weChatToken,
 * bindWechatMap and weChatGender are filled by the auth and profile callbacks and read later in
 * the chain, so these steps depend on running in this order.
 */
package com.fendaza.baidu.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.MainActivity;
import com.fendaza.baidu.controller.activity.RegistSecondOriginalActivity;
import com.fendaza.baidu.controller.utils.ProgressDialogUtil;
import com.fendaza.baidu.model.business.SettingUpdateTask;
import com.fendaza.baidu.model.business.SignInTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.baidu.pojo.dto.SignInMethodParams;
import com.fendaza.baidu.pojo.enums.EGender;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信授权助手
 */
public class WeChatHelper{
    /**
     * Host activity for toasts, dialogs and launched screens; a successful login finishes it.
     */
    FragmentActivity mContext;
    
    /**
     * One social service per helper, shared by both flows and by the profile lookup that follows
     * login authorization.
     */
    final UMSocialService umSocialService = UMServiceFactory.getUMSocialService("com.umeng.login");
    
    String weChatUid = null;
    String weChatToken = null;
    /**
     * Never cleared, so a later call keeps or overwrites the entries of an earlier one; it is sent
     * as social_wechat in both flows.
     */
    Map bindWechatMap = new HashMap();
    /**
     * WeChat "sex" value from the profile, passed to the registration screen for first-time users;
     * stays 0 until a profile is fetched.
     */
    Integer weChatGender = 0;
    
    /**
     * Called only after the server accepts the binding (errorCode 0), never on auth failure,
     * cancel or server error.
     */
    public interface BindWechatOverCallback{
        public void bindWechatOver();
    }
    BindWechatOverCallback mCallback;
    
    public WeChatHelper(FragmentActivity context){
        mContext = context;
    }
    
    /**
     * 绑定微信
     */
    public void bindWechat(final BindWechatOverCallback callback){
        mCallback = callback;
        
        // The WeChat handler is registered before doOauthVerify so the WEIXIN platform is
        // available to the service.
        UMWXHandler wxHandler = new UMWXHandler(mContext,"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
        wxHandler.addToSocialSDK();
        umSocialService.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            
            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                
                // Both uid and access_token are required; if either is missing, a toast is shown
                // and nothing is sent to the server.
                if(value == null || TextUtils.isEmpty(value.getString("uid")) || TextUtils.isEmpty(value.getString("access_token"))){
                    Toast.makeText(mContext, "获取授权信息不完整", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                weChatUid = value.getString("uid");
                weChatToken = value.getString("access_token");
                
                // The server receives the token under access_token and the WeChat uid under
                // openid.
                bindWechatMap.put("access_token", weChatToken);
                bindWechatMap.put("openid", weChatUid);
                
                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                params.social_wechat = bindWechatMap;
                
                new SettingUpdateTask(mContext, new TaskOverCallback() {
                    
                    @Override
                    public <T> void onTaskOver(T... t) {
                        
                        // t[0] is read as the error info: errorCode 0 means success; a null info
                        // or any other code shows the server message if it is non-empty, else a
                        // default text.
                        BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) t[0];
                        if(errorInfo != null && errorInfo.errorCode == 0){
                            Toast.makeText(mContext, "微信绑定成功！", Toast.LENGTH_SHORT).show();
                            if(mCallback != null){
                                mCallback.bindWechatOver();
                            }
                        }else{
                            String msg = "绑定出了问题,请稍后再试";
                            if(errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0){
                                msg = errorInfo.errorMsg;
                            }
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).start(params);
            }
            
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权被取消", Toast.LENGTH_SHORT).show();
            }
            
            // Nothing is done when authorization starts.
            @Override
            public void onStart(SHARE_MEDIA platform) {
                
            }
        });
    }
    
    /**
     * 微信登陆
     */
    public void loginWithWechat(){
        
        UMWXHandler wxHandler = new UMWXHandler(mContext,"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
        wxHandler.addToSocialSDK();
        umSocialService.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            
            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                
                // Same completeness check as in binding; an incomplete result stops the login
                // chain here.
                if(value == null || TextUtils.isEmpty(value.getString("uid")) || TextUtils.isEmpty(value.getString("access_token"))){
                    Toast.makeText(mContext, "获取授权信息不完整", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                weChatUid = value.getString("uid");
                weChatToken = value.getString("access_token");
                
                // Only the token is added here; the profile fields are merged in
                // getWeChatUserInfo.
                bindWechatMap.put("access_token", weChatToken);
                
                // The uid and token stay in the fields for the sign-in in bindWeChatOver.
                getWeChatUserInfo();
            }
            
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(mContext, "授权被取消", Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onStart(SHARE_MEDIA platform) {
                
            }
        });
    }
    
    private void getWeChatUserInfo(){
        umSocialService.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
            
            @Override
            public void onStart() {
            }
            
            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // A non-success status or a null map ends the login chain with a toast.
                if(status != StatusCode.ST_CODE_SUCCESSED || info == null){
                    Toast.makeText(mContext, "获取微信用户信息失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // If the profile has no "sex" entry, this sets weChatGender to null.
                weChatGender = (Integer) info.get("sex");
                // Every profile entry is merged in, overwriting keys that are already present.
                bindWechatMap.putAll(info);
                
                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                params.social_wechat = bindWechatMap;
                
                // The dialog shown here is hidden as the first step of bindWeChatOver.
                showProgressBar(R.string.auth_ing);
                new SettingUpdateTask(mContext, bindWeChatOver).start(params);
            }
        });
    }
    
    /**
     * Runs after the settings update started from getWeChatUserInfo: on success it signs in, else
     * it shows the server message or a default text.
     */
    TaskOverCallback bindWeChatOver = new TaskOverCallback() {
        
        @Override
        public <T> void onTaskOver(T... t) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) t[0];
            if(errorInfo != null && errorInfo.errorCode == 0){
                
                // Sign-in needs both values from authorization; without them the chain stops
                // silently.
                if(weChatUid == null || weChatToken == null){
                    return ;
                }
                
                SignInMethodParams params = new SignInMethodParams();
                params.grant_type = "wechat";
                params.usid = weChatUid;
                params.access_token = weChatToken;
                // The sign-in also carries the device id from UMIDHelper and fixed client
                // credentials.
                params.umid = UMIDHelper.getInstance(mContext).getUMID(mContext);
                
                params.client_id = "YOUR_CLIENT_ID";
                params.client_secret = "YOUR_CLIENT_SECRET";
                
                new SignInTask(mContext, new TaskOverCallback() {
                    
                    @Override
                    public <T> void onTaskOver(T... t) {
                        BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) t[0];
                        // t[1] is read as a map whose "user" entry holds the signed-in user.
                        Map map = (Map) t[1];
                        
                        if(map != null){
                            UserModel userModel = (UserModel) map.get("user");
                            
                            if(userModel != null){
                                // A user with no gender, null or NONE, counts as first-time: the
                                // registration screen opens with request code 101 and the WeChat
                                // gender, and the host is marked cancelled but stays open.
                                if(userModel.gender == null || userModel.gender == EGender.NONE){
                                    Intent intent = new Intent(mContext,RegistSecondOriginalActivity.class);
                                    intent.putExtra("userGender", weChatGender);
                                    mContext.startActivityForResult(intent, 101);
                                    mContext.setResult(Activity.RESULT_CANCELED);
                                    Toast.makeText(mContext, "首次使用微信登陆，需要绑定手机!", Toast.LENGTH_LONG).show();
                                    
                                }else{
                                    
                                    // A user with a gender goes to MainActivity wrapped in a
                                    // UserProfileModel; the host returns RESULT_OK and finishes.
                                    Intent intent = new Intent(mContext,MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除MainActivity之上的activity
                                    UserProfileModel userProfileModel = new UserProfileModel();
                                    userProfileModel.user = userModel;
                                    intent.putExtra("userProfileModel",userProfileModel);
                                    mContext.startActivity(intent);
                                    mContext.setResult(Activity.RESULT_OK);
                                    mContext.finish();
                                    
                                }
                            }else{
                                // The map came back without a user, so the server message or a
                                // default text is shown.
                                String errorMsg = "登陆出错";
                                if(errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ){
                                    errorMsg = errorInfo.errorMsg;
                                }
                                
                                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            String errorMsg = "登陆出错";
                            if(errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ){
                                errorMsg = errorInfo.errorMsg;
                            }
                            
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).start(params);
            }else{
                // The profile update failed, so sign-in is never attempted.
                String errorMsg = "绑定微信出错";
                if(errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ){
                    errorMsg = errorInfo.errorMsg;
                }
                
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    /**
     * A negative resource id shows nothing, and a finishing activity gets no dialog.
     */
    protected void showProgressBar(int progressResId){
        if(progressResId >= 0){
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mMessageResId = progressResId;
            if(!mContext.isFinishing()){
                ProgressDialogUtil.showProgressDialog(mContext, params);
            }
        }
    }
    
    /**
     * Hides whatever dialog ProgressDialogUtil is showing, whether or not this helper showed it.
     */
    protected void hideProgressBar(){
        ProgressDialogUtil.hideProgressDialog();
    }
    
}
