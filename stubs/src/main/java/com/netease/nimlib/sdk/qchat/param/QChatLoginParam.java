// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): QChat sign-in parameters (none are needed here).
package com.netease.nimlib.sdk.qchat.param;

public class QChatLoginParam {
}
