package jf.popup.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the popup library's BottomMenuPopup (not served by any registry): a menu of text
 * rows at the bottom of the screen. Tapping a row closes it and reports the row's position.
 */
public class BottomMenuPopup extends Dialog {

    private final LinearLayout menu;
    private OnItemClickListener onItemClickListener;

    public BottomMenuPopup(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        setContentView(menu);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The rows' texts, top to bottom. */
    public void setItems(String... items) {
        menu.removeAllViews();
        int rowHeight = (int) (50 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            final int pos = i;
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setTextColor(Color.DKGRAY);
            item.setText(items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(pos);
                    }
                }
            });
            menu.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Told the position of the row tapped. */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
