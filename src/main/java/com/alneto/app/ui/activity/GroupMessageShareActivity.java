/*
 * Shares a group chat message to a channel as a card with a background image. start packs the
 * channel and post ids, the sender's nick, the text and, for image or video messages, the
 * attachment thumbnail into the Intent. initData shows the message from those extras, then fires
 * the channel-info and default-background requests without waiting for either. bgImageUrl is the
 * shared background: the thumbnail is used first, else the first default image, and a picked image
 * replaces either one. When the share view calls onDismiss, a ChannelShareApi post is sent; on
 * success an event is posted on EventBus and the screen closes.
 */
package com.alneto.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.ChannelGetDefaultBgListApi;
import com.alneto.app.http.api.ChannelInfoApi;
import com.alneto.app.http.api.ChannelShareApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelBgImageBean;
import com.alneto.app.http.response.ChannelDiscussTypeBean;
import com.alneto.app.http.response.ChannelSendSuccessBean;
import com.alneto.app.http.response.PiazzaBean;
import com.alneto.app.ui.activity.channel.ChannelChoiceBgImageActivity;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.widget.GroupMessageShareView;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import app.util.event.Event;
import app.util.event.EventTag;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 转播群聊消息
 *
 */
public class GroupMessageShareActivity extends AppActivity implements GroupMessageShareView.ShareActionListener {

    private GroupMessageShareView shareView;

    private String fromNick;
    private String content;
    private String bgImageUrl;

    private long channelId;
    private long channelPostId;

    /**
     * Item type 1 is read as an image attachment and type 2 as a video one. Any other type puts no
     * "url" extra, so the background then comes from the default list.
     */
    public static void start(Activity activity, ChannelDiscussTypeBean item, long channelId, long channelPostId) {
        Intent intent = new Intent(activity, GroupMessageShareActivity.class);

        intent.putExtra("channelId", channelId);
        intent.putExtra("channelPostId", channelPostId);
        intent.putExtra("name", item.getQChatMessage().getFromNick());
        intent.putExtra("content", item.getQChatMessage().getContent());

        if (item.getItemType() == 1){
            intent.putExtra("url", ((ImageAttachment)item.getQChatMessage().getAttachment()).getThumbUrl());
        } else if (item.getItemType() == 2){
            intent.putExtra("url", ((VideoAttachment)item.getQChatMessage().getAttachment()).getThumbUrl());
        }

        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_share;
    }

    @Override
    public void initView() {
        ImmersionBar.setTitleBar(this, findViewById(R.id.title_bar));

        shareView = findViewById(R.id.share_view);
        shareView.setListener(this);
    }

    @Override
    public void initData() {
        // Missing extras read as 0 for both ids.
        channelId = getIntent().getLongExtra("channelId", 0);
        channelPostId = getIntent().getLongExtra("channelPostId", 0);
        content = getIntent().getStringExtra("content");
        fromNick = getIntent().getStringExtra("name");
        shareView.showMessage(fromNick, content);

        bgImageUrl = getIntent().getStringExtra("url");
        // With no thumbnail, no background is loaded yet; loadDefaultBgList supplies one later.
        if(!TextUtils.isEmpty(bgImageUrl)){
            shareView.loadBackground(bgImageUrl);
        }

        // The two requests run in parallel. Only the background depends on their order, and the
        // non-empty check in loadDefaultBgList settles that.
        loadChannelInfo();

        loadDefaultBgList();
    }

    /**
     * 加载频道信息
     */
    private void loadChannelInfo() {
        EasyHttp.post(this)
                .api(new ChannelInfoApi(channelId))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<PiazzaBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<PiazzaBean> result) {
                        // The payload is handed straight to the share view to show the channel.
                        shareView.bindChannel(result.getMsg());

                    }
                });
    }

    /**
     * 加载默认的背景图列表
     */
    private void loadDefaultBgList() {
        EasyHttp.post(this)
                .api(new ChannelGetDefaultBgListApi())
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<ChannelBgImageBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ChannelBgImageBean>> result) {
                        super.onSucceed(result);
                        // A missing or empty list leaves the background as it is.
                        if(result == null || result.getMsg() == null || result.getMsg().size() <= 0){
                            return;
                        }

                        ChannelBgImageBean firstItem =  result.getMsg().get(0);

                        // A background already set, from the thumbnail or from a pick that
                        // returned before this response, is kept. For example, a plain text
                        // message has no url, so the first default image is used.
                        if(!TextUtils.isEmpty(bgImageUrl)){

                        } else {
                            bgImageUrl = firstItem.getUrl();
                            shareView.loadBackground(bgImageUrl);
                        }
                    }
                });
    }

    /**
     * 选择图片结果
     */
    private void onBgImageResult(int resultCode, Intent data) {
        // resultCode is not checked; any non-empty "channel_bg_image" returned by the picker
        // replaces the background.
        if (data != null) {
            String bgImage = (String) data.getSerializableExtra("channel_bg_image");
            if(!TextUtils.isEmpty(bgImage)){
                bgImageUrl = bgImage;
                shareView.loadBackground(bgImage);
            }
        }
    }

    @Override
    public void onDismiss() {
        // The dialog shown here is hidden in both the success and the failure callback.
        showDialog();
        EasyHttp.post(this).api(new ChannelShareApi()
                .setChannelId(channelId)
                .setOriginUserName(fromNick)
                .setContent(content)
                .setBgImgUrl(bgImageUrl)
                .setType(3)
        ).request(new com.hjq.http.listener.HttpCallback<HttpData<ChannelSendSuccessBean>>(this) {
            @Override
            public void onSucceed(HttpData<ChannelSendSuccessBean> response) {
                super.onSucceed(response);
                hideDialog();
                if(response == null || response.getMsg() == null){
                    return;
                }

                // Posted before this screen finishes, with the
                // FINISH_CHANNEL_DISCUSS_DETAIL_ACTIVITY tag.
                EventBus.getDefault().post(new Event<>(EventTag.FINISH_CHANNEL_DISCUSS_DETAIL_ACTIVITY));

                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialog();
            }
        });
    }

    @Override
    public void onAddChannelClick() {
        // Opens the channel discussion for the same channel and post ids that came in the Intent.
        ChannelDiscussDetailActivity.startWithPost(this, channelId, channelPostId);
    }

    @Override
    public void onPickImage() {
        Intent intent = new Intent(this, ChannelChoiceBgImageActivity.class);
        // The current background is passed so the picker opens knowing which image is in use.
        intent.putExtra("channel_bg_image", bgImageUrl);
        startActivityForResult(intent, (resultCode, data) -> onBgImageResult(resultCode, data));
    }
}
