/*
 * Shows a comment input box in its own activity and hands the typed text back to the caller as an
 * activity result. openInput starts it for result with request code 100, but only for a logged-in
 * user. The input layout's send callback stores the text under the "key" extra with RESULT_OK.
 * extractResult, called from the caller's onActivityResult, reads the text back only for that same
 * code and result.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.gardato.aqq.R;
import com.obdeno.common.util.ActivityUtil;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.widget.CommentInputLayout;

public class CommentInputActivity extends BaseActivity {
    CommentInputLayout inputLayout;

    /**
     * Returns null for any other request code or for a result that is not OK. Code 100 and the
     * extra name "key" must stay in step with openInput and onSend.
     */
    public static String extractResult(Intent data, int requestCode, int resultCode) {
        if (resultCode == RESULT_OK && requestCode == 100) {
            return data.getStringExtra("key");
        }
        return null;
    }

    public static void openInput(Context context) {
        // A user who is not logged in is sent to phone login instead, so no result comes back.
        if (!LoginChecker.isLoggedIn()) {
            PhoneLoginActivity.launch(context);
        } else {
            ActivityUtil.startActivity(context, CommentInputActivity_.class, false, null, 100);
        }
    }

    @Override
    protected void applyTransitionAnimation() {
        overridePendingTransition(R.anim.alpha_in, R.anim.activity_stay);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this transition replaces the default one: the page fades out
        // while the one beneath stays in place.
        overridePendingTransition(R.anim.activity_stay, R.anim.alpha_gone);
    }

    public void showWithAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(200);
        Animation scale = new ScaleAnimation(1, 1, 1, 1);
        scale.setDuration(200);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        inputLayout.startAnimation(set);
        inputLayout.setInputListener(new CommentInputLayout.InputListener() {
            @Override
            public void onLoginRequired() {
                // Finishing without setResult leaves the default cancelled result, so
                // extractResult returns null for the caller.
                finish();
            }

            @Override
            public void onSend(String message) {
                Intent intent = new Intent();
                intent.putExtra("key", message);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onHide() {
                finish();
            }
        });
        inputLayout.attachToView(inputLayout, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
    }
}
