// Stand-in for the NetEase IM SDK, QChat part (com.netease.nimlib.sdk.qchat): the result of a QChat sign-in.
package com.netease.nimlib.sdk.qchat.result;

public class QChatLoginResult {
}
