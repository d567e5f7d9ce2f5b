/*
 * Searches one channel's message history for a keyword on the client. The intent carries the
 * server and channel ids used by the history query, a separate channel id for the detail screen,
 * and a flag saying whether the search came from a notice. Editing the keyword or pressing the
 * search action calls loadMessageHistory. That method reads the history in batches of up to 100
 * messages, oldest first, and collects text messages containing the trimmed keyword. When the last
 * batch arrives, it replaces the list or shows an empty-result message. Tapping a result hands the
 * message uuid and the keyword to another screen through EventBus.
 */
package com.alneto.app.ui.activity.channel;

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
import com.alneto.app.http.response.ChannelDiscussTypeBean;
import com.alneto.app.ui.adapter.ChannelSearchContentAdapter;
import com.alneto.app.widget.channel.SearTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

import com.alneto.app.aop.SingleClick;
import app.util.event.Event;
import app.util.event.EventTag;
import app.widget.sheet.StringPair;

import java.util.ArrayList;
import java.util.List;

public class ChannelSearchRecordActivity extends AppActivity {
    private RecyclerView recyclerView;
    private EditText keywordInput;
    private SmartRefreshLayout refreshLayout;
    private long yxServerId;
    private long yxChannelId;
    private int pageIndex;
    /** How many messages one history query returns at most (the query's default limit). */
    private static final int HISTORY_BATCH_SIZE = 100;
    private ChannelSearchContentAdapter contentAdapter;
    /**
     * Shared with the adapter; it is cleared and refilled only when a complete search finishes.
     */
    private List<ChannelDiscussTypeBean> discussList = new ArrayList<>();
    private SearTextView emptyText;
    private long channelId;

    public static void start(Activity activity, long yxServerId, long yxChannelId, long channelId, boolean isFromNotice) {
        Intent intent = new Intent(activity, ChannelSearchRecordActivity.class);
        intent.putExtra("yxServerId", yxServerId);
        intent.putExtra("yxChannelId", yxChannelId);
        intent.putExtra("channelId", channelId);
        intent.putExtra("isFromNotice", isFromNotice);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_search_record;
    }

    @Override
    public void initData() {
        yxServerId = getIntent().getLongExtra("yxServerId", 0L);
        yxChannelId = getIntent().getLongExtra("yxChannelId", 0L);
        channelId = getIntent().getLongExtra("channelId", 0L);
        contentAdapter = new ChannelSearchContentAdapter(discussList);
        contentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Only items of view type 0 respond to taps.
                int itemViewType = adapter.getItemViewType(position);
                if (itemViewType == 0) {
                    String uuid = discussList.get(position).getQChatMessage().getUuid();

                    // From a notice, the detail screen is started first and the event is posted as
                    // sticky, because a sticky event is kept for subscribers that register later.
                    // Otherwise, a plain event goes to the screen already running and this one
                    // closes.
                    if (getIntent().getBooleanExtra("isFromNotice", false)) {
                        ChannelDiscussDetailActivity.start(ChannelSearchRecordActivity.this, channelId);
                        EventBus.getDefault().postSticky(new Event<StringPair>(EventTag.LOCATION_CHANNEL_MESSAGE_RECORD_STICkY  , new StringPair(uuid, keywordInput.getText().toString().trim())));
                    } else {
                        EventBus.getDefault().post(new Event<StringPair>(EventTag.LOCATION_CHANNEL_MESSAGE_RECORD, new StringPair(uuid, keywordInput.getText().toString().trim())));
                        finish();
                    }
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(contentAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh runs the same full search again from the first message.
                pageIndex = 0;
                loadMessageHistory();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex++;
                loadMessageHistory();
            }
        });
        // Load-more is turned off, so pull-to-refresh is the only gesture that triggers a reload.
        refreshLayout.setEnableLoadMore(false);
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key, for example from a hardware keyboard; an empty or
                // all-space keyword shows a hint toast instead of searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    //搜索
                    if (keywordInput.getText().toString().trim().isEmpty()) {
                        Toast.makeText(ChannelSearchRecordActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    loadMessageHistory();
                    return true;
                }
                return false;
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Clearing the field hides the results without querying. Any other text starts a
                // new full search on every change. Text made only of spaces trims to "", and since
                // every string contains "", that matches all text messages.
                if (keyword.length() == 0) {
                    refreshLayout.setVisibility(View.GONE);

                } else {
                    refreshLayout.setVisibility(View.VISIBLE);

                    loadMessageHistory();
                }

            }
        });

    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view_search);
        keywordInput = findViewById(R.id.et_keyword);
        refreshLayout = findViewById(R.id.smart_refresh_search);
        emptyText = findViewById(R.id.empty_text);
    }

    @SingleClick
    @Override
    public void onClick(View v) {

    }

    private void loadMessageHistory() {
        // Starts at the first message with an empty result list that the whole chain of batches
        // shares.
        loadMessageHistory(null, new ArrayList<>());
    }

    /**
     * Reads one batch of the history from fromTime on (null: from the first message) and adds its
     * matches to found; a full batch is followed by the next one, and the last shows them all.
     */
    private void loadMessageHistory(Long fromTime, List<ChannelDiscussTypeBean> found) {
        QChatGetMessageHistoryParam param = new QChatGetMessageHistoryParam(yxServerId, yxChannelId);
        // The query sets reverse and passes no keyword. Filtering is done on the client, over
        // each batch the service returns, oldest first.
        param.setReverse(true);
        // A null fromTime means the query starts from the beginning of the history.
        param.setFromTime(fromTime);

        NIMClient.getService(QChatMessageService.class).getMessageHistory(param).setCallback(new RequestCallback<QChatGetMessageHistoryResult>() {
            @Override
            public void onSuccess(QChatGetMessageHistoryResult result) {
                for (int i = 0; i < result.getMessages().size(); i++) {
                    // The adapter highlights the same trimmed keyword that the match below uses.
                    contentAdapter.setKeyword(keywordInput.getText().toString().trim());
                    QChatMessage message = result.getMessages().get(i);
                    ChannelDiscussTypeBean bean = new ChannelDiscussTypeBean();
                    // Non-text messages are skipped. Text is matched with String.contains, so the
                    // match is case-sensitive.
                    if (message.getMsgType() == MsgTypeEnum.text) {
                        bean.setType(ChannelDiscussTypeBean.ITEM_TYPE_STRING);
                        if (message.getContent().contains(keywordInput.getText().toString().trim())) {
                            bean.setQChatMessage(message);
                            found.add(bean);
                        }
                    }
                }
                // A batch shorter than 100, including an empty one, ends the chain. For example, a
                // history of exactly 200 messages takes three queries: 100, 100, then 0.
                List<QChatMessage> batch = result.getMessages();
                // The next batch starts one millisecond after this one's last message.
                if (batch.size() == HISTORY_BATCH_SIZE) {
                    loadMessageHistory(batch.get(batch.size() - 1).getTime() + 1, found);
                    return;
                }
                //清除数据
                discussList.clear();
                discussList.addAll(found);
                // With no matches, the list is hidden and a message naming the keyword is shown,
                // with the keyword highlighted.
                if (discussList.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    String content = "没有找到'" + keywordInput.getText().toString().trim() + "'相关结果";
                    emptyText.highlightText(content, keywordInput.getText().toString().trim(), Color.parseColor("#0076ff"));
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }
                // The adapter is given the same list object and then told to redraw.
                contentAdapter.setList(discussList);
                contentAdapter.notifyDataSetChanged();
                // Ends the pull-to-refresh indicator; this is reached only when the final batch
                // succeeds.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }
}
