/*
 * Describes a request to the v2/user/blockUser path that carries one user id. setBlockUserId
 * returns the same object, so calls can be chained.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 加入黑名单
 */
public final class BlackUserApi implements IRequestApi {
    private int block_user_id;

    public int getBlockUserId() {
        return block_user_id;
    }

    public BlackUserApi setBlockUserId(int blockUserId) {
        block_user_id = blockUserId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/blockUser";
    }
}
