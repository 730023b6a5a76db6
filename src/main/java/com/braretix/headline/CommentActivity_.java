/*
 * Opens the comment list for one item. The builder puts the item id and type into the launch
 * Intent, and onCreate copies them into newsId and newsType before the parent's onCreate runs.
 * Setting the content then fires viewHelper, whose onViewChanged looks up the views, wires the
 * input click and calls afterViews. This object registers itself on viewHelper during onCreate,
 * and each setContentView overload fires it, so the lookups and afterViews run again whenever the
 * content is set. A later setIntent call re-reads the extras into the same fields.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardato.aqq.R;
import com.braretix.headline.widget.CommentInputLayout;
import com.braretix.headline.widget.DataListLayoutExt;

/**
 * Generated subclass of CommentListActivity that fills the view fields, wires the input click and
 * reads the item id and type from the launch extras. Start it through intentBuilder() so the
 * extras carry the keys injectExtras expects.
 */
public final class CommentActivity_
    extends CommentListActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Holds this activity as its view listener. Each setContentView overload fires it, so the
     * views are looked up again after the content changes.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static CommentActivity_.IntentBuilder intentBuilder(Context context) {
        return new CommentActivity_.IntentBuilder(context);
    }

    /**
     * Runs while viewHelper is the current notifier, so the registration lands on viewHelper and
     * not on whichever notifier was current before.
     */
    private void initInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        injectExtras();
    }

    /**
     * Only keys that are present overwrite the fields. With no extras at all, or with one key
     * missing, newsId and newsType keep their earlier values.
     */
    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if (extras.containsKey("mItemId")) {
                newsId = extras.getString("mItemId");
            }
            if (extras.containsKey("mItemType")) {
                newsType = extras.getString("mItemType");
            }
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        // Each lookup returns null if the layout lacks that id. The fields are assigned before
        // afterViews runs, so afterViews can use them.
        commentInput = ((CommentInputLayout) viewFinder.findViewById(R.id.comment_input_layout));
        headerImage = ((ImageView) viewFinder.findViewById(R.id.back_img_root));
        inputContainer = ((RelativeLayout) viewFinder.findViewById(R.id.root_layout));
        commentList = ((DataListLayoutExt) viewFinder.findViewById(R.id.data_list_layout_ext));
        // The click target is optional. If comment_input_tv is not in the layout, no listener is
        // set.
        View view = viewFinder.findViewById(R.id.comment_input_tv);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Forwards to the activity's own onClick(View) rather than to this listener,
                    // so the click handling stays in the activity.
                    CommentActivity_.this.onClick(view);
                }
            });
        }
        afterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewHelper the current notifier only while the parent's onCreate runs.
        // Registrations made in that window, this activity's included, go to viewHelper, and
        // restoring the old notifier keeps later registrations away from it.
        org.androidannotations.api.view.OnViewChangedNotifier previousViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Extras are injected before super.onCreate, so the parent already sees newsId and
        // newsType in its own onCreate.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // Runs after the old notifier is restored. viewHelper still holds this activity as its
        // listener, so this call triggers onViewChanged.
        setContentView(R.layout.activity_comment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not route the back key to onBackPressed, so the
        // first press (repeat count 0) calls it here. The event still goes on to the parent
        // handler.
        if ((org.androidannotations.api.SdkVersionHelper.getSdkInt()<(5))&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the parent has attached the content, so findViewById in
        // onViewChanged sees the new views.
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new Intent. Keys that the new Intent lacks leave the old
        // field values in place.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<CommentActivity_.IntentBuilder>
    {

        /**
         * startForResult checks the launch targets in this order: the support fragment first, then
         * the framework fragment, then the context.
         */
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, CommentActivity_.class);
        }

        /**
         * The key must match the one injectExtras reads, or the id is silently dropped.
         */
        public CommentActivity_.IntentBuilder itemId(String mItemId) {
            return super.extra("mItemId", mItemId);
        }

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
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

        /**
         * Stored under mItemType, the key that injectExtras reads into newsType.
         */
        public CommentActivity_.IntentBuilder itemType(String mItemType) {
            return super.extra("mItemType", mItemType);
        }

    }

}
