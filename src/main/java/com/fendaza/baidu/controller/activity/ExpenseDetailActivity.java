/*
 * Loads the user's coin logs with GetCoinLogsTask and shows them in a list, or shows a placeholder
 * text when there are none. Page start and end are reported to Umeng analytics in onResume and
 * onPause.
 */
package com.fendaza.baidu.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.business.GetCoinLogsTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.CoinLogModel;
import com.fendaza.baidu.view.adapter.ExpenseDetailAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 消费详情界面
 * 
 */
public class ExpenseDetailActivity extends BaseActivity {
    ListView detailListView;
    TextView noLogsTv;
    ExpenseDetailAdapter detailAdapter;
    List<CoinLogModel> logList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_detail);
        detailListView = (ListView) findViewById(R.id.activity_expense_detail_listview);
        noLogsTv = (TextView) findViewById(R.id.activity_expense_detail_no_logs_tv);
        initTitle(-1);
        // The adapter is created before the fetch starts, so the callback can pass the logs to it.
        initView();
        getDetailData();
    }
	  
    @Override
    protected void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause; both use the same page name so the visit is counted as
		// one page.
		MobclickAgent.onPageStart("ExpenseDetailActivity");
		MobclickAgent.onResume(this);
	}
	
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExpenseDetailActivity"); 
		MobclickAgent.onPause(this);
	}

    private void initView() {
        detailAdapter = new ExpenseDetailAdapter(mContext);
        detailListView.setAdapter(detailAdapter);
    }

    private void getDetailData() {
        // 获取消费详情记录
        new GetCoinLogsTask(mContext, new TaskOverCallback() {

            @Override
            public <T> void onTaskOver(T ... obj) {
                // The task delivers an error description at index 0 and the log list at index 1.
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                List<CoinLogModel> tempList = (List<CoinLogModel>) obj[1];
                if (tempList != null && tempList.size() > 0) {
                    noLogsTv.setVisibility(View.GONE);
                    // Keeps a reference to the latest list in the field as well as passing it to
                    // the adapter.
                    logList = tempList;
                    detailAdapter.updateList(logList);
                } else {
                    noLogsTv.setVisibility(View.VISIBLE);
                    // The placeholder is shown for any empty result; the toast appears only when a
                    // nonzero error code accompanies it.
                    if (errorInfo != null && errorInfo.errorCode != 0) {
                        Toast.makeText(mContext, R.string.get_data_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).start();
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_expense_detail_title;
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
        return R.string.expense_detail;
    }
}
