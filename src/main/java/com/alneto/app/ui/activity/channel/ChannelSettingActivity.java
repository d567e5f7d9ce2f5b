/*
 * Edits a channel's name and avatar. start passes the channel id, current avatar URL and name as
 * extras, and initData reads them into views that initView must already have bound. Tapping save
 * first asks the server whether the name may be used, and only when it may does saveChannel send
 * the id, avatar URL and name. A successful save posts the new info on EventBus and closes the
 * screen. Choosing a new avatar goes through ImageUploader, whose callback updates headUrl before
 * the save reads it.
 */
package com.alneto.app.ui.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.ChannelCheckNameApi;
import com.alneto.app.http.api.ChannelSettingApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelCheckNameBean;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import com.alneto.app.aop.SingleClick;
import app.common.bean.ChannelInfo;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.other.KeyboardWatcher;
import app.util.ImageUploader;
import app.util.LengthLimitFilter;
import app.util.event.Event;
import app.util.event.EventTag;

/**
 * desc   ：修改 群设置
 */
public class ChannelSettingActivity extends AppActivity {
    /**
     * Holds the last answer from the name check; it starts false and is read by updateNameState
     * and checkName.
     */
    public boolean canUseName;
    private TitleBar titleBar; // 标题栏
    private EditText nameEdit;
    /**
     * The length limit handed to LengthLimitFilter for the name field; how characters are counted
     * is up to that filter.
     */
    public static final int MAX_NAME_LENGTH = 8;
    private TextView saveText;
    private RoundedImageView headImage;
    private TextView nameTips;

    /**
     * The id sent with the save; it is 0 when the launching intent carried no channelId extra.
     */
    private long channelId;

    // 键盘 观察着
    public KeyboardWatcher keyboardWatcher;
    /**
     * The avatar URL sent on save. initData replaces it with the intent extra, which is null if
     * none was passed, and setHeadUrl replaces it after an upload.
     */
    private String headUrl = "";


    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_setting;
    }

    @Override
    public void initData() {
        // Fills the field with the name passed to start; this needs nameEdit, so initView must
        // already have run.
        nameEdit.setText(getIntent().getStringExtra("name"));
        channelId = getIntent().getLongExtra("channelId", 0);
        headUrl = getIntent().getStringExtra("headUrl");
        // Shows a blue border while the field has focus and a gray one otherwise.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setBackgroundResource(R.drawable.shape_stroke_blue_5r_bg);
                } else {
                    nameEdit.setBackgroundResource(R.drawable.shape_stroke_gray_5r_bg);

                }
            }
        });
        // setFilters overwrites the whole array, so any filters set in the layout are dropped.
        nameEdit.setFilters(new InputFilter[]{new LengthLimitFilter(MAX_NAME_LENGTH)});
        nameEdit.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

             }

             @Override
             public void afterTextChanged(Editable editable) {

             }
        });
        // Closing the soft keyboard clears focus from the name field, and the focus listener above
        // then turns its border back to gray.
        keyboardWatcher = KeyboardWatcher.with(this);
        keyboardWatcher.setListener(new KeyboardWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardClosed() {
                nameEdit.clearFocus();
            }

            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {

            }
        });

        // Shows the avatar from the URL the screen was started with.
        GlideApp.with(this)
                .load(headUrl)
                .into(headImage);



    }

    /**
     * Asks the server whether the typed name is free; an empty name sends no request.
     */
    private void checkName() {
        if (nameEdit.getText().toString().isEmpty())
            return;
        EasyHttp.post(this).api(new ChannelCheckNameApi()
                .setName(nameEdit.getText().toString()))
                .request(new HttpCallback<HttpData<ChannelCheckNameBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ChannelCheckNameBean> channelCheckNameBeanHttpData) {
                        super.onSucceed(channelCheckNameBeanHttpData);
                        // A null result or a null msg leaves canUseName and the tip as they were,
                        // and no save happens.
                        if (null != channelCheckNameBeanHttpData) {
                            if (channelCheckNameBeanHttpData.getMsg() != null) {
                                ChannelCheckNameBean checkNameBean = channelCheckNameBeanHttpData.getMsg();
                                // The answer must be stored before updateNameState reads it, so
                                // the tip and border match this check.
                                canUseName = checkNameBean.isCan_use();
                                updateNameState();
                                if (canUseName) {//可用的情况下保存
                                    saveChannel();
                                }
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }


    /**
     * When the name is rejected, shows the tip and the error border; when it is accepted, hides
     * the tip and sets the focus border.
     */
    private void updateNameState() {
        if (canUseName) {//可用
            nameTips.setVisibility(View.GONE);

            nameEdit.setBackgroundResource(R.drawable.channel_shape_edit_focus);
        } else {
            nameTips.setVisibility(View.VISIBLE);
            nameEdit.setBackgroundResource(R.drawable.channel_shape_edit_error);
        }
    }



    /**
     * 启动广播修改界面
     */
    public static void start(Activity ctx, long channelId, String channelLogo, String name) {
        // These extra keys must match the ones initData reads.
        Intent intent = new Intent(ctx, ChannelSettingActivity.class);
        intent.putExtra("channelId", channelId);
        intent.putExtra("headUrl", channelLogo);
        intent.putExtra("name", name);
        ctx.startActivity(intent);
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        // Pads the title bar so it sits below the status bar.
        ImmersionBar.setTitleBar(this, titleBar);
        saveText = findViewById(R.id.save_text);
        nameTips = findViewById(R.id.name_text_tips);
        headImage = findViewById(R.id.head_image);
        nameEdit = findViewById(R.id.channel_name_edit);
        // Routes clicks on these two views to onClick.
        setOnClickListener(headImage, saveText);


    }

    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig() {
        // Hides the navigation bar on top of the base status bar config.
        return super.createStatusBarConfig().hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // Save runs the name check before any save. The head image opens the picker with
        // AvatarPickListener as the callback for the uploaded URL.
        if (v.getId() == R.id.save_text) {
            checkName();
        } else if (v.getId() == R.id.head_image) {
            new ImageUploader(this, "channel_avatar", true,
                    new AvatarPickListener(this)).pickImage();
        }
    }

    /**
     * Sends the id, avatar URL and name. It is reached only from checkName after the name has
     * passed, and it repeats the empty-name guard.
     */
    private void saveChannel() {
        if (nameEdit.getText().toString().isEmpty())
            return;
        EasyHttp.post(this).api(new ChannelSettingApi()
                .setChannelId(channelId)
                .setAvatarUrl(headUrl)
                .setName(nameEdit.getText().toString()))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> channelCheckNameBeanHttpData) {
                        super.onSucceed(channelCheckNameBeanHttpData);
                        if (null != channelCheckNameBeanHttpData) {
                            if (channelCheckNameBeanHttpData.getMsg() != null) {

                                // Success requires a non-null msg. The posted ChannelInfo carries
                                // the new avatar URL and name to EventBus subscribers before this
                                // screen finishes.
                                toast("保存成功");

                                EventBus.getDefault().post(new Event<>(EventTag.SETTING_CHANNEL_INFO,
                                        new ChannelInfo(headUrl,
                                                nameEdit.getText().toString())));
                                finish();
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Called by AvatarPickListener after an upload, so the next save sends the new URL.
     */
    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Exposes the avatar view so AvatarPickListener can load the uploaded image into it.
     */
    public RoundedImageView getHeadImage() {
        return headImage;
    }


}
