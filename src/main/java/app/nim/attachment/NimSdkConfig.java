/*
 * Builds the configuration handed to the NIM SDK: login credentials from UserManager, SDK options,
 * notification settings and a user info provider that resolves names and avatars for
 * notifications. buildSdkOptions calls buildStatusBarConfig and routes revoke notices to
 * RevokeMessageHelper. The anonymous provider reads user and team data through NIMClient services
 * and the app's contact resolvers.
 */
package app.nim.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.ui.activity.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import app.contact.DisplayNameResolver;
import app.contact.UserInfoManager;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.UserManager;

public class NimSdkConfig
{
	/**
	 * APP_KEY 开发者需要根据自己的实际情况配置自己的APP_KEY
	 */
	public static final String APP_KEY = "YOUR_NIM_APP_KEY";

	public static LoginInfo getLoginInfo()
	{
		// Both the account and the token must be non-empty; otherwise null is returned instead of
		// a LoginInfo with a blank field.
		if (TextUtils.isEmpty(UserManager.getNeAccount()) || TextUtils.isEmpty(UserManager.getNeToken()))
		{
			return null;
		}
		return new LoginInfo(UserManager.getNeAccount(), UserManager.getNeToken());
	}

	public static SDKOptions buildSdkOptions(@NonNull Context context)
	{
		SDKOptions options = new SDKOptions();

		options.statusBarNotificationConfig = NimSdkConfig.buildStatusBarConfig();
		// The storage root is the absolute path of a typed directory from FileUtils, so that call
		// must not return null here.
		options.sdkStorageRootPath = FileUtils.getTypeDir(context, 6).getAbsolutePath();
		options.disableAwake = true;
		options.preloadAttach = true;

		MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization()
		{
			@Override
			public String makeRevokeMsgTip(String revokeAccount, IMMessage item)
			{
				// Revoke notices use the same wording as the in-chat revoke tip, with
				// revokeAccount passed as the revoking account.
				return RevokeMessageHelper.getRevokeMsgTip(item, revokeAccount);
			}

			@Override
			public String makeNotifyContent(String nick, IMMessage message)
			{
				return null; // 采用SDK默认文案
			}

			@Override
			public String makeTicker(String nick, IMMessage message)
			{
				return null; // 采用SDK默认文案
			}
		};
		options.messageNotifierCustomization = messageNotifierCustomization;
		options.sessionReadAck = true; // 开启消息已读回执
		options.animatedImageThumbnailEnabled = true; // 动图缩略图加载功能

		options.asyncInitSDK = true; // 是否异步初始化SDK
		options.reducedIM = false;

		options.checkManifestConfig = false; //是否检测Manifest配置
		options.enableTeamMsgAck = true;
		options.shouldConsiderRevokedMessageUnreadCount = true; // 设置为true可以使撤回消息的未读消息也减少1
		options.notifyStickTopSession = true;

		// The provider captures context, which avatar loading below uses for every notification.
		options.userInfoProvider = new UserInfoProvider()
		{
			@Override
			public UserInfo getUserInfo(String account)
			{
				return NIMClient.getService(UserService.class).getUserInfo(account);
			}

			@Override
			public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType)
			{
				String nick = null;
				// P2P names come from the contact manager by account, and team names are resolved
				// per team through sessionId; any other session type leaves nick null.
				if (sessionType == SessionTypeEnum.P2P)
				{
					nick = UserInfoManager.getInstance().getDisplayName(account);
					TextUtils.equals(account, nick);
				} else if (sessionType == SessionTypeEnum.Team)
				{
					nick = DisplayNameResolver.getInstance().getDisplayName(sessionId, account);
				}
				// An empty resolved name is returned as null rather than as an empty string.
				return TextUtils.isEmpty(nick) ? null : nick;
			}

			@Override
			public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId)
			{
				Bitmap avatar = null;
				if (SessionTypeEnum.P2P == sessionType)
				{
					// In a P2P session the session id is the peer account, so it is looked up
					// through this provider's own getUserInfo.
					UserInfo userInfo = getUserInfo(sessionId);
					if (userInfo != null)
					{
						avatar = DisplayNameResolver.getInstance().loadNotificationAvatar(context, userInfo.getAvatar());
					}
				} else if (SessionTypeEnum.Team == sessionType)
				{
					// queryTeamBlock is the blocking team lookup. A null team leaves avatar null,
					// so the launcher icon below is used.
					Team team = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
					if (team != null)
					{
						avatar = DisplayNameResolver.getInstance().loadNotificationAvatar(context, team.getIcon());
					}
				}
				// The launcher icon is the fallback only when its drawable is a BitmapDrawable;
				// any other drawable type leaves the result null.
				if (avatar == null)
				{
					Drawable drawable = AppUtils.getDrawable(R.mipmap.ic_launcher);
					if (drawable instanceof BitmapDrawable)
					{
						BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
						avatar = bitmapDrawable.getBitmap();
					}
				}
				return avatar;
			}

			@Override
			public String getDisplayTitleForMessageNotifier(IMMessage message)
			{
				return null;
			}
		};
		return options;
	}

	public static StatusBarNotificationConfig buildStatusBarConfig()
	{
		StatusBarNotificationConfig config = new StatusBarNotificationConfig();
		// 点击通知需要跳转到的界面
		config.notificationEntrance = MainActivity.class;
		config.notificationSmallIconId = R.mipmap.ic_launcher;
		// 呼吸灯颜色及闪烁时长
		config.ledARGB = Color.GREEN;
		// In each blink cycle the LED is on for 1000 ms and off for 1500 ms.
		config.ledOnMs = 1000;
		config.ledOffMs = 1500;
		//通知铃声的uri字符串
		config.notificationSound = "android.resource://com.alneto.app/raw/msg";
		// 通知是否折叠
		config.notificationFolded = true;
		// 是否显示桌面角标
		config.showBadge = true;
		return config;
	}
}
