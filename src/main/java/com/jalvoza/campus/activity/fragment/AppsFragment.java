/*
 * Builds the home page's column of app cards and keeps their order and visibility across runs.
 * onCreateView inflates the layout once and caches it, and init finds the apps_area container.
 * setZdyyApps then sorts the given ColumnSchema list by the order saved in preferences, fills
 * apps_area with one AppEditView per item and restores each card's saved visibility.
 * setDefaultOrder writes the current child order back as "ownerid#visibility" entries joined by
 * "-", and getDefaultOrder splits that string on the next call. A static instance lets
 * resetCardsStates reach the last fragment whose view was created.
 */
package com.jalvoza.campus.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.ColumnSchema;
import com.jalvoza.campus.views.AppEditView;
import com.cylalix.campus.core.manager.ThemeManager;

import java.util.List;

/** 首页应用栏目
 */
public class AppsFragment extends Fragment {

    /**
     * Inflated only once per fragment object and returned again on later onCreateView calls, so
     * cards already added to apps_area survive view recreation.
     */
    protected View rootView;
    /**
     * setDefaultOrder persists the order of this container's children, not zdyyArray's order.
     * Every child must be an AppEditView for the cast there to hold.
     */
    private LinearLayout apps_area;

    /** 所有常用应用碎片*/
    private AppEditView[] zdyyArray;
    /**
     * Handed to each card when setZdyyApps creates it; changing it later through setScrollView
     * does not reach cards already built.
     */
    private ScrollView scrollView;
    private ViewFlipper news_parent;
    List<ColumnSchema> sevenColumnSchemalist;
    /**
     * Set in onCreateView to the latest fragment whose view was created. getInstance and
     * resetCardsStates read it, and it is null before any onCreateView call.
     */
    public static AppsFragment instance;

    public static AppsFragment getInstance()
    {
        return instance;
    }

