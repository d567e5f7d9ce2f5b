/*
 * Keeps the draft in plain fields: the four strings are public and set directly, the three lists
 * only through setters, and each getter returns the stored value itself. Writing the extra with
 * Java serialization needs every field's value to be serializable too, so a list or element type
 * that isn't makes writing the extra fail.
 */
package com.alneto.app.common.bean;

import com.alneto.app.http.response.ParseLinkInfoBean;
import com.alneto.app.http.response.UserTagBean;

import java.io.Serializable;
import java.util.List;

/**
 * Draft of a channel being created, carried under the "bean" extra from ChannelCreateActivity
 * (title, content, link) through ChannelCreateStep2Activity (avatar, name, tags) to
 * ChannelPreShowActivity, which sends it with ChannelCreateApi.
 */
public class ChannelBean implements Serializable {

    public String title;
    public String content;
    public String avatar_url;
    public String name;
    private List<Integer> og_id_arr;
    private List<ParseLinkInfoBean> linkInfoBeans;
    private List<UserTagBean> tag_arr;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getOg_id_arr() {
        return og_id_arr;
    }

    public void setOg_id_arr(List<Integer> og_id_arr) {
        this.og_id_arr = og_id_arr;
    }

    public List<ParseLinkInfoBean> getLinkInfoBeans() {
        return linkInfoBeans;
    }

    public void setLinkInfoBeans(List<ParseLinkInfoBean> linkInfoBeans) {
        this.linkInfoBeans = linkInfoBeans;
    }

    public List<UserTagBean> getTag_arr() {
        return tag_arr;
    }

    public void setTag_arr(List<UserTagBean> tag_arr) {
        this.tag_arr = tag_arr;
    }

    @Override
    public String toString() {
        // Leaves out linkInfoBeans; the other six fields are printed, null ones as null.
        return "ChannelBean{title='" + title + "', content='" + content + "', avatar_url='" + avatar_url
                + "', name='" + name + "', og_id_arr=" + og_id_arr + ", tag_arr=" + tag_arr + '}';
    }
}
