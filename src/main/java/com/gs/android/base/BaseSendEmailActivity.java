package com.gs.android.base;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.gs.android.base.utils.ResourceUtil;

/**
 * A screen with a "send the email again" label. The label counts 60 seconds down, greyed and
 * disabled, after each send.
 */
public abstract class BaseSendEmailActivity extends BaseActivity {
    private static final int COUNT_DOWN_SECONDS = 60;

    protected TextView tvSendAgain;
    protected String originText;
    private CountDownTimer countDownTimer;
    private int textColor;

    /**
     * Finds the label, sends again on a click, and starts the count-down at once, since the
     * screen opens right after an email went out.
     */
    protected void initBaseView() {
        tvSendAgain = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_send_email_again"));
        originText = ResourceUtil.getString(mContext, "gs_string_reg_send_email_again");
        if (tvSendAgain != null) {
            tvSendAgain.setOnClickListener(v -> sendEmail(v, null));
            startCountDown();
        }
    }

    public abstract void sendEmail(View v, String operateeAccessKey);

    protected void startCountDown() {
        if (tvSendAgain == null) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        } else {
            textColor = tvSendAgain.getCurrentTextColor();
        }
        tvSendAgain.setEnabled(false);
        tvSendAgain.setTextColor(Color.GRAY);
        tvSendAgain.setText(originText + "(" + COUNT_DOWN_SECONDS + "s)");
        countDownTimer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendAgain.setText(originText + "(" + (millisUntilFinished + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                tvSendAgain.setText(originText);
                tvSendAgain.setTextColor(textColor);
                tvSendAgain.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
