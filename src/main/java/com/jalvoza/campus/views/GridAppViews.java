/*
 * Shows a list of app entries as pages of grids in a ViewPager, with a row of dots marking the
 * current page. setAdsData is the entry point. When the stored is_login flag is false, the list is
 * paged at once; otherwise an answer-status request runs first, and however it ends the same two
 * steps follow. initappViews copies the list, sets the height and page count and remembers the
 * entry titled 今日任务. updateGrideView then builds one grid per page, in the order the calls must
 * keep. Tapping a grid item asks for login, reports a finished task, or opens the item's URL with
 * the stored token added.
 */
package com.jalvoza.campus.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.views.MyGridView;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.HPAppBean;
import com.jalvoza.campus.activity.manager.CommonManger;
import com.jalvoza.campus.adapter.HomeFunctionAdapter;
import com.jalvoza.campus.login.aam.ActiveCode;
import com.jalvoza.campus.utils.CampusUtils;
import com.jalvoza.campus.utils.IPUtils;
import com.jalvoza.campus.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 所有应用的图片展示
 */
@SuppressLint("NewApi")
public class GridAppViews extends LinearLayout {
    private ViewPager pager;
    private LinearLayout dotview;



    OnAdvsClickLinstener advlinstener;
    private List<HPAppBean> advlist;
    /**
     * The latest entries, copied by initappViews. Each page's adapter is built on a subList view
     * of this list.
     */
    private List<HPAppBean> all_advlist = new ArrayList<HPAppBean>();

    /**
     * The number of pager pages, set by initappViews and read by updateGrideView.
     */
    private int pageSize;
    private Timer timer = null;
    private int pos;

    /**
     * One inflated page per grid, shared with the pager adapter and used as the dot count.
     */
    List<View> viewlist = new ArrayList<View>();
    /**
     * The same object as the matching list entry, so setting its resUrl changes the entry the grid
     * shows and checks on click.
     */
    HPAppBean answerBean;

