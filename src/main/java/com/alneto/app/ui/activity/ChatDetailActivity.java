/*
 * A detail screen for a one-to-one chat. It shows the peer's profile and a tag list, and lets the
 * user pin the conversation, block or unblock the peer, search history, report the peer or clear
 * history. Both the NIM user info and the app user bean must arrive in the launching intent; if
 * either is missing, the screen closes. Blocking and unblocking first call the app server, and
 * only on success update the NIM blacklist and post an EventBus event. Static forwarders give
 * ReportReasonSelectListener and ClearRecordConfirmListener access to private state and actions.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.BlackUserApi;
import com.alneto.app.http.api.CancelBlackUserApi;
import com.alneto.app.http.api.ReportUserApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.HobbyBean;
import com.alneto.app.http.response.ReportReasonBean;
import com.alneto.app.http.response.SkillBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.http.response.UserTagBean;
import com.alneto.app.ui.dialog.ReportReasonDialog;
import com.alneto.app.widget.p2p.ChatTopUserInfoLayout;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import com.alneto.app.aop.SingleClick;
import app.util.event.Event;
import app.util.event.EventTag;
import com.alneto.app.ui.dialog.MessageDialog;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 查看Chat详情
 */
public class ChatDetailActivity extends AppActivity {
    /**
     * Shows the peer's avatar, name, description and tags, all filled from userBean in initData.
     */
    private ChatTopUserInfoLayout topInfoLayout;

    private TitleBar titleBar;
    /**
     * Reflects whether this P2P session is pinned in NIM; changes go through setChatTop.
     */
    private ToggleButton topChatToggle;

    /**
     * Checked means the peer is blocked; checking asks for confirmation, and unchecking unblocks
     * at once.
     */
    private ToggleButton blackToggle;

    private TextView searchRecordView, reportUserView, clearRecordView;

    /**
     * The chat peer as known to NIM; its account names the P2P session for pinning, searching,
     * reporting and clearing.
     */
    private NimUserInfo nimUserInfo;
    /**
     * The peer's app profile: user_id is sent to the block and unblock APIs, and accid goes to the
     * NIM blacklist.
     */
    private UserBean userBean;

