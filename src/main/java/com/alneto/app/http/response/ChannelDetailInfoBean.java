/*
 * Holds the full detail of one channel post: creator, content, title, tags, link previews, like,
 * share, user and online counts, and the ids used for messaging. The class has getters only and is
 * not Serializable, unlike most sibling beans. No method here writes a field, so callers can only
 * read it.
 */
package com.alneto.app.http.response;

import java.util.List;

/**
 * 频道详细的内容
 */
public class ChannelDetailInfoBean {

    /** 频道背景图*/
    private String bg_img_url;

    /** 创建人avatar */
    private String avatar_url;

    /**
     * channel_id is long here but int in ChannelBean, so passing it there needs a narrowing cast
     * that drops bits beyond the int range.
     */
    private long channel_id;

    /** 发表通道时所在channel */
    private long channel_post_id;

    /** 通道详情*/
    private String content;

    /** 参与人数*/
    private int user_count;

    /** 创建人id*/
    private int create_user_id;

    /** 是否点赞*/
    private int is_like;

    /** 通道是否置顶*/
    private int is_top;

    /** 赞/喜欢数*/
    private int like_count;

    /** 创建人昵称 */
    private String name;

    /** og信息 */
    private List<ParseLinkInfoBean> og_arr;

    /** 当前在线人数*/
    private int online_count;

    /** 通道在线人员头像*/
    private List<String> online_user_avatar_arr;

    /** 原用户名称（转发时） */
    private String origin_user_name;

    /** 转发数*/
    private int share_count;

    /** 通道标签*/
    private List<UserTagBean> tag_arr;

    /** 通道标题*/
    private String title;

    /** 创建人avatar */
    private String user_avatar_url;

    /** 创建人昵称 */
    private String user_name;

    /**
     * getYx_msg_channel_id and getYx_msg_channel_id_alt both return this same field.
     */
    private long yx_msg_channel_id;

    /**
     * Like is_like and is_top, this is a numeric flag, so read it by value rather than as a
     * boolean.
     */
    private int can_edit;

    private long yx_server_id;

    /**
     * avatar_url and user_avatar_url are separate fields with separate getters. Nothing here fills
     * one from the other, so either may be empty while the other is set.
     */
    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBg_img_url() {
        return bg_img_url;
    }

    public int getCan_edit() {
        return can_edit;
    }

    public long getChannel_id() {
        return channel_id;
    }

    public long getChannel_post_id() {
        return channel_post_id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns user_count, the same value as getUser_count.
     */
    public int getUser_count_alt() {
        return user_count;
    }

    public int getCreate_user_id() {
        return create_user_id;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getIs_top() {
        return is_top;
    }

    public int getLike_count() {
        return like_count;
    }

    public String getName() {
        return name;
    }

    public List<ParseLinkInfoBean> getOg_arr() {
        return og_arr;
    }

    public int getOnline_count() {
        return online_count;
    }

    public List<String> getOnline_user_avatar_arr() {
        return online_user_avatar_arr;
    }

    public String getOrigin_user_name() {
        return origin_user_name;
    }

    public int getShare_count() {
        return share_count;
    }

    public List<UserTagBean> getTag_arr() {
        return tag_arr;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public int getUser_count() {
        return user_count;
    }

    public String getUser_name() {
        return user_name;
    }

    public long getYx_msg_channel_id() {
        return yx_msg_channel_id;
    }

    public long getYx_msg_channel_id_alt() {
        return yx_msg_channel_id;
    }

    public long getYx_server_id() {
        return yx_server_id;
    }
}
