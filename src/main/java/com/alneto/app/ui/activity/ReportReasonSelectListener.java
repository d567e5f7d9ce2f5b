/*
 * Passes the reason chosen in ReportReasonDialog to ChatDetailActivity through its static
 * reportUser forwarder. That method then sends the report about the current chat peer.
 */
package com.alneto.app.ui.activity;

import com.alneto.app.http.response.ReportReasonBean;
import com.alneto.app.ui.dialog.ReportReasonDialog;

public class ReportReasonSelectListener implements ReportReasonDialog.OnReasonSelectedListener {

    public final ChatDetailActivity activity;

    public ReportReasonSelectListener(ChatDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReasonSelected(ReportReasonBean statusBean) {
        ChatDetailActivity.reportUser(activity, statusBean);
    }
}
