/*
 * Builds a role member entry from a PropertyMap whose integer keys 1 to 13 hold its fields, and
 * exposes them through QChatMemberRole. Unlike the invite record parser, it reads every key
 * without checking has. It resolves the permission string and the member type through helpers.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.PropertyMap;
import com.netease.nimlib.qchat.util.ResourceAuthHelper;
import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

import java.util.Map;

/**
 * 角色成员实体类
 */
public class MemberRole implements QChatMemberRole {

	private long serverId;

	private long roleId;

	private String accid;

	private long channelId;

	/**
	 * Decoded from the string at key 5 by ResourceAuthHelper.toResourceAuths.
	 */
	private Map<QChatRoleResource, QChatRoleOption> resourceAuths;

	private long createTime;

	private long updateTime;

	private String nick;

	private String avatar;

	private String custom;

	/**
	 * The Normal default applies only to objects not built by parse, which always overwrites it
	 * from key 11.
	 */
	private QChatMemberType type = QChatMemberType.Normal;

	private Long joinTime;

	private String inviter;

	/**
	 * Returns null for a null map; otherwise each field takes whatever the map's getter yields for
	 * its key.
	 */
	public static MemberRole parse(final PropertyMap conInfo) {
		if (conInfo == null) {
			return null;
		}
		MemberRole memberRole = new MemberRole();

		memberRole.serverId = conInfo.getLong(1);
		memberRole.roleId = conInfo.getLong(2);
		memberRole.accid = conInfo.getString(3);
		memberRole.channelId = conInfo.getLong(4);
		memberRole.resourceAuths = ResourceAuthHelper.toResourceAuths(conInfo.getString(5));
		memberRole.createTime = conInfo.getLong(6);
		memberRole.updateTime = conInfo.getLong(7);
		memberRole.nick = conInfo.getString(8);
		memberRole.avatar = conInfo.getString(9);
		memberRole.custom = conInfo.getString(10);
		memberRole.type = QChatMemberType.typeOfValue(conInfo.getInteger(11));
		// The result of getLong is boxed into the Long field that getJointime returns.
		memberRole.joinTime = conInfo.getLong(12);
		memberRole.inviter = conInfo.getString(13);
		return memberRole;
	}


	@Override
	public String getAccid() {
		return accid;
	}

	@Override
	public String getAvatar() {
		return avatar;
	}

	@Override
	public long getChannelId() {
		return channelId;
	}

	@Override
	public long getCreateTime() {
		return createTime;
	}

	@Override
	public String getCustom() {
		return custom;
	}

	/**
	 * The interface's id is the role id from key 2, not the account or server id.
	 */
	@Override
	public long getId() {
		return roleId;
	}

	@Override
	public String getInviter() {
		return inviter;
	}

	@Override
	public Long getJointime() {
		return joinTime;
	}

	@Override
	public String getNick() {
		return nick;
	}

	@Override
	public Map<QChatRoleResource, QChatRoleOption> getResourceAuths() {
		return resourceAuths;
	}

	@Override
	public long getServerId() {
		return serverId;
	}

	@Override
	public QChatMemberType getType() {
		return type;
	}

	@Override
	public long getUpdateTime() {
		return updateTime;
	}
}
