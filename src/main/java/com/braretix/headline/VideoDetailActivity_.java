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
    implements d.a.a.b.a_2, d.a.a.b.b_2
{

    private final d.a.a.b.c_2 injector = new d.a.a.b.c_2();

    public VideoDetailActivity_()
    {
    }

    private void initPresenters()
    {
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            if(extras.containsKey("isPush"))
                isPush = extras.getBoolean("isPush");
            if(extras.containsKey("mId"))
                mId = extras.getString("mId");
            if(extras.containsKey("mUrl"))
                mUrl = extras.getString("mUrl");
            if(extras.containsKey("mCoverUrl"))
                mCoverUrl = extras.getString("mCoverUrl");
        }
    }

    public static IntentBuilder playVideo(Context context)
    {
        return new IntentBuilder(context);
    }

    private void injectFields(Bundle bundle)
    {
        d.a.a.b.c_2.a((d.a.a.b.b_2) this);
        initPresenters();
    }

    @Override
    public void a(d.a.a.b.a_2 viewfinder)
    {
        shareLayout = (LinearLayout)viewfinder.findViewById(com.gardato.aqq.R.id.share_layout);
        likeLayout2 = (LinearLayout)viewfinder.findViewById(com.gardato.aqq.R.id.like_layout);
        titleTv = (TextView)viewfinder.findViewById(com.gardato.aqq.R.id.title_tv);
        tagLayout = (FlowLayout)viewfinder.findViewById(com.gardato.aqq.R.id.tagLayout);
        videoBottomLayout = (LinearLayout)viewfinder.findViewById(com.gardato.aqq.R.id.video_bottom_layout);
        likeTv = (TextView)viewfinder.findViewById(com.gardato.aqq.R.id.like_tv);
        mainScrollView = (NestedScrollView)viewfinder.findViewById(com.gardato.aqq.R.id.main_sv);
        likeIcon = (ImageView)viewfinder.findViewById(com.gardato.aqq.R.id.like_icon);
        commentInputLayout = (CommentInputLayout)viewfinder.findViewById(com.gardato.aqq.R.id.comment_input_layout);
        taUserLayout = (TaUserLayout)viewfinder.findViewById(com.gardato.aqq.R.id.ta_user_layout);
        moreTv = (ImageView)viewfinder.findViewById(com.gardato.aqq.R.id.more_tv);
        shareLineLayout = (LinearLayout)viewfinder.findViewById(com.gardato.aqq.R.id.share_line_layout);
        commentTv = (ImageView)viewfinder.findViewById(com.gardato.aqq.R.id.comment_tv);
        loadingFrame = (LoadingLayout)viewfinder.findViewById(com.gardato.aqq.R.id.loading_frame);
        moreArticle = (ArticleDetailHotCommentLayout)viewfinder.findViewById(com.gardato.aqq.R.id.more_article);
        backImg = (ImageView)viewfinder.findViewById(com.gardato.aqq.R.id.back_img);
        webview = (WebView)viewfinder.findViewById(com.gardato.aqq.R.id.webview);
        commentCountRedView = (BadgeView)viewfinder.findViewById(com.gardato.aqq.R.id.comment_count_red_view);
        likeL = (LinearLayout)viewfinder.findViewById(com.gardato.aqq.R.id.like_l);
        videoPlayer = (VideoPlayer)viewfinder.findViewById(com.gardato.aqq.R.id.videoplayer_layout);
        playNumberTv = (TextView)viewfinder.findViewById(com.gardato.aqq.R.id.play_number_tv);
        shareDivide = viewfinder.findViewById(com.gardato.aqq.R.id.share_divide);
        comment = (ArticleDetailHotCommentLayout)viewfinder.findViewById(com.gardato.aqq.R.id.comment);
        headerLayout2 = (LinearLayout)viewfinder.findViewById(com.gardato.aqq.R.id.header_layout);
        commentInputImg = (TextView)viewfinder.findViewById(com.gardato.aqq.R.id.comment_input_img);
        shareTv = (ImageView)viewfinder.findViewById(com.gardato.aqq.R.id.share_tv);
        rootLayout = (RelativeLayout)viewfinder.findViewById(com.gardato.aqq.R.id.root_layout);
        collectTv = (ImageView)viewfinder.findViewById(com.gardato.aqq.R.id.collect_tv);
        if(commentInputImg != null)
            commentInputImg.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
        if(commentTv != null)
            commentTv.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
        if(collectTv != null)
            collectTv.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
        if(shareTv != null)
            shareTv.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
        if(moreTv != null)
            moreTv.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
        if(likeL != null)
            likeL.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
        if(backImg != null)
            backImg.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    VideoDetailActivity_.this.onClick(view);
                }
            });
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
        initToolbar();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        d.a.a.b.c_2 previousInjector = d.a.a.b.c_2.a(injector);
        injectFields(bundle);
        super.onCreate(bundle);
        d.a.a.b.c_2.a(previousInjector);
        setContentView(com.gardato.aqq.R.layout.activity_video_detail);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        if(d.a.a.a_2.a() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        injector.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injector.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injector.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        initPresenters();
    }

    public static class IntentBuilder extends d.a.a.a.a_2<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder setIsPush(boolean flag)
        {
            return super.a("isPush", flag);
        }

        public IntentBuilder setMCoverUrl(String s)
        {
            return super.a("mCoverUrl", s);
        }

        public IntentBuilder setMId(String s)
        {
            return super.a("mId", s);
        }

        public IntentBuilder setMUrl(String s)
        {
            return super.a("mUrl", s);
        }

        @Override
        public void a(int i)
        {
            if(supportFragment != null)
                supportFragment.a(c, i);
            else
            if(fragment != null)
            {
                if(android.os.Build.VERSION.SDK_INT >= 16)
                    fragment.startActivityForResult(c, i, a);
                else
                    fragment.startActivityForResult(c, i);
            } else
            if(b instanceof Activity)
                android.support.v4.app.a_2.a((Activity)b, c, i, a);
            else
            if(android.os.Build.VERSION.SDK_INT >= 16)
                b.startActivity(c, a);
            else
                b.startActivity(c);
        }

        public IntentBuilder(Context context)
        {
            super(context, VideoDetailActivity_.class);
        }
    }

}
