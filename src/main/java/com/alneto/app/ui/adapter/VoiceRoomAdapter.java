/*
 * Binds each VoiceUserInfo to a row with an avatar, a name and a microphone-state icon. A full
 * bind draws all three. A partial bind with payload 1 redraws only the icon. updateMemberVolume
 * and updateMuteByAccount find rows by account, change their mute value and notify with payload 1,
 * so only the icon is redrawn. removeUsers deletes the matching rows, then requests a payload-0
 * rebind of every remaining row, which the partial path does not act on.
 */
package com.alneto.app.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.http.response.VoiceUserInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.netease.nimlib.sdk.qcmedia.model.QChatMemberVolumeInfo;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;
import java.util.Objects;

import com.alneto.app.http.glide.GlideApp;

public class VoiceRoomAdapter extends BaseQuickAdapter<VoiceUserInfo, BaseViewHolder> {

    public VoiceRoomAdapter() {
        super(R.layout.item_voice_room_voice);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, VoiceUserInfo item) {
        // getUserInfo must not return null here or in the account lookups below, or a
        // NullPointerException is thrown.
        UserInfo userInfo = item.getUserInfo();
        GlideApp.with(getContext()).load(userInfo.getAvatar()).into((ImageView) holder.getView(R.id.avatar));
        holder.setText(R.id.name,userInfo.getName());
        updateMuteIcon(holder, item);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, VoiceUserInfo item, @NonNull List<?> payloads) {
        super.convert(holder, item, payloads);
        // An empty payload list means a full rebind, which the two-argument convert has already
        // handled.
        if (payloads.size() == 0) {
            return;
        }
        // Only the first payload is read, and it must be an Integer; any other type throws
        // ClassCastException.
        int payload = (int) payloads.get(0);
        if (payload == 1) {
            updateMuteIcon(holder, item);
        }
    }

    private void updateMuteIcon(BaseViewHolder holder, VoiceUserInfo item) {
        ImageView voiceState = holder.getView(R.id.voice_state);
        int mute = item.getMute();
        // Mute 0 shows the closed microphone, 1 the open one, and 2 the voice icon; any other
        // value leaves whatever image the recycled view already held.
        switch (mute) {
            case 0:
                voiceState.setImageResource(R.drawable.close_microphone_1);
                break;
            case 1:
                voiceState.setImageResource(R.drawable.open_microphone_1);
                break;
            case 2:
                voiceState.setImageResource(R.drawable.voice_2);
                break;
            default:
                break;
        }
    }

    // For each listed member: state 0 sets mute 1, any other state sets mute 2
    public void updateMemberVolume(List<QChatMemberVolumeInfo> list, int state) {
        // The loop is nested, so it costs members times rows; the break updates only the first row
        // per account. For example, state 0 gives mute 1 (open microphone) and state 3 gives mute
        // 2.
        for (QChatMemberVolumeInfo volumeInfo : list) {
            for (int i = 0; i < getData().size(); i++) {
                if (Objects.equals(volumeInfo.getAccid(), getData().get(i).getUserInfo().getAccount())) {
                    getData().get(i).setMute(state == 0 ? 1 : 2);
                    notifyItemChanged(i,1);
                    break;
                }
            }
        }
    }

    /**
     * A flag of true gives mute 0 (closed icon) and false gives mute 1; with no break, every row
     * with that account is updated.
     */
    public void updateMuteByAccount(boolean flag, String account) {
        for (int i = 0; i < getData().size(); i++) {
            if (Objects.equals(account, getData().get(i).getUserInfo().getAccount())) {
                getData().get(i).setMute(flag ? 0 : 1);
                notifyItemChanged(i,1);
            }
        }
    }

    public void removeUsers(List<NimUserInfo> infoList) {
        for (UserInfo userInfo : infoList) {
            for (int i = 0; i < getData().size(); i++) {
                if (Objects.equals(userInfo.getAccount(), getData().get(i).getUserInfo().getAccount())) {
                    // Removing by index and then breaking keeps the loop valid, but only the first
                    // row per listed account is removed.
                    getData().remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
        notifyItemRangeChanged(0,getItemCount(),0);
    }
}
