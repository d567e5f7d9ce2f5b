/*
 * Previews a share built from the request passed in the intent, lets the user choose a background
 * image, and posts the share to the channel. initView binds the views, sends clicks on the
 * change-background button to onClick and clicks on the title bar's right view to submitShare.
 * initData reads the request and fills in the title, the content and the first link card. A
 * background picked in the chooser is kept in bgImageUrl, and submitShare sends it in place of the
 * request's own background. After a successful post, an event is broadcast and the screen closes.
 */
package com.alneto.app.ui.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.ChannelShareApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelSendSuccessBean;
import com.alneto.app.http.response.ParseLinkInfoBean;
import com.alneto.app.widget.channel.LinkInfoLayout;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import com.alneto.app.aop.SingleClick;
import app.util.event.Event;
import app.util.event.EventTag;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.common.bean.ShareCreateRequest;

public class ChannelPreShowShareActivity extends AppActivity {
    private TitleBar titleBar;
    private ImageView cameraImage;
    private ShapeTextView changeBgButton;
    private TextView titleText;
    private TextView contentText;
    private LinkInfoLayout linkInfoLayout;
    private LinearLayout contentLayout;
    private RoundedImageView headImage;
    /**
     * Set from the intent in initData and used only for display; submitShare reads its own copy
     * from the intent.
     */
    private ShareCreateRequest shareBean;
    /**
     * Empty means no background has been picked yet, and submitShare then falls back to the
     * request's own background.
     */
    private String bgImageUrl = "";
    private RoundedImageView roundBgImage;

    /**
     * Stores the request under the key "bean"; initData and submitShare both read it back from
     * that key with getSerializableExtra.
     */
    public static void start(Activity activity, ShareCreateRequest shareBean) {
        Intent intent = new Intent(activity, ChannelPreShowShareActivity.class);
        intent.putExtra("bean", shareBean);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_pre_show_show;
    }

    @Override
    public void initData() {
        shareBean = (ShareCreateRequest) getIntent().getSerializableExtra("bean");
        Log.i("channelInfo",shareBean.toString());
        if (titleText != null) {
            // Appending to a StringBuilder turns a null title into the literal text "null" instead
            // of failing.
            titleText.setText(new StringBuilder().append(shareBean.getTitle()).toString());
        }
        if (contentText != null) {
            contentText.setText(new StringBuilder().append(shareBean.getContent()).toString());
        }
        //渲染卡片布局
        if (shareBean.getLinkInfoBeans() != null && shareBean.getLinkInfoBeans().size() > 0) {
            linkInfoLayout.setVisibility(View.VISIBLE);
            ParseLinkInfoBean linkInfoBean = shareBean.getLinkInfoBeans().get(0);
            linkInfoLayout.showLinkInfo(linkInfoBean, false);
        } else {
            linkInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        cameraImage = findViewById(R.id.pre_show_camera_image);
        changeBgButton = findViewById(R.id.pre_show_change_bg);
        titleText = findViewById(R.id.pre_show_title_text);
        contentText = findViewById(R.id.pre_show_content2_text);
        linkInfoLayout = findViewById(R.id.pre_show_link_info_layout);
        contentLayout = findViewById(R.id.pre_show_content_layout);
        headImage = findViewById(R.id.pre_show_head_image);
        roundBgImage = findViewById(R.id.round_bg_image);

        // Registers the button so that its clicks reach onClick, which picks it out by id.
        setOnClickListener(changeBgButton);

        // The click handler is wired to the title bar's right view, so submitting goes through that
        // view rather than through onClick.
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitShare();
            }
        });
    }


    @SingleClick
    @Override
    public void onClick(View view) {
        // The chooser receives the current selection, an empty string until one has been made.
        if (view.getId() == R.id.pre_show_change_bg) {
            Intent intent = new Intent(ChannelPreShowShareActivity.this, ChannelChoiceBgImageActivity.class);
            intent.putExtra("channel_bg_image", bgImageUrl);
            // The result code is not checked; a non-null extra in the returned data is enough to
            // take the new background.
            startActivityForResult(intent, (resultCode, data) -> {
                if (data != null) {
                    String bgImage = (String) data.getSerializableExtra("channel_bg_image");
                    if (bgImage != null) {
                        // bgImageUrl drives the preview image, and once set it is the
                        // background that submitShare sends instead of bean.getBg_image_url().
                        bgImageUrl = bgImage;
                        //加载图片
                        GlideApp.with(ChannelPreShowShareActivity.this).load(bgImageUrl).into(roundBgImage);
                    }
                }
            });

        }
    }

    private void submitShare() {
        showDialog();
        // The request is read again from the intent; the shareBean field is not used here.
        ShareCreateRequest bean = (ShareCreateRequest) getIntent().getSerializableExtra("bean");
        // Nothing is posted when the channel id is 0.
        if (bean.getChannelId() != 0) {
            EasyHttp.post(this)
                    .api(new ChannelShareApi()
                            .setChannelId(bean.getChannelId())
                            .setTitle(bean.getTitle())
                            .setContent(bean.getContent())
                            .setBgImgUrl(bgImageUrl.isEmpty() ? bean.getBg_image_url() : bgImageUrl)
                            .setOgIdArr(bean.getOg_id_arr())
                            .setType(2))
                    .request(new HttpCallback<HttpData<ChannelSendSuccessBean>>(this) {
                        @Override
                        public void onSucceed(HttpData<ChannelSendSuccessBean> data) {
                            super.onSucceed(data);
                            hideDialog();
                            // Success counts only when the response and its message are both
                            // non-null; otherwise the dialog closes but the screen stays open.
                            if (data != null && data.getMsg() != null) {
                                toast("分享成功");
                                //关闭前面的activity
                                EventBus.getDefault().post(new Event<>(EventTag.FINISH_CHANNEL_SHARE_ACTIVITY));
                                finish();
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            // On failure, only the progress dialog is closed, so the preview stays
                            // open and the title bar button can be pressed again.
                            super.onFail(e);
                            hideDialog();
                        }
                    });
        }
    }
}
