/*
 * Turns the JSON payload of an invite or apply record into one data object that serves all five
 * record-data interfaces, so callers cast it to whichever view matches the record type. parse
 * reads only the keys it knows and leaves the rest null. The apply and invite postscript getters
 * both return the same field.
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.qchat.model.QChatInvitedUserInfo;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatInviteApplyRecordData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteRecordData
    implements com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatApplyRecordData,
    com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatBeInvitedRecordData,
    com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatGenerateInviteCodeRecordData,
    com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatInviteRecordData,
    com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatJoinByInviteCodeRecordData {

    /**
     * Shared by getApplyPostscript and getInvitePostscript, and filled from either applyMsg or
     * inviteMsg.
     */
    private String postscript;
    private String updatePostscript;
    private String updateAccid;
    private String inviteCode;
    /**
     * Boxed so that an absent inviteUserCount stays null rather than becoming 0.
     */
    private Integer invitedUserCount;
    private List<QChatInvitedUserInfo> invitedUsers;

    @Override
    public String getApplyPostscript() {
        return postscript;
    }

    @Override
    public String getInviteCode() {
        return inviteCode;
    }

    @Override
    public String getInvitePostscript() {
        return postscript;
    }

    @Override
    public Integer getInvitedUserCount() {
        return invitedUserCount;
    }

    @Override
    public List<QChatInvitedUserInfo> getInvitedUsers() {
        return invitedUsers;
    }

    @Override
    public String getUpdateAccid() {
        return updateAccid;
    }

    @Override
    public String getUpdatePostscript() {
        return updatePostscript;
    }

    /**
     * Returns null for a null or empty payload. Otherwise it returns an object even when the JSON
     * fails to parse, with only the fields read before the failure set.
     */
    public static QChatInviteApplyRecordData parse(InviteApplyRecord historyRecord) {
        String payload = historyRecord.getPayload();
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        InviteRecordData data = new InviteRecordData();
        try {
            JSONObject jsonObject = new JSONObject(payload);
            if (jsonObject.has("applyMsg")) {
                data.postscript = jsonObject.optString("applyMsg");
            }
            // Checked after applyMsg, so when both keys exist the inviteMsg text wins.
            if (jsonObject.has("inviteMsg")) {
                data.postscript = jsonObject.optString("inviteMsg");
            }
            if (jsonObject.has("updateMsg")) {
                data.updatePostscript = jsonObject.optString("updateMsg");
            }
            if (jsonObject.has("updateAccid")) {
                data.updateAccid = jsonObject.optString("updateAccid");
            }
            if (jsonObject.has("inviteCode")) {
                data.inviteCode = jsonObject.optString("inviteCode");
            }

            if (jsonObject.has("inviteUserCount")) {
                data.invitedUserCount = jsonObject.optInt("inviteUserCount");
            }
            if (jsonObject.has("inviteUsers")) {
                JSONArray inviteUsers = jsonObject.optJSONArray("inviteUsers");
                if (inviteUsers == null) {
                    data.invitedUsers = null;
                }
                // Each array element is cast to JSONObject and converted by InvitedUserInfoParser.
                // The list is assigned only after every element succeeds, so one failing element
                // leaves invitedUsers unassigned while the other fields keep their values.
                List<QChatInvitedUserInfo> invitedUsers = new ArrayList<>();
                try {
                    for (int i = 0; i < inviteUsers.length(); i++) {
                        JSONObject object = (JSONObject) inviteUsers.get(i);
                        invitedUsers.add(InvitedUserInfoParser.fromJson(object));
                    }
                    data.invitedUsers = invitedUsers;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so callers cannot tell a malformed payload from one that
            // holds no known keys.
            e.printStackTrace();
        }
        return data;
    }
}
