/*
 * Runs a screen for writing a share post in a channel, with a title editor, a content editor and
 * at most one parsed link attached. initView binds the views and wires the publish button, and
 * initData sets up focus, the keyboard watcher, the length filters and the text watchers. The
 * shared focusedField value is set by focus listeners, text watchers and delayed focus runnables,
 * and updateEditorViews reads it to draw the bottom bar's counter and link button. Publishing
 * builds a ShareCreateRequest and opens ChannelPreShowShareActivity. This screen stays open until
 * a FINISH_CHANNEL_SHARE_ACTIVITY event arrives on the event bus.
 */
package com.alneto.app.ui.activity.channel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import com.alneto.app.aop.SingleClick;
import com.alneto.app.other.KeyboardWatcher;
import com.alneto.app.common.bean.ShareCreateRequest;
import app.util.AppUtils;
import app.util.LengthLimitFilter;
import app.util.event.Event;
import app.widget.sheet.LinkInputView;
import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.response.ParseLinkInfoBean;
import com.alneto.app.widget.channel.LinkInfoLayout;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BottomSheetDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelShareCreateActivity extends AppActivity {


    /**
     * Title cap, enforced by a LengthLimitFilter on titleEdit and shown in the counter, e.g. 12
     * characters reads "12/25". The counter turns red only at exactly 25.
     */
    public static final int TITLE_MAX_LENGTH = 25;
    /**
     * Content cap, enforced the same way on contentEdit. The counter reads "100/100" in red when
     * full and stays gray at 99 or fewer.
     */
    public static final int CONTENT_MAX_LENGTH = 100;


    public KeyboardWatcher keyboardWatcher;
    private TitleBar titleBar;
    public EditText titleEdit;
    public EditText contentEdit;
    public ImageView titleTipsImage;
    public ImageView contentTipsImage;

    public LinearLayoutCompat containerLayout;
    public RelativeLayout bottomEditLayout;
    public TextView wordCountText;
    public ImageView linkImage;
    public LinkInfoLayout linkInfoLayout;
    // 0: no editor focused, 1: title editor, 2: content editor
    public int focusedField = 0;

    /**
     * Written by the keyboard watcher callbacks: true on open, false on close.
     */
    public boolean keyboardVisible;

    public long channelId;

    /**
     * Passes the id as the "channelId" extra. Publishing reads that extra back with a default of 0
     * and only sets a channel id on the request when it is non-zero.
     */
    public static void startWithChannelId(Activity activity, long channelId) {
        Intent intent = new Intent(activity, ChannelShareCreateActivity.class);
        intent.putExtra("channelId", channelId);
        activity.startActivity(intent);
    }

    /**
     * Redraws the bottom bar for the editor named by focusedField. The title branch hides the link
     * button. The content branch shows it, gray when a link is already attached (onClick then
     * ignores taps) and black otherwise. For 0 it only hides the link button and leaves the
     * counter text unchanged.
     */
    private void updateEditorViews() {

        if (focusedField == 1) {
            linkImage.setVisibility(View.GONE);
            wordCountText.setText(titleEdit.getText().toString().length() + "/" + TITLE_MAX_LENGTH);
            if (titleEdit.getText().toString().length() == TITLE_MAX_LENGTH) {
                wordCountText.setTextColor(getResources().getColor(R.color.color_F53F3F));
            } else {
                wordCountText.setTextColor(getResources().getColor(R.color.color_86909C));
            }
        } else if (focusedField == 2) {
            linkImage.setVisibility(View.VISIBLE);
            if (linkInfoLayout.getLinkInfo() != null) {
                linkImage.setImageResource(R.drawable.channel_link_gray_image);
            } else {
                linkImage.setImageResource(R.drawable.channel_link_black_image);
            }
            wordCountText.setText(contentEdit.getText().toString().length() + "/" + CONTENT_MAX_LENGTH);
            if (contentEdit.getText().toString().length() == CONTENT_MAX_LENGTH) {
                wordCountText.setTextColor(getResources().getColor(R.color.color_F53F3F));
            } else {
                wordCountText.setTextColor(getResources().getColor(R.color.color_86909C));
            }
        } else {
            linkImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {


        // The title takes focus right away and shows the keyboard. Then, 200 ms later, this
        // runnable moves focus, focusedField and the keyboard to the content editor, so content
        // ends up as the focused field.
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusedField = 2;
                contentEdit.requestFocus();
                showKeyboard(contentEdit);
            }
        }, 200);

        titleEdit.requestFocus();
        showKeyboard(titleEdit);

        // The watcher lays out the screen by keyboard state. When it opens, the container moves to
        // the top and the bottom bar appears above the keyboard. When it closes, the container
        // offset is restored and the bar is hidden.
        keyboardWatcher = KeyboardWatcher.with(this);
        keyboardWatcher.setListener(new KeyboardWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int height) {
                keyboardVisible = true;
                titleEdit.setCursorVisible(true);
                contentEdit.setCursorVisible(true);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
                // While the keyboard is up the container sits at the top; onSoftKeyboardClosed
                // restores the 200 dp offset.
                layoutParams.topMargin = 0;
                containerLayout.setLayoutParams(layoutParams);


                // The title hint image appears on keyboard open only when the title is empty.
                if (titleEdit.getText().toString().length() > 0) {
                    titleTipsImage.setVisibility(View.GONE);
                } else {
                    titleTipsImage.setVisibility(View.VISIBLE);
                }
                bottomEditLayout.setVisibility(View.VISIBLE);

                // keep the bottom edit bar above the soft keyboard
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) bottomEditLayout.getLayoutParams();
                // The bar's bottom margin equals the keyboard height the watcher reports, so it
                // sits directly above the keyboard.
                layoutParams1.bottomMargin = height;
                bottomEditLayout.setLayoutParams(layoutParams1);

                // Uses whatever focusedField was last set by a focus listener, text watcher or
                // delayed runnable.
                updateEditorViews();

            }

            @Override
            public void onSoftKeyboardClosed() {

                keyboardVisible = false;
                // Resetting to 0 means updateEditorViews hides the link button until focus or
                // typing sets the field again.
                focusedField = 0;

                titleEdit.setCursorVisible(false);
                contentEdit.setCursorVisible(false);
                titleTipsImage.setVisibility(View.GONE);
                contentTipsImage.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
                layoutParams.topMargin = AppUtils.dp2px(200);
                containerLayout.setLayoutParams(layoutParams);

                bottomEditLayout.setVisibility(View.GONE);
            }
        });


        // The publish label starts light. Only the title watcher's non-empty branch changes it, to
        // a darker color.
        titleBar.getRightView().setTextColor(Color.parseColor("#c5c8fc"));

        titleEdit.setFilters(new InputFilter[]{
                new LengthLimitFilter(TITLE_MAX_LENGTH)
        });
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty title hides the content editor, so content can only be entered after a
                // title exists. Publishing also requires a non-empty title.
                if (editable.length() == 0) {
                    titleTipsImage.setVisibility(View.VISIBLE);
                    contentEdit.setVisibility(View.GONE);
                } else {
                    titleBar.getRightView().setTextColor(Color.parseColor("#456378"));
                    titleTipsImage.setVisibility(View.GONE);
                    contentEdit.setVisibility(View.VISIBLE);
                }
                // Typing in the title marks it as the focused field even without a focus event, so
                // the counter follows the editor being typed in.
                ChannelShareCreateActivity.this.focusedField = 1;

                updateEditorViews();
            }
        });
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus updates state; losing title focus does nothing here.
                if (hasFocus) {
                    ChannelShareCreateActivity.this.focusedField = 1;
                    updateEditorViews();
                }
            }
        });

        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ChannelShareCreateActivity.this.focusedField = 2;
                    // The content hint image shows only while the content is empty.
                    if (contentEdit.getText().toString().length() == 0) {
                        contentTipsImage.setVisibility(View.VISIBLE);
                    } else {
                        contentTipsImage.setVisibility(View.GONE);
                    }
                    updateEditorViews();
                } else {
                    // The content hint is hidden whenever the content editor loses focus.
                    contentTipsImage.setVisibility(View.GONE);
                }
            }
        });


        contentEdit.setFilters(new InputFilter[]{
                new LengthLimitFilter(CONTENT_MAX_LENGTH)
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("xxxc", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("xxxc", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the hint in step with the text: visible at length 0, hidden otherwise.
                if (editable.length() == 0) {
                    contentTipsImage.setVisibility(View.VISIBLE);
                } else {
                    contentTipsImage.setVisibility(View.GONE);
                }
                // Same as the title watcher: typing in content makes it the focused field before
                // the bar is redrawn.
                ChannelShareCreateActivity.this.focusedField = 2;

                updateEditorViews();

            }
        });

    }


    @Override
    public void initView() {

        ImmersionBar.setTitleBar(this, titleBar);

        // These bindings must run before initData, whose listeners use all of these views.
        titleBar = findViewById(R.id.title_bar);
        titleEdit = findViewById(R.id.channel_title_edit);
        contentEdit = findViewById(R.id.channel_content_edit);
        titleTipsImage = findViewById(R.id.channel_title_tips_text);
        contentTipsImage = findViewById(R.id.channel_content_tips_text);
        containerLayout = findViewById(R.id.container_layout);
        bottomEditLayout = findViewById(R.id.bottom_edit_layout);
        wordCountText = findViewById(R.id.edit_text_size_text);
        linkImage = findViewById(R.id.bottom_link_image);
        linkInfoLayout = findViewById(R.id.link_info_layout);


        // Routes link-button taps to onClick below, which also carries the SingleClick annotation.
        setOnClickListener(linkImage);


        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps with an empty title are ignored and nothing is built or opened.
                if (titleEdit.getText().toString().length() > 0) {
                    ShareCreateRequest request = new ShareCreateRequest();
                    request.title = titleEdit.getText().toString();
                    request.content = contentEdit.getText().toString();
                    // A channel id of 0, whether passed explicitly or with the extra missing,
                    // leaves the request without a channel id.
                    if (getIntent().getLongExtra("channelId", 0) != 0) {
                        request.setChannelId(getIntent().getLongExtra("channelId", 0));
                    }
                    // With a link attached, its og id and the bean itself each go into a
                    // one-element list. Without one, both lists are left unset.
                    if (linkInfoLayout.getLinkInfo() != null) {
                        ArrayList<Integer> ids = new ArrayList<>();
                        ids.add(linkInfoLayout.getLinkInfo().getOg_id());
                        request.setOg_id_arr(ids);

                        ArrayList<ParseLinkInfoBean> links = new ArrayList<>();
                        links.add(linkInfoLayout.getLinkInfo());
                        request.setLinkInfoBeans(links);
                    }

                    // The preview screen receives the request. This activity is not finished here,
                    // only by the event handled in eventBusProcess.
                    ChannelPreShowShareActivity.start(ChannelShareCreateActivity.this, request);
                }

            }
        });

    }

    @Override
    public @NonNull
    ImmersionBar getStatusBarConfig() {
        // Keeps the base status bar setup and adds hiding of the navigation bar.
        return super.getStatusBarConfig().hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
    }

    /**
     * Runs on the main thread. Only the FINISH_CHANNEL_SHARE_ACTIVITY tag is handled, and any
     * other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        switch (event.getTag()) {
            case FINISH_CHANNEL_SHARE_ACTIVITY: {
                finish();
            }
            break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_create_share;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        if (view.getId() == R.id.bottom_link_image) {

            // Only one link can be attached. While one is shown, the button does nothing.
            if (linkInfoLayout.getLinkInfo() != null) {
                return;
            }

            BottomSheetDialog dialog = new BottomSheetDialog(getContext());
            LinkInputView linkInputView = new LinkInputView(getContext());
            // A parsed link is shown in linkInfoLayout with the flag true, then the sheet closes.
            // Cancel only closes the sheet.
            linkInputView.setListener(new LinkInputView.OnLinkListener() {
                @Override
                public void onLinkParsed(ParseLinkInfoBean model) {
                    linkInfoLayout.showLinkInfo(model, true);
                    dialog.dismiss();
                }

                @Override
                public void cancel() {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(linkInputView);
            dialog.show();

            // The dismiss listener is set after show(). Every dismissal, whether from a parsed
            // link, cancel or any other path, queues the refocus below.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Focus goes back to the content editor 200 ms after the sheet closes, the
                    // same delay used in initData, so the keyboard comes back for further
                    // typing.
                    contentEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            focusedField = 2;
                            contentEdit.requestFocus();
                            showKeyboard(contentEdit);
                        }
                    }, 200);
                }
            });
        }
    }


}
