/*
 * Binds PicDetailActivity to the activity_pic_detail layout and to its launch extras using the
 * AndroidAnnotations notifier API. Before the base onCreate, registerInjector registers this
 * instance with viewInjector and copies the "articleId" and "isPush" extras into fields. After it,
 * setContentView fires onViewChanged, which binds the view fields, forwards clicks from ten views
 * to onClick(View) and calls initToolbar. PicDetailActivityIntentBuilder writes those same two
 * extras and starts this class.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.layout.WrapRelativeLayout;
import com.braretix.headline.widget.BadgeView;
import com.braretix.headline.widget.CommentInputLayout;

public final class PicDetailActivity_
    extends PicDetailActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Per-instance notifier that every setContentView overload fires; only listeners registered
     * while it was current are in it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * A null Bundle or an absent key leaves the field unchanged, so a value set from an earlier
     * intent survives a later intent that lacks that key.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("articleId")) {
                articleId = extras_.getString("articleId");
            }
            if (extras_.containsKey("isPush")) {
                // The "isPush" extra is stored in fromHistory; the builder's setIsPush is what
                // writes this key.
                fromHistory = extras_.getBoolean("isPush");
            }
        }
    }

    /**
     * Returns a builder whose setters use the same keys read in injectExtras.
     */
    public static PicDetailActivityIntentBuilder start(Context context) {
        return new PicDetailActivityIntentBuilder(context);
    }

    private void registerInjector(Bundle savedInstanceState) {
        // The listener must be added while viewInjector is current; extras are read right after it
        // so the fields are set before super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Every field is looked up before any listener is attached, because the null checks below
        // depend on these results.
        descriptionView = ((WrapRelativeLayout) finder.findViewById(R.id.wrapLayout));
        commentInput = ((CommentInputLayout) finder.findViewById(R.id.comment_input_layout));
        overlayLayout = ((RelativeLayout) finder.findViewById(R.id.header_layout_inside));
        taNameView = ((TextView) finder.findViewById(R.id.header_title_tv));
        pageIndexLabel = ((TextView) finder.findViewById(R.id.tv_index));
        subscribeButton = ((TextView) finder.findViewById(R.id.dingyue));
        pageTotalLabelBottom = ((TextView) finder.findViewById(R.id.tv_count2));
        titleView6 = ((TextView) finder.findViewById(R.id.tv_title));
        headerBar = ((LinearLayout) finder.findViewById(R.id.test_bottom));
        footerBar = ((LinearLayout) finder.findViewById(R.id.content));
        pageIndexLabelBottom = ((TextView) finder.findViewById(R.id.tv_index2));
        loadingLayout = ((LoadingLayout) finder.findViewById(R.id.loading_frame));
        imagePager = ((ViewPager) finder.findViewById(R.id.pager));
        taAvatar = ((SimpleDraweeView) finder.findViewById(R.id.sdv_icon));
        pageTotalLabel = ((TextView) finder.findViewById(R.id.tv_count));
        commentBadge = ((BadgeView) finder.findViewById(R.id.comment_count_red_view));
        commentBar = ((RelativeLayout) finder.findViewById(R.id.header_layout));
        taContainer = ((LinearLayout) finder.findViewById(R.id.ll_header_container));
        fullscreenHint = ((RelativeLayout) finder.findViewById(R.id.test_bottom2));
        commentInputContainer = ((FrameLayout) finder.findViewById(R.id.root_layout));
        favoriteButton = ((ImageView) finder.findViewById(R.id.collect_tv));
        {
            // back_img gets a listener here but is kept in no field.
            View view = finder.findViewById(R.id.back_img);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        // The qualified this reaches the activity's onClick; an unqualified call
                        // would resolve to this listener's own onClick and recurse.
                        PicDetailActivity_ .this.onClick(view);
                    }

                }
                );
            }
        }
        if (subscribeButton!= null) {
            subscribeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PicDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        {
            View view = finder.findViewById(R.id.comment_input_img);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        PicDetailActivity_ .this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = finder.findViewById(R.id.comment_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        PicDetailActivity_ .this.onClick(view);
                    }

                }
                );
            }
        }
        if (favoriteButton!= null) {
            favoriteButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PicDetailActivity_ .this.onClick(view);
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
                        PicDetailActivity_ .this.onClick(view);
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
                        PicDetailActivity_ .this.onClick(view);
                    }

                }
                );
            }
        }
        {
            // Like the other local lookups, iv_save can be reached later only through
            // findViewById.
            View view = finder.findViewById(R.id.iv_save);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        PicDetailActivity_ .this.onClick(view);
                    }

                }
                );
            }
        }
        // The loading frame is a click source too, so taps on it reach the same onClick as the
        // buttons.
        if (loadingLayout!= null) {
            loadingLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PicDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        // overlayLayout is both a bound field and a click source.
        if (overlayLayout!= null) {
            overlayLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PicDetailActivity_ .this.onClick(view);
                }

            }
            );
        }
        // Runs last so initToolbar sees all fields bound, and runs again after each later
        // setContentView.
        initToolbar();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewInjector the current notifier and keeps the previous one so it can be restored
        // after the base onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
        registerInjector(savedInstanceState);
        // The base onCreate sees articleId and fromHistory already set but no bound views yet.
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations elsewhere do not go into this
        // instance's notifier.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout triggers the override below, which binds the fields and attaches the
        // listeners.
        setContentView(R.layout.activity_pic_detail);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If SdkVersionHelper.getSdkInt() is below 5 and this is the first back event (repeat count 0),
        // onBackPressed runs. The event is then still passed to super.onKeyDown.
        if ((org.androidannotations.api.SdkVersionHelper.getSdkInt() <5) && (keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the content is in place lets onViewChanged find the new views; the other
        // two overloads do the same.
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
        // Re-reads the extras so articleId and fromHistory follow the new intent; the views are
        // not rebound here.
        injectExtras();
    }

    /**
     * Builds an explicit intent for PicDetailActivity_, for example
     * start(context).setArticleId(id).setIsPush(false), with each setter returning the builder for
     * chaining.
     */
    public static class PicDetailActivityIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<PicDetailActivityIntentBuilder>
    {

        /**
         * With both fragment fields null, startForResult uses the context given to the
         * constructor.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public PicDetailActivityIntentBuilder(Context context) {
            super(context, PicDetailActivity_.class);
        }

        public PicDetailActivityIntentBuilder setArticleId(String articleId) {
            // Uses the key that injectExtras reads into articleId.
            return super.extra("articleId", articleId);
        }

        public PicDetailActivityIntentBuilder setIsPush(boolean isPush) {
            // Writes the key that injectExtras copies into fromHistory.
            return super.extra("isPush", isPush);
        }

        /**
         * Same start order as the news builder: support fragment, then platform fragment, then
         * Activity, then plain context, where requestCode is not used. lastOptions is dropped for
         * the support fragment and before API 16.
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
                        // ActivityCompat picks the options-taking call where the platform supports
                        // it, so no version check is needed in this branch.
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
