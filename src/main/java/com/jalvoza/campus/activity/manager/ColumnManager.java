/*
 * Parses the column tree. The root status goes on a wrapper ColumnSchema, and each entry of
 * data.firstLevelList becomes a child ColumnSchema. Each child's sonList is read by paresSonList,
 * which calls itself for deeper levels. Top-level items carry more fields than sons, among them
 * templateHigh, title_visible and html5url.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.ColumnSchema;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnManager extends AbstractWebLoadManager<ColumnSchema> {

	public ColumnManager(Context mContext, String tag) {
		super(mContext, tag);
	}

	@Override
	protected ColumnSchema paserJSON(String json) {
		if (StringUtil.isNullOrEmpty(json)) {
			return null;
		}
		ColumnSchema schema=new ColumnSchema();
		try {

			JSONObject root = new JSONObject(json);
			schema.setStutas(root.optString("status"));
			JSONObject data=root.optJSONObject("data");
			// A missing data object makes this line throw, and the catch below then returns null
			// for the whole response.
			JSONArray array = data.optJSONArray("firstLevelList");
			// An empty or missing list leaves the wrapper with only its status, and its schemas
			// stay unset.
			if (array != null && array.length() > 0) {
				List<ColumnSchema> cs=new ArrayList<ColumnSchema>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject columnObj = array.optJSONObject(i);
					ColumnSchema appBean = new ColumnSchema();
					appBean.setRank(columnObj.optInt("orderNo"));
					// The name field fills both description and name.
					appBean.setDescription(columnObj.optString("name"));
					appBean.templatehigh = columnObj.optInt("templateHigh");
					appBean.setName(columnObj.optString("name"));
					appBean.setType(columnObj.optInt("type"));
					appBean.setAskLogin(columnObj.optInt("askLogin"));
					JSONArray lists = columnObj.optJSONArray("iconList");
					// Only the first icon's srcs is used; any further icons are ignored.
					if(lists != null && lists.length()>0)
						appBean.setIconUrl(lists.optJSONObject(0).optString("srcs"));
					appBean.setTitle_visible(columnObj.optString("title_visible"));
					appBean.setColumname(columnObj.optString("template"));
					appBean.setCreatetime(columnObj.optString("createDate"));
					appBean.setColumncode(columnObj.optString("module_size"));
					appBean.channelhmtl5url = columnObj.optString("html5url");
					appBean.setJumpUrl(columnObj.optString("wap_url"));
					appBean.setSchemas(paresSonList(columnObj));// 从子列表解析
					cs.add(appBean);
				}
				schema.setSchemas(cs);
			}
		} catch (Exception e) {
			// Any failure, including a list element that is not an object, discards everything
			// parsed so far.
			schema = null;
			e.printStackTrace();
		}
		return schema;
	}

	private List<ColumnSchema> paresSonList(JSONObject parent) {
		// Returns null, not an empty list, when sonList is missing or empty. For example,
		// {"name":"A","sonList":[{"name":"B"}]} gives A one son B whose own schemas are null.
		List<ColumnSchema> sons = null;
		JSONArray array = parent.optJSONArray("sonList");
		if (array != null && array.length() > 0) {
			sons = new ArrayList<ColumnSchema>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject columnObj = array.optJSONObject(i);
				ColumnSchema appBean = new ColumnSchema();
				appBean.setRank(columnObj.optInt("orderNo"));
				appBean.setName(columnObj.optString("name"));
				appBean.setDescription(columnObj.optString("name"));
				appBean.setColumname(columnObj.optString("template"));
				appBean.setColumncode(columnObj.optString("module_size"));
				appBean.setCreatetime(columnObj.optString("createDate"));
				appBean.setJumpUrl(columnObj.optString("wap_url"));
				appBean.setType(columnObj.optInt("type"));
				JSONArray lists = columnObj.optJSONArray("iconList");
				appBean.setAskLogin(columnObj.optInt("askLogin"));
				if(lists != null && lists.length()>0)
					appBean.setIconUrl(lists.optJSONObject(0).optString("srcs"));
				appBean.setSchemas(paresSonList(columnObj));
				sons.add(appBean);
			}
		}
		return sons;
	}

}
