/*
 * Shows coin log entries, one row per CoinLogModel, with its comment, a signed coin amount, a
 * balance equation and the creation time. The list is null, and so empty, until updateList
 * supplies one. getView then builds or reuses a tagged row holder and fills it.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.pojo.CoinLogModel;

import java.util.List;

public class ExpenseDetailAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Holder of the row being bound, overwritten on every getView call.
	 */
	ItemClass itemClass;
	private List<CoinLogModel> dataList;

	public ExpenseDetailAdapter(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return (dataList != null && dataList.size() > position && position >= 0) ? dataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (dataList != null && position >= 0 && dataList.size() > position) {
			// 取当前位置的数据
			final CoinLogModel logModel = dataList.get(position);
			if (logModel != null) {
				// A convertView is reused only when its tag is an ItemClass.
				if (convertView == null || !(convertView.getTag() instanceof ItemClass)) {
					itemClass = new ItemClass();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.expense_detail_list_item, null);
					itemClass.commentTv = (TextView) convertView
							.findViewById(R.id.expense_detail_list_item_comment_tv);
					itemClass.coinsTv = (TextView) convertView
							.findViewById(R.id.expense_detail_list_item_coins_tv);
					itemClass.expressionTv = (TextView) convertView
							.findViewById(R.id.expense_detail_list_item_expression_tv);
					itemClass.ctimeTv = (TextView) convertView
							.findViewById(R.id.expense_detail_list_item_ctime_tv);
					convertView.setTag(itemClass);
				} else {
					itemClass = (ItemClass) convertView.getTag();
				}

				itemClass.commentTv.setText(logModel.comment);

				// The sign comes from type, not from coins: type > 0 gives + and green, any other
				// non-null type gives - and red, and a null type adds no sign and leaves the
				// previous text color.
				String coins = "";
				if (logModel.type != null) {
					coins += logModel.type > 0 ? "+" : "-";
					if (logModel.type > 0) {
						itemClass.coinsTv.setTextColor(mContext.getResources()
								.getColor(R.color.color_green));
					} else {

						itemClass.coinsTv.setTextColor(mContext.getResources()
								.getColor(R.color.color_red));
					}

				}
				// Example: type 1 and coins 20 give "+20".
				coins += logModel.coins;
				itemClass.coinsTv.setText(coins);

				// 变动前金额 + 变动值 = 变动后金额
				String expression = (logModel.base != null ? logModel.base : "")
						+ coins
						+ "="
						+ (logModel.affect != null ? logModel.affect : "");
				// Example: base 100, coins "+20" and affect 120 give "100+20=120"; a null base or
				// affect leaves that side of the equation blank.
				itemClass.expressionTv.setText(expression);
				itemClass.ctimeTv.setText(logModel.ctime);
			}
		}
		// Fallback for skipped rows so the list is never handed null.
		if (convertView == null) {
			convertView = new View(mContext);
		}
		return convertView;
	}

	/**
	 * Keeps the given list reference and redraws; passing null empties the list.
	 */
	public void updateList(List<CoinLogModel> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	class ItemClass {
		TextView commentTv;
		TextView coinsTv;
		TextView expressionTv;
		TextView ctimeTv;
	}
}
