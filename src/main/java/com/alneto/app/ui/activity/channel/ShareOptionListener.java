package com.alneto.app.ui.activity.channel;

import com.alneto.app.http.api.GetShareUrlApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ShareUrlBean;
import com.alneto.app.ui.dialog.ShareBottomDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Handles the share sheet choice: position 0 creates an in-app share, 1 shares the web link to
 * WeChat chat, and any other position shares to WeChat Moments.
 */
public class ShareOptionListener implements ShareBottomDialog.OnShareTargetListener {
    public final ChannelDetailInfoByIdActivity activity;

    public ShareOptionListener(ChannelDetailInfoByIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareTarget(int position) {
        if (position == 0) {
            ChannelShareCreateActivity.startWithChannelId(activity, ChannelDetailInfoByIdActivity.getChannelId(activity));
        } else if (position == 1) {
            f.m.d.b.j(activity)
                    .a(new GetShareUrlApi()
                            .setChannelId(ChannelDetailInfoByIdActivity.getChannelId(activity))
                    )
                    .s(new f.m.d.k.a<HttpData<ShareUrlBean>>(activity) {
                        @Override
                        public void N0(HttpData<ShareUrlBean> result) {
                            // Assumes a non-null result with a URL; a missing msg throws here.
                            UMWeb web = new UMWeb(result.getMsg().getUrl());
                            web.setTitle(ChannelDetailInfoByIdActivity.getChannelName(activity));
                            web.setDescription("加入" + ChannelDetailInfoByIdActivity.getChannelName(activity));
                            new ShareAction(activity)
                                    .withMedia(web)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .share();
                        }

                        @Override
                        public void t1(Exception e) {
                        }
                    });

        } else {
            // Same request as position 1; only the target platform differs.
            f.m.d.b.j(activity)
                    .a(new GetShareUrlApi()
                            .setChannelId(ChannelDetailInfoByIdActivity.getChannelId(activity))
                    )
                    .s(new f.m.d.k.a<HttpData<ShareUrlBean>>(activity) {
                        @Override
                        public void N0(HttpData<ShareUrlBean> result) {
                            UMWeb web = new UMWeb(result.getMsg().getUrl());
                            web.setTitle(ChannelDetailInfoByIdActivity.getChannelName(activity));
                            web.setDescription("加入" + ChannelDetailInfoByIdActivity.getChannelName(activity));
                            new ShareAction(activity)
                                    .withMedia(web)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .share();
                        }

                        @Override
                        public void t1(Exception e) {
                        }
                    });
        }
    }
}
