package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.helper.UMIDHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.SignInAPI;
import com.fendaza.baidu.model.preference.TokenPreferences;
import com.fendaza.baidu.model.preference.UMIDPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.TokenModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.SignInMethodParams;

import java.io.Serializable;
import java.util.Map;

/**
 * 登录. When the reply holds both user and token they are stored (user and token preferences and
 * the identify file, as InitTask stores a registration). The callback gets [errorInfo, Map with
 * "user" and "token"], the map null on failure.
 */
public class SignInTask extends AsyncTask<SignInMethodParams, Void, Map> implements Serializable {

    Context mContext;
    TaskOverCallback mCallback;
    SignInAPI api;

    public SignInTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        api = new SignInAPI(context);
    }

    @Override
    protected Map doInBackground(SignInMethodParams... params) {
        Map result = api.signIn(params[0]);
        if (result != null && result.get("user") != null && result.get("token") != null) {
            UserModel user = (UserModel) result.get("user");
            TokenModel token = (TokenModel) result.get("token");
            UserModelPreferences.getInstance(mContext).setUserModel(user);
            TokenPreferences.getInstance(mContext).setTokenModel(token);

            String umid = params[0].umid != null ? params[0].umid : UMIDHelper.getInstance(mContext).getUMID(mContext);
            if (umid != null) {
                UMIDPreference.getInstance(mContext).setUMID(umid);
            }
            UMIDHelper umidHelper = UMIDHelper.getInstance(mContext);
            umidHelper.writeIdentifyFile(umidHelper.buildFileJson(umid, token.access_token, token.token_type,
                    token.token_deadline, token.refresh_token));
        }
        return result;
    }

    @Override
    protected void onPostExecute(Map result) {
        if (mCallback != null) {
            mCallback.onTaskOver(new Object[]{api.errorInfo, result});
        }
    }

    @SuppressLint("NewApi")
    public void start(SignInMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
