/*
 * A password field with a label and a delete icon that shows only while the field holds text. A
 * TextWatcher added in onFinishInflate toggles the icon after each edit. One click handler serves
 * both the delete icon and an optional container that focuses the field and opens the soft
 * keyboard. The view ids are fixed, so the XML that inflates this view must provide them.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.utils.UiUtils;

/**
 * Description:密码输入框组件
 */
public class QbbPasswordEt extends RelativeLayout implements View.OnClickListener{
    private EditText editText;
    private ImageView delImage;
    private TextView nameText;
    private RelativeLayout containerLayout;

    /**
     * Runs after every edit, including the clear done by the delete icon, so the icon follows the
     * field's emptiness. Text set before the watcher is attached does not update the icon.
     */
    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text counts, for example one character shows the icon and zero hides
            // it.
            if (editText.getText().toString().length()>=1) {
                showClear();
            } else {
                hideClear();
            }
        }
    };
    public QbbPasswordEt(Context context) {
        super(context);

    }

    public QbbPasswordEt(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public QbbPasswordEt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void showClear(){
        delImage.setVisibility(View.VISIBLE);
    }
    /**
     * Also requests focus, so tapping the delete icon (which empties the text and lands here)
     * leaves the cursor in the field.
     */
    public void hideClear(){
        editText.requestFocus();
        delImage.setVisibility(View.GONE);
    }


    public EditText getQbbValidatorEt(){
        return editText;
    }

    @Override
    public void onClick(View v) {
        // Both views route here. The switch tells them apart by id, and any other id is ignored.
        switch (v.getId()){
            case R.id.qbbValidatorDelIv:
                editText.getText().clear();
                break;
            case R.id.et_container_password:
                editText.requestFocus();
                UiUtils.showSoftKeyboard(getContext(),editText);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameText=(TextView)findViewById(R.id.name_tv);
        editText = (EditText) findViewById(R.id.qbbValidatorEt);
        delImage = (ImageView) findViewById(R.id.qbbValidatorDelIv);
        containerLayout= (RelativeLayout) findViewById(R.id.et_container_password);

        // The container is optional in the layout, while the delete icon and edit text must exist
        // or the lines below throw.
        if (containerLayout!=null) {
            containerLayout.setOnClickListener(this);
        }
        delImage.setOnClickListener(this);
        editText.addTextChangedListener(textWatcher);
    }

    public void setName(String name){
        nameText.setText(name);
    }
}