    public GridAppViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.adsview, this);
        initView();
    }

    public void setOnAdvsClickLinstener(OnAdvsClickLinstener linstener) {
        this.advlinstener = linstener;
    }

    public GridAppViews(Context context) {
        this(context, null);
    }
    private void initView() {
        pager = (ViewPager) findViewById(R.id.pager);
        dotview = (LinearLayout) findViewById(R.id.dotview);


        // Each page change redraws the dots so that the selected page is highlighted.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                pos = position;
                generatePageControl(pos);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Serves the prebuilt pages in views. instantiateItem adds a page to the pager and destroyItem
     * removes it. saveState returns null, so no pager state is restored.
     */
    class MyPagerAdapter extends PagerAdapter {
        public List<View> views;

        public MyPagerAdapter(Context context, List<View> viewlist) {
            this.views = viewlist;

        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View v = views.get(position);
            ((ViewPager) container).addView(v, 0);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

    }

    /**
     * Rebuilds every dot on each call. For example, with three pages and index 1 the dots are
     * normal, focused, normal. The margins are raw pixels.
     */
    private void generatePageControl(int index) {
        dotview.removeAllViews();
        for (int i = 0; i < viewlist.size(); i++) {
            LinearLayout image = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            image.setLayoutParams(params);
            if (i == index) {
                image.setBackgroundResource(R.drawable.bg_main_banner_focus);

            } else {
                image.setBackgroundResource(R.drawable.bg_main_banner_normal);
            }
            dotview.addView(image);
        }
    }

    // 设置广告条目
    private void steupAdvView(List<HPAppBean> apps) {
      // Without a stored login the list is shown directly. With one, hasAnswer asks for the answer
      // status first.
      if (!PreferenceUtils.getInstance().getSettingBool("is_login", false)) {
        initappViews(apps);
        updateGrideView(apps);
      } else {
        hasAnswer(apps);
      }
    }

    /**
     * 更新数据
     * 
     * @param apps
     */
    private void updateGrideView(List<HPAppBean> apps) {
        // Must follow initappViews, which clears viewlist and sets pageSize. Otherwise pages would
        // be appended to the old ones.
        for (int i = 0; i < pageSize; i++) {
            View view = inflate(getContext(), R.layout.app_item, null);

            MyGridView app_gridview = (MyGridView) view
                    .findViewById(R.id.app_gridview);
            app_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    HPAppBean app = (HPAppBean) parent.getAdapter().getItem(
                            position);
                    if (app != null) {
                      // Entries that need login send a logged-out user to login instead of
                      // opening.
                      if(1 == app.getAskLogin() && !PreferenceUtils.getInstance().getSettingBool("is_login",false)){
                        LoginUtils.getInstance(getContext()).toLogin();
                      }else {
                        if(!TextUtils.isEmpty(app.getWapUrl())){
                          String url = app.getWapUrl();
                          // A positive resUrl is the marker hasAnswer sets on the task entry. Such
                          // an entry shows a toast instead of opening.
                          if (app.resUrl > 0) {
                            NewToast.makeText(getContext(), "任务已完成", Toast.LENGTH_SHORT).show();
                          } else {
                            if (1 == app.getAskLogin()) {
                              // The token is joined with & when the URL already has a query, and
                              // with ? otherwise. For example, a.php?x=1 becomes
                              // a.php?x=1&tokenId=T, and a.php becomes a.php?tokenId=T.
                              if (url.contains("?")) {
                                url =
                                    url + "&tokenId=" + LoginUtils.getInstance(getContext())
                                        .getSettingStr("usertokenId", "");
                              } else {
                                url =
                                    url + "?tokenId=" + LoginUtils.getInstance(getContext())
                                        .getSettingStr("usertokenId", "");
                              }
                            }
                            LoginUtils.getInstance(getContext())
                                .toWebview(url,app.getTitle(),app.getHasTitle());
                          }
                        }
                      }
                    }
                }
            });

            HomeFunctionAdapter app_gridview_adapter=null;
            // With more than 8 entries, pages hold 8 each and the last holds the rest; 20 entries
            // give 0–8, 8–16, 16–20. With 5 to 7 entries there are two pages of 4 and the rest; 6
            // entries give 0–4, 4–6. A single page holds everything.
            if (pageSize > 1) {
                if (all_advlist.size() > 8) {
                    if (i == pageSize - 1) {
                        List<HPAppBean> listbean = all_advlist.subList(i * 8,
                                all_advlist.size());
                        app_gridview_adapter = new HomeFunctionAdapter(
                                getContext(), listbean);
                    } else {
                        List<HPAppBean> listbean = all_advlist.subList(i * 8,
                                (i + 1) * 8);
                        app_gridview_adapter = new HomeFunctionAdapter(
                                getContext(), listbean);
                    }
                } else {
                    if (i == pageSize - 1) {
                        List<HPAppBean> listbean = all_advlist.subList(i * 4,
                                all_advlist.size());
                        app_gridview_adapter = new HomeFunctionAdapter(
                                getContext(), listbean);
                    } else {
                        List<HPAppBean> listbean = all_advlist.subList(i * 4,
                                (i + 1) * 4);
                        app_gridview_adapter = new HomeFunctionAdapter(
                                getContext(), listbean);
                    }
                }
            } else {
                app_gridview_adapter = new HomeFunctionAdapter(getContext(),
                        this.all_advlist
                                .subList(0, all_advlist.size()));
            }
            app_gridview.setAdapter(app_gridview_adapter);
            viewlist.add(view);
        }
        // A new adapter replaces the old one on every call.
        MyPagerAdapter adapter = new MyPagerAdapter(getContext(), viewlist);
        pager.setAdapter(adapter);
        // Dots appear only when there is more than one page.
        if (viewlist.size() > 1) {
            pager.setCurrentItem(0);
            dotview.setVisibility(View.VISIBLE);
            generatePageControl(0);
        } else {
            dotview.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化所有的数据
     * 
     * @param apps
     */
    private void initappViews(List<HPAppBean> apps) {
        // Old pages are removed from the pager before the data is replaced.
        pager.removeAllViews();
        this.all_advlist.clear();
        this.all_advlist.addAll(apps);
        this.viewlist.clear();

        // setHeight reads all_advlist, so it must run after the addAll above.
        setHeight();
        // 4 or fewer, or exactly 8, give one page. From 5 to 16 (except 8) gives two pages. Above
        // 16 the entries are divided by 8 and rounded up, so 17 gives 3 and 25 gives 4.
        if (all_advlist.size() > 4 && all_advlist.size() != 8) {
          if (all_advlist.size() > 16) {
            pageSize = (all_advlist.size() + 7) / 8;
          } else {
            pageSize = 2;
          }
        } else {
          pageSize = 1;
        }
        // Only the first entry with that title is kept.
        for (HPAppBean hpAppBean : apps) {
            //找到“今日任务”应用，答题后用来更换其图标
            if("今日任务".equals(hpAppBean.getTitle())){
                answerBean = hpAppBean;
                break;
            }

        }
    }



    public interface OnAdvsClickLinstener {
        public void OnAdvsClick(HPAppBean advsbean);
    }

    /**
     * A null or empty list is ignored and the current pages stay.
     */
    public void setAdsData(List<HPAppBean> list) {
        if (list != null && list.size() > 0) {
            this.advlist = list;
            steupAdvView(list);
        }
    }
    @SuppressLint("NewApi")
    public void setHeight() {
        // The bar is 185 dp tall for eight or more entries and 95 dp otherwise.
        if( all_advlist.size()>=8){
          this.setLayoutParams(new LayoutParams(
              LayoutParams.MATCH_PARENT, CampusUtils.dipToPixel(185)));
        }else{
          this.setLayoutParams(new LayoutParams(
              LayoutParams.MATCH_PARENT, CampusUtils.dipToPixel(95)));
        }

        // Each call adds another listener, and every one invalidates the parent after each layout
        // change.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                    int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                View parentView = (View) getParent();
                parentView.invalidate();
            }
        });
    }


    /**
     * 根据是否答题来更新应用的数据
     */
    private void  hasAnswer(final List<HPAppBean> apps){
        // The answer-status request carries the stored token in its URL.
        CommonManger manger = new CommonManger(getContext(), IPUtils.answer_url+"?tokenId="+LoginUtils.getInstance(getContext()).getSettingStr("usertokenId",""),false);
        manger.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<ActiveCode>() {
            @Override
            public void OnStart() {

            }

            // Cancel and error fall back to the plain list, so the grid is shown however the
            // request ends.
            @Override
            public void OnCancel() {
                initappViews(apps);
                updateGrideView(apps);
            }

            @Override
            public void OnError(String error) {
                initappViews(apps);
                updateGrideView(apps);
            }

            @Override
            public void OnPaserComplete(ActiveCode result) {
                // initappViews runs first so that answerBean points into the new list before its
                // resUrl is set. A positive resUrl is what the click handler treats as finished.
                initappViews(apps);
                if(result!=null&&1==result.getHasAnswer()&&answerBean!=null){
                    answerBean.resUrl = R.drawable.icon_yiwanchen;
                }
                updateGrideView(apps);
            }
        });
        // Starts the load, and the outcome arrives through one of the listener callbacks above.
        manger.startManager();
    }
}
