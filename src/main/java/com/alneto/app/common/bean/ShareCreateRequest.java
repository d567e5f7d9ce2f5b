/*
 * Keeps the share draft like ChannelBean: title and content are public fields, the rest go through
 * setters, and getters hand back the stored values. channelId reads 0 until setChannelId is
 * called, and every field value must be serializable for the extra to be written.
 */
package com.alneto.app.common.bean;

import com.alneto.app.http.response.ParseLinkInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * Draft of a channel share, carried under the "bean" extra from ChannelShareCreateActivity to
 * ChannelPreShowShareActivity, which sends it with ChannelShareApi.
 */
public class ShareCreateRequest implements Serializable {

    public String title;
    public String content;
    private long channelId;
    private String bg_image_url;
    private List<Integer> og_id_arr;
    private List<ParseLinkInfoBean> linkInfoBeans;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getBg_image_url() {
        return bg_image_url;
    }

    public void setBg_image_url(String bg_image_url) {
        this.bg_image_url = bg_image_url;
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

    @Override
    public String toString() {
        // Prints every field but linkInfoBeans.
        return "ShareCreateRequest{title='" + title + "', content='" + content + "', channelId=" + channelId
                + ", bg_image_url='" + bg_image_url + "', og_id_arr=" + og_id_arr + '}';
    }
}
