/*
 * Adapter for home-screen function entries, each an icon, a title and an optional overlay image.
 * getView recycles rows and loads the icon from its URL asynchronously, or shows a loading
 * placeholder. It shows the overlay only when the bean's resUrl holds a positive resource id.
 */
package com.jalvoza.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.campus.plus.core.views.WebImageView;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.HPAppBean;
import com.jalvoza.campus.views.ViewHolder;

import java.util.List;

public class HomeFunctionAdapter extends BaseAdapter {

    private Context context;

    private List<HPAppBean> functionList;

    public HomeFunctionAdapter(Context context, List<HPAppBean> functionList) {
        this.context = context;
        this.functionList = functionList;
    }

    @Override
    public int getCount() {
        return functionList.size();
    }

    @Override
    public HPAppBean getItem(int position) {
        return functionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_app_item, parent, false);
        }
        WebImageView item_img = ViewHolder.get(convertView, R.id.item_img);
        TextView item_name = ViewHolder.get(convertView, R.id.item_name);
        ImageView iv_mask = ViewHolder.get(convertView, R.id.mask);

        HPAppBean appBean = getItem(position);

        // resUrl is used as a drawable resource id; 0 or less means no overlay, and the mask is
        // hidden so a recycled row does not keep an old one.
        if(appBean.resUrl>0){
        	iv_mask.setImageResource(appBean.resUrl);
        	iv_mask.setVisibility(View.VISIBLE);
        	// A null URL gets the loading placeholder, so the image left from a previous row is
        	// replaced.
        	if(appBean.getImgUrl()!=null){
            	item_img.setURLAsync(appBean.getImgUrl());
            }else{
	        	item_img.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_loadingpic));
            }
        }else{
	        if(appBean.getImgUrl()!=null){
	        	item_img.setURLAsync(appBean.getImgUrl());
	        }else{
	        	item_img.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_loadingpic));
	        }
	        iv_mask.setVisibility(View.GONE);
        }
        
        item_name.setText(appBean.getTitle());
        
        
        return convertView;
    }

}
