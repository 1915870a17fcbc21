/*
 * Turns a coordinate map into a province, city and district triple by calling the Baidu
 * reverse-geocoding service on a background thread. start chooses between a shared executor and
 * plain execute. doInBackground adds the access key and output options to the caller's map, sends
 * a GET request and trims one trailing suffix character from each name. onPostExecute logs the
 * three values and hands the array to the callback on the UI thread. Any slot stays null when its
 * field is missing, the status is nonzero, or the request or parsing fails.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.RemoteConnHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAddressFromLocationTask extends
		AsyncTask<Map<String, Object>, Void, String[]> implements Serializable {

	/** Baidu geography encoding Access Key. */
	private static final String BAIDU_AK = "YOUR_BAIDU_AK";
	/** Baidu geography encoding API URL. */
	private static final String BAIDU_GEO_URL = "https://api.map.baidu.com/geocoder/v2/";

	Context mContext;
	TaskOverCallback callback;

	public GetAddressFromLocationTask(Context context, TaskOverCallback callback) {
		super();
		mContext = context;
		this.callback = callback;
	}

	@Override
	protected String[] doInBackground(Map<String, Object>... params) {
		// Slot 0 is the province, slot 1 the city and slot 2 the district; any slot left unfilled
		// reaches the callback as null.
		String[] address = new String[3];
		try {
			Map<String, Object> param = params[0];
			// These keys are put into the caller's own map, so the map still carries them after
			// the call; bd09ll is Baidu's latitude/longitude coordinate type.
			param.put("ak", BAIDU_AK);
			param.put("coordtype", "bd09ll");
			param.put("output", "json");
			String result = RemoteConnHelper.getInstance().sendGetForOtherSite(
					BAIDU_GEO_URL, params[0]);
			// A null or blank response skips parsing, and the method returns the all-null array.
			if (result != null && result.trim().length() > 0) {
				JSONObject resultObj = new JSONObject(result);
				if (resultObj != null && resultObj.has("status")
						&& !resultObj.isNull("status")) {
					int status = resultObj.getInt("status");
					// Only status 0 with a result object is parsed; any other status leaves every
					// slot null.
					if (status == 0 && resultObj.has("result")) {
						// 数据正常
						JSONObject resultJOb = resultObj
								.getJSONObject("result");
						if (resultJOb != null
								&& resultJOb.has("addressComponent")) {
							JSONObject addressComponent = resultJOb
									.getJSONObject("addressComponent");
							if (addressComponent != null) {
								if (addressComponent.has("province")) {
									String province = addressComponent
											.getString("province");
									if (province != null) {
										// Exactly one trailing character is removed, e.g. 广东省
										// becomes 广东 and 北京市 becomes 北京; an empty string fails
										// endsWith and is kept as is.
										if (province.endsWith("省")
												|| province.endsWith("市")) {
											province = province.substring(0,
													province.length() - 1);
										}
										address[0] = province;
									}
								}
								if (addressComponent.has("city")) {
									String city = addressComponent
											.getString("city");
									if (city != null) {
										if (city.endsWith("市")
												|| city.endsWith("省")) {
											city = city.substring(0,
													city.length() - 1);
										}
										address[1] = city;
									}
								}
								if (addressComponent.has("district")) {
									String district = addressComponent
											.getString("district");
									if (district != null) {
										// Only 区 is stripped here, so a district whose name ends
										// in any other character is kept whole.
										if (district.endsWith("区")) {
											district = district.substring(0,
													district.length() - 1);
										}
										address[2] = district;
									}
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// Failures are only printed and the array is still returned, so slots filled before a
			// JSONException stay set while later ones remain null.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return address;
	}

	@Override
	protected void onPostExecute(String[] address) {
		// The array is non-null here because doInBackground creates it before the try block and
		// returns it after either catch.
		LogUtils.SystemOut(" province = " + address[0]);
		LogUtils.SystemOut(" city = " + address[1]);
		LogUtils.SystemOut(" district = " + address[2]);
		if (callback != null) {
			callback.onTaskOver(address);
		}
	}
	
	@SuppressLint("NewApi")
	public void start(Map<String, Object>... params){
		if (AppTools.isSupportThreadPool()) {
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			execute(params);
		}
	}
}
