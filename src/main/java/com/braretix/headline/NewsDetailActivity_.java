/*
 * Binds NewsDetailActivity to its activity_news_detail layout and to its launch extras through the
 * AndroidAnnotations notifier API. onCreate copies the "articleId" and "isPush" extras into fields
 * before the base onCreate runs, then sets the layout. Each setContentView overload fires
 * viewInjector, whose onViewChanged looks up the views, attaches click listeners that all forward
 * to this activity's onClick(View), and finally calls initToolbar. The nested builder writes the
 * same two extras and launches this class from a support fragment, a platform fragment or a
 * context.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.widget.FlowLayout;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.view.TaUserLayout;
import com.braretix.headline.widget.ArticleDetailHotCommentLayout;
import com.braretix.headline.widget.BadgeView;
import com.braretix.headline.widget.CommentInputLayout;

public final class NewsDetailActivity_
    extends NewsDetailActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Per-instance notifier that holds this activity as its listener once onCreate registers it.
     * It is fired from every setContentView overload, so each instance notifies only the listener
     * registered into it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Returns a builder bound to this class. Its setArticleId and setIsPush write the same keys
     * that injectExtras reads.
     */
    public static NewsDetailActivityIntentBuilder start(Context context) {
        return new NewsDetailActivityIntentBuilder(context);
    }

    /**
     * Must run while viewInjector is the current notifier, because registerOnViewChangedListener
     * adds the listener to whichever notifier is current; onCreate arranges that swap around this
     * call.
     */
    private void registerInjector(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        // Reading extras here, before super.onCreate, means articleId and isFromPush are already
        // set when the base onCreate runs.
        injectExtras();
    }

    /**
     * Copies launch extras into fields. A null Bundle or a missing key leaves the field at its
     * current value, so a later intent without "isPush" keeps the old isFromPush instead of
     * resetting it to false.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("articleId")) {
                // containsKey is true even when the key was put with a null value, so articleId
                // can still end up null here.
                articleId = extras_.getString("articleId");
            }
            if (extras_.containsKey("isPush")) {
                // Bundle.getBoolean returns false when the key holds a value of another type.
                isFromPush = extras_.getBoolean("isPush");
            }
        }
    }

    /**
     * Called through viewInjector after each setContentView. Each field gets the view with the id
     * on its line. A missing id leaves its field null.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // All lookups come before any listener is attached, because several listener blocks below
        // test these same fields for null.
        commentBarLayout = ((RelativeLayout) finder.findViewById(R.id.root_layout));
        commentBadge = ((BadgeView) finder.findViewById(R.id.comment_count_red_view));
        taUserLayout = ((TaUserLayout) finder.findViewById(R.id.ta_user_layout));
        likeIcon = ((ImageView) finder.findViewById(R.id.like_icon));
        footerDivider = finder.findViewById(R.id.share_divide);
        unlikeText = ((TextView) finder.findViewById(R.id.unlike_tv));
        shareWxFriendButton = ((TextView) finder.findViewById(R.id.share_wx_friend));
        likeRowLayout = ((LinearLayout) finder.findViewById(R.id.like_layout));
        scrollView = ((NestedScrollView) finder.findViewById(R.id.main_sv));
        shareLineLayout = ((LinearLayout) finder.findViewById(R.id.share_line_layout));
        hotCommentLayout = ((ArticleDetailHotCommentLayout) finder.findViewById(R.id.comment));
        favoriteIcon = ((ImageView) finder.findViewById(R.id.collect_tv));
        sourceNameView = ((TextView) finder.findViewById(R.id.header_title_tv));
        headerLayout = ((RelativeLayout) finder.findViewById(R.id.header_layout));
        shareWxCircleButton = ((TextView) finder.findViewById(R.id.share_wx_circle));
        commentInputButton = ((TextView) finder.findViewById(R.id.comment_input_img));
        loadingLayout = ((LoadingLayout) finder.findViewById(R.id.loading_frame));
        tagLayout = ((FlowLayout) finder.findViewById(R.id.tagLayout));
        shareSinaButton = ((TextView) finder.findViewById(R.id.share_sina));
        bottomLayout = ((LinearLayout) finder.findViewById(R.id.bottom_layout));
        toolbarLayout = ((LinearLayout) finder.findViewById(R.id.header_title_layout));
        shareButtonsLayout = ((LinearLayout) finder.findViewById(R.id.share_layout));
        webView = ((WebView) finder.findViewById(R.id.webview));
        subscribeButton = ((TextView) finder.findViewById(R.id.dingyue));
        avatarView = ((SimpleDraweeView) finder.findViewById(R.id.header_user_avator_img));
        likeCountView = ((TextView) finder.findViewById(R.id.like_tv));
        articleTitleView = ((TextView) finder.findViewById(R.id.title_tv));
        relatedLayout = ((ArticleDetailHotCommentLayout) finder.findViewById(R.id.more_article));
        likeLayout = ((LinearLayout) finder.findViewById(R.id.like_l));
        backIcon = ((ImageView) finder.findViewById(R.id.back_img));
        unlikeLayout = ((LinearLayout) finder.findViewById(R.id.unlike_l));
        commentInputLayout = ((CommentInputLayout) finder.findViewById(R.id.comment_input_layout));
        // Views bound to fields above are reused for their listeners; ids needed only for clicks
        // (comment_tv, share_tv, more_tv, share_qq) are looked up locally further down and are not
        // kept.
        if (commentInputButton!= null) {
            commentInputButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // The qualified this is required: an unqualified onClick(view) would resolve
                    // to this listener's own method and call itself endlessly.
                    NewsDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        {
            // Local lookup only: this view gets a click listener but no field, so later code can
            // reach it only through findViewById.
            View view = finder.findViewById(R.id.comment_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        NewsDetailActivity_ .this.onClick(view);
                    }

                }
                );
            }
        }
        if (favoriteIcon!= null) {
            favoriteIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NewsDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        {
            View view = finder.findViewById(R.id.share_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        NewsDetailActivity_ .this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = finder.findViewById(R.id.more_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        NewsDetailActivity_ .this.onClick(view);
                    }

                }
                );
            }
        }
        if (likeLayout!= null) {
            likeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NewsDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        if (unlikeLayout!= null) {
            unlikeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NewsDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        if (backIcon!= null) {
            backIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NewsDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        if (subscribeButton!= null) {
            subscribeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NewsDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        if (shareWxFriendButton!= null) {
            shareWxFriendButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NewsDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        if (shareWxCircleButton!= null) {
            shareWxCircleButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NewsDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        if (shareSinaButton!= null) {
            shareSinaButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NewsDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        {
            View view = finder.findViewById(R.id.share_qq);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        NewsDetailActivity_ .this.onClick(view);
                    }

                }
                );
            }
        }
        // The loading frame is also a click source, so a tap on it reaches the same onClick
        // handler as the buttons.
        if (loadingLayout!= null) {
            loadingLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NewsDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        if (toolbarLayout!= null) {
            toolbarLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NewsDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        if (taUserLayout!= null) {
            taUserLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    NewsDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        // Runs last so initToolbar sees every field bound and every listener set; it runs again
        // after each later setContentView call.
        initToolbar();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs viewInjector as the current notifier and returns the previous
        // one, so the registration inside registerInjector lands in this activity's notifier.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
        registerInjector(savedInstanceState);
        // The base onCreate runs after extras are injected but before this class sets its layout,
        // so the view fields are still null while it runs unless content is set during it.
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so registrations made later by other
        // instances do not go into this activity's notifier.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout here fires viewInjector through the override below, which is what
        // binds the view fields.
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When SdkVersionHelper.getSdkInt() returns less than 5 and this is the first event of a back press
        // (repeat count 0), onBackPressed runs here. In every case the event still goes on to
        // super.onKeyDown afterwards.
        if ((org.androidannotations.api.SdkVersionHelper.getSdkInt() <5) && (keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets onViewChanged search the new content. All
        // three overloads do this, so replacing the content rebinds every field and attaches the
        // listeners again.
        viewInjector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so articleId and isFromPush follow the new intent; the views are not
        // rebound and initToolbar is not rerun here.
        injectExtras();
    }

    /**
     * Builds an explicit intent for NewsDetailActivity_ and starts it. Each setter returns this
     * builder so calls chain, for example start(context).setArticleId(id).setIsPush(true).
     */
    public static class NewsDetailActivityIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<NewsDetailActivityIntentBuilder>
    {

        /**
         * While both fragment fields stay null, startForResult falls through to the context passed
         * to the constructor.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public NewsDetailActivityIntentBuilder(Context context) {
            super(context, NewsDetailActivity_.class);
        }

        public NewsDetailActivityIntentBuilder setArticleId(String articleId) {
            // The key must match the one injectExtras reads, or the article id is never copied
            // into the field.
            return super.extra("articleId", articleId);
        }

        public NewsDetailActivityIntentBuilder setIsPush(boolean isPush) {
            return super.extra("isPush", isPush);
        }

        /**
         * The start order is the support fragment if set, else the platform fragment, else the
         * context itself. lastOptions is passed only where the overload takes it: not to the
         * support fragment, and not below API 16 (JELLY_BEAN).
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    Context context_ = context;
                    if (context_ instanceof Activity) {
                        Activity activity = ((Activity) context_);
                        // ActivityCompat itself picks the options-taking call on platform versions
                        // that support it, so this branch needs no version check of its own.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context_.startActivity(intent, lastOptions);
                        } else {
                            context_.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
