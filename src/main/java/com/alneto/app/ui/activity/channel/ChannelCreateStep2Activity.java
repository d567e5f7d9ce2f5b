/*
 * Runs the second step of channel creation: it collects an avatar, a name of at most eight
 * characters and a set of tags, and stores them in the ChannelBean handed over by the first step.
 * initData wires the name field so that every text change refreshes the counter and the next-step
 * button. Closing the soft keyboard sends the name to the server, and the reply sets canUseName.
 * Next step is enabled only when canUseName is true, the name is non-empty and at least one tag is
 * chosen. The avatar starts as a server-supplied default and is replaced by an upload, while tags
 * come back from ChannelTagSelectActivity.
 */
package com.alneto.app.ui.activity.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import com.alneto.app.common.bean.ChannelBean;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.http.api.ChannelCheckNameApi;
import com.alneto.app.http.api.ChannelGetDefaultHeadApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelCheckNameBean;
import com.alneto.app.http.response.ChannelHeadImageBean;
import com.alneto.app.http.response.UserTagBean;
import com.alneto.app.other.KeyboardWatcher;
import com.alneto.app.ui.adapter.ChannelUserTagsAdapter;
import app.util.AppUtils;
import app.util.ImageUploader;
import app.util.LengthLimitFilter;
import app.util.event.Event;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseActivity;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelCreateStep2Activity extends AppActivity {

    private TitleBar titleBar;

    public TextView stepText;
    public ImageView stepImage;
    public LinearLayoutCompat bottomFlagLayout;
    private RoundedImageView headImage;
    private EditText channelNameEdit;
    private TextView flagAddText;
    private RecyclerView recyclerView;
    private TextView nameTextTips;

    /**
     * Read from the "bean" extra that start writes; onClick fills in avatar, name and tags and
     * passes the same object to ChannelPreShowActivity.
     */
    public ChannelBean channelBean;
    public RelativeLayout bottomEditLayout;
    public TextView editTextSizeText;

    /**
     * Its open and close callbacks show or hide bottomEditLayout and trigger the server name
     * check.
     */
    public KeyboardWatcher keyboardWatcher;
    private ChannelUserTagsAdapter tagsAdapter;
    /**
     * Replaced by the list returned from the tag screen, so the adapter must be given the new list
     * each time.
     */
    private ArrayList<UserTagBean> tagList = new ArrayList<>();
    /**
     * Stays empty until the default head loads or an upload succeeds; onClick copies whatever
     * value is current into the bean.
     */
    private String avatarUrl = "";

    /**
     * Written only by the reply in checkChannelName; it starts false, so next step stays disabled
     * until a check has returned can_use true.
     */
    public boolean canUseName;
    /**
     * Shared by the input filter and the counter, so the counter turns red exactly when the field
     * is full.
     */
    public static final int MAX_NAME_LENGTH = 8;

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_create_step2;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        ImmersionBar.setTitleBar(this, titleBar);
        stepText = findViewById(R.id.step_text);
        stepImage = findViewById(R.id.step_image);
        bottomFlagLayout = findViewById(R.id.layout_bottom_flag);
        headImage = findViewById(R.id.head_image);
        channelNameEdit = findViewById(R.id.channel_name_edit);
        flagAddText = findViewById(R.id.flag_add_text);
        recyclerView = findViewById(R.id.recycler_view);
        nameTextTips = findViewById(R.id.name_text_tips);
        bottomEditLayout = findViewById(R.id.bottom_edit_layout);
        editTextSizeText = findViewById(R.id.edit_text_size_text);
        setOnClickListener(stepImage,headImage,flagAddText);
    }

    @Override
    public void initData() {
        // The key "bean" must match the one used in start.
        channelBean = (ChannelBean) getIntent().getSerializableExtra("bean");
        stepText.setText("2/3");
        channelNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While focused, the border turns blue and the hint is cleared; losing focus
                // restores the gray border and the hint.
                if (hasFocus) {
                    channelNameEdit.setBackgroundResource(R.drawable.shape_stroke_blue_5r_bg);
                    channelNameEdit.setHint("");

                } else {
                    channelNameEdit.setBackgroundResource(R.drawable.shape_stroke_gray_5r_bg);
                    channelNameEdit.setHint(getResources().getString(R.string.channel_name_hint));
                }
            }
        });
        channelNameEdit.setFilters(new InputFilter[]{new LengthLimitFilter(MAX_NAME_LENGTH)});

        channelNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is refreshed first, then the button state is recomputed from the new
                // text length.
                updateNameCounter();
                checkNextStepEnabled();
            }
        });
        initTagList();
        keyboardWatcher = KeyboardWatcher.with(this);
        keyboardWatcher.setListener(new KeyboardWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardClosed() {
                // The name is checked with the server only here, when the keyboard closes, not on
                // each keystroke.
                channelNameEdit.clearFocus();
                bottomEditLayout.setVisibility(View.GONE);
                checkChannelName();
            }

            @Override
            public void onSoftKeyboardOpened(int i) {
                // The value i becomes the bar's bottom margin, lifting the counter bar by that
                // amount before it is made visible.
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) bottomEditLayout.getLayoutParams();
                relativeParams.bottomMargin = i;
                bottomEditLayout.setLayoutParams(relativeParams);
                updateNameCounter();
                bottomEditLayout.setVisibility(View.VISIBLE);
            }
        });

        // Requested once at start; a later upload replaces the avatar shown and the URL kept.
        loadDefaultHead();
    }

    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig().hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
    }

    /**
     * Used both to refresh the button and as the gate in onClick. Example: canUseName true, name
     * "abc" and one tag give the active image and the next-step text, returning true; clearing the
     * name resets the text to "2/3" and returns false.
     */
    public boolean checkNextStepEnabled() {
        boolean isEnable = canUseName && channelNameEdit.getText().toString().length() != 0 && tagList.size() != 0;
        if (isEnable) {
            stepImage.setImageResource(R.drawable.channel_next_image_active);
            stepText.setText(R.string.channel_next_tips);
            return true;
        } else {
            stepText.setText("2/3");
            stepImage.setImageResource(R.drawable.channel_next_image_disable);
            return false;
        }
    }

    public static void start(Activity activity, ChannelBean bean) {
        Intent intent = new Intent(activity, ChannelCreateStep2Activity.class);
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        // Only FINISH_CHANNEL_ACTIVITY closes this screen; any other tag is ignored.
        switch (event.getTag()) {
            case FINISH_CHANNEL_ACTIVITY:
                finish();
                break;
            default:
                break;
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.step_image) {
            // The gate is evaluated again at click time, so a stale button image cannot let an
            // incomplete channel through.
            if (checkNextStepEnabled()) {
                channelNameEdit.clearFocus();
                // Current avatar URL, name text and tag list are copied into the bean just before
                // it is forwarded.
                channelBean.avatar_url = avatarUrl;
                channelBean.name = channelNameEdit.getText().toString();
                channelBean.setTag_arr(tagList);
                ChannelPreShowActivity.start(ChannelCreateStep2Activity.this, channelBean);
            }
        } else if (v.getId() == R.id.head_image) {
            ImageUploader uploader = new ImageUploader(this, "channel_avatar", true, new ImageUploader.UploadCallback() {
                @Override
                public void onUploadSuccess(String image_url) {
                    avatarUrl = image_url;
                    GlideApp.with(ChannelCreateStep2Activity.this).load(avatarUrl).into(headImage);
                }

                @Override
                public void onUploadFailed() {
                }
            });
            uploader.pickImage();
        } else if (v.getId() == R.id.flag_add_text) {
            channelNameEdit.clearFocus();
            Intent intent = new Intent(ChannelCreateStep2Activity.this, ChannelTagSelectActivity.class);
            // The current selection is passed along so the tag screen can start from it.
            intent.putExtra("tag_list", tagList);
            startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, @Nullable Intent result) {
                    // A null result leaves the current tags and label unchanged.
                    if (result != null) {
                        tagList = (ArrayList<UserTagBean>) result.getSerializableExtra("tag_list");
                        if (tagList != null && tagList.size() > 0) {
                            flagAddText.setText(R.string.channel_edit_tag);
                            // tagList now refers to a new object, so the adapter is pointed at it
                            // explicitly before redrawing.
                            tagsAdapter.setList(tagList);
                            tagsAdapter.notifyDataSetChanged();
                            checkNextStepEnabled();
                        } else {
                            flagAddText.setText(R.string.channel_add_tag);
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateNameCounter() {
        // Example: a four-character name shows "4/8" in gray, and eight characters show "8/8" in
        // red.
        editTextSizeText.setText(channelNameEdit.getText().toString().length() + "/" + MAX_NAME_LENGTH);
        if (channelNameEdit.getText().toString().length() == MAX_NAME_LENGTH) {
            editTextSizeText.setTextColor(getResources().getColor(R.color.color_F53F3F));
        } else {
            editTextSizeText.setTextColor(getResources().getColor(R.color.color_86909C));
        }
    }

    /**
     * Tags are laid out in rows starting from the left by a FlexboxLayoutManager; the adapter
     * begins with the empty list created here.
     */
    private void initTagList() {
        tagList = new ArrayList<>();
        tagsAdapter = new ChannelUserTagsAdapter(tagList);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(tagsAdapter);
    }

    private void checkChannelName() {
        // An empty name sends no request and leaves canUseName as it was.
        if (!channelNameEdit.getText().toString().isEmpty()) {
            EasyHttp.post(this)
                    .api(new ChannelCheckNameApi().setName(channelNameEdit.getText().toString()))
                    .request(new HttpCallback<HttpData<ChannelCheckNameBean>>(this) {

                        @Override
                        public void onSucceed(HttpData<ChannelCheckNameBean> result) {
                            super.onSucceed(result);

                            // State changes only when the reply carries a body; onFail leaves
                            // canUseName and the field styling untouched.
                            if (result != null && result.getMsg() != null) {
                                ChannelCheckNameBean bean = result.getMsg();
                                canUseName = bean.isCan_use();
                                // The border and tip are updated before the button, so both
                                // reflect the same server verdict.
                                updateNameState();
                                checkNextStepEnabled();
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
        }
    }

    /**
     * A rejected name shows the tip and an error border; an accepted one hides the tip and uses
     * the focus border.
     */
    private void updateNameState() {
        if (canUseName) {
            nameTextTips.setVisibility(View.GONE);
            channelNameEdit.setBackgroundResource(R.drawable.channel_shape_edit_focus);
        } else {
            nameTextTips.setVisibility(View.VISIBLE);
            channelNameEdit.setBackgroundResource(R.drawable.channel_shape_edit_error);
        }
    }

    private void loadDefaultHead() {
        // The default head is requested at 250dp converted to pixels, and on success it fills
        // avatarUrl and headImage the same way an upload does.
        EasyHttp.post(this)
                .api(new ChannelGetDefaultHeadApi()
                        .setSize(AppUtils.dp2px(250))
                        .setType(3))
                .request(new HttpCallback<HttpData<ChannelHeadImageBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ChannelHeadImageBean> result) {
                        super.onSucceed(result);
                        if (result != null && result.getMsg() != null) {
                            ChannelHeadImageBean bean = result.getMsg();
                            avatarUrl = bean.getAvatarUrl();
                            GlideApp.with(ChannelCreateStep2Activity.this).load(avatarUrl).into(headImage);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
}
