/*
 * A phone number field with a delete icon. A TextWatcher filters the text to what
 * InputValidator.digitsOnly returns, shows a toast once the text reaches 11 characters and fails
 * InputValidator.isPhoneNumber, and shows or hides the delete icon. Views and listeners are wired
 * in onFinishInflate. Filtering, the check and the icon toggle all run inside onTextChanged, so
 * text set through setPhone goes through the same steps.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.utils.InputValidator;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;

/**
 * Description:验证码输入框组件
 */
public class QbbValidatorEt extends LinearLayout implements View.OnClickListener{
    private EditText editText;
    private ImageView delImage;
    private RelativeLayout containerLayout;


    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When digitsOnly changes the text, setText fires this watcher again. The nested pass
            // finds the strings equal and does not set them again, so it stops there.
            String num=editText.getText().toString();
            String newNum= InputValidator.digitsOnly(num);
            if (!num.equals(newNum)){
                editText.setText(newNum);
            }
            // The check runs on every change while the length is 11 or more, so each further
            // invalid edit shows the toast again.
            if(getQbbValidatorEt().getText().toString().length() >= 11){
                if (!InputValidator.isPhoneNumber(String.valueOf(editText.getText()).trim())) {
                    ToastUtil.showToast(HeadLineApp.getInstance().getString(R.string.mobile_error));
                }
            }
            // Non-empty text shows the delete icon and empty text hides it, the same rule as the
            // password field.
            if (editText.getText().toString().length()>=1) {
                showClear();
            } else {
                hideClear();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    public QbbValidatorEt(Context context) {
        super(context);

    }

    public QbbValidatorEt(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public QbbValidatorEt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void showClear(){
        delImage.setVisibility(View.VISIBLE);
    }

    /**
     * Goes through the watcher like typed input, so a preset number is filtered and checked too.
     */
    public void setPhone( final String phone){
        editText.setText(phone);
    }

    /**
     * Requesting focus here keeps the cursor in the field after the delete icon clears it.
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
        switch (v.getId()){
            case R.id.qbbValidatorDelIv:
                editText.getText().clear();
                break;
            // Only an optional container with this id focuses the field and opens the keyboard.
            // The delete icon's id clears the text.
            case R.id.et_container_phone:
                editText.requestFocus();
                UiUtils.showSoftKeyboard(getContext(),editText);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(R.id.qbbValidatorEt);
        delImage = (ImageView) findViewById(R.id.qbbValidatorDelIv);
        containerLayout= (RelativeLayout) findViewById(R.id.et_container_phone);

        delImage.setOnClickListener(this);
        // The container may be absent from the layout. The delete icon and edit text are required.
        if (containerLayout!=null) {
            containerLayout.setOnClickListener(this);
        }

        editText.addTextChangedListener(textWatcher);
    }

}
