/*
 * Lets the user pick UnionPay or Alipay for buying the feature named in the intent, then starts an
 * order-and-pay task for that gateway. Tapping a row records payType, highlights it and calls
 * toPay at once; toPay fills StoreOrderMethodParams with num and featureId. Alipay results come
 * back through payCallback and are shown in a dialog. UnionPay results arrive in onActivityResult,
 * and a "success" result, when a UnionPay order number TN was stored, is reported in the
 * background through UnionPayReturnAPI. mHandler is passed to the Alipay task, and its pending
 * messages are removed in onDestroy.
 */
package com.fendaza.baidu.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.helper.AlipayResult;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.StoreOrderAndAlipayTask;
import com.fendaza.baidu.model.business.StoreOrderAndUnionPayTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.UnionPayReturnAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.StoreOrderMethodParams;
import com.fendaza.baidu.pojo.dto.UnionPayReturnMethodParams;
import com.fendaza.baidu.pojo.enums.EPayGateway;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付方式选择界面
 * 
 */
public class PayTypeChoiceActivity extends BaseActivity {

	/**
	 * Kept so that onPause can dismiss the error dialog built in getIntentParams.
	 */
	DialogFragment notifyDialog;

	LinearLayout bgLayout;
	RelativeLayout unionPayLayout;
	TextView unionTitleTv;
	TextView unionDescTv;

	RelativeLayout aliPayLayout;
	TextView alipayTitleTv;
	TextView alipayDescTv;

	/**
	 * Null until a row is tapped; checkParams rejects a null value before any task starts.
	 */
	EPayGateway payType;
	String featureId;
	int num = 1;

