/*
 * Keeps three in-memory lists for the friends list: friend accounts, Friend records and user
 * profiles. They are rebuilt from the SDK's local data once in init and again every time the SDK
 * reports a friend change, and one listener is notified after each rebuild. init must run before
 * any getter, because the lists are null until then. The getters return the same list objects that
 * each rebuild clears and refills.
 */
package app.contact;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表 数据仓库
 */
public class FriendRepository {

	private static FriendRepository instance;

	/**
	 * Called after every rebuild, both the first one in init and those caused by friend-change
	 * notifications.
	 */
	public interface FriendsListener {
		void onFriendsLoaded();
	}

	private static final String TAG = "b";

	/**
	 * friends is filled in the same order as friendAccounts, so friends.get(i) belongs to
	 * friendAccounts.get(i); userInfos holds whatever getUserInfoList returns and is not aligned
	 * by index here.
	 */
	private List<String> friendAccounts;
	private List<Friend> friends;
	private List<NimUserInfo> userInfos;

	/**
	 * A single listener is kept and setListener replaces it; a listener set after init misses the
	 * notification from the first load.
	 */
	private FriendsListener listener;

	public static FriendRepository getInstance() {
		if (null == instance) {
			synchronized (FriendRepository.class) {
				if (null == instance) {
					instance = new FriendRepository();
				}
			}
		}
		return instance;
	}

	/**
	 * Rebuilds all three caches from the SDK's local data; a null or empty account list leaves
	 * them empty. The listener is told either way.
	 */
	private void loadFriends() {
		// Clearing first means a friend who was removed leaves no stale entry, and callers that
		// hold the lists see the new contents.
		friendAccounts.clear();
		friends.clear();
		userInfos.clear();
		List<String> fAccounts = NIMClient.getService(FriendService.class).getFriendAccounts();
		if (null != fAccounts && !fAccounts.isEmpty()) {
			friendAccounts.addAll(fAccounts);

			for (String account : friendAccounts) {
				Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
				friends.add(friend);
			}

			List<NimUserInfo> infos = NIMClient.getService(UserService.class).getUserInfoList(friendAccounts);
			userInfos.addAll(infos);
		}
		if (null != listener) {
			listener.onFriendsLoaded();
		}
	}

	/**
	 * 判断是否是好友
	 */
	public boolean isFriend(String account) {
		// Asks the SDK directly instead of reading the cached lists.
		return NIMClient.getService(FriendService.class).isMyFriend(account);
	}

	public List<String> getFriendAccounts() {
		return friendAccounts;
	}

	public List<NimUserInfo> getUserInfos() {
		return userInfos;
	}

	public List<Friend> getFriends() {
		return friends;
	}

	public void init() {
		friendAccounts = new ArrayList<>();
		friends = new ArrayList<>();
		userInfos = new ArrayList<>();

		// The true flag registers the observer, so every later friend change triggers a full
		// rebuild.
		NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(new Observer<FriendChangedNotify>() {

			@Override
			public void onEvent(FriendChangedNotify friendChangedNotify) {
				loadFriends();
			}
		}, true);

		loadFriends();
	}

	public void setListener(FriendsListener listener) {
		this.listener = listener;
	}

	/**
	 * Asks the server for these profiles and discards the returned future; the cached lists are
	 * not rebuilt by this call.
	 */
	public void fetchUserInfos(List<String> accounts) {
		NIMClient.getService(UserService.class).fetchUserInfo(accounts);
	}

}
