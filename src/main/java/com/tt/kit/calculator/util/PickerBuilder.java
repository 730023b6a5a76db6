/*
 * Builds the kit's dialogs in code. The text variant of create wraps the message in a TextView and
 * the type variant fills a WheelView with day counts; both hand the content to Builder, which
 * stacks title, content and a right-aligned button row. Builder sets no click handlers, so each
 * button does nothing until setConfirmListener or setCancelListener gives it one.
 */
package com.tt.kit.calculator.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.widget.picker.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The kit's dialogs: a confirm dialog, and a wheel of day counts for the cycle or period length.
 */
public class PickerBuilder {

    /**
     * A dialog with a title, a message and confirm and cancel buttons; the cancel button is
     * hidden when its text is empty.
     */
    public static Builder create(Context context, String title, String message, String confirm, String cancel) {
        TextView messageView = new TextView(context);
        messageView.setText(message);
        return new Builder(context, title, messageView, confirm, cancel);
    }

    /**
     * A wheel of cycle lengths (type 0, 15 to 60 days) or period lengths (2 to 14 days), set to
     * the current value.
     */
    public static WheelBuilder create(Context context, int type, int cycleDays, int duringDays) {
        // Type 0 gives cycle lengths; any other type gives period lengths.
        int first = type == 0 ? 15 : 2;
        int last = type == 0 ? 60 : 14;
        List<String> items = new ArrayList<>();
        for (int days = first; days <= last; days++) {
            items.add(String.valueOf(days));
        }
        WheelView wheelView = new WheelView(context);
        wheelView.setItems(items);
        int current = type == 0 ? cycleDays : duringDays;
        // The index is the value minus the first item, clamped: cycleDays 28 gives index 13 (item
        // 28), 70 is cut to 60 (index 45), and 10 gives -5, raised to 0.
        wheelView.setCurrentItem(Math.max(0, Math.min(current, last) - first));
        return new WheelBuilder(context, wheelView);
    }

    public static class Builder extends Dialog {
        private TextView confirmButton;
        private TextView cancelButton;

        Builder(Context context, String title, View content, String confirm, String cancel) {
            super(context);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            titleView.setPadding(0, 0, 0, padding);
            layout.addView(titleView);
            layout.addView(content);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            buttons.setPadding(0, padding, 0, 0);
            cancelButton = createButton(context, cancel, padding);
            // An empty or null cancel text hides the button, though it stays in the row, so
            // setCancelListener still works.
            cancelButton.setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
            buttons.addView(cancelButton);
            confirmButton = createButton(context, confirm, padding);
            buttons.addView(confirmButton);
            layout.addView(buttons);
            setContentView(layout);
        }

        private TextView createButton(Context context, String text, int padding) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextSize(16);
            // No right padding, so the last button's text ends at the layout's padding.
            button.setPadding(padding, padding / 2, 0, padding / 2);
            return button;
        }

        public View getCancelButton() {
            return cancelButton;
        }

        public void setConfirmListener(View.OnClickListener listener) {
            confirmButton.setOnClickListener(listener);
        }

        public void setCancelListener(View.OnClickListener listener) {
            cancelButton.setOnClickListener(listener);
        }
    }

    /**
     * The wheel dialog; getView gives its WheelView.
     */
    public static class WheelBuilder extends Builder {
        private WheelView wheelView;

        WheelBuilder(Context context, WheelView wheelView) {
            // An empty title, with fixed texts in the confirm and cancel places; the wheel is the
            // content view.
            super(context, "", wheelView, "确定", "取消");
            this.wheelView = wheelView;
        }

        /**
         * Typed as View, so reading the selected item needs a cast to WheelView.
         */
        public View getView() {
            return wheelView;
        }
    }
}
