/*
 * Builds the dislike-feedback dialogs for an article and submits the chosen reasons. Each show
 * method wraps a list of CateData reasons in an adapter that draws each item's own selected flag.
 * Every tap toggles that flag together with a local selected list. Confirm dismisses the dialog
 * and calls submitDislike, which posts the selected ids with the article id. On a 200 reply
 * submitDislike notifies the FeedbackListener stored by the latest show call and clears every
 * flag. showSelectDialog also places its panel above or below a tapped point, and showDetailDialog
 * adds a report button that opens ReportErrorActivity.
 */
package com.braretix.headline.api;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.adapter.BaseListAdapter;
import com.obdeno.common.log.DebugLog;
import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;
import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.ReportErrorActivity;
import com.braretix.headline.data.CateData;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.view.DialogFactory.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedbackDialog {

    /**
     * Leftover flags are cleared first, because selection state lives on the CateData objects
     * themselves and an earlier dialog may have left some set. Rows then draw red when selected
     * and black otherwise.
     */
    private static BaseListAdapter<CateData> createSelectAdapter(final Context context,
                                                         List<CateData> list) {
        clearSelections(list);
        BaseListAdapter<CateData> adapter = new BaseListAdapter<CateData>(list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CateData item = mList.get(position);
                // Reuses the recycled row view when one is supplied. The inflated layout's root is
                // cast directly to TextView, so it must be one.
                convertView = (convertView != null) ? convertView : LayoutInflater.from(context).inflate(R.layout.dialog_feedback_item_layout, parent, false);
                TextView textView = (TextView) convertView;
                textView.setText(item.getName());
                if (item.isSelected()) {
                    textView.setBackgroundResource(R.drawable.red_corners_empty_bg);
                    textView.setTextColor(textView.getResources().getColor(R.color.common_red));
                } else {
                    textView.setBackgroundResource(R.drawable.feedback_btn_bg);
                    textView.setTextColor(textView.getResources().getColor(R.color.common_black));
                }
                return convertView;
            }
        };
        return adapter;
    }

    /**
     * Unlike the select adapter, this one does not clear selections, so flags already set on the
     * items show as selected when the dialog opens.
     */
    private static BaseListAdapter<CateData> createDetailAdapter(final Context context,
                                                         List<CateData> list) {
        BaseListAdapter<CateData> adapter = new BaseListAdapter<CateData>(list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CateData item = mList.get(position);
                convertView = (convertView != null) ? convertView : LayoutInflater.from(context).inflate(R.layout.dialog_feedback_detail_item_layout, parent, false);
                TextView contentTextView = (TextView) convertView.findViewById(R.id.content_tv);
                TextView revertTextView = (TextView) convertView.findViewById(R.id.revert_tv);
                // Selected rows use the selected template with the name, show the revert view and
                // turn gray; unselected rows hide the revert view and use black.
                if (item.isSelected()) {
                    contentTextView.setText(context.getString(R.string.feedback_detail_selected, item.getName()));
                    revertTextView.setVisibility(View.VISIBLE);
                    contentTextView.setTextColor(contentTextView.getResources().getColor(R.color.gray));
                } else {
                    contentTextView.setText(context.getString(R.string.feedback_detail_unselect, item.getName()));
                    revertTextView.setVisibility(View.GONE);
                    contentTextView.setTextColor(contentTextView.getResources().getColor(R.color.common_black));
                }
                return convertView;
            }
        };
        return adapter;
    }

    /**
     * Null or empty lists are left alone; otherwise every item's selected flag is reset to false
     * in place.
     */
    private static void clearSelections(List<CateData> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            CateData cate = list.get(i);
            cate.setSelected(false);
        }
    }

    /**
     * Overwritten by each show call and read in submitDislike's response callback, so a later
     * dialog replaces the listener that a pending request will notify.
     */
    private FeedbackListener listener;

    public void showSelectDialog(final Context context,
                                 final String articleId,
                                 final ArrayList<CateData> list,
                                 final int position,
                                 final int locationY,
                                 final int offset,
                                 final FeedbackListener listener) {
        this.listener = listener;
        final BaseListAdapter<CateData> adapter = createSelectAdapter(context, list);
        final ConfirmDialog dialog = DialogFactory.createSelectDialog(context, adapter);
        dialog.show();
        View arrowUp = dialog.findViewById(R.id.arrow_up);
        View arrowDown = dialog.findViewById(R.id.arrow_down);
        final View layout = dialog.findViewById(R.id.layout);

        // A tap in the lower half of the screen puts the panel above it with the down arrow shown;
        // otherwise the panel goes below it with the up arrow.
        if (locationY > HeadLineApp.deviceHelper.getScreenHeight() / 2) {
            DebugLog.debug("feedBack" + " locationY" + " 大于一半");
            arrowUp.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
            // Posted so it runs after the dialog has been laid out, when getMeasuredHeight holds
            // the panel's real height rather than zero.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    final int layoutHeight = layout.getMeasuredHeight();
                    DebugLog.debug("feedBack" + " layoutHeight = " + layoutHeight);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Places the panel's bottom above the tap point. With locationY 1200, offset
                    // 40 and height 400, the margin is 1200 - 60 - 400 = 740.
                    params.setMargins(0, locationY - (int) (offset * 1.5) - layoutHeight, 0, 0);
                    layout.setLayoutParams(params);
                }
            });

        } else {
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
            // Below the tap the margin becomes marginTop minus 1.5 × offset, so locationY 300 and
            // offset 40 give 300 + 40 - 60 = 280.
            final int marginTop = locationY + offset;

            DebugLog.debug("feedBack" + " marginTop = " + marginTop);
            layout.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, marginTop - (int) (offset * 1.5), 0, 0);
                    layout.setLayoutParams(params);
                }
            });
        }

        // Kept beside the per-item flags so that submitDislike receives the chosen items in tap
        // order.
        final ArrayList<CateData> selected = new ArrayList<>();
        dialog.getSelectListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tracks selected.size(); the title and confirm text switch on it.
            int count = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles by list position, so a second tap on the same item removes it and lowers
                // count again.
                CateData cate = list.get(position);
                if (selected.contains(cate)) {
                    cate.setSelected(false);
                    selected.remove(cate);
                    count--;
                } else {
                    cate.setSelected(true);
                    selected.add(cate);
                    count++;
                }
                adapter.notifyDataSetChanged();
                // With nothing chosen the dialog shows the default title and the not-like label.
                // With two chosen, the title is built from HTML with the count 2 and the button
                // reads ok.
                if (count <= 0) {
                    dialog.setTitleText(view.getContext().getString(R.string.feedback_title));
                    dialog.setConfirmText(view.getContext().getString(R.string.not_like));
                } else {
                    dialog.setTitleText(Html.fromHtml(view.getContext().getString(R.string.feedback_title_selected, count)));
                    dialog.setConfirmText(view.getContext().getString(R.string.ok));
                }
            }
        });
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirm submits even with nothing selected, in which case submitDislike sends an
                // empty tagid.
                submitDislike(selected, list, articleId, position);
            }
        });
    }

    public void showDetailDialog(final Context context,
                                 final String articleId,
                                 final ArrayList<CateData> list,
                                 final int position,
                                 final FeedbackListener listener) {
        this.listener = listener;
        final BaseListAdapter<CateData> adapter = createDetailAdapter(context, list);
        final ConfirmDialog dialog = DialogFactory.createDetailDialog(context, adapter);
        dialog.show();
        final ArrayList<CateData> selected = new ArrayList<>();
        dialog.getSelectListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same toggle as the select dialog, but without a count or title change.
                CateData cate = list.get(position);
                if (selected.contains(cate)) {
                    cate.setSelected(false);
                    selected.remove(cate);
                } else {
                    cate.setSelected(true);
                    selected.add(cate);
                }
                adapter.notifyDataSetChanged();
            }
        });
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitDislike(selected, list, articleId, position);
            }
        });
        dialog.getReportButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting dismisses without submitting, and any selection flags stay set on the
                // items.
                dialog.dismiss();
                ReportErrorActivity.start(v.getContext(), articleId);
            }
        });
    }

    private void submitDislike(final ArrayList<CateData> selected,
                               final ArrayList<CateData> list,
                               final String articleId,
                               final int position) {
        // Ids are joined with commas and the last comma is trimmed, so ids 4 and 9 give "4,9". No
        // selection gives an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < selected.size(); i++) {
            CateData cate = selected.get(i);
            buffer.append(cate.getId() + ",");
        }
        final String tagIds = buffer.length() > 0 ? buffer.subSequence(0, buffer.length() - 1).toString() : "";
        HashMap<String, String> headers = HeadLineApp.getInstance().getBaseParams("post", "Center/Article/unLikeArticle");
        headers.put("tagid", tagIds);
        headers.put("articleid", articleId);
        final String url = HeadLineApp.getInstance().getUrl(headers);
        AsyncRequestTask requestTask = new AsyncRequestTask().setCallback(new AsyncRequestTask.Callback() {

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(HttpJSONData data) {
            }

            @Override
            public void onResult(HttpJSONData data) {
                int status = data.getStatus();
                // Only a 200 reply notifies the listener with the original row position and resets
                // the flags; any other status shows the server's ErrorMsg and keeps the flags.
                if (status == 200) {
                    if (listener != null) {
                        listener.onDislike(articleId, position);
                    }
                    clearSelections(list);
                    ToastUtil.showToast("将减少该类推荐");
                } else {
                    ToastUtil.showToast(data.getResult().optString("ErrorMsg"));
                }
            }

            @Override
            public void onProgress(int status) {
            }
        });
        TaskManager.execute(null, null, requestTask, url, headers);
    }

    /**
     * Receives the article id and the row position given to the show method, once the server
     * accepts the dislike.
     */
    public interface FeedbackListener {
        void onDislike(String articleId, int position);
    }
}
