/*
 * Imports one emotion collection from a local JSON config file into the local databases.
 * doInBackground reads the file and trims it to its outermost object. It then parses and stores
 * the collection through EmotionCollectionDBManager, and stores the emotions linked to that
 * collection's id through EmotionDBManager. The Boolean outcome reaches the callback on the main
 * thread.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.db.dbmanager.EmotionCollectionDBManager;
import com.fendaza.baidu.model.db.dbmanager.EmotionDBManager;
import com.fendaza.baidu.model.http.parseutils.EmotionCollectionParserUtil;
import com.fendaza.baidu.model.http.parseutils.EmotionModelParserUtil;
import com.fendaza.baidu.pojo.EmotionCollectionModel;
import com.fendaza.baidu.pojo.EmotionModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmotionsImportTask extends AsyncTask<Void, Void, Boolean> {

    Context mContext;
    TaskOverCallback mCallback;
    String configJsonPath;

    public EmotionsImportTask(String jsonPath, Context context, TaskOverCallback callback) {
        this.configJsonPath = jsonPath;
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // Stays false unless a non-empty emotions list is inserted; a null path, a missing file,
        // text without braces, bad JSON or an unparsable collection all end with false.
        boolean result = false;
        if (configJsonPath == null || !FileUtil.isFileExist(configJsonPath)){
            return result;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(configJsonPath)));
            String tempString = "";
            StringBuilder builder = new StringBuilder();
            // readLine drops line terminators and lines are appended with no separator, so the
            // JSON is rebuilt on one line and a token split across a line break is joined
            // directly.
            while ((tempString = reader.readLine()) != null) {
                builder.append(tempString);
            }

            // keep only the outermost JSON object of the config file
            String declare = builder.toString();
            int index = declare.indexOf("{");
            int len = declare.lastIndexOf("}");
            // An opening brace must come before a later closing brace; any other text returns
            // false before JSON parsing is attempted.
            if (index < 0 || len <= index) {
                return result;
            }

            // Example: for the text var x = {"a":1}; index is 8 and len is 14, so substring(8, 15)
            // yields {"a":1}.
            declare = declare.substring(index, len + 1);
            JSONObject jsonObject = new JSONObject(declare);
            EmotionCollectionModel collectionModel = EmotionCollectionParserUtil.parseModel(jsonObject);

            if (collectionModel != null) {
                // The collection row is written before the emotions are checked, so it remains in
                // the database even when the emotions key is missing, null or empty and the task
                // returns false.
                new EmotionCollectionDBManager(mContext).insert(collectionModel);

                if (jsonObject.has("emotions")
                        && !jsonObject.isNull("emotions")){
                    JSONArray emotionJSONArray = jsonObject.getJSONArray("emotions");
                    // Each emotion is tied to collectionModel.id, which is why the collection has
                    // to be parsed before the emotions.
                    List<EmotionModel> emotionModels = EmotionModelParserUtil.parse(emotionJSONArray, collectionModel.id);

                    if (emotionModels!= null && emotionModels.size() > 0) {
                        new EmotionDBManager(mContext).insertList(emotionModels);
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including JSON parse and database errors, is only printed; result is
            // set to true only after insertList returns, so every exception path returns false.
            e.printStackTrace();
        } finally {
            // The reader is closed on every path out of the try block, and a failure to close is
            // only printed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        if (mCallback != null) {
            // Sends a one-element array holding the import outcome.
            mCallback.onTaskOver(new Boolean[]{result});
        }
    }

    @SuppressLint("NewApi")
    public void start() {
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            execute();
        }
    }
}
