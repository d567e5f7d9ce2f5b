/*
 * Replaces the user's skill selection with the ids in skill_id_arr.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 设置用户技能列表
 */
public final class SaveMySkillListApi implements IRequestApi {
    /**
     * Kept by reference. An empty list and a null list are both passed on as given.
     */
    private List<Integer> skill_id_arr;
    @Override
    public String getApi() {
        return "v2/user/saveMySkill";
    }

    public List<Integer> getSkillIdArr() {
        return skill_id_arr;
    }

    public SaveMySkillListApi setSkillIdArr(List<Integer> skillIdArr) {
        skill_id_arr = skillIdArr;
        return this;
    }
}
