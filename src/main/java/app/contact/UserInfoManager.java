/*
 * Caches the signed-in user's NIM profile, keeps it up to date, and resolves display names for
 * other accounts. init reads the current account and its locally cached profile, creates the
 * refresh-callback list and registers an update observer. fetchCurrentUserInfo pulls the profile
 * from the server, stores it and notifies the refresh callbacks. refreshUserInfo fetches any
 * account and, when asked to, reports to the single UserInfoListener. updateUserInfo and
 * updateTargetUserInfo send UserBean fields to the SDK and then fetch again. init must come before
 * addRefreshCallback and before any fetch succeeds, because the callback list is created there.
 */
package app.contact;

import android.text.TextUtils;
import android.util.Log;

import com.alneto.app.http.response.UserBean;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import app.util.UserManager;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前登录用户信息
 */
public class UserInfoManager {

	/**
	 * Called after each successful fetchCurrentUserInfo, even one that returned no profile.
	 */
	public interface UserInfoRefreshListener {
		void onRefreshed();
	}

	/**
	 * Receives results of refreshUserInfo only when it is called with needNotify true.
	 */
	public interface UserInfoListener {
		void onUserInfoLoaded(NimUserInfo nimUserInfo);

		void onUserInfoFailed();
	}

	private static UserInfoManager instance;

	private static final String TAG = "f";

	/**
	 * Set in init() and read again from UserManager in getCurrentUserInfo() and
	 * fetchCurrentUserInfo(), so another account signed in since init() is the one fetched.
	 */
	private String currentAccount;
	/**
	 * Filled by init, lazily by getCurrentUserInfo, and replaced by the first result of a
	 * successful fetchCurrentUserInfo; it is never cleared on failure.
	 */
	private NimUserInfo currentUserInfo;
	/**
	 * One listener at a time; setListener replaces the previous one.
	 */
	private UserInfoListener listener;

	private List<UserInfoRefreshListener> refreshCallbacks;

