/*
 * Shows the signed-in user's profile page: a header bound from the cached user record, the user's
 * own tags, and sections for active channels and active tags. Data setup binds the cached user at
 * once, then starts a pull-to-refresh. Each refresh sends the tag-list request and the
 * active-channel request one after the other, without waiting between them. Only a successful
 * channel response triggers the active-tag request, because the tag section's layout depends on
 * whether the channel section is visible. An event bus message rebinds the header whenever the
 * user record is refreshed elsewhere.
 */
package com.alneto.app.ui.fragment;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.hjq.http.listener.HttpCallback;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.api.GetActiveChannelListApi;
import com.alneto.app.http.api.GetActiveTagListApi;
import com.alneto.app.http.api.GetMyAllTagApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelBean;
import com.alneto.app.http.response.EducationBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.http.response.UserTagBean;
import com.alneto.app.ui.activity.EditProfileActivity;
import com.alneto.app.ui.activity.MainActivity;
import com.alneto.app.ui.activity.SettingActivity;
import com.alneto.app.ui.activity.UserLikedChannelsActivity;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.adapter.UserActiveChannelAdapter;
import com.alneto.app.ui.adapter.UserActiveTagAdapter;
import com.alneto.app.ui.adapter.UserTagAdapter;
import com.alneto.app.widget.StatusLayout;
import com.alneto.app.aop.SingleClick;
import app.util.AppUtils;
import app.util.UserManager;
import app.util.event.Event;
import app.alneto.base.ui.StatusHost;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.view.popup.TipPopup;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.hjq.bar.TitleBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Header and section views are looked up once in initView and kept as fields; the network
 * callbacks and bindUserInfo only update them afterwards.
 */
public class MineFragment extends AppFragment<MainActivity> implements StatusHost {

    /**
     * Takes no arguments, so every instance starts empty and fills itself from the cached user and
     * the network.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Pull-to-refresh container. Its refresh is ended as successful by the tag-list callback, and
     * as failed by either the tag-list or the channel callback.
     */
    private SmartRefreshLayout refreshLayout;

    private RoundedImageView ivAvatar;

    private LinearLayout layoutPrivateChat;
    private TextView tvFriendCount;

    private LinearLayout layoutJoinedChannel;
    private TextView tvJoinedChannelCount;

    private LinearLayout layoutLikedChannel;
    private TextView tvLikeChannelCount;

    private TextView tvUserName;

    /**
     * Row holding the school name, the divider and the location. bindUserInfo hides the whole row
     * when there is nothing to show in it.
     */
    private LinearLayout layoutLocationInfo;
    private TextView tvSchoolName;
    private View schoolLocationDivider;
    private TextView tvLocation;

    private TextView tvUserDesc;
    private RecyclerView recyclerViewTag;
    private LinearLayout layoutMyActiveTags;
    private LinearLayout layoutTagTip;
    private ImageView ivTagTip;
    private RecyclerView recyclerViewActiveTags;

    /**
     * Its visibility is set by showActiveChannels. showActiveTags then reads it to choose its own
     * margins and background.
     */
    private LinearLayout layoutMyActiveChannel;
    private RecyclerView recyclerViewActiveChannel;

    /**
     * Returned by getStatusLayout so the empty-data state can be drawn over the page.
     */
    private StatusLayout statusLayout;

    private TitleBar titleBar;
    private ImageView ivSetting;
    private ImageView ivEdit;
    private RoundedImageView ivCover;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Every field used by the other methods is assigned here. Any of them that runs before this
     * would find null views.
     */
    @Override
    public void initView() {

        refreshLayout = findViewById(R.id.smart_refresh);

        ivCover = findViewById(R.id.iv_cover);
        ivAvatar = findViewById(R.id.iv_avatar);
        layoutPrivateChat = findViewById(R.id.v_private_chat);
        tvFriendCount = findViewById(R.id.tv_friend_count);
        layoutJoinedChannel = findViewById(R.id.v_joined_channel);
        tvJoinedChannelCount = findViewById(R.id.tv_joined_channel_count);
        layoutLikedChannel = findViewById(R.id.v_liked_channel);
        tvLikeChannelCount = findViewById(R.id.tv_like_channel_count);
        tvUserName = findViewById(R.id.tv_user_name);
        layoutLocationInfo = findViewById(R.id.v_location_info);
        tvSchoolName = findViewById(R.id.tv_school_name);
        schoolLocationDivider = findViewById(R.id.v_school_location_divider);
        tvLocation = findViewById(R.id.tv_location);
        tvUserDesc = findViewById(R.id.tv_user_desc);
        recyclerViewTag = findViewById(R.id.recycler_view_tag);
        statusLayout = findViewById(R.id.status_layout);

        layoutMyActiveChannel = findViewById(R.id.v_my_active_channel);
        recyclerViewActiveChannel = findViewById(R.id.recycler_view_active_channel);

        layoutMyActiveTags = findViewById(R.id.v_my_active_tags);
        layoutTagTip = findViewById(R.id.v_tag_tip);
        ivTagTip = findViewById(R.id.iv_tag_tip);
        recyclerViewActiveTags = findViewById(R.id.recycler_view_active_tags);

        titleBar = findViewById(R.id.title_bar);
        ivEdit = findViewById(R.id.iv_edit);
        ivSetting = findViewById(R.id.iv_setting);

        // ImmersionBar pads the title bar by the status bar height so it is not drawn under the
        // status bar.
        com.gyf.immersionbar.ImmersionBar.setTitleBar(this, titleBar);

        // Clicks on these views are dispatched to onClick below.
        setOnClickListener(ivAvatar,  ivEdit, layoutPrivateChat, ivSetting,
                layoutJoinedChannel, layoutLikedChannel, ivTagTip);

    }

