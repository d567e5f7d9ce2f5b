/*
 * Previews a channel before it is created. start() passes a ChannelBean, and initData fills the
 * title, content, first link card, avatar and name from it. The change-background button opens
 * ChannelChoiceBgImageActivity, and BgImageResultCallback writes the chosen image back through the
 * static accessors and reloads roundBgImage. Hiding the vertical drawer calls createChannel. That
 * method posts ChannelCreateApi built from the bean fields plus channelBgImage, and on success
 * shows a toast, posts a FINISH_CHANNEL_ACTIVITY event and finishes.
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
import com.alneto.app.http.api.ChannelCreateApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelSendSuccessBean;
import com.alneto.app.http.response.ParseLinkInfoBean;
import com.alneto.app.widget.VerticalDrawerLayout;
import com.alneto.app.widget.channel.LinkInfoLayout;
import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.common.bean.ChannelBean;
import app.util.event.Event;
import app.util.event.EventTag;

import org.greenrobot.eventbus.EventBus;

public class ChannelPreShowActivity extends AppActivity {
    //标题栏
    private TitleBar titleBar;
    private ImageView cameraImage;
    private ShapeTextView changeBgButton;
    private TextView titleText;
    private TextView content2Text;
    private LinkInfoLayout linkInfoLayout;
    private LinearLayout contentLayout;
    private RoundedImageView headImage;
    private TextView nameText;
    private TextView likeNumberText;
    private ImageView likeImage;
    private ChannelBean bean;
    /**
     * Starts empty and is replaced only by BgImageResultCallback. It is sent to the picker as its
     * "channel_bg_image" extra and sent as the background URL in createChannel.
     */
    private String channelBgImage = "";
    private RoundedImageView roundBgImage;

    /**
     * The bean is stored under "bean". initData and createChannel each read it back separately
     * with getSerializableExtra.
     */
    public static void start(Activity activity, ChannelBean bean) {
        Intent intent = new Intent(activity, ChannelPreShowActivity.class);
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
    }

    @Override
    public void initData() {
        // The field keeps this copy, but createChannel reads the intent again rather than using
        // the field.
        ChannelBean bean = (ChannelBean) getIntent().getSerializableExtra("bean");
        Log.i("channelInfo", bean.toString());
        this.bean = bean;
        if (titleText != null) {
            titleText.setText(new StringBuilder().append(bean.getTitle()).toString());
        }
        if (content2Text != null) {
            content2Text.setText(new StringBuilder().append(bean.getContent()).toString());
        }
        // Only the first link is previewed. A null or empty list hides the link card.
        if (bean.getLinkInfoBeans() != null && bean.getLinkInfoBeans().size() > 0) {
            linkInfoLayout.setVisibility(View.VISIBLE);
            ParseLinkInfoBean parseLinkInfoBean = bean.getLinkInfoBeans().get(0);
            linkInfoLayout.showLinkInfo(parseLinkInfoBean, false);
        } else {
            linkInfoLayout.setVisibility(View.GONE);
        }
        GlideApp.with(this).load(bean.getAvatar_url()).into(headImage);
        if (nameText != null) {
            nameText.setText(bean.getName());
        }
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        cameraImage = findViewById(R.id.pre_show_camera_image);
        changeBgButton = findViewById(R.id.pre_show_change_bg);
        titleText = findViewById(R.id.pre_show_title_text);
        content2Text = findViewById(R.id.pre_show_content2_text);
        linkInfoLayout = findViewById(R.id.pre_show_link_info_layout);
        contentLayout = findViewById(R.id.pre_show_content_layout);
        headImage = findViewById(R.id.pre_show_head_image);
        nameText = findViewById(R.id.pre_show_name_text);
        likeNumberText = findViewById(R.id.pre_show_like_number_text);
        likeImage = findViewById(R.id.pre_show_like_image);
        roundBgImage = findViewById(R.id.round_bg_image);
        // Registering the button routes its clicks to onClick below.
        setOnClickListener(changeBgButton);
        VerticalDrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // Hiding the drawer is the submit gesture. Each call to onDrawerHidden sends a new
        // creation request.
        drawerLayout.setListener(new VerticalDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerHidden() {
                submit(ChannelPreShowActivity.this);
            }

            @Override
            public void onDragStarted() {

            }

            @Override
            public void onDragSettled() {

            }
        });
        // ImmersionBar offsets the title bar so it sits below the status bar.
        ImmersionBar.setTitleBar(this, titleBar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_pre_show;
    }

    /**
     * Static entry point used by the drawer listener. It only delegates to the private
     * createChannel.
     */
    public static void submit(ChannelPreShowActivity activity) {
        activity.createChannel();
    }

    /**
     * These static accessors give BgImageResultCallback access to the private background state.
     */
    public static String getChannelBgImage(ChannelPreShowActivity activity) {
        return activity.channelBgImage;
    }

    /**
     * Returns the same value it stores.
     */
    public static String setChannelBgImage(ChannelPreShowActivity activity, String channelBgImage) {
        activity.channelBgImage = channelBgImage;
        return channelBgImage;
    }

    public static RoundedImageView getRoundBgImage(ChannelPreShowActivity activity) {
        return activity.roundBgImage;
    }


    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This is the only view id handled here.
            case R.id.pre_show_change_bg:
                Intent intent = new Intent(this, ChannelChoiceBgImageActivity.class);
                intent.putExtra("channel_bg_image", channelBgImage);
                // The picker's result is delivered to BgImageResultCallback, which holds this
                // activity.
                startActivityForResult(intent, new BgImageResultCallback(this));
                break;
        }
    }

    /**
     * 创建频道
     */
    private void createChannel() {
        // The dialog is closed by hideDialog in both onSucceed and onFail.
        showDialog();
        ChannelBean bean = (ChannelBean) getIntent().getSerializableExtra("bean");
        EasyHttp.post(this).api(new ChannelCreateApi()
                .setName(bean.getName())
                .setTitle(bean.getTitle())
                .setBgImgUrl(channelBgImage)
                .setAvatarUrl(bean.getAvatar_url())
                .setTagArr(bean.getTag_arr())
                .setContent(bean.getContent())
                .setOgIdArr(bean.getOg_id_arr())
        ).request(new HttpCallback<HttpData<ChannelSendSuccessBean>>(this) {
            @Override
            public void onSucceed(HttpData<ChannelSendSuccessBean> result) {
                super.onSucceed(result);
                hideDialog();
                // A response counts as success only when its message is non-null. Otherwise the
                // dialog closes but the screen stays open.
                if (result != null && result.getMsg() != null) {
                    toast(R.string.create_success);
                    // Subscribers registered for FINISH_CHANNEL_ACTIVITY receive this event before
                    // this screen finishes itself.
                    EventBus.getDefault().post(new Event<>(EventTag.FINISH_CHANNEL_ACTIVITY));
                    ChannelPreShowActivity.this.finish();
                }
            }

            @Override
            public void onFail(Exception e) {
                // super.onFail runs first, so the base callback's failure handling still applies
                // before the dialog closes.
                super.onFail(e);
                hideDialog();
            }
        });
    }
}
