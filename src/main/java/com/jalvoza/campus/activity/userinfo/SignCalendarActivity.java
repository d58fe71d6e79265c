/*
 * Shows a month of sign-in history as a calendar grid, lets the user sign in for today, and then
 * opens a result screen whose content depends on a follow-up game query. Each time the screen
 * resumes or changes month, addTextToTopTextView works out the shown month and asks for that
 * month's sign-in log. The reply is passed to setUpGridView, which builds the inner
 * SignCalendarAdapter that marks the signed dates, and then asks for the card count. Tapping
 * today's cell sends a sign-in; on success the screen broadcasts an action that its own receiver
 * hears, which reloads the current month's log. The month offset, today's date, the adapter and
 * one shared progress dialog are the state these paths share.
 */
package com.jalvoza.campus.activity.userinfo;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.cmcc.campus.plus.core.utils.DateTimeUtils;
import com.cmcc.campus.plus.core.utils.DateUtils;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.views.MyGridView;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.YMQureyBean;
import com.jalvoza.campus.activity.manager.YMQureyManager;
import com.jalvoza.campus.activity.userinfo.bean.MyltysignBean;
import com.jalvoza.campus.activity.userinfo.bean.SignInLogBean;
import com.jalvoza.campus.activity.userinfo.manager.MyltysignManager;
import com.jalvoza.campus.activity.userinfo.manager.SignInLogManager;
import com.jalvoza.campus.activity.userinfo.manager.UserUpdateManager;
import com.jalvoza.campus.activity.userinfo.util.SignLunarCalendar;
import com.jalvoza.campus.activity.userinfo.util.SignSpecialCalendar;
import com.jalvoza.campus.activity.userinfo.util.UserLoginTools;
import com.jalvoza.campus.activity.userinfo.util.UserSignTools;
import com.jalvoza.campus.other.utils.Tools;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.LoginUtils;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SignCalendarActivity extends HomeBaseActivity {

    /**
     * Adapter for the month on screen. addTextToTopTextView overwrites it with one built from an
     * empty date list, only to read the shown year and month; setUpGridView then replaces it with
     * one that carries the signed dates and attaches that one to the grid.
     */
    private SignCalendarAdapter calV = null;
    private MyGridView gridView = null;
    private TextView topText = null;
    private int jumpMonth = 0;      //每次滑动，增加或减去一个月,默认为0（即显示当前月）
    private int jumpYear = 0;       //滑动跨越一年，则增加或者减去一年,默认为0(即当前年)
    /**
     * Today's year, month and day, parsed once in initDate. Every month the calendar shows is
     * computed as an offset from year_c and month_c, and day_c also fills the day part of the
     * header.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    private ImageView btn_next_month, btn_prev_month;
    private TextView sign_count_tv, signin_card_left;
    private View title;
    private ProgressDialog mProgressDialog;

    private void initDate() {
        // Resetting both offsets makes the screen open on the current month.
        jumpMonth = 0;
        jumpYear = 0;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);      //当期日期
        // Splitting on "-" always gives three numeric parts, even with the unpadded pattern; for
        // example "2024-3-7" gives 2024, 3 and 7.
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer
                .parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSignTools.getInstance(this).doSignIn();
        initDate();
        topText = (TextView) findViewById(R.id.tv_month);
        sign_count_tv = (TextView) findViewById(R.id.sign_count_tv);
        btn_next_month = (ImageView) findViewById(R.id.right_img);
        title = findViewById(R.id.tilt_rl);
        ImageView back = (ImageView) findViewById(R.id.btn_back);
        back.setImageResource(R.drawable.qiandao_back);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(0x88000000);
        title.setBackgroundColor(Color.WHITE);
        btn_next_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextMonth();
            }
        });
        btn_prev_month = (ImageView) findViewById(R.id.left_img);
        btn_prev_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPreMonth();
            }
        });
        // Registered for the whole life of the screen and unregistered in onDestroy. Any broadcast
        // of this action (a sign-in, this screen's own included) loads this month's log through
        // supplySignInLoadListener, which reloads the shown month.
        registerReceiver(receiver, new IntentFilter("com.jalvoza.campus.sign_success"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        addTextToTopTextView(topText);
    }

    /**
     * 点击下个月显示的事件响应
     */
    private void gotoNextMonth() {
        // Only the offset changes. The adapter constructor turns it into a real year and month, so
        // stepping past December or January needs no special case here.
        jumpMonth++;
        addTextToTopTextView(topText);
    }

    private void setUpGridView(String[] showDate) {
        // Both branches of signInLogLoadListener that draw a grid come through here, so a fresh
        // adapter is built from the current offsets and the matched dates on each log reply. The
        // card count is requested only after the grid is set.
        addGridView();
        calV = new SignCalendarAdapter(this, getResources(), jumpMonth, jumpYear,
                year_c, month_c, day_c, showDate);
        gridView.setAdapter(calV);
        loadMyltysign();
    }


    /**
     * 点击上个月显示的事件响应
     */
    private void gotoPreMonth() {
        jumpMonth--;
        addTextToTopTextView(topText);
    }

    /**
     * 添加头部的年月日文本并加载当月签到记录
     */
    public void addTextToTopTextView(TextView view) {
        // This adapter is built with no dates only to run the month arithmetic; getShowYear and
        // getShowMonth give back the month on screen.
        calV = new SignCalendarAdapter(this, getResources(), jumpMonth, jumpYear,
                year_c, month_c, day_c, new String[0]);
        StringBuffer textDate = new StringBuffer();
        String month = calV.getShowMonth();
        // The header keeps today's day number whatever month is shown. For example, on the 15th,
        // stepping back from March 2024 gives "2024-02-15".
        String day = day_c + "";
        if (calV.getShowMonth().length() == 1) {
            month = "0" + calV.getShowMonth();
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        textDate.append(calV.getShowYear()).append("-" + month + "-" + day);
        view.setText(textDate);
        // The counts are reset here and filled in by signInLogLoadListener once the log arrives.
        sign_count_tv.setText(Html.fromHtml("本月连续签到0天，累计0天"));
        view.setTypeface(Typeface.DEFAULT_BOLD);
        // Last day of the shown month, used for the query range. For example, month "02" in 2024
        // gives 29 because 2024 is divisible by 4 and not by 100. In 1900 it gives 28, and in 2000
        // it gives 29 by the 400 rule.
        String end_day = "31";
        if (month.equals("04") || month.equals("06") || month.equals("09") || month.equals("11")) {
            end_day = "30";
        }
        if (month.equals("02")) {
            int year = Integer.parseInt(calV.getShowYear());
            if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
                end_day = "29";
            } else {
                end_day = "28";
            }
        }
        // The query covers the whole shown month, for example 2024-02-01 to 2024-02-29, and the
        // reply goes to signInLogLoadListener.
        LoadSignInLog(calV.getShowYear() + "-" + month + "-01", calV.getShowYear() + "-" + month
                + "-" + end_day);
    }

    private void LoadSignInLog(String start_date, String end_date) {
        SignInLogManager signInLogManager = new SignInLogManager(SignCalendarActivity.this, HttpUrl.REG_URL);
        signInLogManager.setManagerListener(signInLogLoadListener);
        signInLogManager.startManager(getSignInLogEntity(start_date, end_date));
    }

    /**
     * Builds the account.querySignInLog request: a JSON object holding the method name and a
     * params object. The whole object is passed through AES.encrypt and sent as UTF-8 text.
     * Returns null after printing the stack trace when building the JSON or the entity throws.
     * Both LoadSignInLog and the broadcast receiver use it.
     */
    private HttpEntity getSignInLogEntity(String start_date, String end_date) {
        // The user id comes from the login settings with an empty default, so a missing login
        // still produces a request, with an empty userId.
        String userId = LoginUtils.getInstance(getApplicationContext()).getSettingStr("user_userId", "");
        JSONObject method = new JSONObject();
        try {
            method.put("method", "account.querySignInLog");
            JSONObject params = new JSONObject();
            params.put("userId", userId);
            params.put("startDate", start_date);
            params.put("endDate", end_date);
            params.put("tonken", LoginUtils.getInstance(SignCalendarActivity.this).getSettingStr("usertokenId", ""));
            method.put("params", params);
            return new StringEntity(AES.encrypt(method.toString()), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void addGridView() {
        gridView = (MyGridView) findViewById(R.id.gridview);
    }


    private void showDialog() {
        // A dialog is created only when none is showing. Overlapping requests therefore share one
        // dialog, and the first listener to finish dismisses it for all of them.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading_message));
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Sends award.signDay, built by getUpdate, and signInListener handles the reply. The only
     * caller is the click listener that getView puts on today's cell.
     */
    private void doSignIn() {
        UserUpdateManager updateManager = new UserUpdateManager(SignCalendarActivity.this, HttpUrl
                .REG_URL);
        updateManager.setManagerListener(signInListener);
        updateManager.startManager(getUpdate());
    }

    /**
     * Handles the log fetched by the broadcast receiver after a sign-in. Unlike
     * signInLogLoadListener, an error here only shows a toast and leaves the grid as it was.
     */
    private AbstractWebLoadManager.OnWebLoadListener<SignInLogBean> supplySignInLoadListener = new AbstractWebLoadManager
            .OnWebLoadListener<SignInLogBean>() {
        @Override
        public void OnStart() {
            showDialog();
        }

        @Override
        public void OnCancel() {
            dismissDialog();
        }

        @Override
        public void OnError(String error) {
            dismissDialog();
            NewToast.makeToast(SignCalendarActivity.this.getApplicationContext(), "" + error,
                    3000).show();
        }

        @Override
        public void OnPaserComplete(SignInLogBean bean) {
            dismissDialog();
            if (bean != null) {
                if (bean.getRetCode().equals("000000")) {
                    // A positive streak that is a multiple of 50 (50, 100 and so on) opens
                    // HomeSignBuQianActivity instead of redrawing. A streak of 49 or 0 just
                    // reloads the month through addTextToTopTextView.
                    if (bean.getAatDate()>0&&bean.getAatDate()%50==0) {
                        Intent intent = new Intent(SignCalendarActivity.this, HomeSignBuQianActivity.class);
                        startActivity(intent);
                    }else {
                        addTextToTopTextView(topText);
                    }
                } else {
                    NewToast.makeToast(SignCalendarActivity.this.getApplicationContext(), "" + bean.getMessage(),
                            3000).show();
                }
            } else {
                NewToast.makeToast(SignCalendarActivity.this.getApplicationContext(), "签到失败",
                        3000).show();
            }
        }
    };

    /**
     * Receives the query sent from addTextToTopTextView. An error still draws an empty grid, so
     * the month layout appears. A reply without the success code only shows a toast and keeps
     * whatever grid was there before.
     */
    private AbstractWebLoadManager.OnWebLoadListener<SignInLogBean> signInLogLoadListener = new AbstractWebLoadManager
            .OnWebLoadListener<SignInLogBean>() {
        @Override
        public void OnStart() {
            showDialog();
        }

        @Override
        public void OnCancel() {
            dismissDialog();
        }

        @Override
        public void OnError(String error) {
            dismissDialog();
            setUpGridView(new String[]{});
        }

        @Override
        public void OnPaserComplete(SignInLogBean bean) {
            dismissDialog();
            if (bean != null && bean.getRetCode().equals("000000")) {
                // getAatDate is shown as the streak and getTotalResults as the total. The strings
                // from getList are the dates the adapter matches against each cell's yyyy-MM-dd.
                sign_count_tv.setText(Html.fromHtml("本月连续签到 " + bean.getAatDate() + "天，累计签到"
                        + bean.getTotalResults() + " 天"));
                // A null or empty list becomes an empty array, because the adapter sizes its match
                // array from dates.length.
                if (bean.getList() != null && bean.getList().length > 0) {
                    setUpGridView(bean.getList());
                } else {
                    setUpGridView(new String[]{});
                }
            } else {
                Toast.makeText(SignCalendarActivity.this.getApplicationContext(), "获取签到列表失败,请稍候再试", Toast
                        .LENGTH_SHORT).show();
            }
        }
    };

    private AbstractWebLoadManager.OnWebLoadListener<String[]> signInListener = new AbstractWebLoadManager
            .OnWebLoadListener<String[]>() {
        @Override
        public void OnStart() {
            showDialog();
        }

        @Override
        public void OnCancel() {
            dismissDialog();
        }

        @Override
        public void OnError(String error) {
            dismissDialog();
            NewToast.makeToast(getApplicationContext(), error, 3000).show();
        }

        @Override
        public void OnPaserComplete(String[] datas) {
            dismissDialog();
            // datas[0] carries the return code and datas[1] the message. A reply with fewer than
            // two entries counts as a failed sign-in.
            if (datas == null || datas.length < 2) {
                NewToast.makeText(SignCalendarActivity.this, "签到失败，请重新签到！", Toast.LENGTH_SHORT).show();
            } else if (datas[0] != null && "000000".equals(datas[0])) {
                NewToast.makeText(SignCalendarActivity.this, datas[1], Toast.LENGTH_SHORT)
                        .show();
                // On success the steps run in this order: show the message, reload the month,
                // refresh the stored user info, broadcast the sign-in (which this screen's
                // receiver also hears), and finally query the game state that decides what
                // HomeSignActivity shows.
                addTextToTopTextView(topText);
                UserLoginTools.getInstance(SignCalendarActivity.this).updateUsedrinfo();
                sendBroadcast(new Intent("com.jalvoza.campus.sign_success"));
                getYMQureyData(datas[1]);
            } else if (datas[1] != null) {
                NewToast.makeToast(getApplicationContext(), datas[1], 3000).show();
            }
        }
    };

    /**
     * Uses the same envelope and AES.encrypt step as getSignInLogEntity, but for award.signDay
     * with tokenId and userId. Here userId is read from PreferenceUtils while tokenId comes from
     * LoginUtils. Returns null when building the JSON or the entity throws.
     */
    private HttpEntity getUpdate() {
        JSONObject method = new JSONObject();
        try {
            method.put("method", "award.signDay");
            JSONObject params = new JSONObject();
            String tokenId = LoginUtils.getInstance(getApplicationContext()).getSettingStr
                    ("usertokenId", "");
            params.put("tokenId", tokenId);
            String userId = PreferenceUtils.getInstance().getSettingStr("user_userId", "");
            params.put("userId", userId);
            method.put("params", params);
            return new StringEntity(AES.encrypt(method.toString()), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks for the sign-in card count each time the grid is rebuilt. The reply goes to
     * myltysignLoadListener.
     */
    private void loadMyltysign() {
        MyltysignManager myltysignManager = new MyltysignManager(SignCalendarActivity.this,
                "http://203.0.113.10:18083/mkt/service/proxy");
        myltysignManager.setManagerListener(myltysignLoadListener);
        myltysignManager.startManager(getMyltysignEntity());
    }

    /**
     * Unlike the sign-in requests, this body uses serviceName, callType and params and is sent as
     * plain JSON text without AES.encrypt.
     */
    private HttpEntity getMyltysignEntity() {
        String userId = LoginUtils.getInstance(getApplicationContext()).getSettingStr
                ("user_userId", "");
        JSONObject method = new JSONObject();
        try {
            method.put("serviceName", "mkt_myltysign_info_req");
            method.put("callType", "001");
            JSONObject params = new JSONObject();
            params.put("userId", userId);
            method.put("params", params);
            return new StringEntity(method.toString(), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Start and cancel do nothing, so this request shows no progress dialog. An error, a null bean
     * or a code other than the success code each passes 0 to setupMyltysignView.
     */
    private AbstractWebLoadManager.OnWebLoadListener<MyltysignBean> myltysignLoadListener = new
            AbstractWebLoadManager.OnWebLoadListener<MyltysignBean>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnCancel() {

                }

                @Override
                public void OnError(String error) {
                    setupMyltysignView(0);
                }

                @Override
                public void OnPaserComplete(MyltysignBean bean) {
                    if (bean != null && "000000".equals(bean.getReturnCode())) {
                        setupMyltysignView(bean.getSigninCardLeftCnt());
                    } else {
                        setupMyltysignView(0);
                    }
                }
            };

    private void setupMyltysignView(int signinCardLeftCnt) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is assigned when the activity is constructed and never reassigned, so this
        // unregisters the same object that onCreate registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.jalvoza.campus.sign_success".equalsIgnoreCase(action)) {
                SignInLogManager supplySignInManager = new SignInLogManager(SignCalendarActivity.this, HttpUrl.REG_URL);
                supplySignInManager.setManagerListener(supplySignInLoadListener);
                // The range runs from the first of the current calendar month to today as
                // formatted by Datetime2String style 5, whatever month is on screen. The reply
                // goes to supplySignInLoadListener rather than the normal log listener.
                supplySignInManager.startManager(getSignInLogEntity(new SimpleDateFormat("yyyy-MM-01").format(new Date()),
                        DateTimeUtils.Datetime2String(new Date(), 5)));
            }
        }
    };

    @Override
    public int getResId() {
        return R.layout.sign_calendar;
    }

    /**
     * 签到游戏调用
     *
     * @param content 签到成功的toast
     */
    private void getYMQureyData(final String content) {
        // Queries the game state with the device id and user id. Every outcome except a null bean
        // ends in gotoDialogActivity carrying the sign-in message.
        YMQureyManager ymQureyManager = new YMQureyManager(SignCalendarActivity.this, Tools.GIFT_URL);
        JSONObject lastObject = new JSONObject();
        JSONObject bodyJsonObj = new JSONObject();
        try {
            lastObject.put("serviceName", "mkt_qqjnzj_sts_req");
            lastObject.put("callType", "001");

            bodyJsonObj.put("ucode", PhoneUtils.getDeviceId(this));
            bodyJsonObj.put("userId", LoginUtils.getInstance(this).getSettingStr("user_userId", ""));
            lastObject.put("params", bodyJsonObj);

            HttpEntity entity = new StringEntity(lastObject.toString(), "UTF-8");

            ymQureyManager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<YMQureyBean>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnCancel() {
                    gotoDialogActivity(content, "0", "0", "0", "", "");

                }

                @Override
                public void OnError(String error) {
                    gotoDialogActivity(content, "0", "0", "0", "", "");

                }

                @Override
                public void OnPaserComplete(YMQureyBean t) {
                    // With a null bean the method returns here and no result screen is opened.
                    if (t == null)
                        return;

                    if (t.returnCode.equals("000000")) {
                        String sContent;
                        // A non-empty activity prize tip is appended to the sign-in message after
                        // "和".
                        if (!StringUtil.isNullOrEmpty(t.actPrizeTip)) {
                            sContent = content + "和" + t.actPrizeTip;
                        } else {
                            sContent = content;
                        }
                        // The flags are checked in the order qqj, nzj, act. The first one equal to
                        // "1" supplies its own tip and tipGet, so at most one flag in the intent
                        // is "1".
                        if (t.hasQqj.equals("1")) {
                            gotoDialogActivity(sContent, "1", "0", "0", t.qqjTip, t.qqjTipGet);
                        } else if (t.hasNzj.equals("1")) {
                            gotoDialogActivity(sContent, "0", "1", "0", t.nzjTip, t.nzjTipGet);
                        } else if (t.hasAct.equals("1")) {
                            gotoDialogActivity(sContent, "0", "0", "1", t.actPrizeTip, t.actPrizeTipGet);
                        } else {
                            gotoDialogActivity(sContent, "0", "0", "0", "", "");
                        }

                    } else {
                        gotoDialogActivity(content, "0", "0", "0", "", "");

                    }
                }
            });

            ymQureyManager.startManager(entity);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All values travel as string extras. The flags are "1" or "0", and the tips are empty when no
     * flag is set.
     */
    private void gotoDialogActivity(String content, String haveQqj, String haveNzj, String hasAct, String tip, String tipGet) {
        Intent intent = new Intent(this, HomeSignActivity.class);
        intent.putExtra("Sign_content", content);
        intent.putExtra("haveQqj", haveQqj);
        intent.putExtra("haveNzj", haveNzj);
        intent.putExtra("hasAct", hasAct);
        intent.putExtra("tip", tip);
        intent.putExtra("tipGet", tipGet);

        startActivity(intent);
    }

    /**
     * 日历gridview中的每一个item显示的textview
     */
    class SignCalendarAdapter extends BaseAdapter {
        private boolean isLeapyear = false; // 是否为闰年
        private int daysOfMonth = 0; // 某月的天数
        private int dayOfWeek = 0; // 具体某一天是星期几
        private int lastDaysOfMonth = 0; // 上一个月的总天数
        /**
         * Each entry is the day number, a dot and the lunar text. getView shows only the part
         * before the first dot.
         */
        private String[] dayNumber = new String[42]; // 一个gridview中的日期存入此数组中
        /**
         * Uses the same cell order as dayNumber, but as zero-padded yyyy-MM-dd from formatDate.
         * getweek compares it with the server dates, and getView parses it to decide past, today
         * and the 31-day window.
         */
        public String[] ymdNumber = new String[42];
        private SignSpecialCalendar sc = null;
        private SignLunarCalendar lc = null;
        private String currentYear = "";
        private String currentMonth = "";

        private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        /**
         * Has one entry for each element of dates, holding the cell position whose ymdNumber
         * matched that date.
         */
        private int[] schDateTagFlag = null; // 存储当月所有的日程日期
        private String[] dates = null;
        private String showYear = ""; // 用于在头部显示的年份
        private String showMonth = ""; // 用于在头部显示的月份
        private String animalsYear = "";
        private String leapMonth = ""; // 闰哪一个月
        private String cyclical = ""; // 天干地支

        // 系统当前时间
        private String sysDate = "";
        private String sys_year = "";
        private String sys_month = "";
        private String sys_day = "";

        private Context context;

        /**
         * Captures the system date as strings; the other constructors chain to this one through
         * this().
         */
        public SignCalendarAdapter() {
            Date date = new Date();
            sysDate = sdf.format(date); // 当期日期
            sys_year = sysDate.split("-")[0];
            sys_month = sysDate.split("-")[1];
            sys_day = sysDate.split("-")[2];
        }

        public SignCalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear,
                                   int year_c, int month_c, int day_c, String[] dates) {
            this();
            this.context = context;
            this.dates = dates;
            sc = new SignSpecialCalendar();
            lc = new SignLunarCalendar();
            int stepYear = year_c + jumpYear;
            int stepMonth = month_c + jumpMonth;
            // Turns the offset into a real year and month. With year_c 2024: month_c 11 and
            // jumpMonth 3 give 14, so 2025 and month 2. jumpMonth 1 gives 12, which the
            // multiple-of-12 branch turns into 2024 and month 12. With month_c 1, jumpMonth -1
            // gives 0, so 2023 and month 12; a total of -1 gives 2023 and month 11.
            if (stepMonth > 0) {
                //往下一个月滑动
                if (stepMonth % 12 == 0) {
                    stepYear = year_c + stepMonth / 12 - 1;
                    stepMonth = 12;
                } else {
                    stepYear = year_c + stepMonth / 12;
                    stepMonth = stepMonth % 12;
                }
            } else {
                //往上一个月滑动
                stepYear = year_c - 1 + stepMonth / 12;
                stepMonth = stepMonth % 12 + 12;
                if (stepMonth % 12 == 0) {
                }
            }
            currentYear = String.valueOf(stepYear); // 得到当前的年份
            currentMonth = String.valueOf(stepMonth); // 得到本月 （jumpMonth为滑动的次数，每滑动一次就增加一月或减一月）
            getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        }

        /**
         * Opens a given year and month directly, without offsets; the day argument is not used.
         */
        public SignCalendarAdapter(Context context, Resources rs, int year, int month,
                                   int day) {
            this();
            this.context = context;
            sc = new SignSpecialCalendar();
            lc = new SignLunarCalendar();
            currentYear = String.valueOf(year); // 得到跳转到的年份
            currentMonth = String.valueOf(month); // 得到跳转到的月份
            getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        }

        @Override
        public int getCount() {
            // dayNumber always has 42 entries, so the grid shows six full weeks whatever the
            // month.
            return dayNumber.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.sign_calendar_item,
                        null);
            }
            TextView viewHolderTvtext = (TextView) convertView.findViewById(R.id.tvtext);
            ImageView viewHolderIv = (ImageView) convertView.findViewById(R.id.iv);
            View viewHolderLine = convertView.findViewById(R.id.line);
            View viewHolderLl = convertView.findViewById(R.id.ll);
            // A recycled cell first drops what it showed for another day.
            viewHolderIv.setVisibility(View.INVISIBLE);
            viewHolderLine.setVisibility(View.GONE);
            viewHolderLl.setBackgroundResource(0);
            viewHolderTvtext.setOnClickListener(null);
            viewHolderTvtext.setClickable(false);
            // Only the day number before the dot is shown, in bold and at 1.2 times the size.
            String d = dayNumber[position].split("\\.")[0];
            SpannableString sp = new SpannableString(d);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, d.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//粗体
            sp.setSpan(new RelativeSizeSpan(1.2f), 0, d.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 大小
            viewHolderTvtext.setText(sp);
            // Cells from the neighbouring months stay gray and get no icon or click handler from
            // this block.
            viewHolderTvtext.setTextColor(Color.GRAY);
            // For example, a month that starts on weekday 3 and has 29 days covers positions 3 to
            // 31.
            if (position < daysOfMonth + dayOfWeek && position >= dayOfWeek) {
                viewHolderTvtext.setTextColor(Color.BLACK);
                // 当前月信息显示
                //可签的时间在日期表示以前
                Calendar theCa = Calendar.getInstance();
                theCa.setTime(new Date());
                theCa.add(Calendar.DATE, -31);//往前推31天
                Date date = theCa.getTime();
                // Any date before now gets the not-signed icon; the signed-date loop below can
                // replace it.
                if (DateUtils.strToDate(ymdNumber[position]).getTime() < new Date().getTime()) {
                    viewHolderIv.setBackgroundResource(R.drawable.calender_no);//补签图片
                    viewHolderIv.setVisibility(View.VISIBLE);
                }
                // Dates after the 31-day cutoff and up to now become clickable, but only today's
                // cell gets a listener, which calls doSignIn.
                if (DateUtils.strToDate(ymdNumber[position]).getTime() <= new Date().getTime() && DateUtils.strToDate(ymdNumber[position]).after(date)) {
                    viewHolderTvtext.setClickable(true);
                    // Both sides go through the same Datetime2String style, so a cell counts as
                    // today when the two formatted strings are equal.
                    if (DateTimeUtils.Datetime2String(DateUtils.strToDate(ymdNumber[position]), 5).equals(DateTimeUtils.Datetime2String(new Date(), 5))) {
                        //签到今天
                        viewHolderLl.setBackgroundResource(R.drawable.calender_round_shap);
                        viewHolderTvtext.setTextColor(Color.WHITE);
                        viewHolderLine.setVisibility(View.VISIBLE);//可签到
                        viewHolderTvtext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doSignIn();
                            }
                        });
                    }
                }
            }
            // This runs last, so a signed date overrides the icon and clickability set above, and
            // today's signed cell gets its own icon.
            if (schDateTagFlag != null && schDateTagFlag.length > 0) {
                for (int i = 0; i < schDateTagFlag.length; i++) {
                    if (schDateTagFlag[i] == position) {
                        viewHolderTvtext.setClickable(false);
                        viewHolderIv.setBackgroundResource(R.drawable.calender_yes);//已签到图片
                        viewHolderIv.setVisibility(View.VISIBLE);
                        if (DateTimeUtils.Datetime2String(DateUtils.strToDate(ymdNumber[position]), 5).equals(DateTimeUtils.Datetime2String(new Date(), 5))) {
                            viewHolderIv.setBackgroundResource(R.drawable.calender_today);//已签到并且是今天图片
                        }
                    }
                }
            }
            return convertView;
        }


        /**
         * 得到某年的某月的天数且这月的第一天是星期几
         */
        public void getCalendar(int year, int month) {
            // The order matters: daysOfMonth, dayOfWeek and lastDaysOfMonth must all be set before
            // getweek fills the cells. All of them come from SignSpecialCalendar.
            isLeapyear = sc.isLeapYear(year); // 是否为闰年
            daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
            dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
            lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); // 上一个月的总天数
            getweek(year, month);
        }

        /**
         * The parameters shadow the activity's year_c and month_c; here they hold the month being
         * laid out, not today's date.
         */
        private void getweek(int year_c, int month_c) {
            int j = 1;
            schDateTagFlag = new int[dates.length];
            for (int i = 0; i < dayNumber.length; i++) {
                String sign_date = "";
                String day = "";
                String lunarDay = "";
                if (i < dayOfWeek) { // 前一个月
                    // Leading cells count back from the end of the previous month. With 31 days
                    // there and dayOfWeek 3, temp is 29, so cells 0 to 2 hold 29, 30 and 31.
                    int temp = lastDaysOfMonth - dayOfWeek + 1;
                    lunarDay = lc.getLunarDate(year_c, month_c - 1, temp + i, false);
                    sign_date = formatDate(year_c, month_c - 1, temp + i);
                    dayNumber[i] = (temp + i) + "." + lunarDay;
                } else if (i < daysOfMonth + dayOfWeek) { // 本月
                    day = String.valueOf(i - dayOfWeek + 1); // 得到的日期
                    lunarDay = lc.getLunarDate(year_c, month_c, i - dayOfWeek + 1, false);
                    dayNumber[i] = (i - dayOfWeek + 1) + "." + lunarDay;
                    if (sys_year.equals(String.valueOf(year_c)) && sys_month.equals(String.valueOf(month_c))
                            && sys_day.equals(day)) {
                    }

                    sign_date = formatDate(year_c, month_c, i - dayOfWeek + 1);

                    // These setters run with the same values for every day of the month. Their
                    // values are what getShowYear and getShowMonth hand back to the activity.
                    setShowYear(String.valueOf(year_c));
                    setShowMonth(String.valueOf(month_c));
                    setAnimalsYear(lc.animalsYear(year_c));
                    setLeapMonth(lc.leapMonth == 0 ? "" : String.valueOf(lc.leapMonth));
                    setCyclical(lc.cyclical(year_c));
                } else { // 下一个月
                    // Trailing cells number the next month from j = 1. month_c + 1 can be 13,
                    // which formatDate wraps into the next year.
                    sign_date = formatDate(year_c, month_c + 1, j);
                    lunarDay = lc.getLunarDate(year_c, month_c + 1, j, false);
                    dayNumber[i] = j + "." + lunarDay;
                    j++;
                }
                ymdNumber[i] = sign_date;
                // Each cell's date is compared with the server dates, ignoring case. The first
                // match records this cell's position for that date and stops the inner loop.
                for (int k = 0; k < dates.length; k++) {
                    if (sign_date.equalsIgnoreCase(dates[k])) {
                        schDateTagFlag[k] = i;
                        break;
                    }
                }
            }
        }

        /**
         * Wraps months 0 and 13 into the neighbouring year and zero-pads the month and day. For
         * example, (2024, 13, 5) gives "2025-01-05" and (2024, 0, 30) gives "2023-12-30". A year
         * whose string is not four digits is left out of the result.
         */
        private String formatDate(int year_log, int month_log, int day_log) {
            if (month_log > 12) {
                year_log += 1;
                month_log -= 12;
            } else if (month_log == 0) {
                year_log -= 1;
                month_log = 12;
            }
            String date = "";
            if (String.valueOf(year_log).length() == 4) {
                date += String.valueOf(year_log);
            }
            if (String.valueOf(month_log).length() == 2) {
                date += "-" + String.valueOf(month_log);
            } else {
                date += "-0" + String.valueOf(month_log);
            }
            if (String.valueOf(day_log).length() == 2) {
                date += "-" + String.valueOf(day_log);
            } else {
                date += "-0" + String.valueOf(day_log);
            }
            return date;
        }

        /**
         * 点击每一个日程安排
         */
        public void matchScheduleDate(int year, int month, int day) {
        }

        /**
         * 根据点击位置获取指定日期
         */
        public String getDateByClickItem(int position) {
            // Returns the raw entry of day number, dot and lunar text, not a yyyy-MM-dd date.
            return dayNumber[position];
        }

        /**
         * 在点击gridView时，得到这个月中第一天的位置
         */
        public int getStartPositon() {
            return dayOfWeek + 7;
        }

        /**
         * 在点击gridView时，得到这个月中最后一天的位置
         */
        public int getEndPosition() {
            // With dayOfWeek 3 and 30 days this gives 39, seven more than the last day's index in
            // dayNumber, which is 32.
            return (dayOfWeek + daysOfMonth + 7) - 1;
        }

        /**
         * Stays empty until getCalendar has laid out at least one day of the month.
         */
        public String getShowYear() {
            return showYear;
        }

        public void setShowYear(String showYear) {
            this.showYear = showYear;
        }

        public String getShowMonth() {
            return showMonth;
        }

        public void setShowMonth(String showMonth) {
            this.showMonth = showMonth;
        }

        public String getAnimalsYear() {
            return animalsYear;
        }

        public void setAnimalsYear(String animalsYear) {
            this.animalsYear = animalsYear;
        }

        public String getLeapMonth() {
            return leapMonth;
        }

        public void setLeapMonth(String leapMonth) {
            this.leapMonth = leapMonth;
        }

        public String getCyclical() {
            return cyclical;
        }

        public void setCyclical(String cyclical) {
            this.cyclical = cyclical;
        }
    }
}
