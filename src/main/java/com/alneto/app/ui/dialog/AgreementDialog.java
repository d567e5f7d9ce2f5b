/*
 * Shows an agreement prompt that Back and outside touches cannot close. Its text contains two
 * tappable spans, one opening a terms URL and one a privacy URL. Confirm and cancel each call the
 * optional listener and then dismiss. onStart makes the window transparent, centred, dimmed and
 * narrower than the screen. show adds the fragment with commitAllowingStateLoss.
 */
package com.alneto.app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alneto.app.R;

import app.widget.verify.UrlClickableSpan;

public class AgreementDialog extends DialogFragment {

    /**
     * rootView
     */
    private View rootView;

    private TextView tipsText;
    private TextView confirmText, cancelText;
    private AgreementListener listener;

    /**
     * Returns this so the listener can be set in a chain before show.
     */
    public AgreementDialog setListener(AgreementListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);//触摸弹框之外的地方 弹框不会消失
        getDialog().setCancelable(false);//触摸屏幕或物理按钮 弹框不会消失
        // The listener returns true for every Back event, both down and up, so Back is consumed
        // even apart from setCancelable(false).
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 监听返回按钮
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // The inflated view is kept across view recreation and is detached from its old parent
        // first; adding it again while attached throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_agreement, container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        tipsText = rootView.findViewById(R.id.tv_tips);
        confirmText = rootView.findViewById(R.id.tv_confirm);
        cancelText = rootView.findViewById(R.id.tv_cancel);

        SpannableString spannableString = new SpannableString(getString(R.string.agreement_privacy_content));
        String protocolString = getString(R.string.user_protocol);
        String policyString = getString(R.string.privacy_policy);
        // indexOf finds the first occurrence; if the phrase is absent it returns -1 and setSpan
        // throws. For content "Read A and B" with protocol "A", start is 5 and end is 6.
        int protocolStart = getString(R.string.agreement_privacy_content).indexOf(protocolString);
        int protocolEnd = protocolStart + protocolString.length();
        int policyStart = getString(R.string.agreement_privacy_content).indexOf(policyString);
        int policyEnd = policyStart + policyString.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the clickable range.
        spannableString.setSpan(new UrlClickableSpan(requireActivity(), getString(R.string.user_protocol), "https://www.docs.example/terms"), protocolStart, protocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UrlClickableSpan(requireActivity(), getString(R.string.privacy_policy), "https://www.docs.example/privacy-policy"), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it can still use the fragment's state.
                if (listener != null) {
                    listener.confirm();
                }
                dismiss();
            }
        });

        cancelText.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.cancel();
                    }
                    dismiss();
                }
        );
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = (float) 0.7;
        // The width is the screen width minus the dp_80 dimension; for a 1080 px screen where
        // dp_80 resolves to 240 px, this gives 840.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.dp_80));
        window.setAttributes(layoutParams);
    }

    @Override
    public void show(@NonNull FragmentManager fragmentManager, @Nullable String tag) {
        // commitAllowingStateLoss lets the dialog be shown after state has been saved without
        // IllegalStateException, but the add can be lost if that state is restored.
        fragmentManager.beginTransaction()
                .add(this, tag)
                .commitAllowingStateLoss();
    }

    public interface AgreementListener {
        void confirm();

        void cancel();
    }
}