    /**
     * Runs on the main thread because it touches views. Only QUERY_USER_SUCCESS is handled; every
     * other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event event) {
        switch (event.getTag()) {
            case QUERY_USER_SUCCESS: { //刷新用户信息
                bindUserInfo();
                break;
            }
        }
    }

    /**
     * The header is bound from the cache first, so it shows before any request returns.
     * autoRefresh fires the listener, which calls loadData.
     */
    @Override
    public void initData() {
        bindUserInfo();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // The page has no paging, so load-more is turned off both for auto triggering and for the
        // manual pull.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }

    /**
     * Both requests run independently, and their callbacks can arrive in either order. Whichever
     * of them finishes the refresh first decides the pull indicator's result.
     */
    private void loadData() {
        loadMyAllTags();
        loadActiveChannels();
    }

    /**
     * On success with a non-null list, the channel section is shown first and only then is
     * loadActiveTags started. If result or its message is null, neither section is touched and
     * active tags are not requested.
     */
    private void loadActiveChannels() {
        GetActiveChannelListApi myChannelsApi = new GetActiveChannelListApi();
        (com.hjq.http.EasyHttp.post(this).api(myChannelsApi))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<ChannelBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ChannelBean>> result) {
                        super.onSucceed(result);
                        if (result != null && result.getMsg() != null) {
                            List<ChannelBean> channelBeanList = result.getMsg();
                            showActiveChannels(channelBeanList);
                            loadActiveTags();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed channel request or a failed user tag-list request ends the
                        // refresh as failed. The active-tag request never does, so a failure here
                        // can finish the refresh even if the tag list later loads.
                        refreshLayout.finishRefresh(false);
                    }
                });
    }

    /**
     * Called only from a successful channel response. A null result or a failure leaves the
     * active-tag section and the status layout exactly as they were.
     */
    private void loadActiveTags() {
        GetActiveTagListApi activeTagListApi = new GetActiveTagListApi();
        (com.hjq.http.EasyHttp.post(this).api(activeTagListApi))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<UserTagBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<UserTagBean>> result) {
                        super.onSucceed(result);
                        if (result != null && result.getMsg() != null) {
                            List<UserTagBean> userTagBeanList = result.getMsg();
                            showActiveTags(userTagBeanList);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Success ends the refresh before the tags are filtered. A new adapter and layout manager
     * replace the old ones on every refresh.
     */
    private void loadMyAllTags() {
        GetMyAllTagApi getMyAllTagApi = new GetMyAllTagApi();
        (com.hjq.http.EasyHttp.post(this).api(getMyAllTagApi))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<List<UserTagBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<UserTagBean>> result) {
                        super.onSucceed(result);
                        refreshLayout.finishRefresh(true);
                        // Starts empty, so a null or empty response still installs an adapter with
                        // no items and clears tags from an earlier refresh.
                        ArrayList<UserTagBean> tags = new ArrayList<>();
                        if (result != null && result.getMsg() != null) {
                            List<UserTagBean> tagBeanList = result.getMsg();
                            if (tagBeanList != null && tagBeanList.size() > 0) {
                                for (UserTagBean tagBean : tagBeanList) {
                                    // Only tags of type 1 or 2 are kept. For example, types [1, 3,
                                    // 2] yield two tags, and a list containing only type 3 yields
                                    // none.
                                    if (tagBean.getType() == 1 || tagBean.getType() == 2) {
                                        tags.add(tagBean);
                                    }
                                }
                            }
                        }
                        UserTagAdapter userTagAdapter = new UserTagAdapter(tags);
                        FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
                        manager.setFlexDirection(0);
                        manager.setJustifyContent(0);
                        recyclerViewTag.setLayoutManager(manager);
                        recyclerViewTag.setAdapter(userTagAdapter);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        refreshLayout.finishRefresh(false);
                    }
                });
    }

    /**
     * Null or empty input hides the section. Otherwise the layout depends on the channel section,
     * which showActiveChannels has already set during the same refresh.
     */
    private void showActiveTags(List<UserTagBean> userTagBeanList) {
        if (userTagBeanList == null || userTagBeanList.size() == 0) {
            layoutMyActiveTags.setVisibility(View.GONE);
        } else {
            layoutMyActiveTags.setVisibility(View.VISIBLE);
            //如果没有圈子数据
            if (layoutMyActiveChannel.getVisibility() == View.GONE) {
                // The casts assume this section sits in a RelativeLayout and the tip row in a
                // LinearLayout; any other parent throws ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutMyActiveTags.getLayoutParams();
                params.topMargin = AppUtils.dp2px(0);
                layoutMyActiveTags.setLayoutParams(params);
                // With no channel section above it, this section carries the blurred background
                // itself, and the tip row gets a 20dp top margin.
                layoutMyActiveTags.setBackgroundResource(R.drawable.user_home_middle_blur_bg);

                LinearLayout.LayoutParams tipParams = (LinearLayout.LayoutParams) layoutTagTip.getLayoutParams();
                tipParams.topMargin = AppUtils.dp2px(20);
                layoutTagTip.setLayoutParams(tipParams);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutMyActiveTags.getLayoutParams();
                params.topMargin = AppUtils.dp2px(0);
                layoutMyActiveTags.setLayoutParams(params);
                // When the channel section is visible, it carries the blurred background, so this
                // one drops its own and the tip row uses 12dp.
                layoutMyActiveTags.setBackgroundResource(0);

                LinearLayout.LayoutParams tipParams = (LinearLayout.LayoutParams) layoutTagTip.getLayoutParams();
                tipParams.topMargin = AppUtils.dp2px(12);
                layoutTagTip.setLayoutParams(tipParams);
            }

            // The input is copied into a new list before being handed to the adapter.
            ArrayList<UserTagBean> activeTags = new ArrayList<>(userTagBeanList);
            UserActiveTagAdapter userActiveTagAdapter = new UserActiveTagAdapter(activeTags);
            // Active tags are laid out in a grid of three columns.
            GridLayoutManager manager = new GridLayoutManager(getAttachActivity(), 3);
            recyclerViewActiveTags.setLayoutManager(manager);
            recyclerViewActiveTags.setAdapter(userActiveTagAdapter);
        }

        // The no-data status appears only when both sections are hidden. Because this runs only
        // after a successful active-tag response, the status is not updated when that request
        // fails.
        if (layoutMyActiveTags.getVisibility() == View.GONE && layoutMyActiveChannel.getVisibility() == View.GONE) {
            showStatusIconAndText(R.drawable.no_black_data, R.string.status_layout_no_data);
        } else {
            clearStatusLayout();
        }
    }

    /**
     * An empty or null list hides the section and removes its background. showActiveTags relies on
     * that GONE state to take over the background.
     */
    private void showActiveChannels(List<ChannelBean> channelBeanList) {
        if (channelBeanList == null || channelBeanList.size() == 0) {
            //隐藏
            layoutMyActiveChannel.setVisibility(View.GONE);
            layoutMyActiveChannel.setBackgroundResource(0);
        } else {
            //显示
            layoutMyActiveChannel.setVisibility(View.VISIBLE);
            layoutMyActiveChannel.setBackgroundResource(R.drawable.user_home_middle_blur_bg);

           ArrayList<ChannelBean> activeChannels = new ArrayList<>(channelBeanList);
            BaseQuickAdapter<ChannelBean, BaseViewHolder> activeChannelAdapter = new UserActiveChannelAdapter(activeChannels);
            activeChannelAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    // The item is looked up by adapter position. A null item ends the click
                    // without opening anything.
                    ChannelBean channelBean = (ChannelBean) adapter.getItem(position);
                    if (channelBean == null) {
                        return;
                    }
                    ChannelDiscussDetailActivity.start(getAttachActivity(), channelBean.getChannel_id());
                }
            });
            // Channels scroll horizontally in a single row.
            LinearLayoutManager channelsManager = new LinearLayoutManager(getAttachActivity(),
                    LinearLayoutManager.HORIZONTAL, false);
            recyclerViewActiveChannel.setLayoutManager(channelsManager);
            recyclerViewActiveChannel.setAdapter(activeChannelAdapter);
        }
    }

    /**
     * Reads the cached user. When it is null, nothing in the header changes, including the
     * location row and the setting icon.
     */
    private void bindUserInfo() {
        UserBean userBean = UserManager.getUserBean();
        if (userBean != null) {
            GlideApp.with(this).load(userBean.getAvatar_url()).into(ivAvatar);
            GlideApp.with(this).load(userBean.getBg_img_url()).into(ivCover);

            tvUserName.setText(userBean.getName());
            // An empty description hides the text view rather than showing a blank line.
            if (!TextUtils.isEmpty(userBean.getDescription())) {
                tvUserDesc.setVisibility(View.VISIBLE);
                tvUserDesc.setText(userBean.getDescription());
            } else {
                tvUserDesc.setVisibility(View.GONE);
            }
            tvFriendCount.setText(String.valueOf(userBean.getFriend_count()));
            tvJoinedChannelCount.setText(String.valueOf(userBean.getChannel_count()));
            tvLikeChannelCount.setText(String.valueOf(userBean.getLike_count()));

            // The first non-empty value among city, province and country is used. With an empty
            // city and a province "P", district becomes "P".
            String district = "";
            if (!TextUtils.isEmpty(userBean.getCity())) {
                district = userBean.getCity();
            } else if (!TextUtils.isEmpty(userBean.getProvince())) {
                district = userBean.getProvince();
            } else if (!TextUtils.isEmpty(userBean.getCountry())) {
                district = userBean.getCountry();
            }

            layoutLocationInfo.setVisibility(View.VISIBLE);

            List<EducationBean> educationBeanList = userBean.getEducation_arr();

            // The four branches are tried in order: school and location together with a divider;
            // then city alone; then school alone; then the whole row hidden. If there is no
            // education and the city is empty, a province or country is never shown. For example,
            // with no education, an empty city and province "P", the row is hidden. The school
            // shown is always the first entry in the list.
            if (educationBeanList != null && educationBeanList.size() > 0 && !TextUtils.isEmpty(district)) {
                tvSchoolName.setVisibility(View.VISIBLE);
                tvLocation.setVisibility(View.VISIBLE);
                schoolLocationDivider.setVisibility(View.VISIBLE);
                tvSchoolName.setText(getString(R.string.school_format, educationBeanList.get(0).getSchool_name()));
                tvLocation.setText(getString(R.string.location_format, district));
            } else if (!TextUtils.isEmpty(userBean.getCity())) {
                tvSchoolName.setVisibility(View.GONE);
                tvLocation.setVisibility(View.VISIBLE);
                schoolLocationDivider.setVisibility(View.GONE);
                tvLocation.setText(getString(R.string.location_format, userBean.getCity()));
            } else if (educationBeanList != null && educationBeanList.size() > 0){
                tvSchoolName.setVisibility(View.VISIBLE);
                tvLocation.setVisibility(View.GONE);
                schoolLocationDivider.setVisibility(View.GONE);
                tvSchoolName.setText(getString(R.string.school_format, educationBeanList.get(0).getSchool_name()));
            } else {
                tvSchoolName.setVisibility(View.GONE);
                tvLocation.setVisibility(View.GONE);
                schoolLocationDivider.setVisibility(View.GONE);
                layoutLocationInfo.setVisibility(View.GONE);
            }
            // Swaps the setting icon to its white drawable once a user has been bound.
            ivSetting.setImageResource(R.drawable.icon_setting_white);
        }
    }

    /**
     * Returns the view assigned in initView; before that it is null despite the annotation.
     */
    @NonNull
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * The avatar and the edit icon both open profile editing.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if (ivAvatar == view || tvUserName == view) {
            startActivity(EditProfileActivity.class);
        } else if (ivEdit == view) {
            startActivity(EditProfileActivity.class);
        } else if (ivSetting == view) {
            startActivity(SettingActivity.class);
        } else if (layoutPrivateChat == view) {
            // The private chat and joined channel entries switch tabs on the host activity instead
            // of starting a new screen.
            getAttachActivity().selectAlneToTabSecond();
        } else if (layoutLikedChannel == view) {
            // Passes the currently cached user record, which may have changed since the header was
            // last bound.
            UserLikedChannelsActivity.start(getAttachActivity(), UserManager.getUserBean());
        } else if (layoutJoinedChannel == view) {
            getAttachActivity().selectAlneToTabFirst();
        } else if (ivTagTip == view) {
            // The tip popup is shown as a drop-down anchored to the tip icon, shifted by an offset
            // of -50.
            new TipPopup.Builder(getAttachActivity())
                    .setText(getString(R.string.active_tags_tip))
                    .setOffset(-50)
                    .showAsDropDown(ivTagTip);
        }
    }

}
