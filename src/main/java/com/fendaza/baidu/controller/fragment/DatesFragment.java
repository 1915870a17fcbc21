package com.fendaza.baidu.controller.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.controller.activity.PublishDateFirstActivity;
import com.fendaza.baidu.controller.fragment.sup.BaseFragment;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.controller.utils.JumpUtil;
import com.fendaza.baidu.controller.utils.TipsUtil;
import com.fendaza.baidu.model.business.DealActionTask;
import com.fendaza.baidu.model.business.DeleteConversationTask;
import com.fendaza.baidu.model.business.MyDatesListTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.ContentsPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.DatesModel;
import com.fendaza.baidu.pojo.RelationshipModel;
import com.fendaza.baidu.pojo.StoreGetMPResultModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.ConversationsListMethodParams;
import com.fendaza.baidu.pojo.dto.DealActionMethodParams;
import com.fendaza.baidu.pojo.dto.DeleteConvMethodParams;
import com.fendaza.baidu.pojo.enums.EDatingActionType;
import com.fendaza.baidu.pojo.enums.EDenyType;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.fendaza.baidu.view.adapter.DatesAdapter;
import com.fendaza.baidu.view.customeview.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The dates tab: one row per conversation, with the buttons of its date (accept, refuse, cancel,
 * see the phone number, invite). With the argument "type" it shows only that filter of the list
 * (QuickDisposeDatesActivity's dates left waiting), with a back button and without the cache.
 */
public class DatesFragment extends BaseFragment implements DatesAdapter.BtnOnClickListener {

    public static final String ARG_TYPE = "type";

    MyListView mListView;
    DatesAdapter mAdapter;
    List<DatesModel> mDataList = new ArrayList<>();
    Integer mType;
    int mPageCount;
    long mPageTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = (Integer) getArguments().getSerializable(ARG_TYPE);
        }
        if (mType == null) {
            mContext.registerReceiver(newConversationReceiver, new IntentFilter("intent_filter_receiver_new_conversation_or_date"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dates, null);
        ((TextView) mView.findViewById(R.id.module_activity_title_textView)).setText(mType == null ? R.string.my_dates : R.string.dates_wait_title);
        mView.findViewById(R.id.module_activity_title_button_left).setVisibility(View.GONE);
        mView.findViewById(R.id.module_activity_title_button_right).setVisibility(View.GONE);
        mView.findViewById(R.id.module_activity_title_image_right).setVisibility(View.GONE);
        ImageView backImg = (ImageView) mView.findViewById(R.id.module_activity_title_image_left);
        if (mType != null) {
            backImg.setImageResource(R.drawable.back_btn);
            backImg.setVisibility(View.VISIBLE);
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            backImg.setVisibility(View.GONE);
        }

        mListView = (MyListView) mView.findViewById(R.id.fragment_dates_listview);
        mAdapter = new DatesAdapter(mContext, mDataList, this);
        mListView.setAdapter(mAdapter);
        mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mListView.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                getDates();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DatesModel dm = itemAt(position);
                if (dm != null) {
                    JumpUtil.jumpToChatActivity(mContext, dm.conversationModel, dm.relationshipModel);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DatesModel dm = itemAt(position);
                if (dm != null) {
                    showDeleteDialog(dm);
                }
                return true;
            }
        });

        UserModel um = UserModelPreferences.getInstance(mContext).getUserModel();
        if (mType == null && um != null && um.userId != null) {
            List<DatesModel> cached = ContentsPreference.getInstance(mContext).getDates(um.userId);
            if (cached != null) {
                mDataList.addAll(cached);
                mAdapter.notifyDataSetChanged();
            }
        }
        refresh();
        return mView;
    }

    @Override
    public void onDestroy() {
        if (mType == null) {
            mContext.unregisterReceiver(newConversationReceiver);
        }
        super.onDestroy();
    }

    /** Reloads the first page; MainActivity calls it when the user changes. */
    public void refresh() {
        if (mListView == null) {
            return;
        }
        mListView.setRefreshStatus(MyListView.REFRESHING);
        mPageCount = 0;
        mPageTime = DateFormatUtil.getCurrentTime();
        getDates();
    }

    private void getDates() {
        final ConversationsListMethodParams params = new ConversationsListMethodParams();
        params.page_id = mPageCount;
        params.page_time = mPageTime;
        params.type = mType;
        new MyDatesListTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                if (mView == null || !isAdded()) {
                    return;
                }
                List<DatesModel> list = (List<DatesModel>) obj[1];
                boolean refreshing = mListView.getRefreshState() == MyListView.REFRESHING || mListView.getRefreshState() == MyListView.LOADING;
                if (list != null) {
                    // an answer for the first page replaces the list, even when another first-page load ended the refresh
                    if (params.page_id == 0) {
                        mDataList.clear();
                    }
                    mDataList.addAll(list);
                    if (list.size() > 0) {
                        mPageCount = params.page_id + 1;
                        ConversationLatestModel last = list.get(list.size() - 1).conversationModel;
                        if (last != null && last.mctime != null) {
                            mPageTime = last.mctime.getTime();
                        }
                    }
                    updateList();
                }
                if (refreshing) {
                    mListView.onRefreshComplete();
                }
                if (mListView.isLoadingMore()) {
                    mListView.onLoadingMoreComplete();
                }
            }
        }).start(params);
    }

    /** The whole list is the tab's cache; a filtered list is not stored over it. */
    private void updateList() {
        if (mType == null) {
            mAdapter.updateAdapter(mDataList);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private DatesModel itemAt(int position) {
        int index = position - mListView.getHeaderViewsCount();
        return index >= 0 && index < mDataList.size() ? mDataList.get(index) : null;
    }

    /**
     * IMService sends the latest message of a conversation, with its date if any, as
     * Object[]{ConversationLatestModel, RelationshipModel or null}. That conversation moves to the
     * top.
     */
    BroadcastReceiver newConversationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object[] conversationAndRel = (Object[]) intent.getSerializableExtra("conversationLatestModel");
            if (mAdapter == null || conversationAndRel == null || conversationAndRel.length == 0) {
                return;
            }
            ConversationLatestModel conversation = (ConversationLatestModel) conversationAndRel[0];
            if (conversation == null || conversation.sender == null || conversation.sender.userId == null) {
                return;
            }
            DatesModel dm = new DatesModel();
            for (int i = 0; i < mDataList.size(); i++) {
                DatesModel old = mDataList.get(i);
                if (old.conversationModel != null && old.conversationModel.sender != null
                        && conversation.sender.userId.equals(old.conversationModel.sender.userId)) {
                    dm = mDataList.remove(i);
                    break;
                }
            }
            dm.conversationModel = conversation;
            if (conversationAndRel.length > 1 && conversationAndRel[1] != null) {
                dm.relationshipModel = (RelationshipModel) conversationAndRel[1];
            }
            mDataList.add(0, dm);
            updateList();
        }
    };

    // ----------------------------- row buttons -----------------------------

    @Override
    public void acceptDeal(DatesModel datesModel, int position) {
        dealAction(datesModel, EDatingActionType.OK, null);
    }

    @Override
    public void showRefuseDeal(final DatesModel datesModel, int position) {
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleResId = R.string.choice_refuse_reason;
        params.mItems = getResources().getStringArray(R.array.deny_reasons);
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                dealAction(datesModel, EDatingActionType.REFUSED, EDenyType.values()[position]);
            }
        };
        params.fragmentManager = getFragmentManager();
        params.fragmentTag = "refuseDealDialog";
        AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    @Override
    public void showCancelDeal(final DatesModel datesModel, int position) {
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mMessageResId = R.string.confirm_cancel_date;
        params.mPositiveButtonResId = R.string.yes;
        params.mPositiveButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dealAction(datesModel, EDatingActionType.CANCEL, null);
            }
        };
        params.mNegativeButtonResId = R.string.no;
        params.mNegativeButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertDialogUtil.textAlert(mContext, params);
    }

    @Override
    public void showGetMP(DatesModel datesModel, int position) {
        UserModel sender = datesModel.conversationModel.sender;
        TipsUtil.TipParams tipParams = new TipsUtil.TipParams();
        tipParams.mContext = mContext;
        tipParams.fragmentActivity = getActivity();
        tipParams.fragmentManager = getFragmentManager();
        tipParams.refId = sender.userId;
        tipParams.thatUserLevel = sender.level != null ? sender.level : 0;
        tipParams.dealStatus = datesModel.relationshipModel.deal_status;
        tipParams.getMPCallback = new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                StoreGetMPResultModel resultModel = (StoreGetMPResultModel) obj[1];
                if (errorInfo != null && errorInfo.errorCode == 0 && resultModel != null && resultModel.mp != null) {
                    AlertDialogUtil.choicePhoneAction(getActivity(), resultModel.mp);
                } else {
                    toastError(errorInfo, R.string.view_mobile_fail);
                }
            }
        };
        TipsUtil.lookUpMP(tipParams);
    }

    /** Invite (again): the date publishing flow aimed at this user, as from the home feed. */
    @Override
    public void showBottomMenu(DatesModel datesModel, int position) {
        UserModel user = datesModel.conversationModel.sender;
        Intent intent = new Intent(mContext, PublishDateFirstActivity.class);
        intent.putExtra("uid", user.userId);
        intent.putExtra("user_name", user.name);
        intent.putExtra("user_type", EGenderUtil.toInt(user.gender));
        intent.putExtra("userLevel", user.level);
        startActivity(intent);
    }

    private void dealAction(DatesModel datesModel, EDatingActionType actionType, EDenyType denyType) {
        RelationshipModel rel = datesModel.relationshipModel;
        DealActionMethodParams params = new DealActionMethodParams();
        params.uid = datesModel.conversationModel.sender.userId;
        params.rel_id = rel.id;
        params.deal_sign_str = rel.deal_sign_str;
        params.action_type = actionType;
        params.deny_type = denyType;
        showProgressBar(R.string.submiting);
        new DealActionTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                if (errorInfo != null && errorInfo.errorCode == 0) {
                    Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_SHORT).show();
                    refresh();
                } else {
                    toastError(errorInfo, R.string.submit_failed);
                }
            }
        }).start(params);
    }

    private void showDeleteDialog(final DatesModel datesModel) {
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mItems = new String[]{getString(R.string.delete_conversation)};
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                deleteConversation(datesModel);
            }
        };
        params.fragmentManager = getFragmentManager();
        params.fragmentTag = "deleteConversationDialog";
        AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    /**
     * Deletes the conversation, closing any date still open with it.
     */
    private void deleteConversation(final DatesModel datesModel) {
        ConversationLatestModel conversation = datesModel.conversationModel;
        if (conversation == null || conversation.conversation_id == null) {
            return;
        }
        DeleteConvMethodParams params = new DeleteConvMethodParams();
        params.whereId = String.valueOf(conversation.conversation_id);
        params.isForceCloseDate = true;
        showProgressBar(R.string.deleting);
        new DeleteConversationTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                if (errorInfo != null && errorInfo.errorCode == 0) {
                    mDataList.remove(datesModel);
                    updateList();
                    Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    toastError(errorInfo, R.string.delete_failed);
                }
            }
        }).start(params);
    }

    private void toastError(BaseAPI.ErrorInfo errorInfo, int defaultResId) {
        if (errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) {
            Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, defaultResId, Toast.LENGTH_SHORT).show();
        }
    }
}
