/*
 * Shows the message center as two pager pages: system messages in a MesActivityPersonView on page
 * 0 and app messages in a MesActivityUserMessageView on page 1, which needs a login. Tapping the
 * title opens a PopWindowShowLoader list whose choice filters the current page or marks all its
 * messages read, and the title and previousTitle record the last filter. Switching pages reapplies
 * that filter to the new page. The right title button and the cancel/delete bar drive a shared
 * edit mode on both views. Login is started for result, and the pager's drag swiping is kept off.
 */
package com.jalvoza.campus.message.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.views.CommonPageAdapter;
import com.cmcc.campus.plus.core.views.TabPageIndicator;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.CampusLoginActivity;
import com.jalvoza.campus.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 消息中心主界面：我的消息界面
 * 筛选项：全部消息，未读消息，已读消息，全部置为已读
 * </p>
 */
public class MessageActivity extends Activity {
    public static final int NAME_BIANJI =1;
    public static final int NAME_QUANXUAN = 2;
    public static final int NAME_BIANJI_ON = 3;

    /**
     * Request code for the login activity; onActivityResult refreshes user_id only for this code.
     */
    private static final int GOTO_MYMESSAGE = 5;

    private TextView activity_title; // 标题
    private Context context;
    private TabPageIndicator mIndicator;

    private SwipeableViewPager viewPager;
    private ArrayList<View> list;
    private CommonPageAdapter mAdapter;

    /**
     * list index 0 holds personView and index 1 holds userMessageView; every cast of
     * list.get(viewPager.getCurrentItem()) relies on that order.
     */
    MesActivityPersonView personView;
    MesActivityUserMessageView userMessageView;

    /**
     * Entries 0 to 2 are filters and entry 3 is an action; popup choices and previousTitle are
     * compared to these strings with equals, so the text here must match what the popup returns.
     */
    private final String[] mes = { "全部消息", "未读消息", "已读消息" ,"全部置为已读"};
    /**
     * Last filter chosen in the popup, reapplied when the page changes. It never holds mes[3],
     * because that action resets it to mes[0].
     */
    private String previousTitle = mes[0];

    private String[] titles = { "系统消息", "应用消息" };
    PopWindowShowLoader popWindowShow;

    /**
     * Mirrors the pager's current item (0 or 1) and picks the view that the popup, the edit
     * buttons and onResume act on.
     */
    private int page = 0;

    private TextView right_name;
    /**
     * NAME_BIANJI means not editing; after the first press of right_name it becomes NAME_QUANXUAN,
     * where further presses select all. Cancel and delete set it back.
     */
    private int name_state = NAME_BIANJI;
    View msgLinear;
    Button msgcancel, msgdelete;

