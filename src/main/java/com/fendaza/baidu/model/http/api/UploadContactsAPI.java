/*
 * Uploads a list of contact names and phone numbers for the account. The reply carries no data, so
 * callers learn the outcome only from errorInfo, which parseResponse fills.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.ContactsModel;
import com.fendaza.baidu.pojo.dto.UpContactsMethodParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadContactsAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/contacts/upload.json";

    public UploadContactsAPI(Context context) {
        super(context);
    }

    public void upload(UpContactsMethodParams params) {
        // The parsed value is dropped because doParse for this endpoint returns null on every
        // path.
        parseResponse(requestPost(params, true));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootParams, T methodParams) {
        if (rootParams == null || methodParams == null) {
            return null;
        } else {
            UpContactsMethodParams param = (UpContactsMethodParams) methodParams;
            try {
                // The array is put even when contacts is null, so in that case the body carries an
                // empty "contacts" array.
                JSONArray contactsArray = new JSONArray();
                if (param.contacts != null) {
                    List<ContactsModel> ccs = param.contacts;
                    for (int i = 0; i < ccs.size(); i++) {
                        JSONObject tempObj = new JSONObject();
                        ContactsModel cc = ccs.get(i);
                        // The one name value fills both name keys; a contact with neither name nor
                        // number still adds an empty object, so the array keeps the list's count
                        // and order.
                        if (cc.name != null) {
                            tempObj.put("first_name", cc.name);
                            tempObj.put("last_name", cc.name);
                        }
                        if (cc.phoneNum != null) {
                            tempObj.put("mp", cc.phoneNum);
                        }
                        contactsArray.put(tempObj);
                    }
                }

                // BaseAPI's signing skips JSONArray values, so the contact list itself is not part
                // of the signature string.
                rootParams.put("contacts", contactsArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rootParams;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jo) {
        // A successful reply yields no parsed content.
        return null;
    }
}
