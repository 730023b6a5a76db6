/*
 * A row showing an author's avatar, a name, a time or count line and a subscribe button. The child
 * views are looked up in onFinishInflate, so bind and the setters work only on an inflated row.
 * bind fills the views, then setupListeners creates a FavoriteManager; its callbacks update both
 * the button and the TaItemData when a subscription of type TATAHAO is added or removed. Tapping
 * the button subscribes or unsubscribes a logged-in user, or opens phone login otherwise. Tapping
 * the avatar or the row opens the author page for taId.
 */
package com.braretix.headline.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.PhoneLoginActivity;
import com.braretix.headline.TaTaPageActivity;
import com.braretix.headline.api.FavoriteManager;
import com.braretix.headline.callback.ArticleActionListener;
import com.braretix.headline.data.TaItemData;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LoginChecker;

import org.json.JSONObject;

public class TaUserLayout extends LinearLayout {


    /**
     * Replaced on each setupListeners call and set to null by clear().
     */
    FavoriteManager favoriteManager;
    private SimpleDraweeView avatarView;
    private TextView nameView, timeView;
    private TextView subscribeView;
    /**
     * The author id opened by the avatar and row clicks. Set by bind and by setListTaData.
     */
    private int taId;

    public TaUserLayout(Context context) {
        super(context);
    }

    public TaUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaUserLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupListeners(final TaItemData data) {
        ArticleActionListener listener = new ArticleActionListener() {
            @Override
            public void onFavoriteAdded(AppEnums.TargetType type, JSONObject result) {
                // Results for any target type other than TATAHAO are ignored, so they never change
                // this button.
                if (!AppEnums.TargetType.TATAHAO.code.equals(type.code)) {
                    return;
                }
                setIsSubscribe(1);
                data.setIsSubscribe(1);
                // getString throws if SubscribeCount is missing. The exception is caught after the
                // subscribed state has already been set, so the button and the flag still change.
                try {
                    data.setSubscribeCount(result.getString("SubscribeCount"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFavoriteRemoved(AppEnums.TargetType type, JSONObject result) {
                if (!AppEnums.TargetType.TATAHAO.code.equals(type.code)) {
                    return;
                }
                setIsSubscribe(0);
                data.setIsSubscribe(0);
                try {
                    data.setSubscribeCount(result.getString("SubscribeCount"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onArticleStatusLoaded(int position, int totalCount) {
            }

            @Override
            public void onFavoriteStatusLoaded(int allCount, int position, int type) {
            }

            @Override
            public void onArticleLiked() {

            }
        };

        // The cast requires the row's context to be a BaseActivity; any other context throws
        // ClassCastException here.
        favoriteManager = new FavoriteManager((BaseActivity) getContext(), listener);


        subscribeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (LoginChecker.isLoggedIn()) {
                    // The choice reads the flag on data, not the button text, so it depends on the
                    // callbacks above keeping data in step. The author id is passed as a string.
                    if (data.getIsSubscribe() == 0) {
                        favoriteManager.addFavorite(data.getTaId() + "", AppEnums.TargetType.TATAHAO, true);
                    } else {
                        favoriteManager.removeFavorite(data.getTaId() + "", AppEnums.TargetType.TATAHAO, true);
                    }
                } else {
                    PhoneLoginActivity.launch(getContext());
                }

            }
        });

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TaTaPageActivity.start(getContext(), taId);
            }
        });

        // The whole row opens the author page.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TaTaPageActivity.start(getContext(), taId);
            }
        });

    }

    /**
     * Only the manager and the row listener are released. The subscribe and avatar listeners stay
     * attached.
     */
    public void clear() {
        favoriteManager = null;
        setOnClickListener(null);
    }

    /**
     * Values of 0 or less leave the current style. textColor is a colour resource id; bgColor is
     * passed to setBackgroundResource.
     */
    public void setButtonColors(int textColor, int bgColor) {
        if (textColor > 0) {
            subscribeView.setTextColor(getResources().getColor(textColor));
        }
        if (bgColor > 0) {
            subscribeView.setBackgroundResource(bgColor);
        }
    }

    /**
     * Every call builds a new FavoriteManager and replaces all three click listeners. The icon is
     * loaded only when it is non-empty, so an empty icon leaves the previous image in place.
     */
    public void bind(final TaItemData data, int id, String icon, String name, String time, int isSubscribe) {
        taId = id;
        if (!TextUtils.isEmpty(icon)) {
            avatarView.setImageURI(icon);
        }
        nameView.setText(name);
        timeView.setText(time);

        setIsSubscribe(isSubscribe);
        setupListeners(data);
    }

    /**
     * Sets no listeners and hides the button. The empty URI clears the avatar image.
     */
    public void bindBasic(String name, String time) {
        avatarView.setImageURI("");
        nameView.setText(name);
        subscribeView.setVisibility(GONE);
        timeView.setText(time);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (SimpleDraweeView) findViewById(R.id.avator_img);
        nameView = (TextView) findViewById(R.id.user_name_tv);
        timeView = (TextView) findViewById(R.id.ta_time_tv);
        subscribeView = (TextView) findViewById(R.id.dingyue_tv);
    }

    /**
     * 0 shows the unsubscribed style, and any other value shows the subscribed one.
     */
    public void setIsSubscribe(int isSubscribe) {
        if (isSubscribe == 0) {
            subscribeView.setText("+订阅");
            subscribeView.setTextColor(getResources().getColor(R.color.common_white));
            subscribeView.setBackgroundResource(R.drawable.red_corners_circle_bg);
        } else {
            subscribeView.setText("已订阅");
            subscribeView.setTextColor(getResources().getColor(R.color.gray));
            subscribeView.setBackgroundResource(R.drawable.f5f5f5_corners_circle_bg);
        }
    }

    public void setListItemData(TaItemData item) {
        // The subscribe count is shown in the time line, and the button is hidden right after, so
        // the 0 passed in only styles a hidden button.
        bind(item, item.getTaId(), item.getTaIcon(), item.getTaName(), item.getSubscribeCount(), 0);
        setSubscribeVisible(false);
    }

    public void setListTaData(final TaItemData data) {
        bind(data, data.getTaId(), data.getTaIcon(), data.getTaName(), data.getSubscribeCount(), data.getIsSubscribe());
        // bind has already set taId and installed listeners. This repeat creates a fresh
        // FavoriteManager and listeners bound to the same data.
        taId = data.getTaId();
        setupListeners(data);
    }

    public void setSubscribeVisible(boolean visible) {
        if (visible) {
            subscribeView.setVisibility(VISIBLE);
        } else {
            subscribeView.setVisibility(GONE);
        }
    }
}
