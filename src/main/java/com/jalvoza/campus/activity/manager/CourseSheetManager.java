/*
 * Parses a course timetable response into a CourseSheet that holds the date. From the data array
 * it also builds one CourseSheet per course, with teacher, course name, lesson list and address.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.CourseSheet;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseSheetManager extends AbstractWebLoadManager<CourseSheet> {

	public CourseSheetManager(Context mContext, String tag) {
		super(mContext, tag);
	}

	@Override
	protected CourseSheet paserJSON(String json) {
		if (StringUtil.isNullOrEmpty(json)) {
			return null;
		}
		CourseSheet sheet=new CourseSheet();
		try {
			JSONObject root = new JSONObject(json);
			JSONArray array = root.optJSONArray("data");
			// The date is set even when data is empty or missing; in that case the sheet's data
			// list is left unset.
			sheet.setCurrentDate(root.optString("date"));
			if (array != null && array.length() > 0) {
				List<CourseSheet> cs=new ArrayList<CourseSheet>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject courseObj = array.optJSONObject(i);
					CourseSheet course = new CourseSheet();
					course.setTeacher(courseObj.optString("teacher"));
					course.setCourse_name(courseObj.optString("course_name"));
					course.setLesson(parseArray(courseObj, "lesson"));
				
					course.setAddress(courseObj.optString("address"));	
					cs.add(course);
				}
				sheet.setData(cs);
			}
		} catch (Exception e) {
			// Any exception, such as a data element that is not an object, turns the whole result
			// into null.
			sheet = null;
			e.printStackTrace();
		}
		return sheet;
	}
	private String[] parseArray(JSONObject parent,String name){
		JSONArray arrays=parent.optJSONArray(name);
		String[] array = null;
		// Returns null for a missing or empty array. Each element is read with optString, so [1,2]
		// gives {"1","2"}.
		if(arrays!=null&&arrays.length()>0){
			array = new String[arrays.length()];
			for (int i = 0; i < arrays.length(); i++) {
				array[i] = arrays.optString(i);
			}
		}
		return array;
	}

}
