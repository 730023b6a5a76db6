package com.braretix.headline;

import android.widget.TextView;

/**
 * Base of the generated ResetPwdStep2Activity_: the password reset of ResetPwdActivity (code
 * input, new password, code countdown, initToolbar) plus the number shown and the save button
 * of its second page. Nothing starts it; the reset runs in ResetPwdStep1Activity_.
 */
public class ResetPwdStep2Activity extends ResetPwdActivity {
    TextView phoneText;
    TextView submitButton;
}
