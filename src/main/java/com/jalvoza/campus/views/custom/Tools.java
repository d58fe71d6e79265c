/*
 * Builds and shows a bottom-anchored list dialog from a list of DialogItem rows.
 */
package com.jalvoza.campus.views.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class Tools {

    /**
     * Shows a full-width dialog at the bottom of the screen with one row per item, each inflated
     * from the item's layout (a TextView) and given its text. A tap runs the item's onClick and
     * closes the dialog.
     */
    public static Dialog createCustomDialog(Context context, List<DialogItem> items, int style) {
        final Dialog dialog = new Dialog(context, style);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final DialogItem item : items) {
            // Inflating against the layout without attaching keeps the layout parameters from the
            // row XML; the row is added at 542. The cast fails if the layout's root is not a
            // TextView.
            TextView row = (TextView) inflater.inflate(item.getViewId(), layout, false);
            row.setText(item.getTextId());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onClick();
                    // The item runs while the dialog is still showing, and the dialog is dismissed
                    // afterwards.
                    dialog.dismiss();
                }
            });
            layout.addView(row);
        }
        dialog.setContentView(layout);
        // Anchoring the window to the bottom at full width turns the dialog into a sheet along the
        // screen's lower edge.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        // A tap outside the dialog closes it without running any item.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Returned already showing, so the caller can dismiss it early; an empty list shows an
        // empty dialog.
        return dialog;
    }
}
