package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public final class SaveMyHobbyListApi implements IRequestApi {

    private List<Integer> hobby_id_arr;

    public List<Integer> getHobbyIdArr() {
        return hobby_id_arr;
    }

    /**
     * Keeps the caller's list reference rather than a copy; a null list stays null.
     */
    public SaveMyHobbyListApi setHobbyIdArr(List<Integer> hobbyIdArr) {
        hobby_id_arr = hobbyIdArr;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/saveMyHobby";
    }
}