	/**
	 * Created in onCreate on the UI thread and handed to the Alipay task.
	 */
	protected Handler mHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay_type);

		bgLayout = (LinearLayout) findViewById(R.id.activity_pay_type_cell_bg_layout);

		unionPayLayout = (RelativeLayout) findViewById(R.id.activity_pay_type_unionpay_choice_layout);
		unionTitleTv = (TextView) findViewById(R.id.activity_pay_type_uniontitle_tv);
		unionDescTv = (TextView) findViewById(R.id.activity_pay_type_uniondesc_tv);

		aliPayLayout = (RelativeLayout) findViewById(R.id.activity_pay_type_alipay_choice_layout);
		alipayTitleTv = (TextView) findViewById(R.id.activity_pay_type_alipaytitle_tv);
		alipayDescTv = (TextView) findViewById(R.id.activity_pay_type_alipaydesc_tv);

		initTitle(-1);

		mHandler = new Handler();

		getIntentParams();

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("PayTypeChoiceActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// The dialog is dismissed before super.onPause runs.
		if (notifyDialog != null)
			notifyDialog.dismiss();

		super.onPause();

		MobclickAgent.onPageEnd("PayTypeChoiceActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending callback and message, so nothing queued for the
		// Alipay task runs after destruction.
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	private void getIntentParams() {
		Intent intent = getIntent();
		// The buy count defaults to 1 when the extra is absent.
		num = intent.getIntExtra("buyNum", 1);
		featureId = intent.getStringExtra("featureId");// 商品id

		// A null or blank featureId makes the purchase impossible, so a dialog with one go-back
		// item is shown that dismisses itself and closes the screen.
		if (featureId == null || "".equals(featureId.trim())) {
			// If the activity is already finishing, a toast replaces the dialog.
			if (this != null && (!this.isFinishing())) {
				String desc = getString(R.string.get_data_fail)
						+ getString(R.string.wrap) + getString(R.string.reclick_comein);
				AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
				params.mTitleStr = desc;
				params.mItems = new String[] { getString(R.string.go_back) };
				params.mSingleItemsClickListener = new DialogItemClickListener() {

					@Override
					public void onDialogItemClickListener(DialogFragment dialog,
							int position, Integer indexId, View view) {
						dialog.dismiss();
						finish();
					}
				};
				params.fragmentManager = getSupportFragmentManager();
				params.fragmentTag = "errorDialog";
				notifyDialog = AlertDialogUtil.singleChoseAlert(this, params,
						-1);
			} else {
				Toast.makeText(mContext, R.string.get_data_fail,
						Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			// Builds HTML with a number in a red font tag, chosen from four known feature ids; for
			// example, "co.fendaza.spoil.coins_l2" gives prefix + red "698" + suffix. An unknown
			// id leaves the red span empty.
			StringBuilder alipayDesc = new StringBuilder();
			alipayDesc.append(getString(R.string.alipay_pay_hint_prefix)
					+ "<font color=\"red\">");
			if (featureId.equals("co.fendaza.spoil.coins_l1"))
				alipayDesc.append("298");
			else if (featureId.equals("co.fendaza.spoil.coins_l2"))
				alipayDesc.append("698");
			else if (featureId.equals("co.fendaza.spoil.coins_l3"))
				alipayDesc.append("1698");
			else if (featureId.equals("co.fendaza.spoil.coins_l4"))
				alipayDesc.append("3698");
			alipayDesc
					.append("</font>" + getString(R.string.alipay_pay_hint_suffix));

			// Html.fromHtml renders the font tag as coloured text.
			alipayDescTv.setText(Html.fromHtml(alipayDesc.toString()));
		}
	}

	private void init() {
		unionDescTv.setText(Html.fromHtml(getString(R.string.union_pay_hint)));

		// A tap selects the gateway and starts payment at once; the background drawable and text
		// colours mark the chosen top row.
		unionPayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = EPayGateway.UNION_MOBILE;
				bgLayout.setBackgroundResource(R.drawable.choice_top_cell_bg);
				unionTitleTv.setTextColor(getResources().getColor(
						R.color.color_white));
				unionDescTv.setTextColor(getResources().getColor(
						R.color.color_grey_bar));
				alipayTitleTv.setTextColor(getResources().getColor(
						R.color.c_3B3B3B));
				alipayDescTv.setTextColor(getResources().getColor(
						R.color.c_4F535D));

				toPay();
			}
		});

		// Mirrors the UnionPay row: it selects Alipay, swaps the highlight to the bottom row and
		// pays straight away.
		aliPayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = EPayGateway.ALIPAY_MOBILE;
				bgLayout.setBackgroundResource(R.drawable.choice_bottom_cell_bg);
				alipayTitleTv.setTextColor(getResources().getColor(
						R.color.color_white));
				alipayDescTv.setTextColor(getResources().getColor(
						R.color.color_grey_bar));
				unionTitleTv.setTextColor(getResources().getColor(
						R.color.c_3B3B3B));
				unionDescTv.setTextColor(getResources().getColor(
						R.color.c_4F535D));

				toPay();
			}
		});
	}

	private void toPay() {
		if (checkParams()) {
			StoreOrderMethodParams params = new StoreOrderMethodParams();
			params.num = num;
			params.feature_id = featureId;
			// checkParams has already made sure payType is not null; the default branch covers any
			// other EPayGateway value.
			switch (payType) {
			case UNION_MOBILE:
				showProgressBar(R.string.loading);
				params.action_type = payType;
				new StoreOrderAndUnionPayTask(mContext,
						getOrderForUnionPayCallback).start(params);
				break;
			case ALIPAY_MOBILE:
				showProgressBar(R.string.loading);
				params.action_type = payType;
				new StoreOrderAndAlipayTask(mContext, payCallback, mHandler)
						.start(params);
				break;
			default:
				Toast.makeText(mContext, R.string.please_choice_pay_type,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	
	/**
	 * 检查必填项目
	 */
	private boolean checkParams() {
		boolean result = true;

		if (payType == null) {
			result = false;
			AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips),
					getString(R.string.please_choice_pay_type));
		}

		return result;
	}

	/**
	 * 银联订单号
	 */
	String TN;
	/**
	 * Receives the error info at index 0 and the order number at index 1; errorCode 0 means
	 * success.
	 */
	TaskOverCallback getOrderForUnionPayCallback = new TaskOverCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			String tn = (String) obj[1];
			if (errorInfo != null && errorInfo.errorCode == 0)// 成功
			{
				// On success with a number, the progress dialog stays up and is hidden in
				// onActivityResult once the payment screen returns; success with no number just
				// hides it.
				if (tn != null) {
					TN = tn;
				} else {
					hideProgressBar();
				}
			} else if (errorInfo != null && errorInfo.errorMsg != null) {// 失败
																			// 提示错误消息
				hideProgressBar();
				// The alert is skipped while the activity is finishing.
				if (PayTypeChoiceActivity.this != null
						&& !PayTypeChoiceActivity.this.isFinishing()) {
					AlertDialogUtil.simpleTextAlert(mContext,
							mContext.getString(R.string.store_order_get_failed),
							errorInfo.errorMsg);
				}
			} else {// 失败
					// 未知错误
				hideProgressBar();
				// Any other result (no error info, or error info with no message) gets a generic
				// toast.
				Toast.makeText(mContext, R.string.store_order_get_failed,
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 支付完成后处理
	 */
	TaskOverCallback payCallback = new TaskOverCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();

			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			String alipayResult = (String) obj[1];

			LogUtils.SystemOut(" alipay result = " + alipayResult);

			StringBuilder titleStr = new StringBuilder();

			// A request error with a nonzero code and a message takes priority; otherwise the raw
			// Alipay string is parsed with AlipayResult, and a null result falls back to a fixed
			// "result unknown" text.
			if (errorInfo != null && errorInfo.errorCode != 0
					&& errorInfo.errorMsg != null) {// 请求失败
				titleStr.append(errorInfo.errorMsg);
			} else if (alipayResult != null) {
				AlipayResult aliPayResult = new AlipayResult(alipayResult);
				String resultStr = aliPayResult.getResult();

				if (resultStr != null)
					titleStr.append(resultStr);
				else
					titleStr.append("支付结果未知，请稍后重试");
			} else {
				titleStr.append("支付结果未知，请稍后重试");
			}

			AlertDialogUtil.simpleTextAlert(mContext,
					getString(R.string.pay_result), titleStr.toString());
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The progress dialog left up by the UnionPay callback is hidden here whatever the result
		// is.
		hideProgressBar();

		if (data == null || data.getExtras() == null)
			return;
		
		String msg = null;
		boolean isNeedReturn = false;// 是否需要记录支付结果return

		// The "pay_result" extra is compared without regard to case; any value other than success,
		// fail or cancel leaves msg null, so no dialog appears.
		String str = data.getExtras().getString("pay_result");
		if ("success".equalsIgnoreCase(str)) {
			msg = "支付成功！";
			isNeedReturn = true;
		} else if ("fail".equalsIgnoreCase(str)) {
			msg = "支付失败！";
		} else if ("cancel".equalsIgnoreCase(str)) {
			msg = "您取消了支付";
		}

		if (msg != null) {
			AlertDialogUtil.simpleTextAlert(mContext,
					getString(R.string.pay_result), msg);

			// Only a success with a stored order number is reported, and the send runs on a
			// separate thread instead of the UI thread.
			if (TN != null && isNeedReturn) {// 告知后台获取到订单支付结果
				new Thread() {
					@Override
					public void run() {
						UnionPayReturnMethodParams params = new UnionPayReturnMethodParams();
						params.fendaza_order_no = TN;

						new UnionPayReturnAPI(mContext).send(params);
					}
				}.start();
			}
		}
	}

	/**
	 * Title hooks for the parent activity: the title view id, a default left button, a right
	 * button set through setTitleButton, and the title text.
	 */
	@Override
	protected int getTitleViewResId() {
		return R.id.activity_pay_type_title;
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
		return R.string.choice_pay_type;
	}
}
