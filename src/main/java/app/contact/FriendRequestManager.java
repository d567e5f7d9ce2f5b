/*
 * Forwards incoming add-friend system messages to registered listeners as a bare signal with no
 * payload. init creates the listener list and registers the system-message observer, so it must
 * run before addListener.
 */
package app.contact;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到好友请求序列
 */
public class FriendRequestManager {

	public interface FriendRequestListener {
		void onFriendRequest();
	}

	private static FriendRequestManager instance;

	private static final String TAG = "d";

	/**
	 * Null until init runs; addListener called before init would throw a NullPointerException.
	 */
	private List<FriendRequestListener> listeners;

	public static FriendRequestManager getInstance() {
		if (null == instance) {
			synchronized (FriendRequestManager.class) {
				if (null == instance) {
					instance = new FriendRequestManager();
				}
			}
		}
		return instance;
	}

	public void init() {
		listeners = new ArrayList<>();

		NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(
				new com.netease.nimlib.sdk.Observer<SystemMessage>() {
					@Override
					public void onEvent(SystemMessage systemMessage) {
						Object attach = systemMessage.getAttachObject();
						// System messages with no attachment, or an attachment of any other type,
						// are ignored; any AddFriendNotify triggers every listener, whatever its
						// event.
						if (null != attach) {
							if (attach instanceof AddFriendNotify) {
								for (FriendRequestListener listener : listeners) {
									listener.onFriendRequest();
								}
							}
						}
					}
				}, true);
	}

	public void addListener(FriendRequestListener listener) {
		// Duplicates are not filtered, so a listener added twice is called twice.
		listeners.add(listener);
	}

}