    /**
     * 重置各个卡片的状态
     */
    public static void resetCardsStates() {
        // Does nothing until onCreateView has set instance and setZdyyApps has built the cards.
        if (instance != null && instance.zdyyArray != null) {
            for (AppEditView appView : instance.zdyyArray) {
                // Re-applies each card's own current mode through setMode.
                appView.setMode(appView.getMode());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        instance = this;
        // init runs only with the first inflation, so apps_area is looked up once. It must be set
        // before setZdyyApps is called.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.home_index_apps, null);
            init();
        }
        if (rootView != null) {
            // A cached view may still be attached to the container of a previous view, and
            // removing it lets the caller attach it again. removeAllViews clears every child of
            // that old parent, not only rootView.
            ViewParent vp = rootView.getParent();
            if (vp != null) {
                ((ViewGroup) rootView.getParent()).removeAllViews();// 解决奔溃问题：The specified child already has a parent
            }
        }
        return rootView;
    }


    /** 保存默认排序队列的key*/
    public final static String RECORD_KEY_ORDER = "RECORD_KEY_ORDER";
    public static  final String SEPERATER = RECORD_KEY_ORDER;
    /** 首页应用是否可见的分隔符*/
    public static  final String VISIBILITY_SEP = "#";
    /** 编辑更新的编辑区按钮*/
    public static final String FLAG_TXT_EDIT_BTN = "编辑卡片";
    /** 编辑更新的退出区按钮*/
    public static final String FLAG_TXT_EXIT_EDIT_BTN = "退出编辑";
    /** 拿到默认排序队列
     * @return
     * String[] 排序队列，未保存时为null
     */
    public  String[] getDefaultOrder() {
        // Returns null when nothing has been saved. Otherwise each element is one
        // "ownerid#visibility" entry, e.g. "A#0-B#8" splits into ["A#0", "B#8"].
        String settingStr = PreferenceUtils.getInstance().getSettingStr(
                RECORD_KEY_ORDER, null);

        String[] savedOrder = null;
        if(settingStr != null) {
            // 解析分隔符
            savedOrder =  settingStr.split("-");
        }
        return savedOrder;
    }


    /** 保存最近的排序队列
     * @return
     * int[] 返回队列
     */
    public int[] setDefaultOrder() {

        // 返回队列，未用
        int[] order = new int[zdyyArray.length];
        // zdyyArray is dereferenced just above, so setZdyyApps must have run before this is
        // called. Entries are built in apps_area's child order.
        StringBuilder stringBuilder = new StringBuilder();
        // 获取当前排序队列
        for (int i = 0; i < apps_area.getChildCount(); i++) {
            AppEditView editView = ((AppEditView) (apps_area.getChildAt(i)));
            // The "-" goes before every entry but the first. Two cards with ownerids A (visible,
            // 0) and B (gone, 8) give "A#0-B#8".
            if(stringBuilder.length() > 0){
                stringBuilder.append("-");
            }
            ColumnSchema tag = (ColumnSchema) editView.getTag();
            if(tag != null){
                stringBuilder.append(tag.getOwnerid());
                stringBuilder.append(VISIBILITY_SEP);

                // The card's recorded last visibility is stored, not the view's current
                // visibility.
                stringBuilder.append(editView.getLastVisibility());
            }

        }

        // With no tagged children nothing is written, and the previously saved order stays in
        // preferences.
        if(stringBuilder.length() > 0)
            // 保存到sp中
            PreferenceUtils.getInstance().SetSettingString(RECORD_KEY_ORDER ,stringBuilder.toString());
        return order;
    }

    private void init() {
        ThemeManager.init(getActivity());
        apps_area = (LinearLayout) rootView.findViewById(R.id.apps_area);
    }
    /**
     * 显示下一条新闻公告
     * 下一条栏目消息
     */
    public void showNextTextNews() {
        if(news_parent != null){
            news_parent.showNext();
        }
    }

    /** 设置首页应用
     * @param columnSchemalist 应用列表
     */
    public void setZdyyApps(final List<ColumnSchema> columnSchemalist) {
        //应用结果 排序
        /**按SP里记录的上一次展示顺序对应用排序，
        再按记录恢复各应用的可见性*/
        String[] savedOrder = getDefaultOrder();
        // hadAddindex is the saved position after the last placed item; lookups start from it. For
        // each index i holding an item found in the saved order, the found item with the lowest
        // saved position is swapped into i. Items not found never move. The caller's list is
        // reordered in place.
        // For example, saved "A#0-B#0-C#8" with list [C, A, D, B] gives [A, B, D, C].
        int hadAddindex = 0 ;
        // With no saved order the list keeps the caller's order and the sort block is skipped.
        if(savedOrder != null && savedOrder.length > 0) {
            for (int i = 0; i < columnSchemalist.size(); i++) {
                ColumnSchema columnSchema01 = columnSchemalist.get(i);
                // 在默认队列中的位置
                int orderInDefaultQueue = getOrderInDefaultQueue(columnSchema01, savedOrder, hadAddindex);

                if (orderInDefaultQueue != -1){
                    //取得当前需要轮询的bean及其在队列中的序号
                    ColumnSchema columnSchema02 = columnSchema01;
                    int orderIn02 = orderInDefaultQueue;

                    //找出所有列表中需要轮询中的bean里 序号最小的一个
                    //并且 保存所有待轮询的bean序号中 最小的一个bean
                    boolean needChange = false;
                    int order02index = 0;
                    for (int j = 0; j < columnSchemalist.size(); j++) {
                        ColumnSchema temp = columnSchemalist.get(j);
                        // Skips the item itself and any other item with the same ownerid, so items
                        // with duplicate ownerids never swap with each other.
                        if(temp != columnSchema02){
                            if (!temp.getOwnerid().equals(columnSchema02.getOwnerid())) {
                                int orderInDefaultQueueTemp = getOrderInDefaultQueue(temp, savedOrder , hadAddindex);
                                // Every j is scanned, including indices before i, to find the
                                // smallest saved position. With unique ownerids in the saved
                                // order, items already placed are not found again because their
                                // positions lie before hadAddindex.
                                if(orderInDefaultQueueTemp != -1 && orderInDefaultQueueTemp < orderIn02){
                                    needChange = true;
                                    columnSchema02 = temp;
                                    order02index = j;
                                    orderIn02 = orderInDefaultQueueTemp;
                                }
                            }
                        }
                    }

                    //交换位置操作
                    if(needChange){
                        // Each remove/add pair at the same index replaces that slot, so together
                        // the two pairs swap the items without changing the list size.
                        columnSchemalist.remove(i);
                        columnSchemalist.add(i,columnSchema02);

                        columnSchemalist.remove(order02index);
                        columnSchemalist.add(order02index,columnSchema01);}
                    // Advances past the placed item's saved position. When needChange is false,
                    // this is columnSchema01's own position.
                    hadAddindex = orderIn02 + 1;
                }
            }
        }

        // Old cards are dropped and a fresh AppEditView is made per item, so zdyyArray index i
        // matches list index i.
        apps_area.removeAllViews();
        zdyyArray = new AppEditView[columnSchemalist.size()];
        for (int i = 0; i < zdyyArray.length; i++) {
            zdyyArray[i] = new AppEditView(getActivity());
            apps_area.addView(zdyyArray[i]);


            final ColumnSchema columnSchema = columnSchemalist.get(i);

            zdyyArray[i].setAppContent(columnSchema);
            zdyyArray[i].setScrollView(scrollView);
            // Visibility is restored only when an order was saved. Otherwise the card's last
            // visibility is left as AppEditView sets it.
            if(savedOrder != null){
                boolean has = false;
                for(int j=0;j<savedOrder.length;j++){
                    // entry[0] is the ownerid and entry[1] is the visibility written by
                    // setDefaultOrder; the first matching entry wins.
                    String[] entry = savedOrder[j].split(VISIBILITY_SEP);
                    if(entry.length>1 && columnSchema.getOwnerid().equals(entry[0])) {
                        has = true;
                        // The stored number goes straight to setVisibility, so it must be an
                        // integer that call accepts, such as 0 or 8 as setDefaultOrder writes.
                        final int visible = Integer.parseInt(entry[1]);
                        zdyyArray[i].setLastVisibility(visible);
                        zdyyArray[i].setVisibility(visible);
                        break;
                    }
                }
                // A card absent from the saved order is recorded as visible, so the next
                // setDefaultOrder saves it with 0.
                if(!has)zdyyArray[i].setLastVisibility(View.VISIBLE);
            }
		}

        // Publishes this container in AppEditView's static parentView; onDestroy clears it
        // together with adView.
        AppEditView.parentView = apps_area;
    }

	/** 轮询  确定每个元素在排序队列中的顺序、
     * @param columnSchema01
     * @param savedOrder
     * @param headIndex
     * @return int 在队列中的序号，找不到时为-1
     */
    private int getOrderInDefaultQueue(ColumnSchema columnSchema01, String[] savedOrder, int headIndex) {
        int orderInDefaultQueue = -1;

        // Linear scan from headIndex; a headIndex at or past the end returns -1. With savedOrder
        // ["A#0","B#8"] and headIndex 1, A gives -1 and B gives 1.
        for(int j = headIndex; j < savedOrder.length; j++) {
            String[] entry = savedOrder[j].split(VISIBILITY_SEP);
            // Only the part before '#' is compared, so the stored visibility never affects the
            // match.
            if ( columnSchema01.getOwnerid().equals(entry[0])){
                orderInDefaultQueue = j;
                break;
            }
        }
        return orderInDefaultQueue;
    }

	public ScrollView getScrollView() {
		return scrollView;
	}

	/** 设置应用所在的ScrollView
     */
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

    /**
     * 销毁角标
     */
	@Override
	public void onDestroy() {
		super.onDestroy();
        // These fields are static and shared by all AppEditView instances, so they are reset when
        // the fragment is destroyed.
        AppEditView.adView = null;
        AppEditView.parentView = null;
	}

    @Override
    public void onResume() {
        super.onResume();
    }
}
