/*
 * Runs step 1 of 3 in creating a channel. The user types a title and optional content, may attach
 * one parsed link, and then taps the step button to pass a ChannelBean to
 * ChannelCreateStep2Activity. The focus and text listeners set editMode, and updateCounter uses it
 * to choose what the bottom bar shows: a title counter, a content counter with the link button, or
 * nothing. A KeyboardWatcher callback moves the editor, the step footer and the bottom bar as the
 * soft keyboard opens or closes. The link button opens a bottom sheet. Its LinkSelectListener
 * fills linkInfoLayout, and its DialogDismissListener returns focus to the content field.
 */
package com.alneto.app.ui.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.response.ParseLinkInfoBean;
import com.alneto.app.widget.channel.LinkInfoLayout;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BottomSheetDialog;

import com.alneto.app.aop.SingleClick;
import com.alneto.app.common.bean.ChannelBean;
import com.alneto.app.other.KeyboardWatcher;
import app.util.AppUtils;
import app.util.LengthLimitFilter;
import app.util.event.Event;
import app.util.event.EventTag;
import app.widget.sheet.LinkInputView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 频道创建页
 */
public class ChannelCreateActivity extends AppActivity {

    /**
     * Title cap, given to the title's LengthLimitFilter. updateCounter shows it as the denominator
     * and turns the counter red when the length equals it.
     */
    public static final int MAX_TITLE_LENGTH = 25;
    /**
     * Plays the same role for the content field; for example, 37 typed characters show "37/100".
     */
    public static final int MAX_CONTENT_LENGTH = 100;

    /**
     * Starts this screen with no extras. All input for the flow is gathered here and carried
     * forward in the ChannelBean built in onClick.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChannelCreateActivity.class));
    }

    private TitleBar titleBar;
    public TextView stepText;
    public ImageView stepImage;

    /**
     * Footer holding the step text and the step button. Its bottom margin follows the keyboard
     * state.
     */
    public LinearLayoutCompat bottomFlagLayout;
    public EditText titleEdit;
    public EditText contentEdit;
    public ImageView titleTipsText;
    public ImageView contentTipsText;
    public LinearLayoutCompat containerLayout;
    // 当前编辑状态：0 无，1 标题，2 内容
    public int editMode = 0;
    public RelativeLayout bottomEditLayout;
    public TextView editTextSizeText;
    public ImageView bottomLinkImage;
    /**
     * Reports keyboard open and close events. It is created in initData.
     */
    public KeyboardWatcher keyboardWatcher;
    /**
     * Holds the state from the last keyboard callback: true after an open, false after a close.
     */
    public boolean keyboardVisible;
    /**
     * Holds the attached link, if any. When getLinkInfo() is non-null, the link button turns grey,
     * a second link is refused, and onClick adds the link to the request.
     */
    public LinkInfoLayout linkInfoLayout;

    /**
     * Used by the listeners and the keyboard callback to refresh the bottom bar. It only delegates
     * to the private updateCounter.
     */
    public static void refreshEditState(ChannelCreateActivity activity) {
        activity.updateCounter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_create;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        // Lets ImmersionBar move the title bar below the status bar.
        ImmersionBar.setTitleBar(this, titleBar);
        stepText = findViewById(R.id.step_text);
        stepImage = findViewById(R.id.step_image);
        bottomFlagLayout = findViewById(R.id.layout_bottom_flag);
        titleEdit = findViewById(R.id.channel_title_edit);
        contentEdit = findViewById(R.id.channel_content_edit);
        titleTipsText = findViewById(R.id.channel_title_tips_text);
        contentTipsText = findViewById(R.id.channel_content_tips_text);
        containerLayout = findViewById(R.id.container_layout);
        bottomEditLayout = findViewById(R.id.bottom_edit_layout);
        editTextSizeText = findViewById(R.id.edit_text_size_text);
        bottomLinkImage = findViewById(R.id.bottom_link_image);
        linkInfoLayout = findViewById(R.id.link_info_layout);
        // Only these two views go to onClick. The edit fields are driven by the listeners set in
        // initData.
        setOnClickListener(stepImage, bottomLinkImage);
    }

    @NonNull
    @Override
    public ImmersionBar getStatusBarConfig() {
        // Keeps the base activity's bar setup and also hides the navigation bar.
        return super.getStatusBarConfig().hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
    }

