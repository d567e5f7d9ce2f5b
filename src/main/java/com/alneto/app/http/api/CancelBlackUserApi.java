/*
 * The counterpart of the block request: the same single block_user_id field, sent to
 * v2/user/cancelBlockUser. The setter returns this for chaining.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 取消加入黑名单
 */
public final class CancelBlackUserApi implements IRequestApi {

    private int block_user_id;

    public int getBlockUserId() {
        return block_user_id;
    }

    public CancelBlackUserApi setBlockUserId(int blockUserId) {
        block_user_id = blockUserId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/cancelBlockUser";
    }
}
