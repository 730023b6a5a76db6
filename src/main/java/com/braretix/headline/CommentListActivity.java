/*
 * Lists the comments of one news item in a paged list and lets the user post and like comments.
 * The adapter fetches pages of 10 from the comment list endpoint. With each response it puts
 * header rows first: an optional document tip, then hot comments under their title, then the
 * comment title row. A refreshed page with no comments gets an empty placeholder row. Text from
 * the inline input or from CommentInputActivity goes to CommentManager. Its listener inserts each
 * new comment under the title row and raises like counts in place, posting sticky EventBus events
 * about both changes.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gardato.aqq.R;
import com.obdeno.common.util.JsonUtil;
import com.braretix.headline.api.CommentManager;
import com.braretix.headline.callback.CommentListener;
import com.braretix.headline.data.CommentData;
import com.braretix.headline.event.ItemInfo;
import com.braretix.headline.event.TextValue;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.widget.CommentInputLayout;
import com.braretix.headline.widget.CommentItemLayout;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity {
    DataListLayoutExt commentList;
    String newsId;
    String newsType;
    CommentInputLayout commentInput;
    RelativeLayout inputContainer;
    ImageView headerImage;
    private CommentListAdapter commentAdapter;
    private CommentManager commentPresenter;
    private CommentListener commentListener;
    private Map<String, String> requestParams;
    private String requestUrl;

    public static void start(Context context, String newsId, String newsType) {
        CommentActivity_.intentBuilder(context).
                itemId(newsId).
                itemType(newsType).
                start();
    }

    private void insertComment(CommentData commentData) {
        ArrayList<CommentData> datas = (ArrayList<CommentData>) commentAdapter.getData();
        int start = 0;
        // the new comment goes right after the comment title row
        for (int i = 0; i < datas.size(); i++) {
            CommentData cd = datas.get(i);

            if (cd.getItemType() == 2) {
                start = i + 1;
                break;
            }
        }

        // Example: rows [5, 1, 0, 2, 4] give start 4. Row 4 is the empty placeholder, so it is
        // replaced and the placeholder disappears. Rows [2, 0, 0] give start 1, and the comment
        // goes ahead of the old first comment. Without a type-2 row, start stays 0 and nothing is
        // added; the list is only redrawn.
        if (start > 0) {
            CommentData stickyHeader = datas.get(start);
            if (stickyHeader.getItemType() == 4) {
                datas.set(start, commentData);
            } else if (stickyHeader.getItemType() == 0) {
                datas.add(start, commentData);
            }
        }

        commentAdapter.notifyDataSetChanged();
        // Scrolls to the new comment only when the list holds more than five rows, header rows
        // included.
        if (commentAdapter.getData().size() > 5)
            commentList.setSelectPosition(start);
    }

    /**
     * Builds the CommentManager and the listener it reports to. commentPresenter stays null until
     * this runs, so sending and liking depend on afterViews having called it.
     */
    private void initToolbar() {
        commentListener = new CommentListener() {
            @Override
            public void onCommentAdded(CommentData comment) {
                ToastUtil.showToast("评论成功");
                TextValue command = new TextValue();
                command.setText(newsId);
                // Posted sticky with the news id, so a subscriber that registers later still
                // receives which item gained a comment.
                EventBus.getDefault().postSticky(command);
                insertComment(comment);
            }

            @Override
            public void onCommentLiked(String comment) {
                ArrayList<CommentData> datas = (ArrayList<CommentData>) commentAdapter.getData();
                // Only real comment rows (type 0) are matched, and the like count is raised
                // locally rather than reloaded. The sticky ItemInfo carries the comment id as url,
                // the news id as title and the new count as position.
                for (int i = 0; i < datas.size(); i++) {
                    CommentData commentData = datas.get(i);
                    if (commentData.getItemType() == 0) {
                        if (comment.equals(commentData.getCommentId())) {
                            commentData.setLikeCount(commentData.getLikeCount() + 1);
                            ItemInfo itemInfo = new ItemInfo();
                            itemInfo.setUrl(comment);
                            itemInfo.setTitle(newsId);
                            itemInfo.setPosition(commentData.getLikeCount());
                            EventBus.getDefault().postSticky(itemInfo);
                        }
                    }
                }
                commentAdapter.notifyDataSetChanged();
            }
        };
        commentPresenter = new CommentManager(this, commentListener);
    }

    private void initViews() {
        // The listener reads commentPresenter only when the user sends, so creating it afterwards
        // in initToolbar is still in time.
        commentInput.setInputListener(new CommentInputLayout.InputListener() {

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onSend(String message) {
                commentPresenter.postComment(newsId, newsType, message, true);
            }

            @Override
            public void onHide() {

            }
        });
        commentInput.attachToView(inputContainer, false);
    }

    public void afterViews() {
        applyLightTheme();
        setTitle2("评论");
        initViews();
        initToolbar();
        // After the item id and type are added for the list query, the request URL is read from
        // the "url" entry of the base params.
        requestParams = HeadLineApp.getInstance().getBaseParams("get", "Common/Comment/getList");
        requestParams.put("itemid", newsId);
        requestParams.put("type", newsType);
        requestUrl = requestParams.get("url");
        commentAdapter = new CommentListAdapter(requestUrl, requestParams, 10);
        commentList.setBackgroundResource(R.color.white);
        commentList.setAdapter(commentAdapter);
        commentList.loadIfEmpty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Text typed in CommentInputActivity arrives here and is posted the same way as inline
        // input. A null or empty result (cancelled, or another request code) is ignored.
        String result = CommentInputActivity.extractResult(data, requestCode, resultCode);
        if (!TextUtils.isEmpty(result)) {
            commentPresenter.postComment(newsId, newsType, result, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_input_tv:
                // Opens the separate input activity, or phone login when the user is not logged
                // in.
                CommentInputActivity.openInput(this);
                break;
        }
    }

    private class CommentListAdapter extends LimitOffsetDataListAdapter<CommentData> {

        public CommentListAdapter(String url, Map<String, String> params, int pageSize) {
            super(url, params, pageSize);
            // Row types: 0 comment, 1 hot-comment title, 2 comment title, 3 hot-empty, 4 empty
            // placeholder, 5 document tip. insertComment, parseExtraItems and convertItem all rely
            // on these numbers.
            setLayoutId(0, R.layout.comment_item_layout);
            setLayoutId(1, R.layout.comment_hot_title_layout);
            setLayoutId(2, R.layout.comment_title_layout);
            setLayoutId(4, R.layout.comment_empty_layout);
            setLayoutId(3, R.layout.comment_hot_empty_layout);
            setLayoutId(5, R.layout.comment_top_tip_layout);
        }

        /**
         * Builds the header rows for a response. A type-5 tip is added when a "Document" object
         * exists. A type-1 title plus the parsed "HotList" comments are added when that array is
         * non-empty. A type-2 title row is always added at the end.
         */
        @Override
        protected Collection<CommentData> parseExtraItems(JSONObject json) {
            JSONArray jsonArray = json.optJSONArray("HotList");
            ArrayList<CommentData> datas = new ArrayList<>();

            JSONObject docJson = json.optJSONObject("Document");
            if (docJson != null) {
                CommentData.Document doc = JsonUtil.fromJson(docJson.toString(), CommentData.Document.class);
                CommentData header = new CommentData();
                header.setDocument(doc);
                header.setItemType(5);
                datas.add(header);
            }

            if (jsonArray != null && jsonArray.length() > 0) {
                CommentData hotTile = new CommentData();
                hotTile.setItemType(1);
                datas.add(hotTile);
                datas.addAll(JsonUtil.parseList(jsonArray.toString(), CommentData.class));
            }

            CommentData sticky = new CommentData();
            sticky.setItemType(2);
            datas.add(sticky);
            return datas;
        }

        @Override
        protected Collection<CommentData> parseItemsPage(JSONObject json, boolean refresh) {
            ArrayList<CommentData> datas = (ArrayList<CommentData>) super.parseItemsPage(json, refresh);

            // Only a refresh gets the placeholder, so an empty later page adds nothing. A null
            // result from the superclass is replaced here too.
            if (refresh && (datas == null || datas.size() == 0)) { //for empty placeholder
                datas = new ArrayList<>();
                CommentData empty = new CommentData();
                empty.setItemType(4);
                datas.add(empty);
            }
            return datas;
        }

        @Override
        protected void convertItem(BaseViewHolder holder, final CommentData item) {
            switch (item.getItemType()) {
                case 0:
                    CommentItemLayout layout = (CommentItemLayout) holder.itemView;
                    layout.setData(item);
                    // A new listener is set on each bind and captures that row's item.
                    // UiUtils.passRateLimit decides whether a tap actually sends the like request.
                    layout.getLikeTv().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UiUtils.passRateLimit())
                                commentPresenter.likeComment(item.getCommentId(), true);
                        }
                    });
                    break;
                case 4:
                    holder.getView(R.id.comment_empty_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the empty placeholder opens the inline input so the first
                            // comment can be written.
                            commentInput.showInput();
                        }
                    });
                    break;
                case 5:
                    CommentData.Document d = item.getDocument();
                    TextView desc1 = (TextView) holder.getView(R.id.tv_desc1);
                    TextView desc2 = (TextView) holder.getView(R.id.tv_desc2);
                    desc1.setText(d.getText1());
                    desc2.setText(d.getText2());
                    break;
            }
        }
    }
}
