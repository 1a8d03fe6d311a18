/*
 * Dialog that shows agreement and privacy text with two tappable phrases plus refuse and agree
 * buttons, recording an analytics event tagged with the method value for each action. onCreate
 * sends a page view, builds the views and turns the text into a SpannableString in which the
 * user-agreement and privacy-policy phrases open their pages. Agree dismisses the dialog and then
 * calls the callback set through setAgreeListener. Refuse and cancel only close it and record a
 * close event.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.interfaces.ILoginAgreementPrivacyPolicyTipCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

public class LoginAgreementPrivacyPolicyTipDialog extends BaseDialog {
    private final String mAgreementFullText;

    /**
     * Sent as the "method" value with every tracking event; the constructor always overwrites this
     * default, even with null.
     */
    private String method = "0";

    private ILoginAgreementPrivacyPolicyTipCallback mAgreeCallback;

    public LoginAgreementPrivacyPolicyTipDialog(Context context, String agreementFull, String method) {
        super(context, ResourceUtil.getStyleId(context, "gs_style_base_customDialog"));
        this.mAgreementFullText = agreementFull;

        this.method = method;
    }

    /**
     * Returns an empty span when any of the three texts is empty, so the content view then shows
     * nothing.
     */
    private SpannableString getSpannableString(String fullText, String protocolStr, String policyStr) {
        // 确保参数都非空，否则直接返回一个空的SpannableString对象
        if (TextUtils.isEmpty(fullText) || TextUtils.isEmpty(protocolStr) || TextUtils.isEmpty(policyStr)) {
            return new SpannableString("");
        }

        SpannableString spannableString = new SpannableString(fullText);
        // 设置协议点击事件
        AgreeAndPolicyClickAbleSpan protocolClickableSpan = new AgreeAndPolicyClickAbleSpan(getContext(),
                v -> {
                    AgreeAndPolicyClickAbleSpan.jumpToAgreement();
                    OperationsTrackDataApi.clickEvent("account_agreement", "agreement",
                            OperationsTrackDataApi.createStringHashMap("type", "1", "from", "4", "method", method)
                    );
                }
        );
        // 设置隐私点击事件
        AgreeAndPolicyClickAbleSpan policyClickableSpan = new AgreeAndPolicyClickAbleSpan(getContext(),
                v -> {
                    AgreeAndPolicyClickAbleSpan.jumpToPrivacy();
                    OperationsTrackDataApi.clickEvent("account_agreement", "agreement",
                            OperationsTrackDataApi.createStringHashMap("type", "2", "from", "4", "method", method)
                    );
                }
        );

        // 根据协议和隐私文字在fullText中的位置设置点击区域
        int protocolStart = fullText.indexOf(protocolStr);
        int protocolEnd = protocolStart + protocolStr.length();

        int policyStart = fullText.indexOf(policyStr);
        int policyEnd = policyStart + policyStr.length();

        // A phrase that is not found gives -1 and gets no click area, while the other phrase can
        // still be set.
        if (protocolStart >= 0) {
            spannableString.setSpan(protocolClickableSpan, protocolStart, protocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (policyStart >= 0) {
            spannableString.setSpan(policyClickableSpan, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sent on every onCreate, before the layout is set.
        OperationsTrackDataApi.pageViewEvent("account_agreement", "0",
                        OperationsTrackDataApi.createStringHashMap("method", method)
                );

        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getContext(), "gs_dialog_agreement_policy"));

        TextView tvContent = findViewById(ResourceUtil.getId(getContext(), "gs_tv_agree_protocol"));
        TextView tvRefuse = findViewById(ResourceUtil.getId(getContext(), "gs_id_bt_refuse"));
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the close event is recorded; the agree callback
                // is not called on this path.
                dismiss();
                OperationsTrackDataApi.clickEvent("account_agreement", "close",
                        OperationsTrackDataApi.createStringHashMap("method", method)
                );
            }
        });

        TextView tvAgree = findViewById(ResourceUtil.getId(getContext(), "gs_id_bt_agree"));
        FeatureFlagsManager.getInstance().updateTextViewColor(tvAgree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the callback, so the callback runs with the dialog
                // already closing.
                dismiss();

                if (mAgreeCallback != null) {
                    mAgreeCallback.onAgree();
                }

                OperationsTrackDataApi.clickEvent("account_agreement", "confirm",
                        OperationsTrackDataApi.createStringHashMap("method", method)
                );
            }
        });

        // Hides the highlight that would otherwise be painted over a tapped span.
        tvContent.setHighlightColor(Color.TRANSPARENT); //设置高亮色为透明
        // Falls back to the string resource when no full text was given.
        String dialogContent = TextUtils.isEmpty(mAgreementFullText) ? getContext().getString(ResourceUtil.getStringId(getContext(), "gs_string_email_user_agreement_privacy_policy_tip"))
                : mAgreementFullText;
        SpannableString spanFull = getSpannableString(dialogContent, getContext().getString(ResourceUtil.getStringId(getContext(), "gs_string_user_agreement")), getContext().getString(ResourceUtil.getStringId(getContext(), "gs_string_privacy_policy")));
        tvContent.setText(spanFull);
        // Without this movement method the clickable spans would not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Runs when the dialog is cancelled rather than closed by a button, and records the same
        // close event as refuse.
        LoginAgreementPrivacyPolicyTipDialog.this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OperationsTrackDataApi.clickEvent("account_agreement", "close",
                        OperationsTrackDataApi.createStringHashMap("method", method)
                );
            }
        });
    }

    /**
     * The callback is read only when agree is tapped, so it can be set any time before that.
     */
    public void setAgreeListener(ILoginAgreementPrivacyPolicyTipCallback cancelListener) {
        this.mAgreeCallback = cancelListener;
    }
}
