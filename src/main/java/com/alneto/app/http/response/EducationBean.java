/*
 * Mutable, serializable record of one education entry: school, degree and major, each as an id
 * plus a display name, a school image URL, start and end times kept as strings, and an isAdd flag.
 * Every field has a plain getter and setter with no validation, so callers set ids and names
 * separately and must keep each pair consistent themselves.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class EducationBean implements Serializable {

    /**
     * 毕业时间
     */
    private String end_time;
    /**
     * 学位id
     */
    private int degree_id;
    /**
     * 学位名称
     */
    private String degree_name;
    /**
     * 教育经历id
     */
    private int education_id;
    /**
     * Id of the major, paired with major_name; it reads 0 when unset.
     */
    private int major_id;
    /**
     * 专业名称
     */
    private String major_name;

    /**
     * Image URL for the school, stored exactly as given.
     */
    private String school_img_url;
    /**
     * 上学时间
     */
    private String start_time;
    /**
     * School id and name are set independently, like the degree and major pairs.
     */
    private int school_id;
    private String school_name;

    /**
     * Flag held alongside the other fields; its accessors follow the isAdd/setAdd pattern rather
     * than the underscore style used elsewhere in the class.
     */
    private boolean isAdd;

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    /**
     * The explicit UID keeps previously serialized instances readable after fields are added;
     * changing it makes those instances fail to deserialize.
     */
    private static final long serialVersionUID = 5765248291501026153L;




    public int getDegree_id() {
        return degree_id;
    }

    public String getDegree_name() {
        return degree_name;
    }

    public int getEducation_id() {
        return education_id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getMajor_id() {
        return major_id;
    }

    public String getMajor_name() {
        return major_name;
    }



    public int getSchool_id() {
        return school_id;
    }

    public String getSchool_img_url() {
        return school_img_url;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setDegree_id(int degree_id) {
        this.degree_id = degree_id;
    }

    public void setDegree_name(String degree_name) {
        this.degree_name = degree_name;
    }

    public void setEducation_id(int education_id) {
        this.education_id = education_id;
    }

    /**
     * Times are plain strings with no parsing or format check, so an end time earlier than the
     * start time is accepted.
     */
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setMajor_id(int major_id) {
        this.major_id = major_id;
    }

    public void setMajor_name(String major_name) {
        this.major_name = major_name;
    }


    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public void setSchool_img_url(String school_img_url) {
        this.school_img_url = school_img_url;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }


}