    /**
     * Rebuilds the bottom bar from editMode and the field lengths. In mode 1 the link button is
     * hidden and the counter reads "n/25". In mode 2 the link button is shown, grey if a link is
     * attached and black otherwise, and the counter reads "n/100". Any other mode only hides the
     * link button and leaves the counter text unchanged.
     */
    private void updateCounter() {
        if(editMode == 1) {
            bottomLinkImage.setVisibility(View.GONE);
            editTextSizeText.setText(titleEdit.getText().toString().length() + "/" + MAX_TITLE_LENGTH);
            // The counter turns red only at exactly the cap: 24 characters stay grey, and 25 turn
            // red.
            if(titleEdit.getText().toString().length() == MAX_TITLE_LENGTH) {
                editTextSizeText.setTextColor(getResources().getColor(R.color.color_F53F3F));
            } else {
                editTextSizeText.setTextColor(getResources().getColor(R.color.color_86909C));
            }
        } else if(editMode == 2) {
            bottomLinkImage.setVisibility(View.VISIBLE);
            if (linkInfoLayout.getLinkInfo() != null) {
                bottomLinkImage.setImageResource(R.drawable.channel_link_gray_image);
            } else {
                bottomLinkImage.setImageResource(R.drawable.channel_link_black_image);
            }
            editTextSizeText.setText(contentEdit.getText().toString().length() + "/" + MAX_CONTENT_LENGTH);
            if(contentEdit.getText().toString().length() == MAX_CONTENT_LENGTH) {
                editTextSizeText.setTextColor(getResources().getColor(R.color.color_F53F3F));
            } else {
                editTextSizeText.setTextColor(getResources().getColor(R.color.color_86909C));
            }
        } else {
            bottomLinkImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Marks this screen as step 1 of 3.
        stepText.setText("1/3");
        // Runs 200 ms after the immediate title focus below, so the content field ends up focused
        // with the keyboard shown and editMode at 2.
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                editMode = 2;
                contentEdit.requestFocus();
                showKeyboard(contentEdit);
            }
        }, 200);
        titleEdit.requestFocus();
        showKeyboard(titleEdit);

        keyboardWatcher = KeyboardWatcher.with(this);
        keyboardWatcher.setListener(new KeyboardWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardClosed() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomFlagLayout.getLayoutParams();
                // With no keyboard, the footer sits 40 dp above the bottom.
                params.bottomMargin = AppUtils.dp2px(40.0F);
                bottomFlagLayout.setLayoutParams(params);

                keyboardVisible = false;
                // Clears the mode, so the next refresh hides the link button until a focus or text
                // change sets mode 1 or 2 again.
                editMode = 0;
                titleEdit.setCursorVisible(false);
                contentEdit.setCursorVisible(false);
                titleTipsText.setVisibility(View.GONE);
                contentTipsText.setVisibility(View.GONE);

                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
                // Pushes the editor 200dp down while no keyboard is shown; onSoftKeyboardOpened sets
                // this back to 0.
                containerParams.topMargin = AppUtils.dp2px(200.0F);
                containerLayout.setLayoutParams(containerParams);
                bottomEditLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomFlagLayout.getLayoutParams();
                // Lifts the footer 60 dp above the keyboard by adding the keyboard height in
                // pixels to the converted margin.
                params.bottomMargin = AppUtils.dp2px(60.0F) + keyboardHeight;
                bottomFlagLayout.setLayoutParams(params);

                keyboardVisible = true;
                titleEdit.setCursorVisible(true);
                contentEdit.setCursorVisible(true);

                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
                containerParams.topMargin = 0;
                containerLayout.setLayoutParams(containerParams);
                // The title hint shows only while the title is empty. The content hint is left to
                // the content field's focus listener.
                if(titleEdit.getText().toString().length() > 0) {
                    titleTipsText.setVisibility(View.GONE);
                } else {
                    titleTipsText.setVisibility(View.VISIBLE);
                }

                bottomEditLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomEditLayout.getLayoutParams();
                // Pins the counter bar to the top edge of the keyboard.
                bottomParams.bottomMargin = keyboardHeight;
                bottomEditLayout.setLayoutParams(bottomParams);

                // Uses whatever editMode the listeners last set, because opening the keyboard does
                // not change it.
                refreshEditState(ChannelCreateActivity.this);
            }

        });

        // Replaces any filters set in the layout with this single length limit.
        titleEdit.setFilters(new InputFilter[]{new LengthLimitFilter(MAX_TITLE_LENGTH)});
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty title hides the content field and shows the disabled step image.
                // onClick applies the same rule by ignoring taps while the title is empty.
                if(s.length() == 0) {
                    titleTipsText.setVisibility(View.VISIBLE);
                    contentEdit.setVisibility(View.GONE);
                    stepImage.setImageResource(R.drawable.channel_next_image_disable);
                } else {
                    titleTipsText.setVisibility(View.GONE);
                    contentEdit.setVisibility(View.VISIBLE);
                    stepImage.setImageResource(R.drawable.channel_next_image_active);
                }

                // Any title edit switches the bottom bar to the title counter.
                editMode = 1;
                refreshEditState(ChannelCreateActivity.this);
            }
        });
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus triggers a refresh. Losing focus leaves the mode to the field
                // that gains focus next.
                if(hasFocus) {
                    editMode = 1;
                    refreshEditState(ChannelCreateActivity.this);
                }
            }
        });
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    editMode = 2;
                    // The content hint shows only while this field is focused and empty. Losing
                    // focus always hides it.
                    if(contentEdit.getText().toString().length() == 0) {
                        contentTipsText.setVisibility(View.VISIBLE);
                    } else {
                        contentTipsText.setVisibility(View.GONE);
                    }
                    refreshEditState(ChannelCreateActivity.this);
                } else {
                    contentTipsText.setVisibility(View.GONE);
                }
            }
        });
        contentEdit.setFilters(new InputFilter[]{new LengthLimitFilter(MAX_CONTENT_LENGTH)});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("xxxc", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("xxxc", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0) {
                    contentTipsText.setVisibility(View.VISIBLE);
                } else {
                    contentTipsText.setVisibility(View.GONE);
                }
                // As in the title watcher, an edit forces mode 2 so the counter follows the field
                // being typed in.
                editMode = 2;
                refreshEditState(ChannelCreateActivity.this);
            }
        });
    }

    /**
     * Runs on the main thread, so finish() is called there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        EventTag tag = event.getTag();
        // Only FINISH_CHANNEL_ACTIVITY is handled: it closes this screen, and every other tag is
        // ignored.
        switch (tag) {
            case FINISH_CHANNEL_ACTIVITY:
                finish();
            default:
                break;
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.step_image) {
            // A tap with an empty title does nothing.
            if(titleEdit.getText().toString().length() > 0) {
                ChannelBean request = new ChannelBean();
                request.title = titleEdit.getText().toString();
                request.content = contentEdit.getText().toString();
                // At most one link is carried. Its og id and its parsed info each go in as a
                // one-element list.
                if(linkInfoLayout.getLinkInfo() != null) {
                    ArrayList<Integer> idList = new ArrayList<>();
                    idList.add(linkInfoLayout.getLinkInfo().getOg_id());
                    request.setOg_id_arr(idList);

                    ArrayList<ParseLinkInfoBean> linkInfoBeans = new ArrayList<>();
                    linkInfoBeans.add(linkInfoLayout.getLinkInfo());
                    request.setLinkInfoBeans(linkInfoBeans);
                }
                // The content may be empty; only the title is required to continue.
                ChannelCreateStep2Activity.start(this, request);
            }
            return;
        }

        if (view.getId() == R.id.bottom_link_image) {
            // Only one link can be attached, so the button does nothing while one is shown.
            if (linkInfoLayout.getLinkInfo() != null) {
                return;
            }

            BottomSheetDialog dialog = new BottomSheetDialog(getContext());
            LinkInputView linkInputView = new LinkInputView(getContext());
            // The listener keeps the dialog so it can dismiss it after a parse or a cancel.
            linkInputView.setListener(new LinkSelectListener(this, dialog));
            dialog.setContentView(linkInputView);
            dialog.show();
            // Set after show(). Every later dismissal, whether after a parsed link or a cancel,
            // returns focus to the content field.
            dialog.setOnDismissListener(new DialogDismissListener(this));
        }

    }
}
