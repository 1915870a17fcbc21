/*
 * Converts a JSON array of POI categories into PoiCategoryModel objects, each holding a category
 * name and a plain string array of its subcategory names. parse delegates each element to
 * parseModel and keeps non-null results. A failure inside one category drops that category, and a
 * failure while walking the array makes the list null.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.PoiCategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiCategoryModelParserUtil {
	
	public static List<PoiCategoryModel> parse(JSONArray categoryArray) {
		
		List<PoiCategoryModel> poiCategories = null;
		
		if (categoryArray == null) {
			return poiCategories;
		}
		
		try {
			
			poiCategories = new ArrayList<PoiCategoryModel>();
			for (int i = 0; i < categoryArray.length(); i++) {
				JSONObject categoryObj = categoryArray.getJSONObject(i);
				if (categoryObj != null) {
					PoiCategoryModel categoryModel = parseModel(categoryObj);
					if (categoryModel != null) {
						poiCategories.add(categoryModel);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			poiCategories = null;
		}
		
		return poiCategories;
	}
	
	public static PoiCategoryModel parseModel(JSONObject categoryObj) {
		
		PoiCategoryModel categoryModel = null;
		
		if (categoryObj == null) {
			return categoryModel;
		}
		
		try {
			
			categoryModel = new PoiCategoryModel();
			
			if (categoryObj.has("category_name")) {
				categoryModel.categoryName = categoryObj.getString("category_name");
			}
			
			if (categoryObj.has("subcategories")) {
				// A "subcategories" value that is present but not an array throws here and makes
				// the whole category null.
				JSONArray subCategoryArray = categoryObj.getJSONArray("subcategories");
				// An empty subcategory array leaves subcategories unassigned rather than setting a
				// zero-length array; for ["a","b"] the loop fills a two-element array in the same
				// order.
				if (subCategoryArray != null && subCategoryArray.length() > 0) {
					String[] subcategories = new String[subCategoryArray.length()];
					for (int i = 0; i < subCategoryArray.length(); i++) {
						subcategories[i] = subCategoryArray.getString(i);
					}
					categoryModel.subcategories = subcategories;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			categoryModel = null;
		}
		
		return categoryModel;
	}
}
