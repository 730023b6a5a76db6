/*
 * Posts comments and comment likes for a BaseActivity and reports results to a CommentListener.
 * postComment sends the item id, type and text through the activity's commitRequest and parses the
 * reply into CommentData carrying the locally typed content. It then notifies the listener, shows
 * a coin reward toast when coins were granted, and opens the lipstick dialog. likeComment is
 * optimistic: it checks connectivity and the shared ArticleStateCache, then marks the comment
 * liked and notifies the listener before the request goes out. The server's answer to the like is
 * ignored.
 */
package com.braretix.headline.api;

import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.NetworkUtil;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.callback.CommentListener;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.data.CommentData;
import com.braretix.headline.utils.ReadBonusManager;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.view.DialogFactory;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class CommentManager {
    private CommentListener callback;
    private BaseActivity client;

    public CommentManager(final BaseActivity client, final CommentListener callback) {
        this.callback = callback;
        this.client = client;
    }

    public void postComment(final String itemId, final String type, final String content, final boolean showError) {
        HashMap<String, String> headers = HeadLineApp.getInstance().getBaseParams("post", "Common/Comment/add");
        headers.put("itemid", itemId);
        headers.put("type", type);
        headers.put("content", content);
        String url = HeadLineApp.getInstance().getUrl(headers);
        client.commitRequest(url, headers, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject json, int status) {
                if (status == 200) {
                    CommentData commentData = JsonUtil.fromJson(json.toString(), CommentData.class);
                    if (commentData != null) {
                        // The text the user typed is written onto the parsed object, so the
                        // listener always receives the submitted content whatever the response
                        // holds.
                        commentData.setContent(content);
                        callback.onCommentAdded(commentData);
                        if (commentData.getGetCoin() > 0) {
                            // Locale.CHINA fixes the number formatting. A reward of 5 yields the
                            // reward label, a newline, then "+5".
                            String tip = String.format(Locale.CHINA, "评论奖励\n+%d金币", commentData.getGetCoin());
                            ReadBonusManager.showReadToast(client, tip);
                        }
                        // Called for every successfully parsed comment, whether or not a coin
                        // reward was granted.
                        DialogFactory.showLipstickDialog(client, commentData.getLipstick());
                    } else {
                        ToastUtil.showToast("json解析失败");
                    }
                } else {
                    // Non-200 replies show the server's ErrorMsg only when the caller asked for
                    // errors; otherwise they pass silently.
                    if (showError) {
                        ToastUtil.showToast(json.optString("ErrorMsg"));
                    }
                }
            }

            @Override
            public void onFailure(JSONObject json, int status) {
            }
        });
    }


    public void likeComment(final String commentId, final boolean showError) {
        if (!NetworkUtil.isNetworkAvailable(client)) {
            ToastUtil.showToast("网络不给力，请稍后重试");
            return;
        }

        // A repeat like is stopped locally from the cache and never sends a request.
        if (ArticleStateCache.getInstance().isCommentLiked(commentId)) {
            ToastUtil.showToast("您已经点赞过了!");
            return;
        }

        // The cache and listener are updated before the request, and neither callback below
        // reverts them, so a failed request still leaves the comment marked as liked.
        ArticleStateCache.getInstance().likeComment(commentId);
        callback.onCommentLiked(commentId);
        HashMap<String, String> headers = HeadLineApp.getInstance().getBaseParams("post", "Common/Comment/setLike");
        headers.put("commentid", commentId);
        String url = HeadLineApp.getInstance().getUrl(headers);
        client.commitRequestWithOptions(url, headers, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject json, int status) {
            }

            @Override
            public void onFailure(JSONObject json, int status) {
            }
        }, false, false);
    }
}
