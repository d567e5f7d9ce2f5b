/*
 * Shows one user's profile page, chosen by the int id passed under "user_id" when the screen is
 * launched. initData reads that id and calls requestUserInfo. On success it stores the UserBean
 * and calls bindChatButton and then bindUserInfo. bindUserInfo fills the header and then starts
 * the tag request and the active-channel request. The active-channel success chains the active-tag
 * request, and bindActiveTags decides whether the page shows a no-data status. Blocking and
 * unblocking post to the server, mirror the change into the NIM friend blacklist, and reload the
 * user. Toolbar styling follows the collapsing layout's scrim callback.
 */
package com.alneto.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import app.alneto.base.ui.StatusHost;
import app.alneto.base.ui.StatusViewHelper;
import com.alneto.app.aop.SingleClick;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.BlackUserApi;
import com.alneto.app.http.api.CancelBlackUserApi;
import com.alneto.app.http.api.GetActiveChannelListApi;
import com.alneto.app.http.api.GetActiveTagListApi;
import com.alneto.app.http.api.GetUserAllTagApi;
import com.alneto.app.http.api.GetUserInfoApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ChannelBean;
import com.alneto.app.http.response.EducationBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.http.response.UserTagBean;
import app.contact.UserInfoManager;
import com.alneto.app.http.glide.GlideApp;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.adapter.UserActiveChannelAdapter;
import com.alneto.app.ui.adapter.UserActiveTagAdapter;
import com.alneto.app.ui.adapter.UserTagAdapter2;
import com.alneto.app.ui.dialog.MenuDialog;
import com.alneto.app.ui.dialog.MessageDialog;
import com.alneto.app.view.popup.TipPopup;
import app.util.UserManager;
import app.util.event.Event;
import com.alneto.app.widget.StatusLayout;
import com.alneto.app.widget.XCollapsingToolbarLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.hjq.base.BaseDialog;
import com.hjq.shape.view.ShapeTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.exception.ResultException;
import com.hjq.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the scrim listener so the toolbar can restyle itself as the header collapses.
 * Implements StatusHost so the StatusViewHelper calls below, which receive this activity, can
 * drive statusLayout.
 */
