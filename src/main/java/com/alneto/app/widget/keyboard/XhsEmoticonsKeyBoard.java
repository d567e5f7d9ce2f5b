/*
 * Chat input bar that switches between a text field and a press-to-record voice button. It also
 * hosts a function panel that shows either an emoticon pager or a caller-supplied multimedia view,
 * keyed by the two negative FUNC constants. The constructor inflates the bar into this layout,
 * binds the views and then wires the listeners; the order matters because the wiring uses the
 * bound views. Soft-keyboard callbacks from the base layout, back-key handling and the panel's
 * change callback all go through onFuncChange and updateVoiceIcon, so the face and voice icons
 * track what is on screen. The toolbar, pager and indicator of the emoticon panel are linked
 * through the listener methods this class implements.
 */
package com.alneto.app.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.widget.keyboard.adpater.PageSetAdapter;
import com.alneto.app.widget.keyboard.widget.EmoticonsEditText;
import com.alneto.app.widget.keyboard.widget.EmoticonsFuncView;
import com.alneto.app.widget.keyboard.widget.EmoticonsIndicatorView;
import com.alneto.app.widget.keyboard.widget.EmoticonsToolBarView;
import com.alneto.app.widget.keyboard.widget.FuncLayout;
import com.ezreal.audiorecordbutton.AudioRecordButton;

