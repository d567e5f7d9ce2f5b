/*
 * Sends community_id to v2/community/delete; the chained setter fills it, and it stays 0 when
 * never set.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 解散社群: the community its owner deletes.
 */
public final class DeleteCommunityApi implements IRequestApi {

    private int community_id;

    public DeleteCommunityApi setCommunityId(int value) {
        community_id = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/community/delete";
    }
}
