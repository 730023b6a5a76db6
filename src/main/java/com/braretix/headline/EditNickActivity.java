/*
 * Lets the user edit their nickname and save it to the server. initView fills the field with the
 * locally stored nickname, attaches a length watcher and makes the toolbar's right-hand "保存" title
 * call initViews. initViews sends the trimmed text; on success it stores the name locally, posts a
 * sticky ProfileUpdatedEvent and shows any reward returned. The delete button handled in
 * clickListener just empties the field.
 */
package com.braretix.headline;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.StringUtil;
import com.gardato.aqq.R;
import com.braretix.headline.api.RewardDialogHelper;
import com.braretix.headline.data.RewardHint;
import com.braretix.headline.event.ProfileUpdatedEvent;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;

import java.util.HashMap;

import org.json.JSONObject;
import de.greenrobot.event.EventBus;

public class EditNickActivity extends BaseActivity {
    EditText nickInput;
    ImageView deleteButton;

    public static void start(Context context){
        ActivityUtil.startActivity(context, ChangeNameActivity_.class , false, null);
    }

    private void initToolbar(){
        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is measured by StringUtil.getLength, not String.length(). Each pass
                // drops the last character and moves the cursor to the end. Because setText fires
                // this watcher again, an over-long paste is cut one character per pass until the
                // measure is 20 or less.
                if (StringUtil.getLength(s.toString()) > 20) {
                    nickInput.setText(s.toString().substring(0, nickInput.length() - 1));
                    nickInput.setSelection(nickInput.getText().toString().length());
                }
            }
        });


    }

    private void initViews(){

        // Trimmed so that an all-space entry counts as empty. Saving an empty name just closes the
        // screen without sending any request.
        String nick = nickInput.getText().toString().trim();
        if (nick.length()==0){
            finish();
        }else{
            HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/User/modifyUserNick");
            params.put("name", nick);
            String url = HeadLineApp.getInstance().getUrl(params);
            commitRequest(url, params, new ResultCallback() {
                @Override
                public void onSuccess(JSONObject result, int ret) {
                    // Only ret 200 counts as success. The local nickname is written only after the
                    // server accepts it, and the whole result JSON is parsed as a RewardHint for
                    // the reward dialog.
                    if (ret == 200) {
                        LoginChecker.saveUserNick(nick);
                        ToastUtil.showToast("昵称修改成功");
                        EventBus.getDefault().postSticky(new ProfileUpdatedEvent());
                        RewardHint hint = JsonUtil.fromJson(result.toString(), RewardHint.class);
                        RewardDialogHelper.showCompletedReward(hint, EditNickActivity.this);
                    }
                }

                @Override
                public void onFailure(JSONObject result, int ret) {

                }
            });
        }


    }

    public void clickListener(View source){
        switch (source.getId()){
            case R.id.ivDelete:
                nickInput.setText("");
                break;


        }
    }

    public void initView() {
        setTitle2("编辑昵称");
        setRightTitle("保存");
        String nick = LoginChecker.getNickName();
        nickInput.setText(nick);
        nickInput.setSelection(nick.length());
        initToolbar();
        getRightTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initViews();
            }
        });

        UiUtils.showSoftKeyboard(this,nickInput);
    }
}
