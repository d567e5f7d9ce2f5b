// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): teams (group chats) held locally.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

public interface TeamService {
    /** The team held locally, or null if none is held. */
    Team queryTeamBlock(String teamId);

    /** The member entry held locally, or null if none is held. */
    TeamMember queryTeamMemberBlock(String teamId, String account);
}
