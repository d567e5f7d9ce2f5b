/*
 * Serializable detail of one system notice: content, creation time, system notice id and title,
 * with plain getters and setters.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class SystemNoticeDetailBean implements Serializable {

    private static final long serialVersionUID = -1693098669590266183L;
    /**
     * 通知消息
     */
    private String content;
    /**
     * 公告创建时间
     */
    private String create_time;
    /**
     * 系统公告消息id
     */
    private int notice_sys_id;
    /**
     * 通知标题
     */
    private String title;

    public String getContent() {
        return content;
    }

    /**
     * Creation time is a string with no parsing, so ordering by it depends on the text format.
     */
    public String getCreate_time() {
        return create_time;
    }

    /**
     * This id is notice_sys_id rather than the notice_id used by the list entry record.
     */
    public int getNotice_sys_id() {
        return notice_sys_id;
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

    public void setNotice_sys_id(int notice_sys_id) {
        this.notice_sys_id = notice_sys_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
