/*
 * Shows a list of schools as centered text rows, one fragment per pager page. newInstance packs a
 * page index and the school list into the arguments, and onCreate reads them back. setData can
 * later replace the list that SchoolAdapter reads. A row click goes to the listener given through
 * setOnItemClickListener, which is applied only in onCreateView, so it must be set before the view
 * is created.
 */
package com.jalvoza.campus.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.campus.plus.core.views.MyListView;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.SchoolBean;

import java.io.Serializable;
import java.util.List;

/**
 * 学校详细列表Fragment。
 */
public class ChooseSchoolPageFragment extends Fragment {

    private MyListView myListView;
    public static final String ARG_PAGE = "ARG_PAGE";
    public static final String ARG_DATA = "ARG_DATA";
    private int mPage;

    private List<SchoolBean> schoolList;

    private AdapterView.OnItemClickListener onItemClickListener;

    public static ChooseSchoolPageFragment newInstance(int page, List<SchoolBean> schools) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        // The list is cast to Serializable, so a list type that does not implement it fails here
        // with a ClassCastException.
        args.putSerializable(ARG_DATA, (Serializable) schools);
        ChooseSchoolPageFragment fragment = new ChooseSchoolPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
        // Unchecked cast back to the list stored by newInstance.
        schoolList = (List<SchoolBean>) getArguments().getSerializable(ARG_DATA);
    }

    /**
     * SchoolAdapter reads this field on every call, so the new list is used from the adapter's
     * next query, though no change is signalled to the list view.
     */
    public void setData(List<SchoolBean> schools) {
        this.schoolList = schools;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_school_list, null);
        myListView = (MyListView) view.findViewById(R.id.listview);
        myListView.setAdapter(new SchoolAdapter());
        myListView.setOnItemClickListener(onItemClickListener);
        return view;
    }

    class SchoolAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return schoolList.size();
        }

        @Override
        public SchoolBean getItem(int position) {
            return schoolList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh TextView is built for every row and convertView is ignored, so rows are never
         * recycled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            try {
                textView = new TextView(getActivity());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16);
                textView.setText(getItem(position).getName());
                // The text color comes from a color state list resource, so the color can vary
                // with the row's state.
                XmlResourceParser xrp = getResources().getXml(R.color.tab_school_text_color);
                ColorStateList cl = ColorStateList.createFromXml(getResources(), xrp);
                textView.setTextColor(cl);
                // Row height is 45dp converted to pixels for the current screen density.
                textView.setHeight(dip2px(getActivity(), 45));

            } catch (Exception e) {
                e.printStackTrace();
                textView = null;
            }
            return textView;

        }

    }

    /**
     * Converts dp to pixels, rounding to nearest. For example, 45dp at density 1.5 gives 67.5 +
     * 0.5 = 68.0, which becomes 68, and at density 2.0 gives 90.5, which becomes 90.
     */
    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
