/*
 * Auto-scrolling image banner. setAdsData builds a ViewPager whose pages are the ads, with a copy
 * of the last ad in front and of the first ad at the end, so swiping past either end can jump
 * silently to the matching real page. A dot row shows the current real ad. A Timer thread advances
 * the shared pos every five seconds and posts to a Handler that moves the pager. The page listener
 * then corrects pos and the dots, and taps report the page's ADBean to the registered listener.
 */
package com.jalvoza.campus.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cmcc.campus.plus.core.views.WebImageView;
import com.jalvoza.campus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdvsView extends LinearLayout {

    private ViewPager pager;
    private LinearLayout dotview;
    private List<ADBean> advlist;
    /**
     * Pages shown: with n > 1 ads it has n + 2 entries and the real ads at indices 1..n; with one
     * ad it has just that ad.
     */
    private List<ADBean> all_advlist = new ArrayList<ADBean>();
    /**
     * Current pager index, written both by the timer thread and by the page listener.
     */
    private int pos;
    private Timer timer = null;
    private TimerTask timerTask = null;
    OnAdvsClickLinstener advlinstener;

    /**
     * 点击广告接口
     */
    public interface OnAdvsClickLinstener {
        public void OnAdvsClick(ADBean bean);
    }

    /**
     * Bound to the thread that builds the view, so setCurrentItem runs there rather than on the
     * Timer thread; only code 1 is handled.
     */
    private Handler advhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                pager.setCurrentItem(pos);
            }
        }

    };

    public void setOnAdvsClickLinstener(OnAdvsClickLinstener linstener) {
        advlinstener = linstener;
    }

    public AdvsView(Context context) {
        this(context, null);
    }

    public AdvsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.adsview, this);
        initView();
    }

    private void initView() {
        pager = (ViewPager) findViewById(R.id.pager);
        dotview = (LinearLayout) findViewById(R.id.dotview);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Maps padded pages back to real ads. With three ads the pages are 0..4: page 0 jumps
            // without animation to page 3 and lights dot 2, page 4 jumps to page 1 and lights dot
            // 0, and page 2 lights dot 1. A size over 2 means more than one ad.
            @Override
            public void onPageSelected(int position) {
                pos = position;
                if (timer != null) {
                    generatePageControl(pos);
                }
                if (all_advlist.size() > 2) {
                    if (position < 1) {
                        int size = advlist.size();
                        pager.setCurrentItem(size, false);
                        generatePageControl(size - 1);
                    } else if (position > advlist.size()) {
                        pager.setCurrentItem(1, false);
                        pos = 1;
                        generatePageControl(0);
                    } else {
                        generatePageControl(pos - 1);
                    }
                } else {
                    generatePageControl(pos);
                }

            }
        });
    }

    /**
     * 广告原点
     */
    private void generatePageControl(int pos) {
        // Rebuilds the dots from scratch, one per real ad; an index outside 0..size-1 highlights
        // none of them.
        dotview.removeAllViews();
        for (int i = 0; i < advlist.size(); i++) {
            LinearLayout image = new LinearLayout(getContext());
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mLayoutParams.leftMargin = 5;
            mLayoutParams.rightMargin = 5;
            image.setLayoutParams(mLayoutParams);
            if (i == pos) {
                image.setBackgroundResource(R.drawable.bg_main_banner_focus);
            } else {
                image.setBackgroundResource(R.drawable.bg_main_banner_normal);
            }
            dotview.addView(image);
        }
    }

    /**
     * 设置广告
     */
    private void steupAdvView(List<ADBean> advs) {
        // advs must be non-empty, as setAdsData ensures. The last ad always goes first, and the
        // real ads plus the first-ad copy are added only for more than one ad.
        pager.removeAllViews();
        all_advlist.clear();
        all_advlist.add(advs.get(advs.size() - 1));
        if (advs.size() > 1) {
            all_advlist.addAll(advs);
            all_advlist.add(advs.get(0));
        }
        List<View> viewlist = new ArrayList<View>();
        for (int i = 0; i < all_advlist.size(); i++) {
            View view = inflate(getContext(), R.layout.ad_item, null);
            WebImageView webImageView = (WebImageView) view.findViewById(R.id.img);
            // Each page captures its own bean, so tapping a padded copy reports the same ad as its
            // real page.
            final ADBean bean = all_advlist.get(i);
            webImageView.setURLAsync(bean.getImg());
            view.setClickable(true);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (advlinstener != null) {
                        advlinstener.OnAdvsClick(bean);
                    }
                }
            });
            viewlist.add(view);

        }
        MyPagerAdapter adapter = new MyPagerAdapter(getContext(), viewlist);
        pager.setAdapter(adapter);
        // With several ads, the pager starts on page 1, the first real ad, and autoplay begins; a
        // single ad hides the dots and stops any timer.
        if (advs.size() > 1) {
            pager.setCurrentItem(1);
            dotview.setVisibility(View.VISIBLE);
            generatePageControl(0);
            startAdvTask();
        } else {
            dotview.setVisibility(View.GONE);
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * 广告线程
     */
    private void startAdvTask() {
        // Older task and timer are cancelled first, so repeated setAdsData calls leave just one
        // timer running; pos is reset only when an older task existed.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            pos = 0;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread: pos wraps to 0 at the padded page count, and the page
                // change itself is handed to advhandler.
                pos++;
                if (pos == all_advlist.size()) {
                    pos = 0;
                }
                Message mes = new Message();
                mes.what = 1;
                advhandler.sendMessage(mes);
            }
        };
        // 随后每隔5s有个timerTask来执行

        timer.schedule(timerTask, startDelay, delay);
    }

    /**
     * The first tick comes after 5000 ms, and later ticks every 5000 ms.
     */
    private long delay = 5 * 1000;
    private long startDelay = 5 * 1000;

    /**
     * 设自广告的数据源
     */
    public void setAdsData(List<ADBean> list) {
        // Null or empty lists are ignored, leaving the current pages and timer unchanged.
        if (list != null && list.size() > 0) {
            advlist = list;
            steupAdvView(list);
        }
    }

    /**
     * 广告适配
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Prebuilt page views; the page count is this list's size, and each page's key is the view
         * itself.
         */
        public List<View> views;

        public MyPagerAdapter(Context mContext, List<View> views) {
            this.views = views;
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
            // Adds the prebuilt view to the container and returns it as the key that
            // isViewFromObject compares by identity.
            View v = views.get(position);
            ((ViewPager) container).addView(v, 0);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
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

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the timer on detach means no more page-change messages are posted to the
        // Handler afterwards.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
