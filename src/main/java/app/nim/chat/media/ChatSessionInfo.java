/*
 * Mutable holder for the current chat session: its id and type, the peer's and the user's own
 * info, and name and image URLs. MessageFactory reads the session id and type from it to address
 * each message it builds, so those two must be set before any message is created.
 */
package app.nim.chat.media;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class ChatSessionInfo
{
	private String sessionId;
	private SessionTypeEnum sessionType;
	/**
	 * Setters store the given reference as is, with no null checks, and every field starts out
	 * null.
	 */
	private NimUserInfo userInfo;
	private NimUserInfo selfUserInfo;
	private String name;
	private String iconUrl;
	private String avatarUrl;

	public String getAvatarUrl()
	{
		return avatarUrl;
	}

	public NimUserInfo getSelfUserInfo()
	{
		return selfUserInfo;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public String getName()
	{
		return name;
	}

	public NimUserInfo getUserInfo()
	{
		return userInfo;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public SessionTypeEnum getSessionType()
	{
		return sessionType;
	}

	public void setAvatarUrl(String avatarUrl)
	{
		this.avatarUrl = avatarUrl;
	}

	public void setSelfUserInfo(NimUserInfo selfUserInfo)
	{
		this.selfUserInfo = selfUserInfo;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setUserInfo(NimUserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public void setSessionType(SessionTypeEnum sessionType)
	{
		this.sessionType = sessionType;
	}
}
