/*
 * Wraps the home page's HTTP endpoints in one shared instance. Each method builds a Urls address
 * or JSON body, hands it to ApiRequest, turns the answer into beans with the shared Gson, then
 * calls the caller's listener. Answers are read as JSON with a "data" field, and a parse error
 * inside onSuccess calls the same callback's onFailure with -1, so callers see one failure path.
 * Writes all go through postForCode, and list reads through getList or questionPage.
 * obtainIndexAds and obtainAppVersion store their results in static fields instead of handing them
 * to the listener.
 */
package com.android.jsbcmasterapp.model.home;

import android.content.Context;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.DepartmentDetailBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.livevideo.GraphicBean;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The home page's backend calls.
 */
public class HomBiz {
    /**
     * One Gson serves every call; the TypeToken subclasses below give it the generic list types
     * that erasure would otherwise lose.
     */
    public static Gson gson = new Gson();
    /** Pop-up ads of the home page, loaded at start. */
    public static List<NewsListBean> popads;
    /** Corner ads of the home page, loaded at start. */
    public static List<NewsListBean> cornerAds;

    public interface OnNavsListener<T> {
        /**
         * lastid is always null in this class's only call, obtainNavs.
         */
        void onResult(int code, String msg, ArrayList<T> result, List<String> lastid);
    }

    private static final class HomBizInstance {
        /**
         * Created on the first getInstance call, when the JVM first initializes this holder class.
         */
        private static final HomBiz instance = new HomBiz();
    }

    public static HomBiz getInstance() {
        return HomBizInstance.instance;
    }

