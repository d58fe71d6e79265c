/*
 * Caches the children looked up in an adapter row in a SparseArray stored as the row's tag, keyed
 * by view id. Later calls for the same row and id skip findViewById.
 */
package com.jalvoza.campus.views;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child of an adapter row once and keeps it in the row's tag for the next binding.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be unset or one of these arrays; any other tag fails this cast.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        // A child that findViewById does not find is cached as null, so it is searched for again
        // on every call.
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
