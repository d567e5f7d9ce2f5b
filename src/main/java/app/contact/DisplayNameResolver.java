/*
 * Looks up display names, team names, icons and member nicknames from the NIM SDK's local data,
 * and loads a notification avatar as a bitmap through Glide. The static team helpers each do one
 * blocking team query, and getTeamNick feeds the instance method getDisplayName. getDisplayName
 * tries a friend alias, then a team nickname, then the profile name. getShowName puts the
 * localized "you" text in place of the signed-in account and sends every other account through
 * getDisplayName.
 */
package app.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alneto.app.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import app.util.AppUtils;
import app.util.UserManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 昵称处理
 */
public class DisplayNameResolver {

	private static DisplayNameResolver instance;

	/**
	 * Creates the single instance lazily on the first call, and takes the class lock only while
	 * instance is still null.
	 */
	public static DisplayNameResolver getInstance() {
		if (null == instance) {
			synchronized (DisplayNameResolver.class) {
				if (null == instance) {
					instance = new DisplayNameResolver();
				}
			}
		}
		return instance;
	}

	/**
	 * queryTeamBlock reads the team synchronously; an unknown team yields the R.string.empty text,
	 * and a known one returns its icon as stored, which may itself be empty.
	 */
	public static String getTeamIcon(String teamId) {
		Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
		return team == null ? AppUtils.getString(R.string.empty) : team.getIcon();
	}

	public static String getTeamName(String teamId) {
		Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
		// Falls back twice: a team with an empty name shows its id, and an unknown team shows the
		// teamId that was passed in, so a team "123" with no name returns "123".
		return team != null ? (TextUtils.isEmpty(team.getName()) ? team.getId() : team.getName()) : teamId;
	}

	public static String getTeamNick(String teamId, String account) {
		Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
		// Only Advanced teams are asked for member nicknames; any other team type, an unknown
		// team, an unknown member or an empty nickname returns null.
		if (team != null && team.getType() == TeamTypeEnum.Advanced) {
			TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId,	account);
			if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
				return member.getTeamNick();
			}
		}
		return null;
	}

	/**
	 * Ranks member types with lower numbers higher: Owner 0, Manager 1, Normal 2, Apply 3.
	 */
	private static Map<TeamMemberType, Integer> memberRoles;

	static {
		memberRoles = new HashMap<>(4);
		memberRoles.put(TeamMemberType.Owner, 0);
		memberRoles.put(TeamMemberType.Manager, 1);
		memberRoles.put(TeamMemberType.Normal, 2);
		memberRoles.put(TeamMemberType.Apply, 3);
	}

	private static final String TAG = DisplayNameResolver.class.getSimpleName();

	/**
	 * Lookup order is friend alias, then team nickname, then profile name. Unlike
	 * UserInfoManager.getDisplayName, there is no fallback to the account; a profile missing from
	 * the local cache yields null.
	 */
	public String getDisplayName(String teamId, String account) {
		// A non-empty friend alias wins even when the account also has a nickname in the given
		// team.
		Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
		if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
			return friend.getAlias();
		}

		String nick = getTeamNick(teamId, account);
		if (!TextUtils.isEmpty(nick)) {
			return nick;
		}

		NimUserInfo nuInfo = NIMClient.getService(UserService.class).getUserInfo(account);
		// The profile name is returned unchecked, so it may be empty even when the profile exists,
		// unlike the two earlier steps.
		return nuInfo == null ? null : nuInfo.getName();
	}

	/**
	 * 获取通知栏头像
	 */
	public Bitmap loadNotificationAvatar(Context context, String icon) {
		// A null or empty icon returns null without starting a Glide request.
		if (TextUtils.isEmpty(icon)) {
			return null;
		}

		// The bitmap is center-cropped to a square of w by w pixels taken from the notification
		// avatar dimension.
		int w = AppUtils.getDimensionPixelOffset(R.dimen.avatar_notification_size);
		Bitmap bitmap = null;
		try {
			// get blocks the calling thread for up to 200 ms; a timeout, a load error or any other
			// exception is caught below and leaves bitmap null.
			bitmap = Glide.with(context).asBitmap().load(icon).apply(new RequestOptions().centerCrop().override(w, w)).submit().get(200L, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public String getShowName(String teamId, String account) {
		String name;
		// account must be non-null because equals is called on it; the result can still be null
		// when getDisplayName finds nothing.
		if (account.equals(UserManager.getNeAccount())) {
			name = AppUtils.getString(R.string.you);
		} else {
			name = getDisplayName(teamId, account);
		}
		return name;
	}

}
