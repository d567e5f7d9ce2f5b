package com.alneto.app.http.response;

import java.io.Serializable;

/**
 * Single-flag response; is_perfect_info stays 0 when the key is absent.
 */
public class FillUserInfoBean implements Serializable {

    private static final long serialVersionUID = -5535024424968991789L;

    private int is_perfect_info;

    public int getIs_perfect_info() {
        return is_perfect_info;
    }

    public void setIs_perfect_info(int is_perfect_info) {
        this.is_perfect_info = is_perfect_info;
    }
}
