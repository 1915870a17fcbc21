/*
 * Keeps a device identifier (umid) and its tokens as JSON in a file under the app's files
 * directory. getUMID prefers the value in UMIDPreference and falls back to reading the file.
 * getUMIDAndToken parses the file, buildFileJson builds the JSON text, and writeIdentifyFile
 * overwrites the file with it. The single instance fixes the file path from the first Context
 * passed to getInstance.
 */
package com.fendaza.baidu.common.helper;

import android.content.Context;

import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.model.preference.UMIDPreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UMIDHelper {
	private static UMIDHelper instance;
	public final String identyPath;

	private UMIDHelper(Context context) {
		// 应用私有目录: 文件里有令牌, 其他应用不可读
		String filesPath = context.getFilesDir().getAbsolutePath();
		identyPath = filesPath + "/fendaza_device_identify";
	}
	public static UMIDHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UMIDHelper(context);
		}
		return instance;
	}

	/** 获取用户UMID */
	public String getUMID(Context c) {
		String umid = UMIDPreference.getInstance(c).getUMID();
		// A blank value or the literal string "null" counts as missing, so a stored "null" falls
		// back to the file.
		if (umid == null || umid.trim().length() <= 0 || umid.equals("null")) {
			Map datas = getUMIDAndToken(identyPath); // 从文件系统里面读取umid和accesstoken
			// getUMIDAndToken never returns null, so a missing or unreadable file shows up here as
			// a map without "umid", and null is returned.
			if (datas != null && datas.get("umid") != null) {
				umid = (String) datas.get("umid");
			} else {
				umid = null;
			}
		}
		return umid;
	}

	/** 从文件系统里面读取umid和accesstoken */
	public Map getUMIDAndToken(String identyPath) {
		// Stays empty when the file is absent or fails to parse; the tokens are added only when a
		// usable umid is present.
		Map result = new HashMap();
		if (FileUtil.isFileExist(identyPath)) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(new File(identyPath)));
				String line = null;
				StringBuilder sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String datas = sb.toString();
				//取json
				int first = datas.indexOf("{");
				int last = datas.lastIndexOf("}");
				if (first >= 0 && last > first) {
					datas = datas.substring(first, last + 1);
					JSONObject umidJ = new JSONObject(datas);
					if (umidJ != null && umidJ.has("umid") && !umidJ.isNull("umid") && umidJ.getString("umid").trim().length() > 0 && !umidJ.getString("umid").trim().equals("null")) {
						result.put("umid", umidJ.getString("umid").trim());
						// Values are trimmed before storing, except refresh_token, which is stored
						// as read once its trimmed form is non-empty.
						if (umidJ.has("access_token") && !umidJ.isNull("access_token") && umidJ.getString("access_token").trim().length() > 0) {
							result.put("access_token", umidJ.getString("access_token").trim());
						}
						if (umidJ.has("refresh_token") && !umidJ.isNull("refresh_token") && umidJ.getString("refresh_token").trim().length() > 0) {
							result.put("refresh_token", umidJ.getString("refresh_token"));
						}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/** 把umid和accesstoken写入文件系统 */
	public boolean writeIdentifyFile(String identyStr) {
		boolean result = false;
		FileWriter fw = null;
		try {
			File identyFile = new File(identyPath);
			if (!identyFile.exists()) {
				identyFile.createNewFile();
			}
			// Opened with append false, so each call replaces the whole file.
			fw = new FileWriter(identyFile, false);
			try {
				fw.write(identyStr);
				fw.flush();
				// True only after both write and flush succeed; a failure in close later does not
				// change it.
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/** 构造umid和accesstoken的文件json */
	public String buildFileJson(String umid, String access_token, String token_type, Long token_deadline, String refresh_token) {
		boolean umidIsblank = true,
				atIsblank = true,
				ttIsblank = true,
				tdIsblank = true,
				rtIsblank = true;
		// Strings count as blank when null or empty, and the deadline when null or not positive;
		// blank fields are left out of the JSON.
		umidIsblank = umid == null || umid.length() <= 0 ? true : false;
		atIsblank = access_token == null || access_token.length() <= 0 ? true : false;
		ttIsblank = token_type == null || token_type.length() <= 0 ? true : false;
		tdIsblank = token_deadline == null || token_deadline <= 0 ? true : false;
		rtIsblank = refresh_token == null || refresh_token.length() <= 0 ? true : false;

		StringBuilder jsonSB = new StringBuilder();
		jsonSB.append("{");
		if (!umidIsblank) {
			jsonSB.append("\"umid\":\"" + umid + "\"");
		}
		if (!umidIsblank && !atIsblank) {
			jsonSB.append(",");
		}
		if (!atIsblank) {
			jsonSB.append("\"access_token\":\"" + access_token + "\"");
		}
		// A comma is added only when something already follows the opening brace, so the output
		// never starts with a comma. Example: umid "u" with only token_deadline 100 gives
		// {"umid":"u","token_deadline":100}.
		if (!ttIsblank && jsonSB.length() > 1) {
			jsonSB.append(",");
		}
		if (!ttIsblank) {
			jsonSB.append("\"token_type\":\"" + token_type + "\"");
		}
		if (!tdIsblank && jsonSB.length() > 1) {
			jsonSB.append(",");
		}
		if (!tdIsblank) {
			// The deadline is written as a bare, unquoted number, unlike the other fields.
			jsonSB.append("\"token_deadline\":" + token_deadline);
		}
		if (!rtIsblank && jsonSB.length() > 1) {
			jsonSB.append(",");
		}
		if (!rtIsblank) {
			jsonSB.append("\"refresh_token\":\"" + refresh_token + "\"");
		}
		jsonSB.append("}");
		return jsonSB.toString();
	}
}