import app.widget.emoticon.entity.EmoticonEntity;
import app.widget.emoticon.util.ScreenUtil;
import framework.common.base.widget.emoticon.layout.SoftKeyboardLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class XhsEmoticonsKeyBoard extends SoftKeyboardLayout implements View.OnClickListener, EmoticonsFuncView.OnPageListener, EmoticonsToolBarView.OnToolBarItemClickListener, EmoticonsEditText.OnBackKeyClickListener, FuncLayout.OnFuncChangeListener {

    /**
     * Keys under which the two panels are registered with funcLayout and later toggled;
     * onFuncChange compares incoming keys with these.
     */
    public static final int FUNC_EMOTICON = -1;
    public static final int FUNC_MULTIMEDIA = -2;

    public ImageView voiceOrTextButton;
    public AudioRecordButton voiceButton;
    public ImageView faceButton;
    public ImageView multimediaButton;
    public TextView sendButton;

    public FuncLayout funcLayout;
    public EmoticonsFuncView funcView;
    public EmoticonsIndicatorView indicatorView;
    public EmoticonsToolBarView toolBarView;
    public LayoutInflater inflater;

    public RelativeLayout inputLayout;
    public EmoticonsEditText chatEditText;

    /**
     * Set when the edit text reports a back press that already closed the panel, so
     * dispatchKeyEvent swallows the next back event instead of passing it on.
     */
    public boolean backKeyPending = false;
    /**
     * Fixed height in dp for the multimedia panel. It is converted to pixels with
     * ScreenUtil.dpToPx whenever that panel is shown or the keyboard closes while it is current.
     */
    public int funcHeightDp = 180;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run before findViews, because the lookups search the views this inflate adds;
        // setupViews in turn needs funcLayout from findViews.
        inflateKeyboard();
        findViews();
        setupViews();
    }

    public EmoticonsFuncView getFuncView() {
        return funcView;
    }


    public EmoticonsIndicatorView getIndicatorView() {
        return indicatorView;
    }

    public EmoticonsToolBarView getToolBarView() {
        return toolBarView;
    }


    public EmoticonsEditText getEditText() {
        return chatEditText;
    }


    public TextView getSendButton() {
        return sendButton;
    }

    /**
     * inflate表情功能布局
     *
     * @return 表情功能布局
     */
    public View inflateFuncView() {
        return inflater.inflate(R.layout.view_func_emoticon, null);
    }

    public void inflateKeyboard() {
        // Attaches the bar layout directly to this view as its parent.
        inflater.inflate(R.layout.view_keyboard_xhs, this);
    }

    public void setEditListeners() {
        chatEditText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Makes the field focusable on its first touch. Returning false leaves the touch
                // to the EditText, so caret placement and the keyboard behave as usual.
                if (!chatEditText.isFocused()) {
                    chatEditText.setFocusable(true);
                    chatEditText.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text swaps the multimedia button for the send button, and clearing the
                // text swaps them back, so only one of the two is visible at a time.
                if (!TextUtils.isEmpty(s)) {
                    sendButton.setVisibility(VISIBLE);
                    multimediaButton.setVisibility(GONE);
                } else {
                    multimediaButton.setVisibility(VISIBLE);
                    sendButton.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 初始化表情布局
     */
    public void initFuncViews() {
        View view = inflateFuncView();
        // The emoticon panel is registered under FUNC_EMOTICON before its children are looked up.
        funcLayout.addFuncView(FUNC_EMOTICON, view);

        // These lookups go through this layout rather than the inflated view, so they depend on
        // addFuncView having placed the panel in this view tree.
        funcView = findViewById(R.id.view_epv);
        indicatorView = findViewById(R.id.view_eiv);
        toolBarView = findViewById(R.id.view_etv);

        funcView.setOnPageListener(this);
        toolBarView.setOnToolBarItemClickListener(this);
        funcLayout.setOnFuncChangeListener(this);
    }

    /**
     * Called once from the constructor after findViews, since both steps use views bound there.
     */
    public void setupViews() {
        initFuncViews();
        setEditListeners();
    }

    public void findViews() {
        voiceOrTextButton = findViewById(R.id.iv_voice_or_text);
        voiceButton = findViewById(R.id.btn_voice);
        chatEditText = findViewById(R.id.et_chat);
        faceButton = findViewById(R.id.iv_face);
        inputLayout = findViewById(R.id.rl_input);
        multimediaButton = findViewById(R.id.iv_multimedia);
        sendButton = findViewById(R.id.tv_send);
        funcLayout = findViewById(R.id.ly_kvml);

        voiceOrTextButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        multimediaButton.setOnClickListener(this);
        chatEditText.setOnBackKeyClickListener(this);
    }


    /**
     * Closes the soft keyboard, hides every panel and resets the face icon to the emoji picture.
     */
    public void hideFuncLayout() {
        ScreenUtil.closeSoftKeyboard(XhsEmoticonsKeyBoard.this);
        funcLayout.hideAllFuncView();
        faceButton.setImageResource(R.drawable.chat_emoji);
    }

    /**
     * 设置表情适配器
     *
     * @param adapter 表情适配器
     */
    public void setAdapter(PageSetAdapter adapter) {
        // One toolbar item is added for each entity in the adapter's list, in list order. The
        // adapter is still passed to the pager when it is null.
        if (adapter != null) {
            ArrayList<EmoticonEntity> emoticonEntities = adapter.getEntityList();
            if (emoticonEntities != null) {
                Iterator<EmoticonEntity> iterator = emoticonEntities.iterator();
                while (iterator.hasNext()) {
                    EmoticonEntity net = iterator.next();
                    toolBarView.addToolItem(net);
                }
            }
        }
        funcView.setAdapter(adapter);
    }

    @Override
    public void onSoftKeyboardOpened(int codeType) {
        funcLayout.updateHeight(0);
    }

    @Override
    public void onEmoticonSetChanged(EmoticonEntity emoticonEntity) {
        // Highlights the toolbar item whose uuid matches the pager's current emoticon set.
        toolBarView.selectItem(emoticonEntity.getUuid());
    }

    @Override
    public void onToolBarItemClick(EmoticonEntity emotion) {
        // Tapping a toolbar item moves the pager to that set.
        funcView.setCurrentPageSet(emotion);
    }

    @Override
    public void onPageChanged(int position, int pageSize, EmoticonEntity emoticonEntity) {
        indicatorView.showPage(position, pageSize, emoticonEntity);
    }

    @Override
    public void onPageSetChanged(int position, EmoticonEntity oldPageEntity) {
        indicatorView.resetPage(position, oldPageEntity);
    }

    public void setFuncLayoutHeight(int height) {
        // The cast assumes funcLayout sits in a LinearLayout parent; params from any other parent
        // type would throw here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) funcLayout.getLayoutParams();
        params.height = height;
        funcLayout.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // When the text row is visible, the tap switches to voice mode and the icon becomes a
        // keyboard, meaning "back to typing". Otherwise it restores the text row, shows the voice
        // icon and opens the soft keyboard on the field.
        if (i == R.id.iv_voice_or_text) {
            if (inputLayout.isShown()) {
                voiceOrTextButton.setImageResource(R.drawable.chat_keyboard);
                showVoiceLayout();
            } else {
                showInputLayout();
                voiceOrTextButton.setImageResource(R.drawable.chat_voice);
                // 弹出软键盘
                ScreenUtil.openSoftKeyboard(chatEditText);
            }
        } else if (i == R.id.iv_face) {
            showFuncLayout(FUNC_EMOTICON);
        } else if (i == R.id.iv_multimedia) {
            // After toggling, the multimedia panel is given the fixed funcHeightDp height
            // converted to pixels.
            showFuncLayout(FUNC_MULTIMEDIA);
            setFuncLayoutHeight(ScreenUtil.dpToPx(getContext(), funcHeightDp));
        }
    }

    public void showInputLayout() {
        inputLayout.setVisibility(VISIBLE);
        voiceButton.setVisibility(GONE);
    }

    public void showVoiceLayout() {
        // Voice mode hides the text row, shows the record button, and closes any panel and the
        // soft keyboard through hideFuncLayout.
        inputLayout.setVisibility(GONE);
        voiceButton.setVisibility(VISIBLE);
        hideFuncLayout();
    }

    public void showFuncLayout(int funcType) {
        // The text row is shown first, so a panel opened from voice mode appears together with its
        // field. The toggle also receives whether the soft keyboard is currently up.
        showInputLayout();
        funcLayout.toggleFuncView(funcType, isSoftKeyboardPopped(), chatEditText);
    }


    @Override
    public void onFuncChange(int height) {
        // The argument is a panel key, not a pixel height. The emoticon key puts the keyboard icon
        // on the face button. Any other value, including Integer.MIN_VALUE from
        // onSoftKeyboardHeightChanged, puts the emoji icon there.
        if (FUNC_EMOTICON == height) {
            faceButton.setImageResource(R.drawable.chat_keyboard);
        } else {
            faceButton.setImageResource(R.drawable.chat_emoji);
        }
        updateVoiceIcon();
    }


    @Override
    public void onBackKeyClick() {
        // Fired by the edit text's back callback. It acts only when the panel is visible, and then
        // it arms backKeyPending.
        if (funcLayout.isShown()) {
            backKeyPending = true;
            hideFuncLayout();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // In a full-screen activity, child focus requests here and in requestFocus below are
        // refused. The context must be an Activity, or the cast throws.
        if (ScreenUtil.isFullScreen((Activity) getContext())) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (ScreenUtil.isFullScreen((Activity) getContext())) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void onSoftKeyboardClosed() {
        super.onSoftKeyboardClosed();
        // When the panel stood in only for the keyboard, it is hidden entirely; otherwise the
        // icons are refreshed for the panel still open. The multimedia panel's fixed height is
        // reapplied whenever it is the current panel.
        if (funcLayout.isSoftKeyboardOnly()) {
            hideFuncLayout();
        } else {
            onFuncChange(funcLayout.getCurrentFuncKey());
        }
        if (FUNC_MULTIMEDIA == funcLayout.getCurrentFuncKey()) {
            setFuncLayoutHeight(ScreenUtil.dpToPx(getContext(), funcHeightDp));
        }
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        super.onSoftKeyboardHeightChanged(height);
        // A keyboard height change makes the panel visible and resets the face icon, using a key
        // that matches neither panel.
        funcLayout.updateVisibility(true);
        onFuncChange(Integer.MIN_VALUE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        } else { // 返回键处理
            // A pending flag consumes one back event and is then cleared. Otherwise an open panel
            // is closed and the event is consumed. Only with no panel open does back reach the
            // default handling.
            if (backKeyPending) {
                backKeyPending = false;
                return true;
            } else if (funcLayout.isShown()) {
                hideFuncLayout();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }

    public void addMultimediaView(View view) {
        // The supplied view becomes the FUNC_MULTIMEDIA panel that the multimedia button toggles.
        funcLayout.addFuncView(FUNC_MULTIMEDIA, view);
    }

    public void setFuncListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.addOnFuncKeyBoardListener(listener);
    }

    public void updateVoiceIcon() {
        // The icon shows the mode a tap would switch to: a keyboard while the record button is
        // shown, a voice icon while typing.
        if (voiceButton.isShown()) {
            voiceOrTextButton.setImageResource(R.drawable.chat_keyboard);
        } else {
            voiceOrTextButton.setImageResource(R.drawable.chat_voice);
        }
    }

    /**
     * Meant for a host to forward key events to; it returns true only when it consumed the event,
     * and a null event returns false.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        // Back is intercepted here only when the activity is full-screen and the panel is open; in
        // that case the panel is hidden and the event consumed.
        boolean cancelBackKeyAction = (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && ScreenUtil.isFullScreen((Activity) getContext()) && funcLayout.isShown();
        if (cancelBackKeyAction) {
            hideFuncLayout();
            return true;
        } else {
            // Other key-down events are replayed onto the edit text when it shows the soft input
            // on focus. The method still returns false, so the caller keeps handling them.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (chatEditText.getShowSoftInputOnFocus()) {
                    chatEditText.onKeyDown(event.getKeyCode(), event);
                }
            }
            return false;
        }
    }

    public AudioRecordButton getVoiceButton() {
        return voiceButton;
    }


}
