// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): turns a custom message's JSON into its attachment.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