	public static UserInfoManager getInstance() {
		if (null == instance) {
			synchronized (UserInfoManager.class) {
				if (null == instance) {
					instance = new UserInfoManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the SDK future so the caller attaches its own callback; nothing is cached here.
	 */
	public InvocationFuture<List<NimUserInfo>> fetchUserInfos(List<String> accounts) {
		return NIMClient.getService(com.netease.nimlib.sdk.uinfo.UserService.class).fetchUserInfo(accounts);
	}

	/**
	 * 获取当前用户信息
	 */
	public void fetchCurrentUserInfo() {
		currentAccount = UserManager.getNeAccount();
		List<String> accounts = new ArrayList<>();
		accounts.add(currentAccount);
		NIMClient.getService(com.netease.nimlib.sdk.uinfo.UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {


			@Override
			public void onSuccess(List<NimUserInfo> param) {

				Log.e(TAG, "fetchAccountInfo onSuccess " );
				// An empty result keeps the previous currentUserInfo, but the callbacks below
				// still run.
				if (null != param && param.size() > 0) {

					Log.i("xxcc","onSuccess+"+currentAccount+"==="+param.get(0).getAvatar()+param.get(0).getAccount());
					currentUserInfo = param.get(0);
				}

				// Refresh callbacks run only on success; onFailed and onException below only log.
				for (UserInfoRefreshListener callback : refreshCallbacks) {
					callback.onRefreshed();
				}
			}

			@Override
			public void onFailed(int code) {
				Log.e(TAG, "fetchAccountInfo onFailed code " + code);
			}

			@Override
			public void onException(Throwable exception) {
				Log.e(TAG, "fetchAccountInfo onException message " + exception.getMessage());
			}

		});

	}

	/**
	 * 更新用户信息
	 */
	public void refreshUserInfo(String account, boolean needNotify) {
		// With needNotify false the fetch only refreshes SDK data and reports nothing, as
		// updateTargetUserInfo uses it.
		List<String> accounts = new ArrayList<>();
		accounts.add(account);
		NIMClient.getService(com.netease.nimlib.sdk.uinfo.UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {

			@Override
			public void onSuccess(List<NimUserInfo> param) {
				if (needNotify) {
					// An empty result on success is reported as a failure.
					if (null == param || param.isEmpty()) {
						if (listener != null) {
							listener.onUserInfoFailed();
						}
						return;
					}
					// Only the first element is read, since exactly one account was requested.
					NimUserInfo userInfo = param.get(0);
					if (listener != null) {
						listener.onUserInfoLoaded(userInfo);
					}
				}
			}

			@Override
			public void onFailed(int code) {
				Timber.tag(TAG).d("fetchAccountInfo onFailed code "+code);

				if (needNotify) {
					if (listener != null) {
						listener.onUserInfoFailed();
					}
				}

			}

			@Override
			public void onException(Throwable exception) {
				Timber.tag(TAG).d("fetchAccountInfo onException message "+exception.getMessage());
				if (needNotify) {
					if (listener != null) {
						listener.onUserInfoFailed();
					}
				}
			}
		});

	}

	/**
	 * Falls back from friend alias to non-empty profile name to the raw account, so a non-null
	 * account never yields null; "abc" with no alias and no cached profile returns "abc".
	 */
	public String getDisplayName(String account) {
		Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
		if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
			return friend.getAlias();
		}

		UserInfo nuInfo = NIMClient.getService(com.netease.nimlib.sdk.uinfo.UserService.class).getUserInfo(account);

		if (nuInfo != null && !TextUtils.isEmpty(nuInfo.getName())) {
			return nuInfo.getName();
		}
		return account;

	}

	public NimUserInfo getCurrentUserInfo() {
		// Lazy reload, for example after init() ran before the account was stored. It also
		// re-reads the account from UserManager.
		if (null == currentUserInfo) {
			currentAccount = UserManager.getNeAccount();
			currentUserInfo = NIMClient.getService(com.netease.nimlib.sdk.uinfo.UserService.class).getUserInfo(currentAccount);
		}
		return currentUserInfo;
	}

	public NimUserInfo getUserInfo(String account) {
		// Reads only the SDK's local cache and starts no server fetch.
		return NIMClient.getService(UserService.class).getUserInfo(account);
	}

	public void init() {
		currentAccount = UserManager.getNeAccount();
		// The profile comes from the local cache and can be missing at this point;
		// getCurrentUserInfo retries the read when it is null.
		currentUserInfo = NIMClient.getService(com.netease.nimlib.sdk.uinfo.UserService.class).getUserInfo(currentAccount);

		refreshCallbacks = new ArrayList<>();

		// The observer only logs the first updated profile; it does not change currentUserInfo.
		NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(new com.netease.nimlib.sdk.Observer<List<NimUserInfo>>() {
			@Override
			public void onEvent(List<NimUserInfo> nimUserInfos) {
				if (null != nimUserInfos && nimUserInfos.size() > 0) {
					NimUserInfo personInfo = nimUserInfos.get(0);
					Timber.tag(TAG).d("UserInfoUpdate" + personInfo.toString());
				}
			}
		}, true);
	}

	public void setListener(UserInfoListener listener) {
		this.listener = listener;
	}

	public void addRefreshCallback(UserInfoRefreshListener callback) {
		// Duplicates are not filtered, so a callback added twice runs twice on each refresh.
		refreshCallbacks.add(callback);
	}


	/**
	 * 更新用户信息
	 */
	public void updateUserInfo(UserBean bean) {
		// A null bean is ignored and nothing is sent.
		if (null == bean) return;

		Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
		// Empty avatar, description and phone values are left out of the map, so those profile
		// fields are not sent.
		if (!TextUtils.isEmpty(bean.getAvatar_url())) {
			fields.put(UserInfoFieldEnum.AVATAR, bean.getAvatar_url());
		}
		if (!TextUtils.isEmpty(bean.getDescription())) {
			fields.put(UserInfoFieldEnum.SIGNATURE, bean.getDescription());
		}
		if (!TextUtils.isEmpty(bean.getPhone())) {
			fields.put(UserInfoFieldEnum.MOBILE, bean.getPhone());
		}
		// Name is put in the map unconditionally, so an empty or null name is sent as well.
		fields.put(UserInfoFieldEnum.Name, bean.getName());
		NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(
				new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void param) {
						Timber.tag(TAG).d("updateNimUserInfo onSuccess" );
						// Fetches the own profile again so currentUserInfo and the refresh
						// callbacks see the new values; update failures are only logged.
						fetchCurrentUserInfo();
					}

					@Override
					public void onFailed(int code) {
						Timber.tag(TAG).d("updateNimUserInfo onFailed code "+code );
					}

					@Override
					public void onException(Throwable exception) {
						Timber.tag(TAG).d("updateNimUserInfo onException message "+exception.getMessage() );
					}
				});
	}

	/**
	 * 更新用户信息
	 */
	public void updateTargetUserInfo(UserBean bean) {
		// A null bean is ignored and nothing is sent.
		if (null == bean) return;

		Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
		if (!TextUtils.isEmpty(bean.getAvatar_url())) {
			fields.put(UserInfoFieldEnum.AVATAR, bean.getAvatar_url());
		}
		if (!TextUtils.isEmpty(bean.getDescription())) {
			fields.put(UserInfoFieldEnum.SIGNATURE, bean.getDescription());
		}
		// Same as updateUserInfo but without the mobile field. UserService.updateUserInfo always edits the
		// logged-in user's own profile, whatever bean.getAccid() is.
		fields.put(UserInfoFieldEnum.Name, bean.getName());
		NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(
				new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void param) {
						Timber.tag(TAG).d("updateTargetNimUserInfo onSuccess" );
						// Fetches bean.getAccid() quietly, with needNotify false, so the
						// UserInfoListener is not called.
						refreshUserInfo(bean.getAccid(), false);
					}

					@Override
					public void onFailed(int code) {
						Timber.tag(TAG).d("updateTargetNimUserInfo onFailed code "+code );
					}

					@Override
					public void onException(Throwable exception) {
						Timber.tag(TAG).d("updateTargetNimUserInfo onException message "+exception.getMessage() );
					}
				});
	}


}
