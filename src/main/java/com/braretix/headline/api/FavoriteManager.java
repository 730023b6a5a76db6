/*
 * Wraps the favorite, subscribe and like endpoints for one BaseActivity and reports outcomes to an
 * ArticleActionListener. The status queries refreshArticleStatus and refreshFavoriteStatus go
 * through buildRequestTaskWithOptions and, on a 200 reply, pass the server's integer flags
 * straight to the listener. addFavorite and removeFavorite post through commitRequestWithOptions.
 * On success they notify the listener, broadcast a ShareParams event on the default EventBus with
 * enabled set true or false, and show a toast chosen by the TargetType. likeArticle records the
 * like in ArticleStateCache and notifies the listener before sending, so local state never waits
 * for the server.
 */
package com.braretix.headline.api;

import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.NetworkUtil;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.callback.ArticleActionListener;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.data.LipstickData;
import com.braretix.headline.event.ShareParams;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.view.DialogFactory;

import java.util.HashMap;

import org.json.JSONObject;

public class FavoriteManager {
    private BaseActivity client;
    private ArticleActionListener callback;

    public FavoriteManager(final BaseActivity client, final ArticleActionListener callback) {
        this.client = client;
        this.callback = callback;
    }

    /**
     * 刷新文章状态 收藏 订阅
     */
    public void refreshArticleStatus(final String articleId) {
        final HashMap<String, String> headers = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/refreshArticleInfo");
        headers.put("articleid", articleId);
        String url = HeadLineApp.getInstance().getUrl(headers);
        client.buildRequestTaskWithOptions(url, headers, new BaseActivity.ResultCallback() {

            @Override
            public void onSuccess(JSONObject json, int status) {
                if (status == 200) {
                    // optInt yields 0 when a key is missing or not numeric, so an absent flag
                    // reaches the listener as 0.
                    int IsSetArticleFavorite = json.optInt("IsSetArticleFavorite");
                    int IsSubscribe = json.optInt("IsSubscribe");
                    callback.onArticleStatusLoaded(IsSetArticleFavorite, IsSubscribe);
                }
            }

            @Override
            public void onFailure(JSONObject json, int status) {
            }
        }, true, true);
    }

