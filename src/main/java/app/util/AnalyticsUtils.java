/*
 * Sends user-behaviour events to the Umeng analytics SDK through MobclickAgent.onEventObject. Each
 * reporting method that has a body follows the same path: it reads the current user id from
 * UserManager, returns without sending if that id is null or empty, builds a HashMap of fixed key
 * names to values, adds the user id, and passes the map with a fixed event id. The four content
 * events differ only in their event id and share reportContent. No state is kept between calls, so
 * the methods can be called in any order.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.alneto.app.app.AppActivity;
import com.umeng.analytics.MobclickAgent;

import app.util.log.LogMessageUtils;

import java.util.HashMap;

public class AnalyticsUtils {

    /**
     * 页面浏览事件
     *
     * @param activity 调用事件的页面
     * @param pageName 页面名称
     * @param pageCategory 页面分类
     * @param sourcePage 从哪个页面过来
     * @param sourceLocation 来源位置
     * @param duration 在此页面的时长
     */
    public static void reportPageView(AppActivity activity, String pageName, String pageCategory, String sourcePage, String sourceLocation, long duration) {
        // The user id is read on each call, so an event is attributed to whoever is logged in at
        // that moment; TextUtils.isEmpty treats null and "" alike, and such events are dropped
        // silently.
        String userID = UserManager.getUserId();
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        // The first two pairs seed the map and the rest are added with put, so the payload has six
        // entries: page name, category, source page, source location, user id and duration.
        HashMap keyValues = LogMessageUtils.newMapTwoPairs("Um_Key_PageName", pageName,
                "Um_Key_PageCategory", pageCategory);
        keyValues.put("Um_key_SourcePage", sourcePage);
        keyValues.put("Um_Key_SourceLocation", sourceLocation);
        keyValues.put("Um_Key_UserID", userID);
        // Duration is autoboxed to a Long, so it is the one numeric value in this payload; the
        // other values are strings as passed in.
        keyValues.put("Um_Key_Duration", duration);

        // The event id and key strings are sent exactly as written, so renaming any of them
        // changes what the analytics side records.
        MobclickAgent.onEventObject(activity, "Um_Event_PageView", keyValues);
    }


    /**
     * 页面底栏点击事件
     *
     * @param activity 调用事件的页面
     */
    public static void reportBottomNavClick(AppActivity activity, String buttonName) {
        String userID = UserManager.getUserId();
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        // Only two entries are sent here: the button name and the user id.
        HashMap keyValues = LogMessageUtils.newMapTwoPairs("Um_Key_ButtonName", buttonName,
                "Um_Key_UserID", userID);

        MobclickAgent.onEventObject(activity, "Um_Event_BottomNaviClick", keyValues);
    }

    /**
     * 模块点击页面事件
     *
     * @param context 调用事件的页面
     * @param sourcePage 上个页面
     * @param sourceLocation 点击的位置
     */
    public static void reportModularClick(Context context, String buttonName, String sourcePage, String sourceLocation) {
        // Takes a plain Context instead of an AppActivity, so this event can also be reported from
        // code that has no activity at hand.
        String userID = UserManager.getUserId();
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        HashMap keyValues = LogMessageUtils.newMapTwoPairs("Um_Key_ButtonName", buttonName,
                "Um_Key_SourcePage", sourcePage);
        keyValues.put("Um_Key_SourceLocation", sourceLocation);
        keyValues.put("Um_Key_UserID", userID);

        MobclickAgent.onEventObject(context, "Um_Event_ModularClick", keyValues);
    }

    /**
     * 搜索入口点击
     *
     * @param activity 调用事件的页面
     * @param searchLocation 搜索位置
     */
    public static void reportSearchClick(AppActivity activity, String searchLocation) {
        String userID = UserManager.getUserId();
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        HashMap keyValues = LogMessageUtils.newMapTwoPairs("Um_Key_SearchLocation", searchLocation,
                "Um_Key_UserID", userID);
        MobclickAgent.onEventObject(activity, "Um_Event_SearchClick", keyValues);
    }

    /**
     * 搜索成功页面
     *
     * @param activity 调用事件的页面
     */
    public static void reportSearchSuccess(AppActivity activity, String keyword, String searchPortal, String searchRecommended) {
        String userID = UserManager.getUserId();
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        // Four entries are sent: keyword, portal, recommendation flag or text, and user id.
        HashMap keyValues = LogMessageUtils.newMapTwoPairs("Um_Key_SearchKeyword", keyword,
                "Um_Key_SearchPortal", searchPortal);
        keyValues.put("Um_key_SearchRecommend", searchRecommended);
        keyValues.put("Um_Key_UserID", userID);

        MobclickAgent.onEventObject(activity, "Um_Event_SearchSuc", keyValues);
    }

    /**
     * 内容收藏事件
     *
     * @param activity 调用事件的页面
     * @param contentName 内容（帖子正文）
     * @param contentId 内容 id
     * @param contentCategory 内容分类（帖子类型名称）
     * @param publisherId 发布者 id
     */
    public static void reportContentCollect(AppActivity activity, String contentName, String contentId, String contentCategory, String publisherId) {
        reportContent(activity, "Um_Event_ContentCollect", contentName, contentId, contentCategory, publisherId);
    }

    /**
     * 内容取消收藏事件，参数同 {@link #reportContentCollect}
     */
    public static void reportContentCancelCollect(AppActivity activity, String contentName, String contentId, String contentCategory, String publisherId) {
        reportContent(activity, "Um_Event_ContentCancelCollect", contentName, contentId, contentCategory, publisherId);
    }

    /**
     * 内容评论事件，参数同 {@link #reportContentCollect}
     */
    public static void reportContentComment(AppActivity activity, String contentName, String contentId, String contentCategory, String publisherId) {
        reportContent(activity, "Um_Event_ContentComment", contentName, contentId, contentCategory, publisherId);
    }

    /**
     * 内容转发事件，参数同 {@link #reportContentCollect}
     */
    public static void reportContentShare(AppActivity activity, String contentName, String contentId, String contentCategory, String publisherId) {
        reportContent(activity, "Um_Event_ContentShare", contentName, contentId, contentCategory, publisherId);
    }

    /**
     * Shared body of the four content events; eventId picks the event. For example,
     * reportContentShare(a, "hello", "42", "topic", "7") sends Um_Event_ContentShare with
     * ContentName=hello, ContentID=42, ContentCategory=topic, PublisherID=7 and the current
     * UserID.
     */
    private static void reportContent(AppActivity activity, String eventId, String contentName, String contentId, String contentCategory, String publisherId) {
        String userID = UserManager.getUserId();
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        HashMap keyValues = LogMessageUtils.newMapTwoPairs("Um_Key_ContentName", contentName,
                "Um_Key_ContentID", contentId);
        keyValues.put("Um_Key_ContentCategory", contentCategory);
        keyValues.put("Um_Key_PublisherID", publisherId);
        keyValues.put("Um_Key_UserID", userID);

        MobclickAgent.onEventObject(activity, eventId, keyValues);
    }

    public static void reportFilterClick(AppActivity activity, String moduleName, String value, String clickModule, String filterName) {
    }

    public static void reportItemClick(AppActivity activity, String moduleName, String value, String clickModule, String itemIndex) {

    }

    public static void reportPlaceView(AppActivity activity, String placeType, String modulePage, String moduleName, String value) {
    }

    public static void reportModuleValues(AppActivity activity, String moduleName, String value1, String value2, String value3) {
    }

    public static void reportVisit(AppActivity activity, String visitPosition, String visitModule, String functionModule) {
    }
}
