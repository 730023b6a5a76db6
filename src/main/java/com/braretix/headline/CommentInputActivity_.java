package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardato.aqq.R;
import com.braretix.headline.widget.CommentInputLayout;

/**
 * Generated subclass that binds inputLayout and then starts showWithAnimation.
 */
public final class CommentInputActivity_
    extends CommentInputActivity
    implements d.a.a.b.a_2, d.a.a.b.b_2
{

    private final d.a.a.b.c_2 viewHelper = new d.a.a.b.c_2();

    private void initInjection(Bundle savedInstanceState) {
        d.a.a.b.c_2.a((d.a.a.b.b_2) this);
    }

    @Override
    public void a(d.a.a.b.a_2 viewFinder) {
        inputLayout = ((CommentInputLayout) viewFinder.findViewById(R.id.comment_input_layout));
        // Called only after inputLayout is assigned.
        showWithAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back after super.onCreate, so the swap covers only
        // that call.
        d.a.a.b.c_2 previousViewInjector = d.a.a.b.c_2.a(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        d.a.a.b.c_2.a(previousViewInjector);
        setContentView(R.layout.comment_input_layout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is called only when the static check is below 5 and the key is not
        // repeating. super still gets the event.
        if ((d.a.a.a_2.a()<(5))&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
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

}
