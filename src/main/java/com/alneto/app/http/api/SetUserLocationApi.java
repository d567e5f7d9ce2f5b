package com.alneto.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class SetUserLocationApi implements IRequestApi {

    /** 城市 */
    private String city;
    /** 城市id */
    private int city_id;
    /** 国家 */
    private String country;
    /** 国家id */
    private int country_id;
    /** 位置 */
    private String location;
    /** 省份 */
    private String province;
    /** 省份id */
    private int province_id;

    public String getCity() {
        return city;
    }

    public int getCityId() {
        return city_id;
    }

    public String getCountry() {
        return country;
    }

    public int getCountryId() {
        return country_id;
    }

    public String getLocation() {
        return location;
    }

    public String getProvince() {
        return province;
    }

    public int getProvinceId() {
        return province_id;
    }

    public SetUserLocationApi setCity(String city) {
        this.city = city;
        return this;
    }

    public SetUserLocationApi setCityId(int cityId) {
        city_id = cityId;
        return this;
    }

    public SetUserLocationApi setCountry(String country) {
        this.country = country;
        return this;
    }

    public SetUserLocationApi setCountryId(int countryId) {
        country_id = countryId;
        return this;
    }

    /**
     * Separate from the country, province and city fields, and can be set on its own.
     */
    public SetUserLocationApi setLocation(String location) {
        this.location = location;
        return this;
    }

    public SetUserLocationApi setProvince(String province) {
        this.province = province;
        return this;
    }

    /**
     * Returns this like every setter here, so the chain can end with any field.
     */
    public SetUserLocationApi setProvinceId(int provinceId) {
        province_id = provinceId;
        return this;
    }

    @Override
    public String getApi() {
        return "v2/user/setLocationV2";
    }
}