public class PersonalHomepageActivity extends AppActivity
		implements XCollapsingToolbarLayout.OnScrimsListener, StatusHost {

	private XCollapsingToolbarLayout collapsingToolbar;
	private RoundedImageView coverImage;
	private ShapeTextView chatButton;
	private TextView friendCountText;
	private TextView channelCountText;
	private TextView likeCountText;
	private RoundedImageView avatarImage;
	private TextView userNameText;
	private TextView schoolNameText;
	private View schoolDivider;
	private TextView locationText;
	private TextView userDescText;
	private RecyclerView tagRecycler;
	private Toolbar titleBar;
	private ImageView backButton;
	private TextView titleText;
	private ImageView settingButton;
	private LinearLayout contentLayout;
	private LinearLayout taActiveChannelLayout;
	private LinearLayout mostActiveChannelLayout;
	private RoundedImageView channelAvatarImage;
	private TextView mostActiveChannelDescText;
	private TextView sendMessageCountText;
	private RecyclerView activeChannelRecycler;
	private LinearLayout activeTagsLayout;
	private ImageView activeTagTipIcon;
	private RecyclerView activeTagsRecycler;
	private LinearLayout blackLayout;
	private TextView blackTipText;

	private LinearLayout privateChatLayout;
	private LinearLayout joinedChannelLayout;
	private LinearLayout likedChannelLayout;
	private StatusLayout statusLayout;
	private LinearLayout locationInfoLayout;

	/**
	 * Read from the "user_id" extra and left at 0 when it is absent. Every request and every
	 * isCurrentUser check uses this value, so it must be set before requestUserInfo runs.
	 */
	private int userId;
	/**
	 * Copied from the loaded user in bindUserInfo and shown as the toolbar title only while the
	 * header is collapsed.
	 */
	private String userName;
	/**
	 * Latest profile from requestUserInfo, null until the first successful load. The chat and menu
	 * click paths return early while it is null, because they read its block state and accid.
	 */
	private UserBean user;
	/**
	 * First entry of the last non-empty active-channel list. An empty list does not clear it, but
	 * in that case its card layout is hidden, so it cannot be clicked.
	 */
	private ChannelBean mostActiveChannel;

	/**
	 * Stores the id under the same "user_id" key that initData reads back.
	 */
	public static void start(Context context, int userId) {
		Intent intent = new Intent();
		intent.setClass(context, PersonalHomepageActivity.class);
		intent.putExtra("user_id", userId);
		context.startActivity(intent);
	}

	@Override
	public StatusLayout getStatusLayout() {
		// Returned so the shared status helpers can find this screen's status layout through the
		// StatusHost contract.
		return statusLayout;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_personal_homepage;
	}

	@Override
	public void initView() {
		collapsingToolbar = findViewById(R.id.ctl_home_bar);
		coverImage = findViewById(R.id.iv_cover);
		chatButton = findViewById(R.id.tv_chat_msg);
		friendCountText = findViewById(R.id.tv_friend_count);
		channelCountText = findViewById(R.id.tv_joined_channel_count);
		likeCountText = findViewById(R.id.tv_like_channel_count);
		avatarImage = findViewById(R.id.iv_avatar);
		userNameText = findViewById(R.id.tv_user_name);
		schoolNameText = findViewById(R.id.tv_school_name);
		schoolDivider = findViewById(R.id.v_school_location_divider);
		locationText = findViewById(R.id.tv_location);
		userDescText = findViewById(R.id.tv_user_desc);
		tagRecycler = findViewById(R.id.recycler_view_tag);
		titleBar = findViewById(R.id.title_bar);
		backButton = findViewById(R.id.iv_back);
		titleText = findViewById(R.id.tv_title);
		settingButton = findViewById(R.id.iv_setting);
		contentLayout = findViewById(R.id.v_content);
		taActiveChannelLayout = findViewById(R.id.v_ta_active_channel);
		mostActiveChannelLayout = findViewById(R.id.v_most_active_channel);
		channelAvatarImage = findViewById(R.id.iv_channel_avatar);
		mostActiveChannelDescText = findViewById(R.id.tv_most_active_channel_desc);
		sendMessageCountText = findViewById(R.id.tv_send_message_count);
		activeChannelRecycler = findViewById(R.id.recycler_view_active_channel);
		activeTagsLayout = findViewById(R.id.v_ta_active_tags);
		activeTagTipIcon = findViewById(R.id.iv_tag_tip);
		activeTagsRecycler = findViewById(R.id.recycler_view_active_tags);
		blackLayout = findViewById(R.id.v_black);
		blackTipText = findViewById(R.id.tv_black_tip);
		privateChatLayout = findViewById(R.id.v_private_chat);
		joinedChannelLayout = findViewById(R.id.v_joined_channel);
		likedChannelLayout = findViewById(R.id.v_liked_channel);
		statusLayout = findViewById(R.id.status_layout);
		locationInfoLayout = findViewById(R.id.v_location_info);

		// Lets ImmersionBar adjust the title bar for the status bar, since the header draws behind
		// it.
		ImmersionBar.setTitleBar(this, titleBar);
		// Without this registration, onScrimsShownChanged never fires and the icons stay in
		// whatever colour bindChatButton last set.
		collapsingToolbar.setScrimListener(this);

		setOnClickListener(avatarImage, chatButton, privateChatLayout, joinedChannelLayout,
				settingButton, likedChannelLayout, taActiveChannelLayout, backButton,
				activeTagTipIcon);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// If there is no intent, userId keeps its default of 0 and the request below is sent
			// with that id.
			userId = intent.getIntExtra("user_id", 0);
		}
		// Starts the whole load chain: user info, then tags and active channels, then active tags.
		requestUserInfo();
	}

	@Override
	public void onScrimsShownChanged(XCollapsingToolbarLayout view, boolean isCollapse) {
		// When collapsed (isCollapse true), the toolbar sits over a plain background, so dark text
		// and icons are used and the title becomes the user's name. When expanded, white variants
		// are used over the cover image and the title is the generic page title.
		titleText.setTextColor(
				ContextCompat.getColor(this, isCollapse ? R.color.common_text_color : R.color.white));
		backButton.setImageResource(isCollapse ? R.drawable.back : R.drawable.back_white);
		// On your own profile the right icon opens settings; on anyone else's profile it opens the
		// block menu, so each case has its own dark and white pair.
		if (UserManager.isCurrentUser(userId)) {
			settingButton.setImageResource(
					isCollapse ? R.drawable.icon_setting : R.drawable.icon_setting_white);
		} else {
			settingButton.setImageResource(isCollapse ? R.drawable.more : R.drawable.more_white);
		}
		titleText.setText(isCollapse ? userName : getString(R.string.personal_homepage));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventBusProcess(Event event) {
		// A query-success event rebinds from the already stored user without a network call.
		// Block-change events refetch, because block_state must come from the server. Any other
		// tag is ignored.
		switch (event.getTag()) {
			case QUERY_USER_SUCCESS:
				bindUserInfo();
				break;
			case PULL_BLACK_USER:
			case CANCEL_BLACK_USER:
				requestUserInfo();
				break;
		}
	}

	@Override
	@SingleClick
	public void onClick(View view) {
		// Opens the profile editor only on your own profile; on other profiles the click does
		// nothing.
		if (avatarImage == view || userNameText == view) {
			if (UserManager.isCurrentUser(userId)) {
				startActivity(EditProfileActivity.class);
			}
		} else if (chatButton == view) {
			// Nothing can be decided until the profile has loaded, because the branch below reads
			// block_state and accid.
			if (user == null) {
				return;
			}
			if (UserManager.isCurrentUser(userId)) {
				// 进入个人编辑页面
				startActivity(EditProfileActivity.class);
			} else {
				// 与对方私信
				int blackState = user.getBlock_state();
				// block_state 1 and 2 each stop the chat with a different toast. Any other value,
				// such as 0, goes on to open the chat.
				if (1 == blackState) {
					toast(R.string.has_pulled_black_to_chat);
				} else if (2 == blackState) {
					toast(R.string.be_black_to_chat);
				} else {
					// The loading dialog stays up until ChatStartListener hides it on either
					// outcome. The listener is installed before refreshUserInfo so the result has
					// a receiver.
					showDialog();
					UserInfoManager.getInstance().setListener(new ChatStartListener(this));
					UserInfoManager.getInstance().refreshUserInfo(user.getAccid(), true);
				}
			}
		} else if (settingButton == view) {
			if (UserManager.isCurrentUser(userId)) {
				// Settings is reachable from here only on your own profile; other users get the
				// block menu instead.
				startActivity(SettingActivity.class);
			} else {
				if (user == null) {
					return;
				}
				List<String> menus = new ArrayList<>();
				int blackState = user.getBlock_state();
				// The menu always holds exactly one entry: state 1 offers unblocking, and every
				// other state offers blocking. This is why BlackOptionListener ignores the
				// selected position.
				if (1 == blackState) {
					menus.add(getString(R.string.cancel_pull_black));
				} else if (2 == blackState) {
					menus.add(getString(R.string.pull_black));
				} else {
					menus.add(getString(R.string.pull_black));
				}
				// The current block state is captured in the listener when the menu is built, so a
				// reload that happens while the menu is open does not change what the selection
				// does.
				new MenuDialog.Builder(this).setGravity(Gravity.BOTTOM).setList(menus)
						.setListener(new BlackOptionListener(this, blackState)).show();
			}
		} else if (backButton == view) {
			// Closes only this page.
			this.finish();
		} else if (likedChannelLayout == view) {
			// 他收藏的频道
			UserLikedChannelsActivity.start(this, user);
		} else if (joinedChannelLayout == view) {
			// 他加入的频道
			UserJoinedChannelsActivity.start(this, user);
		} else if (activeTagTipIcon == view) {
			// Shows the active-tags explanation as a drop-down under the tip icon, shifted by -50.
			new TipPopup.Builder(this).setText(getString(R.string.active_tags_tip)).setOffset(-50)
					.showAsDropDown(activeTagTipIcon);
		} else if (taActiveChannelLayout == view) {
			// 进入他的最为活跃频道详情页
			if (mostActiveChannel != null) {
				// mostActiveChannel is null until an active-channel list with at least one item
				// has been bound.
				ChannelDiscussDetailActivity.start(this, mostActiveChannel.getChannel_id());
			}
		}
	}

	/**
	 * The server request runs first, and the NIM blacklist removal starts only after it succeeds.
	 * requestUserInfo runs right after the NIM call is issued, not inside its callback, so the
	 * page reloads whatever NIM returns. NIM failures are only logged.
	 */
	private void requestCancelBlack() {
		PostRequest request = com.hjq.http.EasyHttp.post(this).api(
				new CancelBlackUserApi().setBlockUserId(userId));
		request.request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
			@Override
			public void onSucceed(HttpData data) {
				super.onSucceed(data);
				// The success toast reflects the server result only; the NIM removal has not
				// finished at this point.
				toast(R.string.cancel_black_success);
				// 取消云信黑名单
				NIMClient.getService(FriendService.class)
						.removeFromBlackList(user.getAccid())
						.setCallback(new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void param) {
					}

					@Override
					public void onFailed(int code) {
						// A NIM failure leaves the server and NIM block lists out of step; nothing
						// here retries.
						timber.log.Timber.e("cancelBlack onFailed:" + code);
					}

					@Override
					public void onException(Throwable exception) {
						timber.log.Timber.e(exception.getMessage());
					}
				});
				// 重新加载用户信息
				requestUserInfo();
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
			}
		});
	}

	/**
	 * Mirrors requestCancelBlack: block on the server, then add the user's accid to the NIM
	 * blacklist, then reload. This path shows no toast.
	 */
	private void requestPullBlack() {
		PostRequest request = com.hjq.http.EasyHttp.post(this).api(
				new BlackUserApi().setBlockUserId(userId));
		request.request(new com.hjq.http.listener.HttpCallback<HttpData>(this) {
			@Override
			public void onSucceed(HttpData data) {
				// user is non-null here, because this request is reachable only through the menu,
				// which required a loaded user.
				super.onSucceed(data);
				// 加入云信黑名单
				NIMClient.getService(FriendService.class)
						.addToBlackList(user.getAccid())
						.setCallback(new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void param) {
					}

					@Override
					public void onFailed(int code) {
						// Logged only; the reload below still runs.
						timber.log.Timber.e("pullBlack onFailed:" + code);
					}

					@Override
					public void onException(Throwable exception) {
						timber.log.Timber.e(exception.getMessage());
					}
				});
				// 重新加载用户信息
				requestUserInfo();
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
			}
		});
	}

	// 加载他的最为活跃频道
	private void requestActiveChannels() {
		(com.hjq.http.EasyHttp.post(this
		).api(new GetActiveChannelListApi().setToUserId(userId))).request(
				new com.hjq.http.listener.HttpCallback<HttpData<List<ChannelBean>>>(this) {
					// On success with a non-null list, binds the channels and only then asks for
					// active tags, so the tag binder sees the channel section's final visibility.
					@Override
					public void onSucceed(HttpData<List<ChannelBean>> data) {
						super.onSucceed(data);
						// A null response body stops the chain here. requestActiveTags is never
						// called, so the no-data status check in bindActiveTags does not run.
						if (data != null && data.getMsg() != null) {
							List<ChannelBean> activeChannels = data.getMsg();
							bindActiveChannels(activeChannels);
							requestActiveTags();
						}
					}

					@Override
					public void onFail(Exception e) {
						super.onFail(e);
					}
				});
	}

	// 绑定最为活跃频道
	private void bindActiveChannels(List<ChannelBean> activeChannels) {
		// A null or empty list hides the whole channel section and returns before touching
		// mostActiveChannel.
		if (activeChannels == null || activeChannels.size() == 0) {
			taActiveChannelLayout.setVisibility(View.GONE);
			return;
		}
		// The channel section is made visible here, so an earlier empty list does not keep it
		// hidden.
		taActiveChannelLayout.setVisibility(View.VISIBLE);
		// 最为活跃频道
		mostActiveChannel = activeChannels.get(0);
		// 频道头像
		GlideApp.with(this).load(mostActiveChannel.getAvatar_url()).into(channelAvatarImage);
		// 头像描述
		mostActiveChannelDescText.setText(
					getString(R.string.ta_in_most_active_channel_format, mostActiveChannel.getName()));
		// 发言次数
		sendMessageCountText.setText(String.valueOf(mostActiveChannel.getCount()));
		// With exactly one channel, only the highlighted card is shown and the horizontal list is
		// hidden.
		if (activeChannels.size() == 1) {
			activeChannelRecycler.setVisibility(View.GONE);
			return;
		}
		// Shown again here, because an earlier single-item bind may have hidden it.
		activeChannelRecycler.setVisibility(View.VISIBLE);
		// 构建列表数据
		List<ChannelBean> newChannels = new ArrayList<>();
		// Copies every item except the first, which is already shown as the card. For example,
		// four channels give one card plus three list items.
		for (int i = 1; i < activeChannels.size(); i++) {
			newChannels.add(activeChannels.get(i));
		}
		BaseQuickAdapter<ChannelBean, BaseViewHolder> adapter = new UserActiveChannelAdapter(new ArrayList<>(newChannels));
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
				// Looks the item up by adapter position; a null item is ignored instead of opening
				// a detail page.
				ChannelBean bean = (ChannelBean)baseQuickAdapter.getItem(position);
				if (bean == null) {
					return;
				}
				ChannelDiscussDetailActivity.start(PersonalHomepageActivity.this, bean.getChannel_id());
			}
		});
		// Horizontal and not reversed, so the remaining channels scroll sideways in server order.
		LinearLayoutManager lm = new LinearLayoutManager(PersonalHomepageActivity.this, RecyclerView.HORIZONTAL,
				false);
		activeChannelRecycler.setLayoutManager(lm);
		activeChannelRecycler.setAdapter(adapter);
	}

	// 加载他的活跃标签
	private void requestActiveTags() {
		(com.hjq.http.EasyHttp.post(this
		).api(new GetActiveTagListApi().setToUserId(userId))).request(
				new com.hjq.http.listener.HttpCallback<HttpData<List<UserTagBean>>>(this) {
					@Override
					public void onSucceed(HttpData<List<UserTagBean>> data) {
						super.onSucceed(data);
						if (data != null && data.getMsg() != null) {
							List<UserTagBean> activeTags = data.getMsg();
							bindActiveTags(activeTags);
						}
					}

					@Override
					public void onFail(Exception e) {
						super.onFail(e);
					}
				});
	}

	// 绑定活跃标签
	private void bindActiveTags(List<UserTagBean> activeTagList) {
		// A null or empty list hides the section; otherwise a fresh adapter replaces any earlier
		// one.
		if (activeTagList == null || activeTagList.size() == 0) {
			activeTagsLayout.setVisibility(View.GONE);
		} else {
			activeTagsLayout.setVisibility(View.VISIBLE);
			ArrayList<UserTagBean> newActiveTags = new ArrayList<>(activeTagList);
			UserActiveTagAdapter tagAdapter = new UserActiveTagAdapter(newActiveTags);
			LinearLayoutManager activeTagLayoutManager = new LinearLayoutManager(this);
			activeTagsRecycler.setLayoutManager(activeTagLayoutManager);
			activeTagsRecycler.setAdapter(tagAdapter);
		}
		// The no-data status appears only when both sections are hidden. For example, no active
		// channels and no active tags show the no-data icon and text; if either section is
		// visible, the status overlay is cleared.
		if (activeTagsLayout.getVisibility() == View.GONE
				&& taActiveChannelLayout.getVisibility() == View.GONE) {
			showStatusIconAndText(R.drawable.no_black_data, R.string.status_layout_no_data);
		} else {
			clearStatusLayout();
		}
	}

	// 刷新底部
	private void bindChatButton() {
		// Sets the white icon variants that match the expanded header. onScrimsShownChanged
		// switches them when the header collapses.
		if (UserManager.isCurrentUser(userId)) {
			chatButton.setText(R.string.edit_file);
			settingButton.setImageResource(R.drawable.icon_setting_white);
		} else {
			chatButton.setText(R.string.private_chat);
			settingButton.setImageResource(R.drawable.more_white);
		}
	}

	// 请求用户标签数据
	private void requestUserTags() {
		(com.hjq.http.EasyHttp.post(this
		).api(new GetUserAllTagApi().setToUserId(userId))).request(
				new com.hjq.http.listener.HttpCallback<HttpData<List<UserTagBean>>>(this) {
					@Override
					public void onSucceed(HttpData<List<UserTagBean>> data) {
						super.onSucceed(data);
						// A null or empty response still installs an empty adapter, which clears
						// tags from an earlier bind.
						List<UserTagBean> customTags = new ArrayList<>();
						if (data != null && data.getMsg() != null) {
							List<UserTagBean> allUserTags = data.getMsg();
							if (allUserTags != null && allUserTags.size() > 0) {
								for (UserTagBean tagBean : allUserTags) {
									if (tagBean.getType() == 1 || tagBean.getType() == 2) {
										customTags.add(tagBean);
									}
								}
							}
						}
						UserTagAdapter2 tagAdapter = new UserTagAdapter2(new ArrayList<>(customTags));
						FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
						// With the Flexbox library constants, 0 means row direction and flex-start
						// justification, so tags are laid out left to right from the start edge.
						flexboxLayoutManager.setFlexDirection(0);
						flexboxLayoutManager.setJustifyContent(0);
						tagRecycler.setLayoutManager(flexboxLayoutManager);
						tagRecycler.setAdapter(tagAdapter);
					}

					@Override
					public void onFail(Exception e) {
						super.onFail(e);
					}
				});
	}

	//刷新头部信息
	private void bindUserInfo() {
		// Guards event-triggered calls that can arrive before the first load has stored a user.
		if (user == null) {
			return;
		}
		// 更新用户信息
		if (UserManager.isCurrentUser(userId)) UserInfoManager.getInstance().updateTargetUserInfo(user);
		// Kept for onScrimsShownChanged, which shows it as the title once the header collapses.
		userName = user.getName();
		// 设置用户头像
		GlideApp.with(this).load(user.getAvatar_url()).into(avatarImage);
		// 设置封面图
		GlideApp.with(this).load(user.getBg_img_url()).into(coverImage);
		// 设置昵称
		userNameText.setText(user.getName());
		// 设置介绍
		if (!TextUtils.isEmpty(user.getDescription())) {
			// An empty or null description hides the line entirely instead of leaving a blank row.
			userDescText.setVisibility(View.VISIBLE);
			userDescText.setText(user.getDescription());
		} else {
			userDescText.setVisibility(View.GONE);
		}
		// 好友数
		friendCountText.setText(String.valueOf(user.getFriend_count()));
		// 加入频道数
		channelCountText.setText(String.valueOf(user.getChannel_count()));
		// 收藏数
		likeCountText.setText(String.valueOf(user.getLike_count()));
		// 绑定学校与地址
		String showCity = "";
		// Picks the most specific place available: city, then province, then country. showCity is
		// used only to decide the combined school-and-place case below.
		if (!TextUtils.isEmpty(user.getCity())) {
			showCity = user.getCity();
		} else if (!TextUtils.isEmpty(user.getProvince())) {
			showCity = user.getProvince();
		} else if (!TextUtils.isEmpty(user.getCountry())) {
			showCity = user.getCountry();
		}
		// Decides which of school and place to show. Education plus any place sets both flags.
		// Otherwise a city alone sets hasCity, and otherwise education alone sets hasSchool. If
		// none apply, the whole row is hidden. For example, no education and only a province set
		// gives neither flag, so the row is hidden.
		boolean hasSchool = false;
		boolean hasCity = false;
		// Made visible first so that a reload restores the row after an earlier bind hid it in the
		// final else branch.
		locationInfoLayout.setVisibility(View.VISIBLE);
		List<EducationBean> educationBeanList = user.getEducation_arr();
		if (educationBeanList != null && educationBeanList.size() > 0 && !TextUtils.isEmpty(showCity)) {
			hasSchool = true;
			hasCity = true;
		} else if (!TextUtils.isEmpty(user.getCity())) {
			hasCity = true;
		} else if (educationBeanList != null && educationBeanList.size() > 0) {
			hasSchool = true;
		} else {
			locationInfoLayout.setVisibility(View.GONE);
		}
		// Only the first education entry's school name is shown, and the divider appears only when
		// both texts are visible.
		if (hasSchool && hasCity) {
			schoolNameText.setVisibility(View.VISIBLE);
			locationText.setVisibility(View.VISIBLE);
			schoolDivider.setVisibility(View.VISIBLE);
			// 填充学校和地址信息
			schoolNameText.setText(
					getString(R.string.school_format, educationBeanList.get(0).getSchool_name()));
			locationText.setText(getString(R.string.location_format, user.getCity()));
		} else if (hasCity) {
			schoolNameText.setVisibility(View.GONE);
			locationText.setVisibility(View.VISIBLE);
			schoolDivider.setVisibility(View.GONE);
			locationText.setText(getString(R.string.location_format, user.getCity()));
		} else if (hasSchool) {
			schoolNameText.setVisibility(View.VISIBLE);
			locationText.setVisibility(View.GONE);
			schoolDivider.setVisibility(View.GONE);
			schoolNameText.setText(
					getString(R.string.school_format, educationBeanList.get(0).getSchool_name()));
		} else {
			schoolNameText.setVisibility(View.GONE);
			locationText.setVisibility(View.GONE);
			schoolDivider.setVisibility(View.GONE);
		}
		// 绑定黑名单状态
		int blockState = user.getBlock_state();
		// State 0 shows the normal content. Any other state replaces the content with a tip: state
		// 1 gets one text, and every other non-zero value gets the other.
		if (blockState == 0) {
			blackLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		} else {
			if (1 == blockState) {
				blackTipText.setText(R.string.black_view_info_tip);
			} else {
				blackTipText.setText(R.string.be_black_info_tip);
			}
			blackLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}
		// Both requests fire on every bind, including rebinds from events, and they run
		// independently of each other; only the active-channel one chains further.
		requestUserTags();
		requestActiveChannels();
	}

	@Override
	public void showLoadingAnimation(int statusRes) {
		// This and the following StatusHost methods delegate to StatusViewHelper, passing this
		// activity so it can reach statusLayout.
		StatusViewHelper.showLoadingAnimation(this, statusRes);
	}

	@Override
	public void showStatusIconAndText(int statusRes, int emptyTextRes) {
		StatusViewHelper.showStatusIconAndText(this, statusRes, emptyTextRes);
	}

	@Override
	public void showStatusWithListener(int statusRes, int emptyTextRes,
									   StatusLayout.OnRetryListener listener) {
		StatusViewHelper.showStatusResourcesWithListener(this, statusRes, emptyTextRes, listener);
	}

	@Override
	public void showLoading() {
		StatusViewHelper.showLoading(this);
	}

	@Override
	public void showEmpty() {
		StatusViewHelper.showNoData(this);
	}

	@Override
	public void showCustomStatus(Drawable drawable, CharSequence text,
								 StatusLayout.OnRetryListener listener) {
		StatusViewHelper.showStatusContent(this, drawable, text, listener);
	}

	@Override
	public void setRetryListener(StatusLayout.OnRetryListener listener) {
		// Shows the network-error state right away with the given retry listener, rather than just
		// storing the listener for later.
		StatusViewHelper.showNetworkError(this, listener);
	}

	@Override
	public void clearStatusLayout() {
		// Hides the status overlay so the page content shows through.
		StatusViewHelper.hideStatus(this);
	}

	// 请求用户信息
	private void requestUserInfo() {
		// The loading dialog is shown here, and this code never hides it in the callbacks below.
		// That is left to the com.hjq.http.listener.HttpCallback base callbacks.
		showDialog();
		// Sent with the current userId, so a block change refreshes the same profile.
		PostRequest request = com.hjq.http.EasyHttp.post(this).api(
				new GetUserInfoApi().setToUserId(userId));
		request.request(new com.hjq.http.listener.HttpCallback<HttpData<UserBean>>(this) {
			@Override
			public void onSucceed(HttpData<UserBean> data) {
				super.onSucceed(data);
				// A null body keeps the previous user and leaves the page as it was.
				if (data != null && data.getMsg() != null) {
					user = data.getMsg();
					// 用户聊天页用户信息切换
					bindChatButton();
					// 填充用户信息
					bindUserInfo();
				}
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				// Only a ResultException whose attached HttpData has resCode -26 closes the page;
				// every other failure leaves it open with the earlier content.
				if (e instanceof ResultException) {
					HttpData httpData = (HttpData) ((ResultException) e).getData();
					if (httpData != null && httpData.getResCode() == -26) {
						finish();
					}
				}
			}
		});
	}

	/**
	 * Receives the result of the chat-start refresh. On success it opens P2PChatActivity with the
	 * NimUserInfo under "chat_user_info". Both outcomes hide the loading dialog that onClick
	 * showed.
	 */
	private static class ChatStartListener implements UserInfoManager.UserInfoListener {

		private final PersonalHomepageActivity activity;

		ChatStartListener(PersonalHomepageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onUserInfoLoaded(NimUserInfo userInfo) {
			activity.hideDialog();
			// 跳转到聊天页
			Intent intent = new Intent();
			intent.putExtra("chat_user_info", userInfo);
			intent.setClass(activity, P2PChatActivity.class);
			activity.startActivity(intent);
		}

		@Override
		public void onUserInfoFailed() {
			activity.hideDialog();
		}
	}

	/**
	 * Runs the single menu choice from the captured block state. State 1 unblocks immediately;
	 * every other state asks for confirmation before blocking.
	 */
	private static class BlackOptionListener
			implements MenuDialog.OnListener {

		private final PersonalHomepageActivity activity;
		private final int blockState;

		BlackOptionListener(PersonalHomepageActivity activity, int blockState) {
			this.activity = activity;
			this.blockState = blockState;
		}

		@Override
		public void onSelected(BaseDialog dialog, int position, Object object) {
			if (1 == blockState) {
				// 取消拉黑
				activity.requestCancelBlack();
			} else {
				// 确认拉黑
				activity.showPullBlackDialog();
			}
		}

		@Override
		public void onCancel(BaseDialog dialog) {
		}
	}

	//确认拉黑
	private void showPullBlackDialog() {
		// Blocking is sent only on confirm; cancelling closes the dialog with no request.
		new MessageDialog.Builder(this).setTitle(R.string.confirm_pull_black_user_title)
				.setMessage(R.string.confirm_pull_black_user_content)
				.setListener(new MessageDialog.OnListener() {
			@Override
			public void onConfirm(BaseDialog dialog) {
				requestPullBlack();
			}

			@Override
			public void onCancel(BaseDialog dialog) {
			}
		}).show();
	}

}
