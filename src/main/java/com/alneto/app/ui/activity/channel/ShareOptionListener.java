/*
 * Handles the row picked in the share bottom dialog opened from ChannelDetailInfoByIdActivity. Row
 * 0 opens ChannelShareCreateActivity for the channel. Every other row first requests a share URL,
 * then builds a web share titled with the channel name and sends it through the social share
 * library: row 1 goes to WEIXIN and all other rows to WEIXIN_CIRCLE.
 */
package com.alneto.app.ui.activity.channel;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.alneto.app.http.api.GetShareUrlApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ShareUrlBean;
import com.alneto.app.ui.dialog.ShareBottomDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareOptionListener implements ShareBottomDialog.OnShareTargetListener {
    public final ChannelDetailInfoByIdActivity activity;

    public ShareOptionListener(ChannelDetailInfoByIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareTarget(int position) {
        // Row 0 needs no request; the channel id is read through the activity's static accessor.
        if (position == 0) {
            ChannelShareCreateActivity.startWithChannelId(activity, ChannelDetailInfoByIdActivity.getChannelId(activity));
        } else if (position == 1) {
            // The URL comes from GetShareUrlApi, so sharing waits for this request. onFail is
            // empty, so a failed request ends without feedback.
            EasyHttp.post(activity)
                    .api(new GetShareUrlApi()
                            .setChannelId(ChannelDetailInfoByIdActivity.getChannelId(activity))
                    )
                    .request(new HttpCallback<HttpData<ShareUrlBean>>(activity) {
                        @Override
                        public void onSucceed(HttpData<ShareUrlBean> result) {
                            // Title and description use the channel name as it stands when the
                            // reply arrives. It is still empty if the detail request has not
                            // filled it yet.
                            UMWeb web = new UMWeb(result.getMsg().getUrl());
                            web.setTitle(ChannelDetailInfoByIdActivity.getChannelName(activity));
                            web.setDescription("加入" + ChannelDetailInfoByIdActivity.getChannelName(activity));
                            new ShareAction(activity)
                                    .withMedia(web)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .share();
                        }

                        @Override
                        public void onFail(Exception e) {
                        }
                    });

        } else {
            // Every position other than 0 and 1 shares the same way, but to WEIXIN_CIRCLE.
            EasyHttp.post(activity)
                    .api(new GetShareUrlApi()
                            .setChannelId(ChannelDetailInfoByIdActivity.getChannelId(activity))
                    )
                    .request(new HttpCallback<HttpData<ShareUrlBean>>(activity) {
                        @Override
                        public void onSucceed(HttpData<ShareUrlBean> result) {
                            UMWeb web = new UMWeb(result.getMsg().getUrl());
                            web.setTitle(ChannelDetailInfoByIdActivity.getChannelName(activity));
                            web.setDescription("加入" + ChannelDetailInfoByIdActivity.getChannelName(activity));
                            new ShareAction(activity)
                                    .withMedia(web)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .share();
                        }

                        @Override
                        public void onFail(Exception e) {
                        }
                    });
        }
    }
}
