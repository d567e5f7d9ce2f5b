/*
 * Builds the text shown when a message is revoked. getRevokeMsgTip compares the revoking account
 * with the sender and, when they differ, hands off to getRevokeTipForSession. Otherwise it puts
 * who sent the message in front of the revoke string.
 */
package app.nim.attachment;

import android.text.TextUtils;

import com.alneto.app.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import app.contact.DisplayNameResolver;
import app.util.AppUtils;
import app.util.UserManager;

public class RevokeMessageHelper
{


	public static String getRevokeMsgTip(IMMessage imMessage, String currentAccount)
	{
		String fromId = imMessage.getFromAccount();
		// For a robot message sent by the robot, the robot account counts as the sender in the
		// comparison below; the cast assumes every robot message carries a RobotAttachment.
		if (imMessage.getMsgType() == MsgTypeEnum.robot)
		{
			RobotAttachment attachment = (RobotAttachment) imMessage.getAttachment();
			if (attachment.isRobotSend())
			{
				fromId = attachment.getFromRobotAccount();
			}
		}
		// An empty revoking account skips this branch, and the sender-based wording is used
		// instead.
		if (!TextUtils.isEmpty(currentAccount) && !currentAccount.equals(fromId))
		{
			return getRevokeTipForSession(imMessage.getSessionId(), imMessage.getSessionType(), currentAccount);
		}

		String text = "";

		// The team prefix uses the message's from account, not the robot account chosen above.
		// Session types other than team and P2P get no prefix.
		if (imMessage.getSessionType() == SessionTypeEnum.Team)
		{
			String nickname = DisplayNameResolver.getInstance().getShowName(imMessage.getSessionId(), imMessage.getFromAccount());
			text = nickname;
		} else if (imMessage.getSessionType() == SessionTypeEnum.P2P)
		{
			text = imMessage.getFromAccount().equals(UserManager.getNeAccount()) ? AppUtils.getString(R.string.you) : AppUtils.getString(R.string.partner);
		}
		return text + AppUtils.getString(R.string.revoke_a_msg);
	}

	public static String getRevokeTipForSession(String sessionId, SessionTypeEnum sessionType, String currentAccount)
	{
		// 收到一条消息撤回指令时的文本提示
		String resultText;
		if (sessionType == SessionTypeEnum.Team)
		{
			//如果是自己撤回
			String operator;
			// currentAccount here is the revoking account; if it is the logged-in account, the
			// prefix is just the you string.
			if (UserManager.getNeAccount().equals(currentAccount))
			{
				operator = AppUtils.getString(R.string.you);
			} else
			{
				TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(sessionId, currentAccount);
				String name = DisplayNameResolver.getInstance().getDisplayName(sessionId, currentAccount);
				// A member that cannot be found is labelled like a manager. Owners get the qunzhu
				// string, and plain members get no prefix at all.
				if (member == null || member.getType() == TeamMemberType.Manager)
				{
					operator = AppUtils.getString(R.string.manager) + name + " ";
				} else if (member.getType() == TeamMemberType.Owner)
				{
					operator = AppUtils.getString(R.string.qunzhu) + name + " ";
				} else
				{
					operator = "";
				}

			}
			resultText = operator + AppUtils.getString(R.string.revoke_a_member_msg);
		} else
		{
			resultText = AppUtils.getString(R.string.revoke_a_msg);
		}

		return resultText;
	}
}
