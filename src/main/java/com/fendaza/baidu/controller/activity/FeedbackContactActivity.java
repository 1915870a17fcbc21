/*
 * A picker screen that lists contacts and returns the tapped user to its caller as the "userModel"
 * extra with RESULT_OK. A first page passed in the "firstPageContacts" extra fills the list
 * directly; without it, the screen starts a refresh and fetches contacts with SearchContactsTask.
 * Pull-to-refresh resets contactsNextPageKey and reloads, and load-more is disabled. The fetch
 * callback uses the list view's refresh state to decide whether to replace or append, so that
 * state must be set before a fetch starts.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.model.business.SearchContactsTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.pojo.ContactsSearchResultModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.ContactsSearchMethodParams;
import com.fendaza.baidu.view.adapter.ContactsListAdapter;
import com.fendaza.baidu.view.customeview.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈联系人选择界面
 * 
 */
public class FeedbackContactActivity extends FragmentActivity {
    public static final int REQUEST_CODE = 3798;
    ContactsSearchResultModel contactsModel;
    List<UserModel> contactList;
    String contactsNextPageKey;
    MyListView contactListView;
    ContactsListAdapter contactsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_contact);
        contactListView = (MyListView) findViewById(R.id.activity_feedback_contact_listview);
        // initListView must run before getIntentParams, since both the seeded list and a refresh
        // need the adapter and list view.
        init();
    }

    private void init() {
        initListView();
        // 获取联系人数据
        getIntentParams();
    }

    private void initListView() {
        contactList = new ArrayList<UserModel>();
        contactsListAdapter = new ContactsListAdapter(this, contactList);
        contactListView.setAdapter(contactsListAdapter);
        contactListView.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 重新加载联系人列表
                refreshContacts();
            }

        });
        contactListView.setonLoadingMoreListener(null);// 阻止加载更多
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int arg2, long id) {
                // Converts the row index to a data index by subtracting header rows; for example,
                // with one header, a tap at row 1 selects contactList item 0.
                int position = arg2 - ((MyListView) parent).getHeaderViewsCount();
                // Taps on header rows or beyond the data give an out-of-range position and are
                // ignored.
                if (contactList == null || contactList.size() <= position || position < 0) {
                    return;
                }
                UserModel user = contactList.get(position);
                // 激活返回接口
                if (user != null) {
                    Intent intent = new Intent();
                    intent.putExtra("userModel", user);
                    // Returns the chosen user to the caller and closes the picker; a null entry
                    // leaves the screen open.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void refreshContacts() {
        // An empty page key asks for the first page.
        contactsNextPageKey = "";
        // The state must be REFRESHING before the fetch, because the callback clears the list only
        // in that state or LOADING.
        contactListView.setRefreshStatus(MyListView.REFRESHING);
        getContacts();
    }

    private void getContacts() {
        ContactsSearchMethodParams params = new ContactsSearchMethodParams();
        params.next_page_key = contactsNextPageKey;
        params.kw = "";
        params.user_only=1;
        params.page_size = 0;
        new SearchContactsTask(this, new TaskOverCallback() {

            @Override
            public <T> void onTaskOver(T ... obj) {
                ContactsSearchResultModel contactsSearchResultModel = (ContactsSearchResultModel) obj[1];
                if (contactsSearchResultModel != null
                        && contactsSearchResultModel.users != null
                        && contactsSearchResultModel.users.size() > 0) {
                    List<UserModel> list = contactsSearchResultModel.users;
                    // During a refresh the old entries are cleared, so the new page replaces the
                    // list rather than being appended to it.
                    if (contactListView.getRefreshState() == MyListView.REFRESHING
                            || contactListView.getRefreshState() == MyListView.LOADING) {
                        contactList.clear();
                    }
                    contactList.addAll(list);
                    // The returned key is kept for a later page; it is updated only when users
                    // were returned.
                    contactsNextPageKey = contactsSearchResultModel.next_page_key;
                }
                // The adapter is updated even when the result is empty, so the existing rows stay
                // on screen.
                contactsListAdapter.updateAdapter(contactList);

                // The refresh indicator is ended whether or not the fetch returned data.
                if (contactListView.getRefreshState() == MyListView.REFRESHING
                        || contactListView.getRefreshState() == MyListView.LOADING) {
                    contactListView.onRefreshComplete();
                }

                if (contactListView.isLoadingMore()) {
                    contactListView.onLoadingMoreComplete();
                }
            }
        }).start(params);
    }

    private void getIntentParams() {
        contactsModel = (ContactsSearchResultModel) getIntent()
                .getSerializableExtra("firstPageContacts");
        if (contactsModel != null && contactsModel.users != null
                && contactsModel.users.size() > 0) {
            // The field is replaced by the list from the extra, so later refreshes clear and
            // refill this same list object.
            contactList = contactsModel.users;
            contactsNextPageKey = contactsModel.next_page_key;
            contactsListAdapter.updateAdapter(contactList);
        } else {
            // Without a usable first page, a refresh starts immediately and shows the refreshing
            // state.
            refreshContacts();
        }
    }
}
