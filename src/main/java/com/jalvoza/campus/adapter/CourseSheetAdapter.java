/*
 * List adapter that shows one course per row: lesson range, classroom, course name and teacher.
 * getView reuses convertView, looks up child views through ViewHolder.get, then hides the top view
 * on the first row and the bottom view on the last.
 */
package com.jalvoza.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.CourseSheet;
import com.jalvoza.campus.views.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CourseSheetAdapter extends BaseAdapter {

    private Context context;

    private List<CourseSheet> courseList;

    public CourseSheetAdapter(Context context, List<CourseSheet> courseList) {
        this.context = context;
        // The list is stored by reference, so later changes to it show after notifyDataSetChanged;
        // it must not be null.
        this.courseList = courseList;
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public CourseSheet getItem(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_kcb_adapterview, parent, false);
        }

        final CourseSheet course = getItem(position);
        TextView tv_lesson = ViewHolder.get(convertView, R.id.tv_lesson);
        TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
        TextView tv_teacher = ViewHolder.get(convertView, R.id.tv_teacher);
        TextView tv_course_name = ViewHolder.get(convertView, R.id.tv_course_name);
        View view_top = ViewHolder.get(convertView, R.id.v_top);
        View view_bottom = ViewHolder.get(convertView, R.id.v_bottom);
        // Visibility is set both ways because a recycled row keeps whatever state an earlier
        // position left.
        if(position == 0){
        	view_top.setVisibility(View.GONE);
        } else {
        	view_top.setVisibility(View.VISIBLE);
        }
        // In a one-item list, position 0 is also the last, so both views are hidden.
        if(position == courseList.size()-1){
        	view_bottom.setVisibility(View.GONE);
        } else {
        	view_bottom.setVisibility(View.VISIBLE);
        }
        String strlesson = "";
        // Joins lesson entries with '-': lessons {"1","2"} become "1-2-", then the trailing dash
        // is cut, giving "1-2".
        if(course.getLesson() != null && course.getLesson().length >0){
        	for(int i =0;i<course.getLesson().length;i++){
        		strlesson += course.getLesson()[i] + "-";
        	}
        }
        if(strlesson.endsWith("-")){
        	strlesson = strlesson.substring(0, strlesson.length()-1);
        }
        // Commas inside an entry also become dashes, so an entry "3,4" shows as "3-4".
        strlesson = strlesson.replace(',', '-');
        tv_lesson.setText(strlesson);
        // A null address or teacher shows as the text "null" after the label.
        tv_address.setText("教室:"+course.getAddress());
        tv_course_name.setText(course.getCourse_name());
        tv_teacher.setText("老师:"+course.getTeacher());
        // The listener does nothing, but setting it makes the row view clickable.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    private String convertDate(String data) {
        if (data != null && !"".equals(data)) {
            Date date = new Date(Long.parseLong(data.trim()));
            String time = dateformat.format(date);
            String newTime = "";

            Calendar calCur = Calendar.getInstance();

            Calendar calData = Calendar.getInstance();
            calData.setTime(date);

            calCur.setTime(new Date());
            calCur.set(Calendar.HOUR_OF_DAY, 0);
            calCur.set(Calendar.MINUTE, 0);
            calCur.set(Calendar.SECOND, 0);

            String[] times = time.split(" ");
            if (calData.before(calCur)) {
                newTime = times[0];
            } else {
                int hour = Integer.parseInt(times[1]);
                if (hour < 13) {
                    newTime = "上午" + times[1] + ":" + times[2];
                } else {
                    newTime = "下午" + times[1] + ":" + times[2];
                }
            }
            return newTime;
        }
        return "";
    }

    public static final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH mm");

}
