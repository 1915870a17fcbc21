/*
 * Fetches points of interest by posting search filters to data/poi.json and turning the reply into
 * one DataPoiResultModel. getDataPoi drives the round trip: requestPost sends the DTO, which
 * prepareAPIParams copies into the request JSON, and parseResponse hands the reply to doParse.
 * Only non-null filters are written, so an unset field is left out of the request rather than sent
 * as null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.PoiCategoryModelParserUtil;
import com.fendaza.baidu.model.http.parseutils.PoiLocationParserUtil;
import com.fendaza.baidu.model.http.parseutils.PoiPointModelParserUtil;
import com.fendaza.baidu.model.http.parseutils.PoiRegionModelParserUtil;
import com.fendaza.baidu.pojo.DataPoiResultModel;
import com.fendaza.baidu.pojo.dto.DataPoiParams;

import org.json.JSONObject;

public class DataPoiAPI extends BaseAPI {

    public DataPoiAPI(Context context) {
        super(context);
    }

    public DataPoiResultModel getDataPoi(DataPoiParams params) {
        // Casting null succeeds, so a failed parse reaches the caller as null, which must be
        // checked for.
        return (DataPoiResultModel) this.parseResponse(this.requestPost(params, true));
    }

    private final String APP_API_METHOD_URL = "data/poi.json";

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T dto) {
        if (params == null) {
            return params;
        }
        // A dto of any other type throws ClassCastException here, before the try block, so it is
        // not caught below.
        DataPoiParams p = null;
        if (dto != null) {
            p = (DataPoiParams) dto;
        } else {
            return params;
        }
        try {

            if (p.lat != null) {
                params.put("lat", p.lat);
            }
            if (p.lng != null) {
                params.put("lng", p.lng);
            }
            if (p.category != null) {
                params.put("category", p.category);
            }
            if (p.city != null) {
                params.put("city", p.city);
            }
            if (p.region != null) {
                params.put("region", p.region);
            }
            if (p.area != null) {
                params.put("area", p.area);
            }
            if (p.page != null) {
                params.put("page", p.page);
            }
            if (p.real_begin != null) {
                params.put("real_begin", p.real_begin);
            }
            if (p.keyword != null) {
                params.put("keyword", p.keyword);
            }
            if (p.sort != null) {
                params.put("sort", p.sort);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failed put discards the whole parameter object, so the caller gets null rather
            // than a request with only some filters filled.
            params = null;
        }

        return params;
    }

    @Override
    protected <T> T doParse(JSONObject response) {
        DataPoiResultModel data = null;
        if (response == null) {
            return null;
        }
        try {
            data = new DataPoiResultModel();

            // Each key is read only when it is present and not JSON null; an absent key leaves
            // that field of the model at its default.
            if(response.has("points") && !response.isNull("points")){
                data.points = PoiPointModelParserUtil.parse(response.getJSONArray("points"));
            }

            if(response.has("categories") && !response.isNull("categories")){
                LogUtils.SystemOut(" ~~~~~~~ poi categories = "+response.getJSONArray("categories").toString());
                data.categories = PoiCategoryModelParserUtil.parse(response.getJSONArray("categories"));
            }

            if(response.has("regions") && !response.isNull("regions")){
                LogUtils.SystemOut(" ~~~~~~~ poi regions = "+response.getJSONArray("regions").toString());

                data.regions = PoiRegionModelParserUtil.parse(response.getJSONArray("regions"));
            }

            if(response.has("location") && !response.isNull("location")){

                LogUtils.SystemOut(" ~~~~~~~ poi location = "+response.getJSONObject("location").toString());

                data.locationModel = PoiLocationParserUtil.parseModel(response.getJSONObject("location"));
            }

            // getInt also accepts a numeric string, so "total_count":"30" gives totalCount 30,
            // while a non-numeric value throws.
            if(response.has("total_count") && !response.isNull("total_count")){

                LogUtils.SystemOut(" ~~~~~~~~ poi total_count = "+response.getInt("total_count"));

                data.totalCount = response.getInt("total_count");
            }

            if(response.has("real_begin") && !response.isNull("real_begin")){
                data.realBegin = response.getInt("real_begin");
            }


        } catch (Exception e) {
            e.printStackTrace();
            // A failure in any nested parser or getter drops the whole model to null, including
            // fields already read.
            data = null;
        }
        return (T) data;
    }
}
