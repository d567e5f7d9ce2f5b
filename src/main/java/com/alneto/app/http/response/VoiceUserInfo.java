/*
 * Pairs a NimUserInfo with an int mute flag. The NimUserInfo and no-argument constructors leave
 * mute at its default of 1, while the int constructor leaves the user info null until setUserInfo
 * stores one.
 */
package com.alneto.app.http.response;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;

/*
    语聊房间用户信息
    1.成员列表用户信息，包含是否静音
    2.房间播放成员信息
 */
public class VoiceUserInfo implements Serializable {

    //默认1=静音，0=解除静音
    private int mute = 1;
    private NimUserInfo mUserInfo;

    public VoiceUserInfo(NimUserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public VoiceUserInfo(int mute) {
        this.mute = mute;
    }

    public VoiceUserInfo() {
    }

    public int getMute() {
        return mute;
    }

    public NimUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public void setUserInfo(NimUserInfo userInfo) {
        mUserInfo = userInfo;
    }
}
