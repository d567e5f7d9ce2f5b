/*
 * Searches the text messages of one peer-to-peer chat for a keyword and lets the user jump to a
 * hit. The peer's account id arrives as an intent extra and builds the session that the message
 * factory queries. Each search, started from the keyboard or by any edit, reloads history anchored
 * at the current time. It then filters that history into messageList, which the adapter displays.
 * Tapping a result posts the message uuid with the keyword on the EventBus and closes the screen.
 */
package com.alneto.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.ui.adapter.P2PSearchContentAdapter;
import com.alneto.app.widget.channel.SearTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.alneto.app.aop.SingleClick;
import app.nim.chat.media.ChatSessionInfo;
import app.nim.chat.media.MessageFactory;
import app.contact.UserInfoManager;
import app.util.event.Event;
import app.util.event.EventTag;
import app.widget.sheet.StringPair;
import org.greenrobot.eventbus.EventBus;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class P2PSearchRecordActivity extends AppActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private P2PSearchContentAdapter contentAdapter;
    /**
     * Shared by the adapter and the click listener, so the click position always resolves against
     * what is on screen; queryMessages clears and refills it in place.
     */
    private List<IMMessage> messageList = new ArrayList<>();
    /**
     * Reset to 0 on pull-to-refresh and incremented on load-more, but queryMessages does not read
     * it, so both gestures rerun the same query.
     */
    private int pageIndex;
    private ChatSessionInfo sessionInfo;
    /**
     * Built by initSessionInfo at the end of initData; queryMessages dereferences it, so searches
     * rely on that setup having run first.
     */
    public MessageFactory messageFactory;
    private String accId;
    private EditText keywordInput;
    private SearTextView emptyText;


    /**
     * The "accId" extra is read back in initData() as the P2P session id.
     */
    public static void start(Activity activity, String accId) {
        Intent intent = new Intent(activity, P2PSearchRecordActivity.class);
        intent.putExtra("accId", accId);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_search_record;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view_search);
        keywordInput = findViewById(R.id.et_keyword);
        refreshLayout = findViewById(R.id.smart_refresh_search);
        emptyText = findViewById(R.id.empty_text);
    }

    @Override
    public void initData() {
        accId = getIntent().getStringExtra("accId");

        // The adapter receives the same list instance that the query callback mutates, which is
        // why a notify call is enough to refresh it.
        contentAdapter = new P2PSearchContentAdapter(messageList);
        contentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes messageList, which is the same list the adapter shows. The
                // click posts the message uuid and the trimmed keyword, then closes the screen.
                String uuid = messageList.get(position).getUuid();
                EventBus.getDefault().post(new Event<>(EventTag.LOCATION_P2P_MESSAGE_RECORD, new StringPair(uuid, keywordInput.getText().toString().trim())));
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contentAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 0;
                queryMessages();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex++;
                queryMessages();
            }
        });
        // Only pull-to-refresh stays active; the load-more listener above cannot fire while this
        // is off.
        refreshLayout.setEnableLoadMore(false);

        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME_NULL covers a hardware Enter key as well as the soft keyboard's search
                // action.
                if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_NULL) {
                    // A blank or whitespace-only keyword shows a toast and returns false, leaving
                    // the event unconsumed; a real search returns true.
                    if (keywordInput.getText().toString().trim().isEmpty()) {
                        Toast.makeText(P2PSearchRecordActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    queryMessages();
                    return true;
                }
                return false;
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field hides the result list; any non-empty edit searches again at
                // once, so each keystroke issues a history query.
                if (editable.toString().length() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    queryMessages();
                }
            }
        });
    
        // This must run after accId is read from the intent, because the session id
        // is taken from it.
        initSessionInfo();
    }

    
    private void initSessionInfo() {
        NimUserInfo imUserInfo = UserInfoManager.getInstance().getCurrentUserInfo();
        sessionInfo = new ChatSessionInfo();
        sessionInfo.setSessionId(accId);
        sessionInfo.setSessionType(SessionTypeEnum.P2P);
        sessionInfo.setAvatarUrl(accId);
        sessionInfo.setName(imUserInfo.getAccount());
        sessionInfo.setUserInfo(imUserInfo);
        // The factory is tied to this P2P session, so every later history query is scoped to the
        // peer from the intent.
        messageFactory = new MessageFactory(this, sessionInfo);
    }

    // Loads the P2P history and keeps only text messages containing the keyword
    private void queryMessages() {
        // An empty message stamped with the current time acts as the anchor for the history query
        // in this P2P session.
        IMMessage anchor = MessageBuilder.createEmptyMessage(accId, SessionTypeEnum.P2P, System.currentTimeMillis());
        messageFactory.queryHistory(anchor, new MessageFactory.MessageQueryCallback() {
            @Override
            public void onQueried(List<IMMessage> msgs, IMMessage from) {
                // Each callback replaces the results rather than appending, so repeated queries
                // never duplicate hits.
                messageList.clear();
                for (int i = 0; i < msgs.size(); i++) {
                    contentAdapter.setKeyword(keywordInput.getText().toString().trim());
                    IMMessage message = msgs.get(i);
                    // Only text messages are checked. Example: with keyword "hello", the text
                    // messages "hello world" and "say hello" are kept, while an image message is
                    // skipped.
                    if (message.getMsgType() == MsgTypeEnum.text) {
                        if (message.getContent().contains(keywordInput.getText().toString())) {
                            messageList.add(message);
                        }
                    }
                }
                // With no hits the list is hidden and the empty view shows a message quoting the
                // trimmed keyword, with the keyword drawn in #0076ff.
                if (messageList.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    String key = "没有找到'" + keywordInput.getText().toString().trim() + "'相关结果";
                    emptyText.highlightText(key, keywordInput.getText().toString().trim(), Color.parseColor("#0076ff"));
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }
                // Runs on both outcomes, so an empty search also clears the old rows from the
                // adapter.
                contentAdapter.setList(messageList);
                contentAdapter.notifyDataSetChanged();
                // Stops the pull-to-refresh indicator if one is running; the error path does the
                // same so the spinner never stays stuck.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(String errorMessage) {
                // On failure the previous results and visibility stay as they were; only the
                // refresh indicator is stopped.
                refreshLayout.finishRefresh();
            }
            
        });
    }
    
    /**
     * Has no body, so any click routed here does nothing.
     */
    @Override
    @SingleClick
    public void onClick(View view) {
    }
}
