package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardato.aqq.R;

public final class ChangeNameActivity_
    extends EditNickActivity
    implements d.a.a.b.a_2, d.a.a.b.b_2
{

    private final d.a.a.b.c_2 annotationHelper = new d.a.a.b.c_2();

    private void setupAnnotations(Bundle savedInstanceState) {
        d.a.a.b.c_2.a((d.a.a.b.b_2) this);
    }

    @Override
    public void a(d.a.a.b.a_2 finder) {
        this.deleteButton = ((ImageView) finder.findViewById(R.id.ivDelete));
        this.nameInput = ((EditText) finder.findViewById(R.id.etInputName));
        // If the delete button is missing from the layout, no click handler is attached. initView
        // still runs after both fields are assigned.
        if (deleteButton!= null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChangeNameActivity_.this.clickListener(view);
                }

            });
        }
        this.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupAnnotations runs before super.onCreate, and the previous helper is restored before
        // the layout is set.
        d.a.a.b.c_2 previousHelper = d.a.a.b.c_2.a(annotationHelper);
        setupAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        d.a.a.b.c_2.a(previousHelper);
        setContentView(R.layout.activity_change_name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press calls onBackPressed; the event still reaches super.
        if (d.a.a.a_2.a() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Follows super.setContentView so the layout exists when annotationHelper receives this
        // activity.
        annotationHelper.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.a((d.a.a.b.a_2) this);
    }

}