    /**
     * The extra keys must match the ones initData reads back with getSerializableExtra, and both
     * values are required there.
     */
    public static void start(Context context, UserBean userBean, NimUserInfo userInfo) {
        Intent intent = new Intent();
        intent.putExtra("chat_user_info", userInfo);
        intent.putExtra("user_bean", userBean);

        intent.setClass(context, ChatDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_detail;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        searchRecordView = findViewById(R.id.tv_query_chat_content);
        topChatToggle = findViewById(R.id.tb_top_chat);
        reportUserView = findViewById(R.id.tv_report_user);
        blackToggle = findViewById(R.id.tb_black);
        clearRecordView = findViewById(R.id.tv_clear_chat_record);
        topInfoLayout = findViewById(R.id.top_info_layout);

        ImmersionBar.setTitleBar(this, titleBar);

        // The two toggles are not click targets here; they react through the checked-change
        // listeners added in initData.
        setOnClickListener(searchRecordView, reportUserView, clearRecordView);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            nimUserInfo  = (NimUserInfo) intent.getSerializableExtra("chat_user_info");
            userBean = (UserBean) intent.getSerializableExtra("user_bean");
        }

        // Closing early keeps every later step, including the click handlers, from running with a
        // missing peer.
        if (nimUserInfo == null || userBean == null) {
            finish();
            return;
        }

        topInfoLayout.setUserInfo(userBean.getUser_id(), userBean.getAvatar_url(), userBean.getName(), userBean.getDescription());

        // Hobby names come first, then skill names; for example, two hobbies and one skill give
        // three tags in that order.
        ArrayList<UserTagBean> userTagBeans = new ArrayList<>();

        // Assumes the hobby and skill lists are non-null; a null list would throw on size().
        for (int i = 0; i < userBean.getHobby_arr().size(); i++) {
            HobbyBean bean1 = userBean.getHobby_arr().get(i);

            UserTagBean userTagBean = new UserTagBean();

            userTagBean.setName(bean1.getName());
            userTagBeans.add(userTagBean);
        }

        for (int i = 0; i < userBean.getSkill_arr().size(); i++) {
            SkillBean skillBean = userBean.getSkill_arr().get(i);

            UserTagBean userTagBean = new UserTagBean();

            userTagBean.setName(skillBean.getName());

            userTagBeans.add(userTagBean);
        }

        topInfoLayout.setUserTags(userTagBeans);


        // The initial checked state is read from the pinned sessions before the listener is attached.
        topChatToggle.setChecked(NIMClient.getService(MsgService.class).isStickTopSession(nimUserInfo.getAccount(), SessionTypeEnum.P2P));
        // Attached only after the initial setChecked, so loading the pinned state does not send a
        // pin or unpin request.
        topChatToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setChatTop(isChecked);
            }
        });


        // Only a block_state of 1 shows as blocked; any other value leaves the toggle unchecked.
        // This also happens before the listener is attached, so no request is sent.
        if (1 == userBean.getBlock_state()) {
            blackToggle.setChecked(true);
        } else {
            blackToggle.setChecked(false);
        }

        blackToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // This listener is kept so the cancel branch can reattach it after it silently
                    // reverts the toggle.
                    final CompoundButton.OnCheckedChangeListener blackListener = this;
                    new MessageDialog.Builder(ChatDetailActivity.this)
                            .setMessage(R.string.join_black_list)
                            .setConfirm(R.string.pull_black)
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onCancel(BaseDialog baseDialog) {
                                    // The listener is detached before reverting, so
                                    // setChecked(false) does not call cancelBlackUser for a block
                                    // that never happened.
                                    blackToggle.setOnCheckedChangeListener(null);
                                    blackToggle.setChecked(false);
                                    blackToggle.setOnCheckedChangeListener(blackListener);
                                }

                                @Override
                                public void onConfirm(BaseDialog baseDialog) {
                                    // On confirm the toggle stays checked, and the server call
                                    // decides the actual block.
                                    pullBlackUser();
                                }
                            }).show();
                } else {
                    // 取消拉黑
                    cancelBlackUser();
                }
            }
        });

    }

    /**
     * 切换会话的置顶状态
     */
    private void setChatTop(boolean isChecked) {
        MsgService msgService = NIMClient.getService(MsgService.class);

        // Both values become null only without a peer, and initData finishes the screen in that
        // case before this toggle is wired.
        String account = nimUserInfo == null ? null : nimUserInfo.getAccount();
        SessionTypeEnum type = nimUserInfo == null ? null : SessionTypeEnum.P2P;
        String customTag = "";
        if (isChecked) {
            // Success needs no work because the toggle already shows the new state; failures are
            // only logged.
            msgService.addStickTopSession(account, type, customTag).setCallback(new RequestCallback<StickTopSessionInfo>() {
                @Override
                public void onSuccess(StickTopSessionInfo result) {

                }

                @Override
                public void onFailed(int code) {
                    Timber.e("code:" + code);

                }

                @Override
                public void onException(Throwable exception) {
                    Timber.e(exception.getCause());
                }
            });
        } else {
            // Unpinning uses the same account, type and tag as pinning, so it targets the same
            // sticky entry.
            msgService.removeStickTopSession(account, type, customTag).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {

                }

                @Override
                public void onFailed(int code) {
                    Timber.e("code:" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    Timber.e(exception.getCause());
                }
            });
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Views are matched by reference against the fields set in initView, not by id.
        if (searchRecordView == view) {
            // 查找聊天内容
            P2PSearchRecordActivity.start(this, nimUserInfo.getAccount());
        } else if (reportUserView == view) {
            // 举报用户
            ReportReasonDialog reasonDialog = new ReportReasonDialog();
            // The chosen reason comes back through reportUser, which sends it with the peer's NIM
            // account.
            reasonDialog.setListener(new ReportReasonSelectListener(this));

            reasonDialog.show(getSupportFragmentManager(), "ReportReasonDialog");
        } else if (clearRecordView == view) {
            //  清空聊天记录
            new MessageDialog.Builder(this)
                    .setMessage(R.string.confirm_clear_chat_record)
                    .setConfirm(R.string.clear_empty)
                    .setListener(new ClearRecordConfirmListener(this)).show();
        }
    }

    /**
     * Ordinal equality here is the same as comparing the enum constants; any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        if (event.getTag().ordinal() == EventTag.LOCATION_P2P_MESSAGE_RECORD.ordinal()) {
            finish();
        }
    }

    /**
     * 拉黑用户
     */
    private void pullBlackUser() {
        (com.hjq.http.EasyHttp.post(this)
                .api(new BlackUserApi().setBlockUserId(userBean.getUser_id()))).request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData result) {
                super.onSucceed(result);

                // The server request uses user_id, while the NIM blacklist uses accid, the peer's
                // NIM account.
                NIMClient.getService(FriendService.class).addToBlackList(userBean.getAccid()).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {

                    }

                    @Override
                    public void onFailed(int code) {
                        Timber.e("pullBlack onFailed:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Timber.e(exception.getMessage());
                    }
                });

                // The event and toast run right after the NIM call is made, without waiting for
                // its callback.
                EventBus.getDefault().post(new Event(EventTag.PULL_BLACK_USER));
                ChatDetailActivity.this.toast(R.string.pull_black_success);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    private void cancelBlackUser() {
        (com.hjq.http.EasyHttp.post(this)
                .api(new CancelBlackUserApi().setBlockUserId(userBean.getUser_id()))).request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData result) {
                super.onSucceed(result);

                // This mirrors pullBlackUser: the server unblock comes first, then removal from
                // the NIM blacklist.
                NIMClient.getService(FriendService.class).removeFromBlackList(userBean.getAccid()).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {

                    }

                    @Override
                    public void onFailed(int code) {
                        Timber.e("cancelBlack onFailed:"+code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Timber.e(exception.getMessage());

                    }
                });

                // Unlike blocking, a successful unblock posts only the event and shows no toast.
                EventBus.getDefault().post(new Event(EventTag.CANCEL_BLACK_USER));
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * 举报用户
     */
    private void reportUser(ReportReasonBean reportReasonBean) {
        // showDialog is called before the request is sent.
        showDialog();

        (com.hjq.http.EasyHttp.post(this).api(new ReportUserApi()
                .setType(reportReasonBean.getType())
                .setToUserAccid(nimUserInfo.getAccount()))).request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData result) {
                super.onSucceed(result);
                ChatDetailActivity.this.toast(R.string.report_success);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * These static forwarders let helper classes in this package read the private fields and call
     * the private actions.
     */
    public static void setChatTop(ChatDetailActivity activity, boolean isChecked) {
        activity.setChatTop(isChecked);
    }

    public static UserBean getUser(ChatDetailActivity activity) {
        return activity.userBean;
    }

    public static void pullBlackUser(ChatDetailActivity activity) {
        activity.pullBlackUser();
    }

    public static void cancelBlackUser(ChatDetailActivity activity) {
        activity.cancelBlackUser();
    }

    public static void reportUser(ChatDetailActivity activity, ReportReasonBean reasonBean) {
        activity.reportUser(reasonBean);
    }

    public static NimUserInfo getUserInfo(ChatDetailActivity activity) {
        return activity.nimUserInfo;
    }
}