    /** Loads popads and cornerAds; the listener gets 0, or the failure's code. */
    public void obtainIndexAds(Context context, final OnHttpRequestListener<String> listener) {
        // The two lists come from data.popads and data.cornerAds of one GET.
        ApiRequest.getInstace().getCall(context, Urls.INDEX_ADS, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    // getJSONObject throws when data is missing, which sends the callback to
                    // onFailure(-1).
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // The statics are written one after the other, so if cornerAds fails to parse,
                    // popads already holds the new list while the listener gets -1.
                    popads = gson.fromJson(JsonUtils.validStringIsNull(data, "popads"), new TypeToken<List<NewsListBean>>() {
                    }.getType());
                    cornerAds = gson.fromJson(JsonUtils.validStringIsNull(data, "cornerAds"), new TypeToken<List<NewsListBean>>() {
                    }.getType());
                    // Success carries no data; callers read popads and cornerAds.
                    listener.onResult(0, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure reports -1 with a null message through this same callback.
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Passes the transport's own code and message through.
                listener.onResult(code, msg, null);
            }
        });
    }

    /** The channels of a node; failures give a null list. */
    public void obtainNavs(Context context, String id, final OnNavsListener<ChannelItem> listener) {
        // id goes into the query string as given.
        ApiRequest.getInstace().getCall(context, Urls.NAVS + "?id=" + id, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    // The data array is required: a missing or non-array data throws and ends in
                    // onFailure(-1) with a null list.
                    ArrayList<ChannelItem> channels = gson.fromJson(new JSONObject(response).getJSONArray("data").toString(),
                            new TypeToken<ArrayList<ChannelItem>>() {
                            }.getType());
                    listener.onResult(0, null, channels, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure gives a null channel list, unlike the list calls below, which give an
                // empty one.
                listener.onResult(code, msg, null, null);
            }
        });
    }

    /** A page (from 1) of an item's comments; the list is empty, never null, when none came. */
    public void commentList(Context context, String globalId, int pageIndex, int flag, final OnHttpRequestListListener<CommentBean> listener) {
        // Pages hold 10 comments; flag is sent to the server as given.
        ApiRequest.getInstace().getCall(context, Urls.COMMENT_LIST + "?globalId=" + globalId + "&pageIndex=" + pageIndex
                + "&pageSize=10&flag=" + flag, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Read from the top-level data field, not from inside an object.
                    ArrayList<CommentBean> list = gson.fromJson(JsonUtils.validStringIsNull(json, "data"),
                            new TypeToken<ArrayList<CommentBean>>() {
                            }.getType());
                    // Unlike getList, the answer's own code and message are passed on, with an
                    // empty list standing in for a null one.
                    listener.onResult(JsonUtils.validIntIsNull(json, "code"), JsonUtils.validStringIsNull(json, "message"),
                            list == null ? new ArrayList<CommentBean>() : list);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure still gives an empty list, so the listener never receives null here.
                listener.onResult(code, msg, new ArrayList<CommentBean>());
            }
        });
    }

    /** A live room's chat, newest first: the page before the message orderIndex ("0": the newest). */
    public void chatRecordList(Context context, String globalId, String orderIndex, OnHttpRequestListListener<CommentBean> listener) {
        // The cursor is a String here and is sent as given.
        getList(context, Urls.CHAT_RECORD + "?globalId=" + globalId + "&orderIndex=" + orderIndex,
                new TypeToken<ArrayList<CommentBean>>() {
                }.getType(), listener);
    }

    /** The posts of a room's picture-and-text live, newest first; an empty list when none come. */
    public void getGraphicInfo(Context context, String roomId, String globalId, OnHttpRequestListListener<GraphicBean> listener) {
        // Shares getList with chatRecordList; only the URL and the element type differ.
        getList(context, Urls.GRAPHIC_INFO + "?roomId=" + roomId + "&globalId=" + globalId,
                new TypeToken<ArrayList<GraphicBean>>() {
                }.getType(), listener);
    }

    /** GETs the list in the answer's "data"; the listener gets 0 and it, or the failure and an empty list. */
    private <T> void getList(Context context, String url, final Type type, final OnHttpRequestListListener<T> listener) {
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    // The answer's code is not read: any answer that parses is reported to the
                    // listener as 0.
                    ArrayList<T> list = gson.fromJson(JsonUtils.validStringIsNull(new JSONObject(response), "data"), type);
                    listener.onResult(0, null, list == null ? new ArrayList<T>() : list);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures give an empty list with the transport's code, or -1 for a parse error.
                listener.onResult(code, msg, new ArrayList<T>());
            }
        });
    }

    /** A comment with its replies, oldest first. */
    public void commentDetail(Context context, String commentId, final OnCommentDetailListener listener) {
        ApiRequest.getInstace().getCall(context, Urls.COMMENT_DETAIL + "?commentId=" + commentId, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    // data must be an object holding comment and replies; replies is passed on as
                    // parsed, without the empty-list substitute getList uses.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    ArrayList<ReplyBean> replies = gson.fromJson(JsonUtils.validStringIsNull(data, "replies"),
                            new TypeToken<ArrayList<ReplyBean>>() {
                            }.getType());
                    // comment and replies are parsed separately from the same data object.
                    listener.onResult(gson.fromJson(JsonUtils.validStringIsNull(data, "comment"), CommentBean.class), replies);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure gives a null comment and null replies, so the listener must check
                // comment before use.
                listener.onResult(null, null);
            }
        });
    }

    public interface OnCommentDetailListener {
        void onResult(CommentBean comment, ArrayList<ReplyBean> replies);
    }

    /** Comments on an item, or with commentId answers that comment or reply. */
    public void sendComment(Context context, String globalId, String commentId, String content, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("globalId", globalId);
            // org.json drops a key put with a null value, so a plain comment on the item sends no
            // commentId.
            body.put("commentId", commentId);
            body.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForCode(context, Urls.COMMENT_SEND, body, listener);
    }

    /** Deletes one's own comment. */
    public void deleteComment(Context context, String commentId, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("commentId", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through postForCode like every other write in this class.
        postForCode(context, Urls.COMMENT_DELETE, body, listener);
    }

    /** Likes an item, or with commentId one of its comments or replies; once a user. */
    public void prise(Context context, String globalId, String commentId, int type, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("globalId", globalId);
            body.put("commentId", commentId);
            // A null commentId is left out of the body the same way as in sendComment, which likes
            // the item itself.
            body.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForCode(context, Urls.PRISE, body, listener);
    }

    /** Adds an item to the user's favourites (MeBiz.deleteRecord takes it out). */
    public void collection(Context context, String globalId, int type, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("globalId", globalId);
            body.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForCode(context, Urls.COLLECTION, body, listener);
    }

    /** POSTs body; the listener gets the answer's code and message (-1 when none came). */
    private void postForCode(final Context context, String url, JSONObject body, final OnHttpRequestListener<BaseBean> listener) {
        ApiRequest.getInstace().postJsonCall(context, url, body, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The server's code goes to the listener unchanged, so a nonzero code is a
                    // refusal the caller must handle; data is always null.
                    listener.onResult(JsonUtils.validIntIsNull(json, "code"), JsonUtils.validStringIsNull(json, "message"), null);
                } catch (JSONException e) {
                    // Only JSONException is caught here, and the listener sees it as the same -1
                    // as a network failure.
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The transport's code and message are dropped: every failure becomes -1 with the
                // "no_net" string, whatever the cause.
                listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
            }
        });
    }

    /** Loads MyApplication.appVersionBean, the newest version of the app. */
    public void obtainAppVersion(Context context, final OnHttpRequestListener<String> listener) {
        ApiRequest.getInstace().getCall(context, Urls.APP_VERSION, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    // The answer's code is not checked; any data object that parses becomes the
                    // new appVersionBean, replacing an earlier one.
                    MyApplication.appVersionBean = gson.fromJson(new JSONObject(response).getJSONObject("data").toString(), AppVersionBean.class);
                    // The listener gets no data and reads MyApplication.appVersionBean instead.
                    listener.onResult(0, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onResult(code, msg, null);
            }
        });
    }

    /** The web page of the article with this id, and what sharing it sends; failures give null. */
    public void obtainLink(Context context, String id, final OnHttpRequestListener<WebBean> listener) {
        ApiRequest.getInstace().getCall(context, Urls.OBTAIN_LINK + "?id=" + id, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Success always reports 0 with the answer's message; data must be an object,
                    // or the call fails.
                    listener.onResult(0, JsonUtils.validStringIsNull(json, "message"),
                            gson.fromJson(json.getJSONObject("data").toString(), WebBean.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure reports -1 but keeps the transport's message.
                listener.onResult(-1, msg, null);
            }
        });
    }

    /** A radio channel with its programme guide and live stream; liveId names the channel. */
    public void getAudioLiveDetail(Context context, String liveId, String channelId, String programId, final OnHttpRequestListener<ChannelDetailBean> listener) {
        // All three ids go into the query string as given.
        ApiRequest.getInstace().getCall(context, Urls.AUDIO_LIVE_DETAIL + "?liveId=" + liveId + "&channelId=" + channelId + "&programId=" + programId, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // As in obtainLink, success is 0 whatever the answer's code, and a missing
                    // data object ends in onFailure.
                    listener.onResult(0, null, gson.fromJson(json.getJSONObject("data").toString(), ChannelDetailBean.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onResult(-1, msg, null);
            }
        });
    }

    /** A page of questions (type 1 all, 2 the user's own), newest first, older than orderIndex (0: newest). */
    public void allPoliticsQuestion(Context context, int type, long orderIndex, int pageSize, OnHttpRequestListener<List<NewsListBean>> listener) {
        // Example: type 2, orderIndex 0 and pageSize 10 ask for the user's ten newest questions.
        questionPage(context, Urls.POLITICS_LIST + "?type=" + type + "&orderIndex=" + orderIndex + "&pageSize=" + pageSize, listener);
    }

    /** A page of the questions of one category and/or type (-1: any), like allPoliticsQuestion. */
    public void QuestionDetailType(Context context, long orderIndex, int pageSize, int category, int type, OnHttpRequestListener<List<NewsListBean>> listener) {
        // category and type are sent as the category and questionType query keys; for example,
        // category 3 with type -1 asks for all questions of category 3.
        questionPage(context, Urls.POLITICS_LIST + "?category=" + category + "&questionType=" + type + "&orderIndex=" + orderIndex
                + "&pageSize=" + pageSize, listener);
    }

    /**
     * Shared by both question lists: passes on the answer's code, message and list, which, unlike
     * in getList, may be null.
     */
    private void questionPage(final Context context, String url, final OnHttpRequestListener<List<NewsListBean>> listener) {
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    List<NewsListBean> list = gson.fromJson(JsonUtils.validStringIsNull(json, "data"), new TypeToken<ArrayList<NewsListBean>>() {
                    }.getType());
                    listener.onResult(JsonUtils.validIntIsNull(json, "code"), JsonUtils.validStringIsNull(json, "message"), list);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Every failure, parse errors included, becomes -1 with the "no_net" string and a
                // null list.
                listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
            }
        });
    }

    /** How many of the user's questions changed status since they last looked. */
    public void getStatusChange(final Context context, final OnHttpRequestListener<Integer> listener) {
        ApiRequest.getInstace().getCall(context, Urls.POLITICS_STATUS_CHANGE, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // data is read as an int and boxed into the listener's Integer.
                    listener.onResult(JsonUtils.validIntIsNull(json, "code"), JsonUtils.validStringIsNull(json, "message"),
                            JsonUtils.validIntIsNull(json, "data"));
                } catch (JSONException e) {
                    // An answer that is not JSON gives -1, the "no_net" message and null.
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
            }
        });
    }

    /** A department's counts and score, with a page of its questions older than orderIndex. */
    public void getDepartmentDetail(final Context context, String id, long orderIndex, int pageSize, final OnHttpRequestListener<DepartmentDetailBean> listener) {
        // id, orderIndex and pageSize go into the query as given.
        ApiRequest.getInstace().getCall(context, Urls.POLITICS_DEPARTMENT + "?id=" + id + "&orderIndex=" + orderIndex + "&pageSize=" + pageSize,
                new ApiRequest.OnResponeListener() {
                    @Override
                    public void onSuccess(int code, String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // The server's code and message are passed on, and the bean is
                            // whatever data parses to.
                            listener.onResult(JsonUtils.validIntIsNull(json, "code"), JsonUtils.validStringIsNull(json, "message"),
                                    gson.fromJson(JsonUtils.validStringIsNull(json, "data"), DepartmentDetailBean.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(-1, null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                    }
                });
    }

    /** The asker rates the handling of their question, 1 to 5, once. */
    public void ratingScore(Context context, String globalId, int score, final OnHttpRequestListener<String> listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("globalId", globalId);
            // Nothing here checks that score lies in 1 to 5.
            body.put("score", score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reuses postForCode and adapts its BaseBean listener, passing code and message on with
        // null data.
        postForCode(context, Urls.POLITICS_RATING, body, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean data) {
                listener.onResult(code, msg, null);
            }
        });
    }
}
