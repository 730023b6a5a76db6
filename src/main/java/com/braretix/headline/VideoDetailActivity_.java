/*
 * Subclass of VideoArticleActivity that copies launch extras into inherited fields, binds the
 * activity_video_detail layout's views and click handlers, and offers an IntentBuilder that writes
 * the same four extra keys. In onCreate it installs its own notifier, registers itself as the view
 * listener, reads extras, and runs the parent onCreate before restoring the previous notifier.
 * setContentView then triggers onViewChanged, which fills the view fields and calls initToolbar.
 * setIntent reads the extras again, so a later intent overwrites the same fields.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.common.media.VideoPlayer;
import com.obdeno.common.widget.FlowLayout;
import com.obdeno.common.widget.LoadingLayout;
import com.braretix.headline.view.TaUserLayout;
import com.braretix.headline.widget.ArticleDetailHotCommentLayout;
import com.braretix.headline.widget.BadgeView;
import com.braretix.headline.widget.CommentInputLayout;

public final class VideoDetailActivity_ extends VideoArticleActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Per-instance notifier that holds this activity as a view listener; every setContentView
     * overload calls it so onViewChanged runs after each layout change.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();

    public VideoDetailActivity_()
    {
    }

    /**
     * Copies launch extras into inherited fields. Only keys that are present overwrite a field,
     * and a null extras bundle leaves every field as it was.
     */
    private void injectExtras()
    {
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            // The "isPush" extra drives autoPlay, so a launch built with setIsPush(true) sets
            // autoPlay to true.
            if(extras.containsKey("isPush"))
                autoPlay = extras.getBoolean("isPush");
            if(extras.containsKey("mId"))
                articleId = extras.getString("mId");
            if(extras.containsKey("mUrl"))
                videoUrl = extras.getString("mUrl");
            if(extras.containsKey("mCoverUrl"))
                coverUrl = extras.getString("mCoverUrl");
        }
    }

    /**
     * Entry point for callers: returns a builder bound to this activity class, to be filled with
     * the setter methods below.
     */
    public static IntentBuilder playVideo(Context context)
    {
        return new IntentBuilder(context);
    }

    /**
     * The bundle argument is not read; only the intent's extras are used.
     */
    private void injectFields(Bundle bundle)
    {
        // The static register call attaches to whichever notifier is current, which is why
        // onCreate swaps in injector before calling this method.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewfinder)
    {
        // Each lookup returns null if the current layout lacks that id, so any of these fields may
        // be null after a layout without them.
        shareBar = (LinearLayout)viewfinder.findViewById(com.gardato.aqq.R.id.share_layout);
        actionBar = (LinearLayout)viewfinder.findViewById(com.gardato.aqq.R.id.like_layout);
        titleTextView = (TextView)viewfinder.findViewById(com.gardato.aqq.R.id.title_tv);
        tagLayout = (FlowLayout)viewfinder.findViewById(com.gardato.aqq.R.id.tagLayout);
        bottomLayout = (LinearLayout)viewfinder.findViewById(com.gardato.aqq.R.id.video_bottom_layout);
        likeTextView = (TextView)viewfinder.findViewById(com.gardato.aqq.R.id.like_tv);
        scrollView = (NestedScrollView)viewfinder.findViewById(com.gardato.aqq.R.id.main_sv);
        likeIcon = (ImageView)viewfinder.findViewById(com.gardato.aqq.R.id.like_icon);
        commentInputLayout = (CommentInputLayout)viewfinder.findViewById(com.gardato.aqq.R.id.comment_input_layout);
        taUserLayout = (TaUserLayout)viewfinder.findViewById(com.gardato.aqq.R.id.ta_user_layout);
        moreIcon = (ImageView)viewfinder.findViewById(com.gardato.aqq.R.id.more_tv);
        commentBar = (LinearLayout)viewfinder.findViewById(com.gardato.aqq.R.id.share_line_layout);
        commentIcon = (ImageView)viewfinder.findViewById(com.gardato.aqq.R.id.comment_tv);
        loadingLayout = (LoadingLayout)viewfinder.findViewById(com.gardato.aqq.R.id.loading_frame);
        relatedLayout = (ArticleDetailHotCommentLayout)viewfinder.findViewById(com.gardato.aqq.R.id.more_article);
        backIcon = (ImageView)viewfinder.findViewById(com.gardato.aqq.R.id.back_img);
        webView = (WebView)viewfinder.findViewById(com.gardato.aqq.R.id.webview);
        commentBadge = (BadgeView)viewfinder.findViewById(com.gardato.aqq.R.id.comment_count_red_view);
        likeLayout = (LinearLayout)viewfinder.findViewById(com.gardato.aqq.R.id.like_l);
        videoPlayer = (VideoPlayer)viewfinder.findViewById(com.gardato.aqq.R.id.videoplayer_layout);
        viewCountTextView = (TextView)viewfinder.findViewById(com.gardato.aqq.R.id.play_number_tv);
        dividerView = viewfinder.findViewById(com.gardato.aqq.R.id.share_divide);
        hotCommentLayout = (ArticleDetailHotCommentLayout)viewfinder.findViewById(com.gardato.aqq.R.id.comment);
        headerLayout = (LinearLayout)viewfinder.findViewById(com.gardato.aqq.R.id.header_layout);
        bottomTitle = (TextView)viewfinder.findViewById(com.gardato.aqq.R.id.comment_input_img);
        shareIcon = (ImageView)viewfinder.findViewById(com.gardato.aqq.R.id.share_tv);
        inputContainer = (RelativeLayout)viewfinder.findViewById(com.gardato.aqq.R.id.root_layout);
        collectIcon = (ImageView)viewfinder.findViewById(com.gardato.aqq.R.id.collect_tv);
        // Every listener below forwards to the single inherited onClick(View), which has to tell
        // the sources apart by view; a listener is attached only when its view was found.
        if(bottomTitle != null)
            bottomTitle.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
        if(commentIcon != null)
            commentIcon.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
        if(collectIcon != null)
            collectIcon.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
        if(shareIcon != null)
            shareIcon.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
        if(moreIcon != null)
            moreIcon.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
        if(likeLayout != null)
            likeLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
        if(backIcon != null)
            backIcon.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
        // The unlike and share-target views are not kept in fields; they only receive click
        // forwarding, so the local variable is reused for each of them.
        View view = viewfinder.findViewById(com.gardato.aqq.R.id.unlike_l);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    VideoDetailActivity_.this.onClick(view1);
                }
            });
        view = viewfinder.findViewById(com.gardato.aqq.R.id.share_wx_friend);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    VideoDetailActivity_.this.onClick(view1);
                }
            });
        view = viewfinder.findViewById(com.gardato.aqq.R.id.share_wx_circle);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    VideoDetailActivity_.this.onClick(view1);
                }
            });
        view = viewfinder.findViewById(com.gardato.aqq.R.id.share_sina);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    VideoDetailActivity_.this.onClick(view1);
                }
            });
        view = viewfinder.findViewById(com.gardato.aqq.R.id.share_qq);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    VideoDetailActivity_.this.onClick(view1);
                }
            });
        if(taUserLayout != null)
            taUserLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    VideoDetailActivity_.this.onClick(view1);
                }
            });
        // Runs last so the toolbar setup sees the view fields assigned above.
        initToolbar();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The notifier swap must happen before injectFields so the static registration lands on
        // this instance's injector and not on a shared one.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        injectFields(bundle);
        // The parent onCreate runs after extras are injected, so it already sees articleId,
        // videoUrl, coverUrl and autoPlay from the intent.
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Called after the previous notifier is restored; the override still notifies injector
        // directly, so onViewChanged fires here.
        setContentView(com.gardato.aqq.R.layout.activity_video_detail);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Only on SDK versions below 5 does a first, non-repeated back key press call
        // onBackPressed; the event always continues to the parent handler too.
        if(org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && i == KeyEvent.KEYCODE_BACK && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    /**
     * All three overloads follow the same order: set the content first, then notify, so lookups in
     * onViewChanged find the new views.
     */
    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * Re-reads extras so the fields follow the new intent; keys absent from it keep their earlier
     * values.
     */
    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        injectExtras();
    }

    /**
     * Builds the launch intent for VideoDetailActivity_; the extra keys match the ones
     * injectExtras reads.
     */
    public static class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Returns the builder from extra() so calls can be chained, e.g.
         * playVideo(ctx).setMId(id).setMUrl(url).
         */
        public IntentBuilder setIsPush(boolean flag)
        {
            return super.extra("isPush", flag);
        }

        public IntentBuilder setMCoverUrl(String s)
        {
            return super.extra("mCoverUrl", s);
        }

        public IntentBuilder setMId(String s)
        {
            return super.extra("mId", s);
        }

        public IntentBuilder setMUrl(String s)
        {
            return super.extra("mUrl", s);
        }

        /**
         * Picks the launcher in priority order: support fragment, then platform fragment, then an
         * Activity context, then a plain context. The last branch uses startActivity, so the
         * request code is dropped and no result comes back. lastOptions is passed only where the
         * API level is at least Jelly Bean, or through ActivityCompat.
         */
        @Override
        public void startForResult(int i)
        {
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, i);
            else
            if(fragment != null)
            {
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    fragment.startActivityForResult(intent, i, lastOptions);
                else
                    fragment.startActivityForResult(intent, i);
            } else
            if(context instanceof Activity)
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            else
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                context.startActivity(intent, lastOptions);
            else
                context.startActivity(intent);
        }

        /**
         * Binds the target class so the built intent always opens VideoDetailActivity_.
         */
        public IntentBuilder(Context context)
        {
            super(context, VideoDetailActivity_.class);
        }
    }

}
