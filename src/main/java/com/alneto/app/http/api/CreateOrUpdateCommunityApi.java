package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 创建或编辑社群: a community_id of -1 creates one, any other id edits that community. The cover is
 * an uploaded image URL; tags are hobby and skill ids; the place is a country and a city name.
 */
public final class CreateOrUpdateCommunityApi implements IRequestApi {

    /**
     * Starts at -1, so leaving out setCommunityId creates a community; by the rule above, 0 would
     * edit.
     */
    private int community_id = -1;
    private String name;
    private String description;
    private String img_url;
    private String country;
    private String city;
    /** 0 when no school was picked. */
    private int school_id;
    private List<Integer> hobby_id_arr;
    private List<Integer> skill_id_arr;

    /**
     * Pass an existing community's id to edit it, or leave this unset to create one.
     */
    public CreateOrUpdateCommunityApi setCommunityId(int value) {
        community_id = value;
        return this;
    }

    public CreateOrUpdateCommunityApi setName(String value) {
        name = value;
        return this;
    }

    public CreateOrUpdateCommunityApi setDescription(String value) {
        description = value;
        return this;
    }

    public CreateOrUpdateCommunityApi setImgUrl(String value) {
        img_url = value;
        return this;
    }

    public CreateOrUpdateCommunityApi setCountry(String value) {
        country = value;
        return this;
    }

    public CreateOrUpdateCommunityApi setCity(String value) {
        city = value;
        return this;
    }

    public CreateOrUpdateCommunityApi setSchoolId(int value) {
        school_id = value;
        return this;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public CreateOrUpdateCommunityApi setHobbyIds(List<Integer> value) {
        hobby_id_arr = value;
        return this;
    }

    /**
     * Like setHobbyIds, this keeps the caller's list itself.
     */
    public CreateOrUpdateCommunityApi setSkillIds(List<Integer> value) {
        skill_id_arr = value;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/community/createOrUpdate";
    }
}
