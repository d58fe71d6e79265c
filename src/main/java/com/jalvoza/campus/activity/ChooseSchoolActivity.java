/*
 * Lets the user pick a home school, which is saved as the "home_school_name" and "home_school_id"
 * settings through LoginUtils. On create, and on each search-button tap, getSchoolData posts a
 * JSON body holding the search box text to the school list address through a fresh SchoolManager.
 * Its listener shows a loading dialog and, on a parsed reply, builds one tab title per school,
 * rebuilds the pager and, for an unfiltered query, the hot-school chips. Tapping a chip or a row
 * in a page saves that school's name and id and closes the screen. The pager adapter and its
 * fragments read the shared schools and titles fields.
 */
package com.jalvoza.campus.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.views.TabPageIndicator;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.SchoolBean;
import com.jalvoza.campus.activity.bean.SchoolListResponseBean;
import com.jalvoza.campus.activity.manager.SchoolManager;
import com.jalvoza.campus.utils.IPUtils;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.ToolHelper;
import com.jalvoza.campus.views.MyViewPager;
import com.jalvoza.campus.views.flowLayout.FlowLayout;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页选择学校界面
 *
 */
public class ChooseSchoolActivity extends FragmentActivity implements View.OnClickListener {


    private View search_btn;
    private MyViewPager viewPager;
    private TabPageIndicator tabPageIndicator;
    /**
     * Latest non-empty school list from the server. It is null until the first successful load and
     * is read by the pager adapter and by each page fragment.
     */
    private ArrayList<SchoolBean> schools;
    private View main_ly;
    private TextView current_school_txt;
    private EditText search_txt;
    private FlowLayout flowLayout;
    /**
     * Schools shown as chips. An unfiltered load makes this the same list object as schools rather
     * than a copy.
     */
    private List<SchoolBean> hotSchoolList = new ArrayList<SchoolBean>();
    /**
     * One tab title per entry in schools, in the same order. It is null until the first successful
     * load, and initViewPager is only called after it is filled.
     */
    private String[] titles;
    private List<String> titleId = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_choose_school);

        // initView must run first, because getSchoolData reads search_txt through
        // getSchoolPostString.
        initView();
        getSchoolData();
    }

    private void initView() {
        search_btn = findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        main_ly = findViewById(R.id.main_ly);
        search_txt = (EditText) findViewById(R.id.search_txt);
        current_school_txt = (TextView) findViewById(R.id.current_school_txt);
        // Shows the saved home school, or the given default name and id when none is stored. The
        // id goes into the view's tag, not its text.
        current_school_txt.setText(LoginUtils.getInstance(ChooseSchoolActivity.this).getSettingStr("home_school_name", "重庆大学"));
        current_school_txt.setTag(LoginUtils.getInstance(ChooseSchoolActivity.this).getSettingStr("home_school_id", "YX00017"));
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:

                // Reloads with the current box text sent as the schoolName field of the request.
                getSchoolData();
                break;
            default:
                break;
        }
    }

    private void getSchoolData() {
        // A new manager and listener are built on each call, bound to the school list address and
        // the school type.
        SchoolManager schoolManager = new SchoolManager(ChooseSchoolActivity.this, IPUtils.school_list_ip, SchoolManager.TYPE_SHOOL);
        schoolManager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<SchoolListResponseBean>() {

            @Override
            public void OnStart() {
                // OnStart shows the loading dialog, and each of the other three callbacks
                // dismisses it.
                ToolHelper.showDialog(ChooseSchoolActivity.this, R.string.loading_message);
            }

            @Override
            public void OnCancel() {
                ToolHelper.dissDialog();
            }

            @Override
            public void OnError(String error) {
                ToolHelper.dissDialog();
                ToolHelper.toast(ChooseSchoolActivity.this, R.string.http_fail);
            }

            @Override
            public void OnPaserComplete(SchoolListResponseBean t) {
                ToolHelper.dissDialog();

                // Only a non-empty list counts as success. A null reply or an empty list both
                // show the same http_fail toast, and the pages already shown are left unchanged.
                if (t != null) {
                    if (t.getSchools() != null && t.getSchools().size() > 0) {
                        // The main content is made visible only once a non-empty list has arrived.
                        main_ly.setVisibility(View.VISIBLE);
                        schools = t.getSchools();
                        // There is one tab per school, titled by its name. getCount returns
                        // titles.length, so this array must be filled before initViewPager builds
                        // the adapter.
                        titles = new String[t.getSchools().size()];
                        for (int i = 0; i < titles.length; i++) {
                            titles[i] = schools.get(i).getName();
                        }
                        initViewPager();

                        // The hot-school chips are rebuilt only for an unfiltered load, when the
                        // search box is empty, from that load's schools.
                        if (StringUtil.isNullOrEmpty(search_txt.getText().toString())) {
                            hotSchoolList = schools;
                            setFlowLayout();
                        }

                    } else {
                        ToolHelper.toast(ChooseSchoolActivity.this, R.string.http_fail);
                    }
                } else {
                    ToolHelper.toast(ChooseSchoolActivity.this, R.string.http_fail);
                }
            }
        });
        // The body is sent as UTF-8 text with an application/json content type. If building it
        // throws, the exception is only printed and startManager is not reached.
        try {
            HttpEntity entity = new StringEntity(getSchoolPostString(), "UTF-8");
            schoolManager.startManager(entity, "application/json");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-key object, so a box holding abc gives {"schoolName":"abc"}, and an empty box
     * gives an empty string value.
     */
    private String getSchoolPostString() throws JSONException {
        JSONObject method = new JSONObject();
        method.put("schoolName", search_txt.getText().toString());
        return method.toString();
    }


    private void initViewPager() {

        // A new adapter is built for each successful load, so getCount and the page titles follow
        // the latest titles array.
        SimpleFragmentPagerAdapter pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound to the pager, told to rebuild its tabs from the new titles, and
        // then moved to the first tab.
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.notifyDataSetChanged();
        tabPageIndicator.setCurrentItem(0);
        // Keeps the indicator's selected tab in step with swipes. The other two callbacks are left
        // empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabPageIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Rebuilds the chips from scratch, and the old views are removed first so repeated loads do
     * not stack duplicates.
     */
    @SuppressLint("NewApi")
    private void setFlowLayout() {
        flowLayout.removeAllViews();
        for (int i = 0; i < hotSchoolList.size(); i++) {
            final SchoolBean sb = hotSchoolList.get(i);
            TextView textView = new TextView(ChooseSchoolActivity.this);
            // Backgrounds alternate by index: 0, 2 and 4 get school_bg1, while 1, 3 and 5 get
            // school_bg2.
            if (i % 2 == 0) {
                textView.setBackground(getResources().getDrawable(R.drawable.school_bg1));
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.school_bg2));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setText(sb.getName());
            textView.setTextColor(Color.parseColor("#7C7C7C"));
            // Each listener captures its own final SchoolBean, so a tap saves that school's name
            // and id and closes the screen, the same as tapping a list row.
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LoginUtils.getInstance(ChooseSchoolActivity.this).SetSettingString("home_school_name", sb.getName());
                    LoginUtils.getInstance(ChooseSchoolActivity.this).SetSettingString("home_school_id", sb.getId());
                    finish();
                }
            });
            flowLayout.addView(textView);
        }
    }

    /**
     * Pages one tab per title, and every page receives the whole schools list along with its
     * position.
     */
    class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // The shared row listener is set on the instance directly, not through the arguments
            // bundle.
            ChooseSchoolPageFragment fragment = ChooseSchoolPageFragment.newInstance(position, schools);
            fragment.setOnItemClickListener(onItemClickListener);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * FragmentPagerAdapter may hand back a fragment it already holds, whose arguments carry an
         * older list. setData pushes the current schools into that fragment.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ChooseSchoolPageFragment chooseSchoolPageFragment = (ChooseSchoolPageFragment) super.instantiateItem(container, position);
            chooseSchoolPageFragment.setData(schools);
            return chooseSchoolPageFragment;
        }
    }

    /**
     * Shared by every page's list. It reads the tapped school from the list's adapter, saves its
     * name and id as the home school, and closes the screen.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast holds because SchoolAdapter.getItem returns a SchoolBean.
            SchoolBean schoolBean = (SchoolBean) parent.getAdapter().getItem(position);
            LoginUtils.getInstance(ChooseSchoolActivity.this).SetSettingString("home_school_name", schoolBean.getName());
            LoginUtils.getInstance(ChooseSchoolActivity.this).SetSettingString("home_school_id", schoolBean.getId());
            finish();
        }
    };

}
