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
 * extras carry the keys initToolbar expects.
 */
public final class CommentActivity_
    extends CommentListActivity
    implements d.a.a.b.a_2, d.a.a.b.b_2
{

    private final d.a.a.b.c_2 viewHelper = new d.a.a.b.c_2();

    public static CommentActivity_.IntentBuilder intentBuilder(Context context) {
        return new CommentActivity_.IntentBuilder(context);
    }

    /**
     * Runs before super.onCreate, so newsId and newsType are already set when the superclass
     * onCreate runs.
     */
    private void initInjection(Bundle savedInstanceState) {
        d.a.a.b.c_2.a((d.a.a.b.b_2) this);
        initToolbar();
    }

    /**
     * Each field is overwritten only when its key is present. A missing key keeps the earlier
     * value, including across setIntent.
     */
    private void initToolbar() {
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if (extras.containsKey("mItemId")) {
                newsId = ((String) extras.getString("mItemId"));
            }
            if (extras.containsKey("mItemType")) {
                newsType = ((String) extras.getString("mItemType"));
            }
        }
    }

    @Override
    public void a(d.a.a.b.a_2 viewFinder) {
        commentInput = ((CommentInputLayout) viewFinder.findViewById(R.id.comment_input_layout));
        headerImage = ((ImageView) viewFinder.findViewById(R.id.back_img_root));
        inputContainer = ((RelativeLayout) viewFinder.findViewById(R.id.root_layout));
        commentList = ((DataListLayoutExt) viewFinder.findViewById(R.id.data_list_layout_ext));
        View view = viewFinder.findViewById(R.id.comment_input_tv);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommentActivity_.this.onClick(view);
                }
            });
        }
        initViews2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here goes back to the same static call after super.onCreate. The swap
        // therefore covers only the superclass onCreate.
        d.a.a.b.c_2 previousViewInjector = d.a.a.b.c_2.a(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        d.a.a.b.c_2.a(previousViewInjector);
        // This comes after super.onCreate. Each setContentView override then hands this activity
        // to viewHelper.
        setContentView(R.layout.activity_comment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with repeat count 0 calls onBackPressed here only when the static check is below 5.
        // The event still reaches super either way.
        if ((d.a.a.a_2.a()<(5))&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        // super runs first so the layout is attached before viewHelper gets this activity. All
        // three overloads do the same.
        super.setContentView(layoutResID);
        viewHelper.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras, so newsId and newsType follow the new intent.
        super.setIntent(newIntent);
        initToolbar();
    }

    public static class IntentBuilder
        extends d.a.a.a.a_2<CommentActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, CommentActivity_.class);
        }

        /**
         * The key must match the one initToolbar reads, or the id is silently dropped.
         */
        public CommentActivity_.IntentBuilder itemId(String mItemId) {
            return super.a("mItemId", mItemId);
        }

        @Override
        public void a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    // The three-argument overload exists only from API 16.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment.startActivityForResult(c, requestCode);
                    }
                } else {
                    if (b instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) b), c, requestCode, a);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            b.startActivity(c, a);
                        } else {
                            b.startActivity(c);
                        }
                    }
                }
            }
        }

        public CommentActivity_.IntentBuilder itemType(String mItemType) {
            return super.a("mItemType", mItemType);
        }

    }

}
