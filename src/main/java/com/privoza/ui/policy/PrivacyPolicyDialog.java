/*
 * Modal consent dialog that shows a notice with two tappable links and two buttons, and reports
 * each choice to the SplashViewModel it shares with the host activity. The links ask that view
 * model to open the service agreement or the privacy policy. The agree button dismisses the dialog
 * before reporting, while the leave button only reports the refusal. Back presses and outside taps
 * cannot cancel the dialog, and each resume applies its size from dimension resources.
 */
package com.privoza.ui.policy;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.privoza.R;
import com.privoza.ui.splash.SplashViewModel;

public class PrivacyPolicyDialog extends DialogFragment {

    private SplashViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to the activity, not the dialog, so the host holds the same instance and reacts
        // to these calls.
        viewModel = new ViewModelProvider(requireActivity()).get(SplashViewModel.class);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.policy_dialog, container, false);

        setCancelable(false);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String message = "请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，" +
                "包括但不限于：为了向你提供课程内容、内容分享等服务，" +
                "我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”" +
                "中查看、变更、删除个人信息并管理你的授权。你可阅读《服务协议》和《隐私政策》了解详细信息。" +
                "如你同意，请点击“同意”开始接受我们的服务。";
        ssb.append(message);
        int color = Color.BLUE;
        int start1 = message.indexOf("《服务协议》");
        // Six is the length of the bracketed phrase, so the span covers it with both brackets; if
        // the phrase is removed from message, indexOf returns -1 and setSpan rejects the range.
        int end1 = start1 + 6;

        ssb.setSpan(new ForegroundColorSpan(color), start1, end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                viewModel.gotoServiceAgreement();
            }
        }, start1, end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        int start2 = message.indexOf("《隐私政策》");
        int end2 = start2 + 6;
        ssb.setSpan(new ForegroundColorSpan(color), start2, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                viewModel.gotoPrivatePolicy();
            }
        }, start2, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        TextView displayTextView = view.findViewById(R.id.textView2);
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        displayTextView.setMovementMethod(LinkMovementMethod.getInstance());
        displayTextView.setText(ssb);

        view.findViewById(R.id.btn_finish).setOnClickListener(v -> {
            dismiss();
            viewModel.agreePrivacyPolicy();
        });

        view.findViewById(R.id.btn_leave).setOnClickListener(v -> {
            viewModel.rejectPrivacyPolicy();
        });

        return view;

    }

    @Override
    public void onResume() {

        int width = getResources().getDimensionPixelSize(R.dimen.policy_dialog_width);
        int height = getResources().getDimensionPixelSize(R.dimen.policy_dialog_height);

        // Runs on every resume, so the fixed size is applied again whenever the dialog returns to
        // the foreground.
        getDialog().getWindow().setLayout(width, height);
        super.onResume();
    }


}
