/*
 * Packs a server id, a role id and a list of accids for service 0x18, command 0x4a. The list
 * travels as a single JSON array string instead of a packed collection. The values are copied out
 * of the param at construction, and the JSON text built in packRequest is also what gets logged.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveMembersFromServerRoleParam;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class QChatRemoveMembersFromServerRoleRequest extends Request{
    private final long serverId;
    private final long roleId;
    private final List<String> accids;

    public QChatRemoveMembersFromServerRoleRequest(QChatRemoveMembersFromServerRoleParam param) {
        this.serverId = param.getServerId();
        this.roleId = param.getRoleId();
        // The list itself is kept, not copied. It must be non-null, because packRequest calls
        // size() on it.
        this.accids = param.getAccids();
    }

    @Override
    public Pack packRequest() {
        Pack packet = new Pack();
        packet.putLong(serverId);
        packet.putLong(roleId);

        // accid 列表以 JSON 数组字符串的形式写入
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < accids.size(); i++) {
            String accid = accids.get(i);
            try {
                // Putting each accid at index i keeps the JSON order equal to the list order. A
                // JSONException is printed, and the loop goes on.
                jsonArray.put(i, accid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // For accids ["a","b"] the string sent is ["a","b"], and an empty list gives [].
        String ids = jsonArray.toString();
        packet.putString(ids);

        NimLog.info("************ QChatRemoveMembersFromServerRoleRequest begin ****************");
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "roleId = " + roleId);
        NimLog.logRequestMessage(getServiceId(), getCommandId(), "accids = " + ids);
        NimLog.info("************ QChatRemoveMembersFromServerRoleRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x18;
    }

    @Override
    public byte getCommandId() {
        return 0x4a;
    }
}
