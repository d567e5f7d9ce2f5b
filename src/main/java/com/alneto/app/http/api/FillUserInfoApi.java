/*
 * Each field is named as the server parameter it fills, and each setter stores its argument and
 * returns the same object, so the whole wizard result is built in one chain before the call.
 * Fields never set stay null.
 */
package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

import com.alneto.app.http.response.EducationIDBean;

/**
 * Sends the whole profile-completion wizard at once: legal name, ID card image URL, education entries, hobbies, skills, professional ids, awards and the communities chosen; answers whether the profile is now complete.
 */
public final class FillUserInfoApi implements IRequestApi {

    private String real_name;
    private String card_id;
    /**
     * Education entries go as EducationIDBean objects, unlike the other choices, which are plain
     * id lists.
     */
    private List<EducationIDBean> edu_id_arr;
    private List<Integer> hobby_id_arr;
    private List<Integer> skill_id_arr;
    private List<Integer> professional_id_arr;
    private List<Integer> community_id_arr;
    /**
     * Awards are free text, not ids.
     */
    private List<String> awards;

    public FillUserInfoApi setRealName(String value) {
        real_name = value;
        return this;
    }

    public FillUserInfoApi setCardId(String value) {
        card_id = value;
        return this;
    }

    /**
     * Lists are kept by reference, so changes the caller makes to one before the request is sent
     * are carried along.
     */
    public FillUserInfoApi setEduIdArr(List<EducationIDBean> value) {
        edu_id_arr = value;
        return this;
    }

    public FillUserInfoApi setHobbyIdArr(List<Integer> value) {
        hobby_id_arr = value;
        return this;
    }

    public FillUserInfoApi setSkillIdArr(List<Integer> value) {
        skill_id_arr = value;
        return this;
    }

    public FillUserInfoApi setProfessionalIdArr(List<Integer> value) {
        professional_id_arr = value;
        return this;
    }

    public FillUserInfoApi setCommunityIdArr(List<Integer> value) {
        community_id_arr = value;
        return this;
    }

    public FillUserInfoApi setAwards(List<String> value) {
        awards = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/fillUserInfo";
    }
}
