/*
 * Lists the users on the account's blacklist, with a toggle for each. onCreate installs a
 * BlackListManageAdapter whose OnBanChange callback is MyOnBanChange, then loads the list with
 * GetBlackListUsersTask. Every toggle sends a ban or unban request, and a failed request reloads
 * the whole list from the server. An empty-state text is shown whenever the loaded list is null or
 * empty, and MobclickAgent records the page in onResume and onPause.
 */
package com.fendaza.baidu.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.business.BlackListBanTask;
import com.fendaza.baidu.model.business.GetBlackListUsersTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.BlackBanMethodParams;
import com.fendaza.baidu.view.adapter.BlackListManageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BlackListManageActivity extends BaseActivity {

    ListView blackListView;
    TextView emptyTipTv;

    /**
     * The last list returned by the server, replaced wholesale on every load, including reloads
     * after a failed toggle.
     */
    List<UserModel> blackListUsers;

    BlackListManageAdapter blackListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist_manage);

        blackListView = (ListView) findViewById(R.id.activity_blacklist_manage_listview);
        emptyTipTv = (TextView) findViewById(R.id.activity_blacklist_manage_no_ban_tv);

        initTitle(-1);
        initView();
        getBlackList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BlackListManageActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BlackListManageActivity");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The adapter is created before getBlackList runs, so the result callback always has one
        // to fill.
        blackListAdapter = new BlackListManageAdapter(mContext, new MyOnBanChange());
        blackListView.setAdapter(blackListAdapter);
    }

    private void getBlackList() {
        new GetBlackListUsersTask(mContext, new TaskOverCallback() {

            @Override
            public <T> void onTaskOver(T... obj) {
                // The callback yields the status first and the user list second.
                BaseAPI.ErrorInfo errorInfos = (BaseAPI.ErrorInfo) obj[0];
                List<UserModel> tempList = (List<UserModel>) obj[1];
                blackListUsers = tempList;
                // The result goes to the adapter before the emptiness check, so an empty or null
                // result is passed on too rather than skipped.
                blackListAdapter.updList(blackListUsers);
                if (tempList != null && tempList.size() > 0) {
                    emptyTipTv.setVisibility(View.GONE);
                } else {
                    emptyTipTv.setVisibility(View.VISIBLE);
                    // An empty list with no status or a zero code is treated as a plain empty
                    // blacklist; only a non-zero code adds a toast, falling back to the generic
                    // load-failure text when the message is null.
                    if (null != errorInfos && errorInfos.errorCode != 0) {
                        String errMsg = null != errorInfos.errorMsg ? errorInfos.errorMsg : getString(R.string.get_data_fail);
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).start();
    }

    /**
     * Title-bar hooks from BaseActivity: this layout's title view, the default left button, the
     * right button setup and the blacklist title.
     */
    @Override
    protected int getTitleViewResId() {
        return R.id.activity_blacklist_manage_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.blacklist;
    }

    class MyOnBanChange implements BlackListManageAdapter.OnBanChange {
        @Override
        public void onBanChange(final UserModel userModel, final boolean isChecked) {

            // isCancel is the inverse of the toggle: checking a user sends a ban, and unchecking
            // sends a removal.
            BlackBanMethodParams params = new BlackBanMethodParams();
            params.uid = String.valueOf(userModel.userId);
            params.isCancel = !isChecked;

            new BlackListBanTask(mContext, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                    // Only success produces a message naming the user. Failure reloads the list
                    // from the server so the toggles match its state.
                    if (errorInfo != null && errorInfo.errorCode == 0) {
                        if (isChecked) {
                            // 拉黑成功
                            Toast.makeText(mContext, getString(R.string.ban_success) + ":" + userModel.name, Toast.LENGTH_SHORT).show();
                        } else {
                            // 取消拉黑成功
                            Toast.makeText(mContext, getString(R.string.ban_cancel) + ":" + userModel.name, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        getBlackList();
                    }
                }
            }).start(params);
        }
    }
}
