/*
 * A parameterless request that points at the path v2/explore/guessChannelList.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public class GetGuessLikeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/explore/guessChannelList";
    }
}
