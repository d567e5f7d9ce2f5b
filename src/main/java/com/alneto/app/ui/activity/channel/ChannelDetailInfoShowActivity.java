/*
 * Shows a shared channel post read-only. start() puts the post id, the share type, and the
 * sharer's name and avatar URL into the intent. initView binds the views, and initData reads the
 * type and posts ChannelPostDetailInfoApi. The success callback then fills those views from the
 * response and the intent extras, so the views must already be bound when the response arrives.
 */
package com.alneto.app.ui.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.ChannelPostDetailInfoApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelDetailInfoBean;
import com.alneto.app.http.response.ParseLinkInfoBean;
import com.alneto.app.widget.channel.ChannelRememberInfoLayout;
import com.alneto.app.widget.channel.LinkInfoLayout;
import com.hjq.bar.TitleBar;
import com.makeramen.roundedimageview.RoundedImageView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.common.bean.ShareCreateRequest;
import app.widget.verify.GradientBackgroundSpan;

public class ChannelDetailInfoShowActivity extends AppActivity {
    private TextView titleText;
    private TextView content2Text;
    private LinkInfoLayout linkInfoLayout;
    private LinearLayout contentLayout;
    private RoundedImageView headImage;
    private TextView nameText;
    private TextView likeNumberText;
    private ImageView likeImage;
    //标题栏
    private TitleBar titleBar;
    private RoundedImageView roundBgImage;
    private ChannelRememberInfoLayout rememberInfoLayout;
    /**
     * Read from the "type" extra, which defaults to 0. A value of 1 shows the sharer's name and
     * the content on one line. Any other value shows the title and content separately.
     */
    private int shareType;
    private ShareCreateRequest channelBean;

    /**
     * Only the post id is sent to the server. The sharer's name and avatar URL are never fetched;
     * the callback reads them back from the intent.
     */
    public static void start(Activity activity, long channelId, int type, String share_name, String share_user_avatar) {
        Intent intent = new Intent(activity, ChannelDetailInfoShowActivity.class);
        intent.putExtra("channelId", channelId);
        intent.putExtra("type", type);
        intent.putExtra("share_name", share_name);
        intent.putExtra("share_user_avatar", share_user_avatar);
        activity.startActivity(intent);
    }

    @Override
    public void initData() {
        shareType = getIntent().getIntExtra("type", 0);
        loadDetailInfo();
    }

    private void loadDetailInfo() {
        // The post id defaults to 0 when the extra is missing, and the request is sent anyway.
        EasyHttp.post(this).api(new ChannelPostDetailInfoApi().setChannelPostId(getIntent().getLongExtra("channelId", 0))).request(new HttpCallback<HttpData<ChannelDetailInfoBean>>(this) {
            @Override
            public void onSucceed(HttpData<ChannelDetailInfoBean> result) {
                super.onSucceed(result);
                // When the result or its message is null, nothing is rendered and the views keep
                // their inflated state.
                if (result != null && result.getMsg() != null) {
                    ChannelDetailInfoBean bean = result.getMsg();
                    // Only the first parsed link is shown. A null or empty list hides the link
                    // card.
                    if (bean.getOg_arr() != null && bean.getOg_arr().size() > 0) {
                        linkInfoLayout.setVisibility(View.VISIBLE);
                        ParseLinkInfoBean parseLinkInfoBean = bean.getOg_arr().get(0);
                        linkInfoLayout.showLinkInfo(parseLinkInfoBean, false);
                    } else {
                        linkInfoLayout.setVisibility(View.GONE);
                    }
                    // For example, the share_name "abc" becomes "abc 分享".
                    nameText.setText(getIntent().getStringExtra("share_name") + " 分享");
                    // Concatenating with "" turns the numeric count into text, so 12 becomes "12".
                    likeNumberText.setText(bean.getLike_count() + "");
                    rememberInfoLayout.setData(bean.getAvatar_url(), bean.getName(), bean.getOnline_count(), bean.getOnline_user_avatar_arr());
                    rememberInfoLayout.setJoinListener(bean.getChannel_id());
                    GlideApp.with(ChannelDetailInfoShowActivity.this).load(getIntent().getStringExtra("share_user_avatar")).into(headImage);
                    // The same black rectangle drawable is shown while the image loads and again
                    // if the load fails.
                    GlideApp.with(ChannelDetailInfoShowActivity.this).load(bean.getBg_img_url()).placeholder(R.drawable.channel_black_bg_rect).error(R.drawable.channel_black_bg_rect).into(roundBgImage);
                    if (content2Text != null) {
                        if (shareType == 1) {
                            String name = getIntent().getStringExtra("share_name");
                            String short_name = bean.getContent();
                            // For example, name "abc" and content "hi" give "abc  : hi". The span
                            // set below covers indices 0 to 3, which is only the name.
                            final SpannableString spannableString = new SpannableString(name + "  : " + short_name);
                            // A gradient between the two hex colours, drawn behind white text.
                            GradientBackgroundSpan span = new GradientBackgroundSpan(Color.parseColor("#756cf5"), Color.parseColor("#5382fa"), getResources().getColor(R.color.white), 0);
                            // SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted at either edge of the
                            // name from joining the span.
                            spannableString.setSpan(span, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            content2Text.setText(spannableString);
                        } else {
                            if (titleText != null) {
                                // StringBuilder.append converts the title to its string form
                                // before it is set on the view.
                                titleText.setText(new StringBuilder().append(bean.getTitle()).toString());
                            }
                            content2Text.setText(new StringBuilder().append(bean.getContent()).toString());
                        }
                    }
                    // Only an is_like value of 1 shows the selected heart. Every other value shows
                    // the normal heart.
                    if (1 == bean.getIs_like()) {
                        likeImage.setImageResource(R.drawable.heart_selected_1);
                    } else {
                        likeImage.setImageResource(R.drawable.heart_normal_1);
                    }
                }
            }

            // This override does not call super, so a failed request leaves every view in its
            // layout default.
            @Override
            public void onFail(Exception e) {
            }
        });
    }


    /**
     * The fields bound here are the ones the response callback writes to. titleText and
     * content2Text are null-checked before use.
     */
    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleText = findViewById(R.id.pre_show_title_text);
        content2Text = findViewById(R.id.pre_show_content2_text);
        linkInfoLayout = findViewById(R.id.pre_show_link_info_layout);
        contentLayout = findViewById(R.id.pre_show_content_layout);
        headImage = findViewById(R.id.pre_show_head_image);
        roundBgImage = findViewById(R.id.round_bg_image);
        nameText = findViewById(R.id.pre_show_name_text);
        likeNumberText = findViewById(R.id.pre_show_like_number_text);
        likeImage = findViewById(R.id.pre_show_like_image);
        rememberInfoLayout = findViewById(R.id.channel_remember_info_layout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_detail_info_show;
    }


    /**
     * No click is handled on this screen.
     */
    @SingleClick
    @Override
    public void onClick(View view) {

    }


}
