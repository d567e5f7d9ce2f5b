package com.alneto.app.http.api;

import b.m.d.i.c_2;

public final class GetMySkillListApi implements c_2 {

    /**
     * Has no fields and returns a fixed relative path.
     */
    @Override
    public String a() {
        return "v2/user/getMySkill";
    }
}
