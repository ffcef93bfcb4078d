/*
 * Holds endpoint addresses as static strings. SERVER and APIHOST are set from outside, then
 * initUrls appends fixed paths to them. Every field initUrls fills stays null until it runs, and
 * calling it again after a host change rebuilds them all. Some entries are String.format patterns
 * with %s holes, while others end in "/" or "=" so an id can be appended. Callers must use each
 * one in its own way.
 */
package com.android.jsbcmasterapp.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The backend's addresses, rebuilt by initUrls from SERVER and APIHOST (both end with "/").
 */
public class Urls {
    /**
     * Base of the H5 pages. initUrls reads it only to fill serverMap.
     */
    public static String SERVER;
    public static String ROOM_INFO;
    public static String NODE_SERVER;
    public static String CHAT_RECORD;
    public static String GRAPHIC_INFO;
    /**
     * Base of every API address. It must be set before initUrls runs, or each address starts with
     * the text "null".
     */
    public static String APIHOST;

    /** Bases of the web pages: "javascript" for the app's H5 pages. */
    public static Map<String, String> serverMap = new HashMap<>();

    public static String AUTH_TOKEN;
    public static String REFRESH_TOKEN;
    public static String INDEX_ADS;
    public static String APP_VERSION;
    public static String NAVS;
    public static String COMMENT_LIST;
    public static String COMMENT_DETAIL;
    public static String COMMENT_SEND;
    public static String COMMENT_DELETE;
    public static String PRISE;
    public static String LOGIN;
    public static String USERINFO;
    public static String REGISTER;
    public static String FORGETPWD;
    public static String BINDPHONE;
    public static String EDITUSERINFO;
    public static String GT_INIT;
    public static String SEND_SMS;
    public static String UPLOAD_TOKEN;
    public static String UPlOAD_IMAGE;
    public static String FEED_BACK;
    public static String MESSAGE_GET;
    public static String MESSAGE_READ;
    public static String ADDRESS;
    public static String HISTORY_LIST;
    public static String COLLECTION_LIST;
    public static String DELETE_HISTORY;
    public static String CANCALCOLLECTION;
    public static String OBTAIN_LINK;
    public static String BEHAVIOUR;
    public static String WEB_TOKEN;
    /** A picture set: String.format with its id. */
    public static String IMAGES;
    /** The id is appended. */
    public static String VIDEO_DETAIL;
    public static String COLLECTION;
    /** A topic, by id (format pattern). */
    public static String TOPIC_DETAIL;
    /** The articles of a topic's channel, a page at a time. */
    public static String TOPIC_CHANNEL_NEWS;
    public static String NEWS_DETAIL;
    public static String POLITICS_DETAIL, POLITICS_DEPARTMENT_LIST, POLITICS_RANKING_LIST, POLITICS_LIST, POLITICS_STATUS_CHANGE,
            POLITICS_DEPARTMENT, POLITICS_RATING, POLITICS_SUBMIT;
    public static String CHANNELINFO;
    public static String SEARCH, HOT_SEARCH, PUBLISHER_DETAIL;
    public static String AUDIO_LIVE_DETAIL;
    public static String AUDIO_DETAIL;
    public static String AUDIO_CATEGORY;
    public static String AUDIO_CATEGORY_DETAIL;

