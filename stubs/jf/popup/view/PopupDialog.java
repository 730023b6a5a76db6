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
 * Stand-in for the popup library's PopupDialog (not served by any registry): a three-row chooser
 * at the bottom of the screen. Tapping an enabled row closes it and reports the row's position.
 */
public class PopupDialog extends Dialog {

    private final TextView[] items = new TextView[3];
    private OnItemSelectListener onItemSelectListener;

    public PopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int rowHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            items[i] = new TextView(context);
            items[i].setGravity(Gravity.CENTER);
            items[i].setTextSize(16);
            items[i].setTextColor(Color.DKGRAY);
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelected(position);
                    }
                }
            });
            layout.addView(items[i], ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        }
        setContentView(layout);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The texts of the three rows, top to bottom. */
    public void setContent(String first, String second, String third) {
        items[0].setText(first);
        items[1].setText(second);
        items[2].setText(third);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    public TextView getFirstItemView() {
        return items[0];
    }

    public TextView getSecondItemView() {
        return items[1];
    }

    /** Told the position (0 to 2) of the row tapped. */
    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
