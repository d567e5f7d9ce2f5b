/*
 * Serializable system notice list entry holding content, creation time, read flag, id, title and a
 * short description, all with plain getters and setters.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class SystemNoticeBean implements Serializable {

    private static final long serialVersionUID = 2371015845132949182L;
    /**
     * 通知消息
     */
    private String content;
    /**
     * 公告创建时间
     */
    private String create_time;
    /**
     * 是否已读
     */
    private int is_read;
    /**
     * 公告消息id
     */
    private int notice_id;
    /**
     * 通知标题
     */
    private String title;
    /**
     * Short summary kept next to the full content; nothing derives one from the other.
     */
    private String short_desc;

    public String getShort_desc() {
        return short_desc;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    /**
     * Int read state returned unchanged; it reads 0 when never set.
     */
    public int getIs_read() {
        return is_read;
    }

    /**
     * Named notice_id here, while the detail record uses notice_sys_id; this class itself does not
     * link the two.
     */
    public int getNotice_id() {
        return notice_id;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setNotice_id(int notice_id) {
        this.notice_id = notice_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
