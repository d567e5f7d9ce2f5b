// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): one member of a team.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.io.Serializable;

public interface TeamMember extends Serializable {

    String getAccount();

    String getTeamNick();

    TeamMemberType getType();
}
