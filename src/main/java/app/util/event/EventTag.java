/*
 * Lists the categories an Event can carry: current constants first, then an older group for posts,
 * communities, partners, education and work entries. Java serializes enum constants by name, so
 * renaming or removing a constant stops previously serialized Events that use it from being read
 * back, while adding new constants does not affect them. Constant names, including their unusual
 * spellings, must be referenced exactly as declared.
 */
package app.util.event;

import java.io.Serializable;

/**
 * 事件分类
 */
public enum EventTag implements Serializable {

    LOGIN_SUCCESS,
    LOGOUT,
    SET_PASSWORD_SUCCESS,
    UPDATE_USER_SUCCESS,
    QUERY_USER_SUCCESS,
    GET_UNREAD_NOTICE,  //查询消息列表后有新消息
    SET_NOTICE_READ_UPDATE, //查看过消息列表
    KICK_OUT,
    UPDATE_IM_UNREAD,
    CLEAR_CHAT_RECORD,
    SUCCESS_ANIM_END,
    GO_EXPLORE_PARTNER_TAB,
    CHOOSE_USER_TAG,
    PULL_BLACK_USER,
    CANCEL_BLACK_USER,
    REFRESH_HOME_DATA,
    FINISH_CHANNEL_ACTIVITY,
    UPDATE_CHANNEL_STICKY,
    LOCATION_CHANNEL_MESSAGE_RECORD,
    POST_CHANNEL_INFO,

    FINISH_CHANNEL_DISCUSS_DETAIL_ACTIVITY,
    FINISH_CHANNEL_SHARE_ACTIVITY,
    EXIT_CHANNEL_SUCCESS,
    LOCATION_P2P_MESSAGE_RECORD,
    SETTING_CHANNEL_INFO,
    REPLY_MESSAGE,
    LOCATION_CHANNEL_MESSAGE_RECORD_STICkY,//更新置顶
    FIRST_JOIN_CHANNEL,
    REMOVE_USER_TAG,//删除标签

    // older generation (posts, communities, partners, registration wizard)
    ADD_OR_UPDATE_EDUCATION,
    ADD_OR_UPDATE_WORK,
    CHANGE_EDUCATION,
    CLEAR_EDUCATION,
    DELETE_EDUCATION,
    DELETE_WORK,
    CREATE_COMMUNITY_SUCCESS,
    JOIN_OR_LEAVE_COMMUNITY,
    DELETE_COMMUNITY,
    GO_HOME,
    GO_COMMUNITY_TAB,
    GO_PUBLISH_POST,
    PUBLISH_POST_SUCCESS,
    DELETE_POST_SUCCESS,
    LIKE_POST_SUCCESS,
    UNLIKE_POST_SUCCESS,
    VOTE_POST_SUCCESS,
    END_VOTE_SUCCESS,
    END_EVENT_SUCCESS,
    SIGN_UP_SUCCESS,
    /**
     * Posted after a comment is sent; the "COMMEND" spelling is part of the constant name.
     */
    SEND_COMMEND_SUCCESS,
    SEND_REQUEST_SUCCESS,
    HANDLE_REQUEST_SUCCESS,
    DELETE_FRIEND_SUCCESS,

}