    public void likeArticle(final String articleId, final boolean showError) {
        if (!NetworkUtil.isNetworkAvailable(client)) {
            ToastUtil.showToast("网络不给力，请稍后重试");
            return;
        }

        // Checked only against the local cache, so an article already liked there never reaches
        // the server.
        if (ArticleStateCache.getInstance().isArticleLiked(articleId)) {
            ToastUtil.showToast("你已经喜欢过了");
            return;
        }

        // Optimistic update: the cache and listener change first, and the empty callbacks below
        // never undo them, even on failure.
        ArticleStateCache.getInstance().likeArticle(articleId);
        callback.onArticleLiked();

        final HashMap<String, String> headers = HeadLineApp.getInstance().getBaseParams("post", "Center/Article/setArticleLike");
        headers.put("articleid", articleId);
        final String url = HeadLineApp.getInstance().getUrl(headers);
        client.commitRequestWithOptions(url, headers, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject json, int status) {
            }

            @Override
            public void onFailure(JSONObject json, int status) {
            }
        }, false, false);
    }

    public void addFavorite(final String itemId, final AppEnums.TargetType type, final boolean showError) {
        final HashMap<String, String> headers = HeadLineApp.getInstance().getBaseParams("post", "Common/Favorite/add");
        headers.put("itemid", itemId);
        // type.code is the value of the TargetType sent as the type parameter.
        headers.put("type", type.code);
        final String url = HeadLineApp.getInstance().getUrl(headers);
        client.commitRequestWithOptions(url, headers, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject json, int status) {
                if (status == 200) {
                    // The listener is told first, then other subscribers learn through EventBus.
                    // The ShareParams carries the item id in content and the raw response JSON
                    // text in title.
                    callback.onFavoriteAdded(type, json);
                    ShareParams shareParams = new ShareParams();
                    shareParams.setEnabled(true);
                    shareParams.setContent(itemId);
                    shareParams.setTitle(json.toString());
                    shareParams.setShareType(type);
                    // Posted on the default bus, so any subscriber registered for ShareParams
                    // receives it. Enabled true marks an add; removeFavorite posts the same shape
                    // with false.
                    de.greenrobot.event.EventBus.getDefault().post(shareParams);
                    switch (type) {
                        case ARTICLE:
                            ToastUtil.showToast("已收藏");
                            break;
                        case TATAHAO:
                            // Only subscriptions parse a "Lipstick" object from the response for
                            // the dialog. Articles just get a toast, and other TargetType values
                            // show nothing.
                            LipstickData lipstickData = JsonUtil.fromJson(json.optString("Lipstick"), LipstickData.class);
                            DialogFactory.showLipstickDialog(client, lipstickData);
                            ToastUtil.showToast("已订阅");
                            break;
                        default:
                            break;
                    }
                } else {
                    // Error text from the server appears only when showError is set.
                    if (showError) {
                        ToastUtil.showToast(json.optString("ErrorMsg"));
                    }
                }
            }

            @Override
            public void onFailure(JSONObject json, int status) {
            }
        }, true, false);
    }

    public void removeFavorite(final String itemId, final AppEnums.TargetType type, final boolean showError) {
        final HashMap<String, String> headers = HeadLineApp.getInstance().getBaseParams("post", "Common/Favorite/remove");
        headers.put("itemid", itemId);
        headers.put("type", type.code);
        final String url = HeadLineApp.getInstance().getUrl(headers);

        client.commitRequestWithOptions(url, headers, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject json, int status) {
                if (status == 200) {
                    // Mirrors addFavorite with enabled false, but no lipstick dialog is shown for
                    // either type.
                    callback.onFavoriteRemoved(type, json);
                    ShareParams shareParams = new ShareParams();
                    shareParams.setEnabled(false);
                    shareParams.setContent(itemId);
                    shareParams.setTitle(json.toString());
                    shareParams.setShareType(type);
                    de.greenrobot.event.EventBus.getDefault().post(shareParams);
                    switch (type) {
                        case ARTICLE:
                            ToastUtil.showToast("已取消收藏");
                            break;
                        case TATAHAO:
                            ToastUtil.showToast("已取消订阅");
                            break;
                        default:
                            break;
                    }
                } else {
                    if (showError) {
                        ToastUtil.showToast(json.optString("ErrorMsg"));
                    }
                }
            }

            @Override
            public void onFailure(JSONObject json, int status) {
            }
        }, true, false);
    }

    /**
     * 刷新收藏状态
     */
    public void refreshFavoriteStatus(String itemId, String type) {
        // Here type is a raw string rather than a TargetType, so the caller passes the code value
        // directly.
        HashMap<String, String> headers = HeadLineApp.getInstance().getBaseParams("get", "Common/Favorite/refreshStatus");
        headers.put("itemid", itemId);
        headers.put("type", type);
        String url = HeadLineApp.getInstance().getUrl(headers);
        client.buildRequestTaskWithOptions(url, headers, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject json, int status) {
                if (status == 200) {
                    // All three flags come from one response, and each missing key reads as 0
                    // through optInt.
                    int IsSetArticleFavorite = json.optInt("IsSetArticleFavorite");
                    int IsSetTagFavorite = json.optInt("IsSetTagFavorite");
                    int IsSubscribe = json.optInt("IsSubscribe");
                    callback.onFavoriteStatusLoaded(IsSetArticleFavorite, IsSetTagFavorite, IsSubscribe);
                }
            }

            @Override
            public void onFailure(JSONObject json, int status) {
            }
        }, true, true);
    }
}