    /**
     * Static, filled in initView from the stored login settings and again after a login from
     * page 1; "" when no user id is stored.
     */
    public static String user_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.msg_person_main);
        context = this;
        popWindowShow = new PopWindowShowLoader();
        initView();

    }

    private void initView() {
        // Falls back to "" when no user id is stored, so user_id is never null after this line.
        user_id = LoginUtils.getInstance(this).getSettingStr("user_userId", "");
        activity_title = (TextView) findViewById(R.id.title_name);
        activity_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title works as a toggle: a tap while the popup is open closes it instead of
                // stacking another.
                if (popWindowShow.isShow()) {
                    popWindowShow.hidePop();
                } else {
                    popWindowShow.showPop(v, false);
                }
            }
        });
        // 返回
        ImageView closeBtn = (ImageView) findViewById(R.id.btn_back);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MessageActivity.this.finish();
            }
        });

        right_name = (TextView) findViewById(R.id.right_name);
        right_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                editMessage();
            }
        });

        viewPager = (SwipeableViewPager) findViewById(R.id.viewpager);
        mIndicator = (TabPageIndicator)findViewById(R.id.tab_indicator);
        list = new ArrayList<View>();
        personView = new MesActivityPersonView(MessageActivity.this);
        personView.setwNumble(1);
        userMessageView = new MesActivityUserMessageView(MessageActivity.this);
        list.add(personView);
        list.add(userMessageView);
        mAdapter = new CommonPageAdapter(context, list, titles);
        viewPager.setAdapter(mAdapter);//加载Adapter
        mIndicator.setViewPager(viewPager);
        // Selecting a page reloads that page and reapplies previousTitle, so both pages show the
        // same filter.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurrentItem(position);
                page = position;
                switch (position) {
                    case 0:
                        // Reloads the person view. For the unread or read filters, filterMessage
                        // then narrows the list; for the all filter, setView runs a second time.
                        personView.setView();
                        // The person view uses "1" for unread and "0" for read, which is the
                        // opposite of the app-message codes below.
                        if (previousTitle.equals(mes[0])) { // 全部消息
                            ((MesActivityPersonView) list.get(viewPager.getCurrentItem())).setView();
                        } else if (previousTitle.equals(mes[1])) { // 未读消息
                            ((MesActivityPersonView) list.get(viewPager.getCurrentItem())).filterMessage("1");
                        } else if (previousTitle.equals(mes[2])) { // 已读消息
                            ((MesActivityPersonView) list.get(viewPager.getCurrentItem())).filterMessage("0");
                        }
                        break;
                    case 1:
                        // Page 1 loads only with a stored login. Otherwise the login activity
                        // starts and onActivityResult handles the outcome.
                        boolean isLogin = PreferenceUtils.getInstance().getSettingBool("is_login", false);
                        if (isLogin) {
                            // App messages use "" for all, "0" for unread and "1" for read.
                            if (previousTitle.equals(mes[0])) { // 全部消息
                                ((MesActivityUserMessageView) list.get(viewPager.getCurrentItem())).getUserMessage("");
                            } else if (previousTitle.equals(mes[1])) { // 未读消息
                                ((MesActivityUserMessageView) list.get(viewPager.getCurrentItem())).getUserMessage("0");
                            } else if (previousTitle.equals(mes[2])) { // 已读消息
                                ((MesActivityUserMessageView) list.get(viewPager.getCurrentItem())).getUserMessage("1");
                            }
                        } else {
                            gotoMyUserMessages();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The pager starts on page 0 and onPageSelected does not fire for that first page, so the
        // person view is loaded here directly.
        personView.setView();

        List<String> msList = new ArrayList<String>();
        msList.add(mes[0]);
        msList.add(mes[1]);
        msList.add(mes[2]);
        msList.add(mes[3]);
        // Popup rows appear in mes order, and each tapped row's string comes back to onClickItem
        // below.
        popWindowShow.initSortPop(this, msList);
        popWindowShow.setListeners(new PopWindowShowLoader.PopListeners() {

            @Override
            public void onClickItem(String bean) {
                // page is used rather than a type check. The cast stays valid only while page
                // matches the list order (0 = person view, 1 = user view).
                if (page == 0) {
                    if (bean.equals(mes[0])) { // 全部消息
                        ((MesActivityPersonView) list.get(viewPager.getCurrentItem())).setView();
                        activity_title.setText("全部消息");
                        previousTitle = "全部消息";
                    } else if (bean.equals(mes[1])) { // 未读消息
                        ((MesActivityPersonView) list.get(viewPager.getCurrentItem())).filterMessage("1");
                        activity_title.setText("未读消息");
                        previousTitle = "未读消息";
                    } else if (bean.equals(mes[2])) { // 已读消息
                        ((MesActivityPersonView) list.get(viewPager.getCurrentItem())).filterMessage("0");
                        activity_title.setText("已读消息");
                        previousTitle = "已读消息";
                    } else if (bean.equals(mes[3])) { // 全部置为已读
                        ((MesActivityPersonView) list.get(viewPager.getCurrentItem())).setRead(0);
                        // After marking all as read, the title and previousTitle go back to all
                        // messages, so a later page switch shows the full list.
                        activity_title.setText("全部消息");
                        previousTitle = "全部消息";
                    }
                } else {
                    if (bean.equals(mes[0])) { // 全部消息
                        ((MesActivityUserMessageView) list.get(viewPager.getCurrentItem())).getUserMessage("");
                        activity_title.setText("全部消息");
                        previousTitle = "全部消息";
                    } else if (bean.equals(mes[1])) { // 未读消息
                        ((MesActivityUserMessageView) list.get(viewPager.getCurrentItem())).getUserMessage("0");
                        activity_title.setText("未读消息");
                        previousTitle = "未读消息";
                    } else if (bean.equals(mes[2])) { // 已读消息
                        ((MesActivityUserMessageView) list.get(viewPager.getCurrentItem())).getUserMessage("1");
                        activity_title.setText("已读消息");
                        previousTitle = "已读消息";
                    } else if (bean.equals(mes[3])) { // 全部置为已读
                        ((MesActivityUserMessageView) list.get(viewPager.getCurrentItem())).updateAllState();
                        activity_title.setText("全部消息");
                        previousTitle = "全部消息";
                    }
                }
            }
        });

        msgLinear = findViewById(R.id.msgLinear);
        msgcancel = (Button) findViewById(R.id.msgcancel);
        msgdelete = (Button) findViewById(R.id.msgdelete);

        // Cancel ends edit mode on both views with editMessage(0), whichever page is showing, and
        // sets the static isChoose flags of both view classes.
        msgcancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                name_state = NAME_BIANJI;
                MesActivityUserMessageView.isChoose = false;
                MesActivityPersonView.isChoose = true;
                personView.editMessage(0);
                userMessageView.editMessage(0);
                msgLinear.setVisibility(View.GONE);
                right_name.setText("编辑");
                viewPager.setViewPagerEnable(false);
            }
        });

        msgdelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delete ends edit mode on both views first, then runs deleteMesed only on the
                // view of the current page.
                name_state = NAME_BIANJI;
                msgLinear.setVisibility(View.GONE);
                right_name.setText("编辑");
                MesActivityUserMessageView.isChoose = false;
                MesActivityPersonView.isChoose = true;
                personView.editMessage(0);
                userMessageView.editMessage(0);
                if (page == 0) {
                    ((MesActivityPersonView) list.get(viewPager.getCurrentItem())).deleteMesed();
                } else {
                    ((MesActivityUserMessageView) list.get(viewPager.getCurrentItem())).deleteMesed();
                }
                viewPager.setViewPagerEnable(false);
            }
        });
        // Dragging is off from the start and set off again after each action, so the page changes
        // only through setCurrentItem.
        viewPager.setViewPagerEnable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the visible page on each resume. On page 1 without a login it drops back to
        // page 0 instead of loading app messages.
        if (page == 0) {
            ((MesActivityPersonView) list.get(viewPager.getCurrentItem())).onResume();
        } else {
            boolean isLogin = PreferenceUtils.getInstance().getSettingBool("is_login", false);
            if (isLogin) {
                ((MesActivityUserMessageView) list.get(viewPager.getCurrentItem())).onResume();
            } else {
                viewPager.setCurrentItem(0);
                page = 0;
            }
        }
    }

    /**
     * 未登录时跳转到登录界面
     */
    private void gotoMyUserMessages() {
        // Checks the login again, so a call while already logged in starts nothing.
        boolean isLogin = PreferenceUtils.getInstance().getSettingBool("is_login", false);
        if (!isLogin) {
            Intent intentMyMessage = new Intent(MessageActivity.this, CampusLoginActivity.class);
            startActivityForResult(intentMyMessage, GOTO_MYMESSAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login the app messages are those of the user now logged in (onResume
        // loads them); a cancelled login returns to page 0.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GOTO_MYMESSAGE:
                    user_id = LoginUtils.getInstance(this).getSettingStr("user_userId", "");
                    break;
            }
        } else {
            // Any result other than RESULT_OK leaves page 1. Page 0 is then refreshed explicitly,
            // so it does not depend on the pager firing onPageSelected.
            viewPager.setCurrentItem(0);
            page = 0;
            ((MesActivityPersonView) list.get(viewPager.getCurrentItem())).onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes an open popup so it does not outlive the activity window it is anchored to.
        if (popWindowShow.isShow()) {
            popWindowShow.hidePop();
        }
    }

    /**
     * First press: both views enter edit mode with editMessage(3), the bottom bar shows and the
     * button reads 全选. Later presses select all on the current page without leaving edit mode.
     */
    public void editMessage() {
        if (name_state == NAME_BIANJI) {
            name_state = NAME_QUANXUAN;
            personView.editMessage(3);
            userMessageView.editMessage(3);
            msgLinear.setVisibility(View.VISIBLE);
            right_name.setText("全选");
            viewPager.setViewPagerEnable(false);
        } else if (name_state == NAME_QUANXUAN) {
            if (page == 0) {
                ((MesActivityPersonView) list.get(viewPager.getCurrentItem())).chooseMesAll();
            } else {
                ((MesActivityUserMessageView) list.get(viewPager.getCurrentItem())).chooseMesAll();
            }
            viewPager.setViewPagerEnable(false);
        }
    }
}
