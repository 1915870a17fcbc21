/*
 * Lists one user's answered questions in a pull-to-refresh list that also loads further pages.
 * refresh() resets the page counter to 1 and fetches, while loading more fetches the current page.
 * Both go through getQuestions. Its callback replaces or appends rows depending on the list's
 * refresh state, advances the page only when data arrives, and ends whichever refresh or load-more
 * indicator is active. dataList is the adapter's backing list and is changed in place.
 */
package com.fendaza.baidu.controller.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.business.GetQuestionsTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.QuestionModel;
import com.fendaza.baidu.pojo.QuestionsReturnModel;
import com.fendaza.baidu.pojo.dto.QuestionsGetMethodParams;
import com.fendaza.baidu.view.adapter.QAListAdapter;
import com.fendaza.baidu.view.customeview.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The answered questions of one user: extra "whoseQuestionUID" (absent for the signed-in user's
 * own answers) and "whoseName" for the title.
 */
public class QAListActivity extends BaseActivity {

    MyListView listView;
    QAListAdapter adapter;
    List<QuestionModel> dataList = new ArrayList<>();
    Integer whoseQuestionUID;
    /**
     * The next page to request, counting from 1. refresh resets it and each page that arrives
     * increments it.
     */
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_list);
        initTitle(-1);

        whoseQuestionUID = (Integer) getIntent().getSerializableExtra("whoseQuestionUID");
        if (whoseQuestionUID == null) {
            // Without the extra, the signed-in user's id from the cached UserModel is used, so the
            // cached model must exist.
            whoseQuestionUID = UserModelPreferences.getInstance(mContext).getUserModel().userId;
        }
        String whoseName = getIntent().getStringExtra("whoseName");
        // Without a name, the title keeps the default text from getTitleNameResId.
        if (whoseName != null && mTitleNameView != null) {
            mTitleNameView.setText(getString(R.string.qa_list_title, whoseName));
        }

        listView = (MyListView) findViewById(R.id.activity_qa_list_listview);
        adapter = new QAListAdapter(mContext, dataList, whoseQuestionUID);
        listView.setAdapter(adapter);
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                getQuestions();
            }
        });
        // The list is put in the REFRESHING state before the first fetch. The callback then clears
        // the rows and closes the refresh indicator as it would for a pull-to-refresh.
        listView.setRefreshStatus(MyListView.REFRESHING);
        refresh();
    }

    private void refresh() {
        page = 1;
        getQuestions();
    }

    private void getQuestions() {
        QuestionsGetMethodParams params = new QuestionsGetMethodParams();
        params.uid = whoseQuestionUID;
        params.page = page;
        params.no_answer = false;
        new GetQuestionsTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                QuestionsReturnModel returnModel = (QuestionsReturnModel) obj[1];
                // Both REFRESHING and LOADING count as a refresh, so in those states old rows are
                // replaced rather than appended.
                boolean refreshing = listView.getRefreshState() == MyListView.REFRESHING || listView.getRefreshState() == MyListView.LOADING;
                if (returnModel != null && returnModel.questions != null) {
                    if (refreshing) {
                        dataList.clear();
                    }
                    dataList.addAll(returnModel.questions);
                    // The page advances only when data arrives, so a failed load-more asks for the
                    // same page again. An empty, non-null page still advances it.
                    page++;
                    adapter.updateList(dataList);
                } else if (errorInfo == null || errorInfo.errorCode != 0) {
                    Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null ? errorInfo.errorMsg
                            : getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
                }
                // The indicators are closed after success and failure alike, so the list does not
                // stay stuck in a loading state.
                if (refreshing) {
                    listView.onRefreshComplete();
                }
                if (listView.isLoadingMore()) {
                    listView.onLoadingMoreComplete();
                }
            }
        }).start(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QAListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QAListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_qa_list_title;
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.q_and_a;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }
}