    public static void initUrls() {
        // put replaces the earlier entry, so running initUrls again keeps a single "javascript"
        // base. Example: SERVER "S/" gives "S/h5/".
        serverMap.put("javascript", SERVER + "h5/");
        // Example: APIHOST "H/" gives "H/api/ads/index". No slash is added between the parts,
        // which is why the hosts must end with one.
        INDEX_ADS = APIHOST + "api/ads/index";
        APP_VERSION = APIHOST + "api/app/version";
        NAVS = APIHOST + "api/navs";
        COMMENT_LIST = APIHOST + "api/comment/list";
        COMMENT_DETAIL = APIHOST + "api/comment/detail";
        COMMENT_SEND = APIHOST + "api/comment/send";
        COMMENT_DELETE = APIHOST + "api/comment/delete";
        PRISE = APIHOST + "api/prise";
        LOGIN = APIHOST + "api/user/login";
        USERINFO = APIHOST + "api/user/info";
        REGISTER = APIHOST + "api/user/register";
        FORGETPWD = APIHOST + "api/user/forgetpwd";
        BINDPHONE = APIHOST + "api/user/bindphone";
        EDITUSERINFO = APIHOST + "api/user/edit";
        GT_INIT = APIHOST + "api/geetest/init";
        SEND_SMS = APIHOST + "api/sms/send";
        UPLOAD_TOKEN = APIHOST + "api/upload/token";
        UPlOAD_IMAGE = APIHOST + "api/upload/image";
        FEED_BACK = APIHOST + "api/feedback";
        MESSAGE_GET = APIHOST + "api/message/list";
        MESSAGE_READ = APIHOST + "api/message/read";
        ADDRESS = APIHOST + "api/address";
        HISTORY_LIST = APIHOST + "api/history/list";
        COLLECTION_LIST = APIHOST + "api/collection/list";
        DELETE_HISTORY = APIHOST + "api/history/delete";
        CANCALCOLLECTION = APIHOST + "api/collection/cancel";
        // Token addresses are assigned midway through the list. Order within initUrls does not
        // matter, because each line reads only APIHOST.
        AUTH_TOKEN = APIHOST + "api/auth/token";
        REFRESH_TOKEN = APIHOST + "api/auth/refresh";
        OBTAIN_LINK = APIHOST + "api/article/link";
        BEHAVIOUR = APIHOST + "api/behaviour";
        WEB_TOKEN = APIHOST + "api/web/token";
        IMAGES = APIHOST + "api/images?id=%s";
        VIDEO_DETAIL = APIHOST + "api/video/detail/";
        // Two holes, filled in order: the id, then the page, as in String.format(CHANNELINFO, id,
        // page).
        CHANNELINFO = APIHOST + "api/channel/info?id=%s&page=%s";
        AUDIO_LIVE_DETAIL = APIHOST + "api/radio/live";
        // Ends in "?id=", so the id is appended as text rather than formatted in.
        AUDIO_DETAIL = APIHOST + "api/audio/detail?id=";
        // Holes in order: the category id, then orderIndex.
        AUDIO_CATEGORY = APIHOST + "api/audio/category?id=%s&orderIndex=%s";
        // One hole: the album id.
        AUDIO_CATEGORY_DETAIL = APIHOST + "api/audio/album?id=%s";
        COLLECTION = APIHOST + "api/collection/add";
        // The id goes into the path, not the query.
        TOPIC_DETAIL = APIHOST + "api/topic/detail/%s";
        TOPIC_CHANNEL_NEWS = APIHOST + "api/topic/news";
        // Like VIDEO_DETAIL, this ends in "/" so the id can be appended.
        NEWS_DETAIL = APIHOST + "api/news/detail/";
        POLITICS_DETAIL = APIHOST + "api/politics/detail";
        POLITICS_DEPARTMENT_LIST = APIHOST + "api/politics/departments";
        POLITICS_RANKING_LIST = APIHOST + "api/politics/ranking";
        POLITICS_LIST = APIHOST + "api/politics/list";
        POLITICS_STATUS_CHANGE = APIHOST + "api/politics/statuschange";
        POLITICS_DEPARTMENT = APIHOST + "api/politics/department";
        POLITICS_RATING = APIHOST + "api/politics/rating";
        POLITICS_SUBMIT = APIHOST + "api/politics/submit";
        // ROOM_INFO, CHAT_RECORD and GRAPHIC_INFO are declared near SERVER but are filled here
        // like the rest.
        ROOM_INFO = APIHOST + "api/live/room";
        CHAT_RECORD = APIHOST + "api/live/chats";
        SEARCH = APIHOST + "api/search";
        HOT_SEARCH = APIHOST + "api/search/hot";
        PUBLISHER_DETAIL = APIHOST + "api/publisher/detail";
        GRAPHIC_INFO = APIHOST + "api/live/graphics";
    }
}
