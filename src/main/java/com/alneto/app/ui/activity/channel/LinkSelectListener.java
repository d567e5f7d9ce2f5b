/*
 * Receives the link sheet's result for ChannelCreateActivity. A parsed link is shown in the
 * activity's linkInfoLayout, and either outcome dismisses the sheet, which starts the dismiss
 * listener's refocus.
 */
package com.alneto.app.ui.activity.channel;

import com.alneto.app.http.response.ParseLinkInfoBean;
import com.hjq.base.BottomSheetDialog;

import app.widget.sheet.LinkInputView;

public class LinkSelectListener implements LinkInputView.OnLinkListener {

    private final ChannelCreateActivity activity;
    private final BottomSheetDialog dialog;

    public LinkSelectListener(ChannelCreateActivity activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onLinkParsed(ParseLinkInfoBean parseLinkInfoBean) {
        // The link is shown before the dismissal, so it is in place when focus returns.
        activity.linkInfoLayout.showLinkInfo(parseLinkInfoBean, true);
        dialog.dismiss();
    }

    @Override
    public void cancel() {
        dialog.dismiss();
    }
}
