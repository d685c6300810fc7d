// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A bottom sheet listing items in a column, with an optional title and a cancel row. */
public class ActionSheetDialog extends Dialog {

    public ActionSheetDialog(Context context) {
        super(context);
    }

    public static class SheetItem {
        public final String name;

        public SheetItem(String name) {
            this.name = name;
        }
    }

    public interface OnSheetItemsClickListener {
        void onClick(int which, SheetItem item);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private final List<SheetItem> items = new ArrayList<>();
        private OnSheetItemsClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder addSheetItems(String[] names) {
            for (String name : names) {
                items.add(new SheetItem(name));
            }
            return this;
        }

        public Builder setOnSheetItemsClickListener(OnSheetItemsClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheetDialog build() {
            final ActionSheetDialog dialog = new ActionSheetDialog(context);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            if (title != null) {
                row(list, title, Color.GRAY);
            }
            for (int i = 0; i < items.size(); i++) {
                final int which = i;
                row(list, items.get(i).name, Color.BLACK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) listener.onClick(which, items.get(which));
                    }
                });
            }
            row(list, "取消", Color.BLACK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(list);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        private TextView row(LinearLayout list, String text, int color) {
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return tv;
        }
    }
}
