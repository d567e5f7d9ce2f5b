/*
 * Parameterless request carrying only the skill-list path from getApi.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetMySkillListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "v2/user/getMySkill";
    }
}
