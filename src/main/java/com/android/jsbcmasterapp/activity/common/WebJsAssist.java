/*
 * Exposes native device, media, sharing, scanning, payment and navigation features to the
 * JavaScript of a hosted WebView or X5WebView. Page scripts call the @JavascriptInterface methods,
 * mostly with JSON strings. Results return asynchronously through callBack, which evaluates a
 * JavaScript function (appCallback by default) on the view's UI thread. Pickers, the QR scanner
 * and permission prompts are started on the host Activity with request codes, so the host must
 * forward onActivityResult and onRequestPermissionsResult here for those flows to complete. Paths
 * of picked or recorded files are remembered in localFilePaths, and uploads accept only those
 * paths. Article reading splits page text into fixed-size chunks that are spoken one after
 * another, with state shared between the bridge thread, the speech callbacks and a floating
 * control view.
 */
package com.android.jsbcmasterapp.activity.common;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.qrscan.zxing.qrcode.QrCodeUtils;
import com.android.jsbcmasterapp.service.LocalService;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.audiorecord.AudioRecordUtils;
import com.android.jsbcmasterapp.utils.audiorecord.RecorderThread;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;
import com.android.jsbcmasterapp.utils.pay.PayUtils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.view.NewsReadFloatView;
import com.android.jsbcmasterapp.view.X5WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.adapter.ImageGridAdapter;
import me.nereo.multi_image_selector.bean.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * H5 与原生交互的 JS 接口
 */
public class WebJsAssist {
    /**
     * 朋友圈
     */
    private String timeline_title, timeline_imgUrl, timeline_link;
    /**
     * 朋友
     */
    private String app_title, app_desc, app_imgUrl, app_link;
    /**
     * Created on first use by shareToPlatform and then reused for every later share from this
     * page.
     */
    private ShareUtils shareUtils;
    /**
     * Many bridge methods cast this to Activity, and some to BaseCompatActivity or WebJSActivity,
     * so it must be the hosting activity rather than an application context.
     */
    Context context;
    /**
     * Each constructor sets only one of webView and x5WebView; callBack and the voice completion
     * handler check webView first and fall back to x5WebView.
     */
    WebView webView;
    X5WebView x5WebView;

    /**
     * Binds the bridge to a standard WebView and looks up the shared radio service once, so that
     * reading can later pause it.
     */
    public WebJsAssist(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;

        getPlayerService();
    }

    /**
     * Same setup as the WebView constructor, but replies are delivered to the X5 view.
     */
    public WebJsAssist(Context context, X5WebView x5WebView) {
        this.context = context;
        this.x5WebView = x5WebView;

        getPlayerService();
    }

    /**
     * 获得播放服务
     */
    private void getPlayerService() {
        // Read once at construction, so a service assigned to the application later is not seen
        // here; parseWebText null-checks it before pausing playback.
        playService = ((MyApplication) context.getApplicationContext()).playService;
    }

    /**
     * js调用本地方法之后回调 appCallback
     */
    public void callBack(JSONObject object) {
        // Nearly every bridge reply goes to the page's appCallback function, so the page must tell
        // replies apart by the keys inside the JSON object.
        callBack(object, "appCallback");
    }

    /**
     * js调用本地方法之后回调 method
     */
    public void callBack(JSONObject object, String method) {
        // For example, object {"progress":0.5} with method appCallback becomes the URL
        // javascript:appCallback('',{"progress":0.5}), so the page function receives an empty
        // string first and the data object second.
        final String backValue = "javascript:" + method + "('',"
                + object.toString()
                + ")";
        // Methods annotated with @JavascriptInterface run on a WebView background thread, while
        // loadUrl must run on the view's UI thread, so the script is posted to the view instead of
        // loaded directly; with neither view set, the reply is dropped.
        if (webView != null)
            webView.post(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl(backValue);
                }
            });
        else if (x5WebView != null)
            x5WebView.post(new Runnable() {

                @Override
                public void run() {
                    x5WebView.loadUrl(backValue);
                }
            });
    }

    /**
     * 获取网络类型
     */
    @JavascriptInterface
    public void getNetworkType() throws JSONException {
        JSONObject object = new JSONObject();
        NetTools.getInstance();
        // The value comes straight from NetTools and is passed to the page unchanged under the key
        // networkType.
        object.put("networkType", NetTools.getCurrentNetworkType(context));

        callBack(object);
    }

    /**
     * 获取设备基本信息
     */
    @JavascriptInterface
    public void getSystemInfo() throws JSONException {
        JSONObject object = new JSONObject();
        // The model name is lower-cased and the language is always reported as zh, whatever the
        // device locale is.
        object.put("model", android.os.Build.MODEL.toLowerCase());
        object.put("pixelRatio", BaseApplication.screenDensity);
        object.put("windowWidth", BaseApplication.width);
        object.put("windowHeight", BaseApplication.height);
        object.put("language", "zh");
        object.put("version", Utils.obtainCurrentVersion(context));
        object.put("platform", "android");


        callBack(object);
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public void getUserInfo() throws JSONException {

        // When no user is loaded, the method returns without calling back, so the page receives no
        // reply at all.
        if (MyApplication.userInfoBean != null) {
            JSONObject object = new JSONObject();
            JSONObject object_userinfo = new JSONObject();
            object_userinfo.put("nickName", MyApplication.userInfoBean.userName);
            // The user ID is read from stored data under the key uid, not from userInfoBean, so it
            // can be null even when the bean exists.
            object_userinfo.put("userID", Utils.obtainData(context, "uid", null));
            object_userinfo.put("avatarUrl", MyApplication.userInfoBean.userPortrait);
            object_userinfo.put("gender", MyApplication.userInfoBean.gender);
            object_userinfo.put("province", MyApplication.userInfoBean.provinceId);
            object_userinfo.put("city", MyApplication.userInfoBean.cityId);
            object_userinfo.put("country", MyApplication.userInfoBean.districtId);
            object_userinfo.put("invitationCode", MyApplication.userInfoBean.invitationCode);

            object_userinfo.put("appID", AppSettingConfig.appID);
            object.put("userInfo", object_userinfo);
            callBack(object);
        }
    }

    /**
     * 强制获取用户信息
     */
    @JavascriptInterface
    public void getUserInfoForce() throws JSONException {
        // When isLogin returns false nothing is sent now; onActivityResult handles request code
        // 1000 and calls this method again after RESULT_OK.
        if (Configs.isLogin(context, 1000)) {
            getUserInfo();
        }
    }

    /**
     * 微信JS-SDK 分享朋友圈
     */
    @JavascriptInterface
    public void updateTimelineShareData(String json) throws JSONException {
        System.out.println("title:" + json);
        // Only stores the values in the timeline_ fields; the page gets no reply and nothing is
        // shared yet.
        JSONObject jsonObject = new JSONObject(json);
        timeline_title = JsonUtils.validStringIsNull(jsonObject, "title");
        timeline_link = JsonUtils.validStringIsNull(jsonObject, "link");
        timeline_imgUrl = JsonUtils.validStringIsNull(jsonObject, "imgUrl");
    }

    /**
     * 微信JS-SDK 分享给朋友
     */
    @JavascriptInterface
    public void updateAppMessageShareData(String json) throws JSONException {
        System.out.println("title:" + json);
        // Stores the friend-share values in the app_ fields without replying or sharing.
        JSONObject jsonObject = new JSONObject(json);
        app_title = JsonUtils.validStringIsNull(jsonObject, "title");
        app_desc = JsonUtils.validStringIsNull(jsonObject, "desc");
        app_link = JsonUtils.validStringIsNull(jsonObject, "link");
        app_imgUrl = JsonUtils.validStringIsNull(jsonObject, "imgUrl");
    }

    /**
     * 微信JS-SDK 自定义分享朋友圈
     */
    @JavascriptInterface
    public void onMenuShareTimeline(String json) throws JSONException {
        // Passes share type 1 for the timeline; the message, Sina and QQ variants below pass 0, 3
        // and 2.
        shareToPlatform(json, 1);
    }

    /**
     * 微信JS-SDK 自定义分享到朋友
     */
    @JavascriptInterface
    public void onMenuShareAppMessage(String json) throws JSONException {
        shareToPlatform(json, 0);
    }

    /**
     * 微信JS-SDK 自定义分享到新浪微博
     */
    @JavascriptInterface
    public void onMenuShareSina(String json) throws JSONException {
        shareToPlatform(json, 3);
    }

    /**
     * 微信JS-SDK 自定义分享到QQ
     */
    @JavascriptInterface
    public void onMenuShareQQ(String json) throws JSONException {
        shareToPlatform(json, 2);
    }

    /**
     * Parses title, desc, link and imgUrl from the JSON, loads them into the shared ShareUtils and
     * starts the share at once for the given platform type; the page receives no callback from
     * here.
     */
    private void shareToPlatform(String json, int type) throws JSONException {
        System.out.println("title:" + json);
        JSONObject jsonObject = new JSONObject(json);
        String shareTitle = JsonUtils.validStringIsNull(jsonObject, "title");
        {
            String desc = JsonUtils.validStringIsNull(jsonObject, "desc");
            String link = JsonUtils.validStringIsNull(jsonObject, "link");
            String imgUrl = JsonUtils.validStringIsNull(jsonObject, "imgUrl");

            if (shareUtils == null) {
                shareUtils = new ShareUtils(context);
            }
            // checkStringIsNull returns true for a usable string, so an empty desc is replaced by
            // the title; for example {"title":"A","desc":""} shares with desc "A".
            shareUtils.setData(shareTitle, !JsonUtils.checkStringIsNull(desc) ? shareTitle : desc, imgUrl, link);
            shareUtils.shareByPlatFrom(type);
        }
    }

    /**
     * The previous image selection, passed to the picker as its origin so earlier choices appear
     * preselected; chooseImage and scanQRCode both use it, but only the result for request code 2
     * refreshes it.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();

    /**
     * 已返回给 H5 的本地文件路径（选择的图片、视频及录音）
     */
    private final Set<String> localFilePaths = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 选择图片
     */
    @JavascriptInterface
    public void chooseImage(String json) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // count caps how many images the multi-select picker allows.
            int count = JsonUtils.validIntIsNull(jsonObject, "count");
            JsonUtils.validStringIsNull(jsonObject, "sizeType");
            JSONArray sourceType = jsonObject.getJSONArray("sourceType");
            // The camera tile is shown when both sources are requested or the first one is camera;
            // for example ["album","camera"] and ["camera"] give true, and ["album"] gives false.
            boolean showCamera = sourceType.length() == 2 || "camera".equals(sourceType.getString(0));
            MultiImageSelector selector = MultiImageSelector.create(context);
            selector.count(count).setType(0).showCamera(showCamera)
                    .origin(mSelectPath).multi();
            // Request code 2 is answered in onActivityResult, which sends tempFilePaths and
            // tempFiles to the page.
            selector.start((Activity) context, 2);
        } catch (Exception e) {
        }
    }

    /**
     * 上传图片
     */
    @JavascriptInterface
    public void uploadImage(String json) throws JSONException {
        // Uploads a previously picked image; the same path check and callbacks apply to
        // uploadVideo and uploadVoice.
        uploadFile(json, MeBiz.UPLOAD_FILE_TYPE_IMAGE);
    }

    /**
     * Resolves localId to a file path, refuses paths that were never handed to the page, then
     * uploads through MeBiz and reports progress and the final server URL through appCallback.
     */
    private void uploadFile(String json, final int type) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String localId = JsonUtils.validStringIsNull(jsonObject, "localId");
        if (JsonUtils.checkStringIsNull(localId) && localId.startsWith("file:/")) {
            localId = localId.replace("file:/", "");
        }
        // Only paths this bridge has already returned from the image, video or recording flows are
        // accepted; localFilePaths is a synchronized set because it is filled on the UI or
        // recorder side and read here on the bridge thread.
        if (localId == null || !localFilePaths.contains(localId)) {
            return;
        }
        // A value of 1 turns on progress replies; any other value gives only the final result.
        final int isShowProgressTips = JsonUtils.validIntIsNull(jsonObject, "isShowProgressTips");
        MeBiz.getInstance().upLoadImageQiNiu(context, type, localId, null, null, "", new OnHttpUpLoadQiNiuListener<String>() {
            @Override
            public void onResult(int statusCode, String desc, String dirPath, final String localId, final String snapFileName, String url) {
                // Only status 200 produces a reply; on any other status the page hears nothing
                // back from this upload.
                if (200 == statusCode) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("serverId", url);
                        object.put("snapshot", snapFileName);
                        callBack(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgress(double totalByte) {
                // Progress replies go to the same appCallback as the final result, so the page
                // must tell them apart by the progress key.
                if (1 == isShowProgressTips) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("progress", totalByte);
                        callBack(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 选择视频
     */
    @JavascriptInterface
    public void chooseVideo(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JsonUtils.validIntIsNull(jsonObject, "maxDuration");
        JSONArray sourceType = jsonObject.getJSONArray("sourceType");
        JsonUtils.validStringIsNull(jsonObject, "camera");
        if (sourceType != null) {
            MultiImageSelector selector = MultiImageSelector.create(context);
            // Limits the picker to one video with no camera tile; request code 3 is answered in
            // onActivityResult with the video's path, size, duration, dimensions and thumbnail.
            selector.count(1).setType(1).showCamera(false)
                    .origin(mSelectVideoPath);
            selector.start((Activity) context, 3);
        }
    }

    /**
     * 上传视频
     */
    @JavascriptInterface
    public void uploadVideo(String json) throws JSONException {
        uploadFile(json, MeBiz.UPLOAD_FILE_TYPE_VIDEO);
    }

    /**
     * 预览图片
     */
    @JavascriptInterface
    public void previewImage(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String current = JsonUtils.validStringIsNull(jsonObject, "current");
        String urls = JsonUtils.validStringIsNull(jsonObject, "urls");
        // urls is itself a string holding a JSON array, so it is parsed a second time into the
        // image list.
        if (JsonUtils.checkStringIsNull(urls)) {
            JSONArray array = new JSONArray(urls);
            ArrayList<String> imgs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                imgs.add(array.getString(i));
            }
            // indexOf gives -1 when current is not one of the urls, and that value is passed on as
            // select_index.
            context.startActivity(new Intent(context, FullImagesActivity.class)
                    .putExtra("images", imgs).putExtra("select_index", imgs.indexOf(current)));

            // The ok reply is sent as soon as the viewer activity is started, not when it closes.
            JSONObject object = new JSONObject();
            object.put("errMsg", "previewImage:ok");
            callBack(object);
        }
    }

    /**
     * The previous video selection, passed to the video picker as its origin and refreshed only by
     * the result for request code 3.
     */
    private ArrayList<String> mSelectVideoPath = new ArrayList<>();
    /**
     * Created on the first startRecord call and reused afterwards; stopRecord and onVoiceRecordEnd
     * do nothing while it is null.
     */
    private AudioRecordUtils recordUtils;
    private RecorderThread recorderThread;

    /**
     * 开始录音
     */
    @JavascriptInterface
    public void startRecord() {
        // Request code 300 is answered in onRequestPermissionsResult, which calls startRecord
        // again once RECORD_AUDIO is granted.
        if (MyApplication.checkPermession((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, 300)) {
            if (recordUtils == null)
                recordUtils = new AudioRecordUtils(context, 60);
            // The listener is set again on every start, so each finished recording reports through
            // audioFinishRecorderListener.
            recordUtils.setAudioFinishRecorderListener(audioFinishRecorderListener);
            recordUtils.startReconrd();
        }
    }

    /**
     * 停止录音
     */
    @JavascriptInterface
    public void stopRecord() {
        if (recordUtils != null)
            recordUtils.finishRecord(false);
    }

    /**
     * 用户录音完自然结束回调
     */
    @JavascriptInterface
    public void onVoiceRecordEnd() {
        if (recordUtils != null)
            recordUtils.finishRecord(true);
    }

    /**
     * Receives each finished recording, registers its path for later upload and replies with
     * tempFilePath, fileSize and duration.
     */
    private AudioRecordUtils.AudioFinishRecorderListener audioFinishRecorderListener = new AudioRecordUtils.AudioFinishRecorderListener() {
        @Override
        public void onFinished(float recordTime, String localId, boolean isZiJianku) {

            JSONObject object = new JSONObject();
            File file = new File(localId);
            if (localId != null) {
                // Adding the path here is what lets a later uploadVoice with this localId pass the
                // check in uploadFile.
                localFilePaths.add(localId);
            }
            try {
                object.put("tempFilePath", "file:/" + localId);
                object.put("fileSize", file.length());
                object.put("duration", recordTime);
                callBack(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 播放语音
     */
    @JavascriptInterface
    public void playVoice(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String localId = JsonUtils.validStringIsNull(jsonObject, "localId");
        // Strips the "file:/" prefix so that a tempFilePath returned by the recorder can be played
        // directly.
        if (JsonUtils.checkStringIsNull(localId) && localId.startsWith("file:/")) {
            localId = localId.replace("file:/", "");
        }
        PlayerUtils.getInstance().playVideo(context, null, localId, 0);
        // On completion the page's own onVoicePlayEnd function is called with no arguments, which
        // is separate from the appCallback reply channel.
        PlayerUtils.getInstance().setCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // The completion event may arrive off the UI thread, so the script is posted to
                // whichever view is set.
                if (webView != null)
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:onVoicePlayEnd()");
                        }
                    });
                else if (x5WebView != null)
                    x5WebView.post(new Runnable() {
                        @Override
                        public void run() {
                            x5WebView.loadUrl("javascript:onVoicePlayEnd()");
                        }
                    });
            }
        });
    }

    /**
     * 暂停播放音频
     */
    @JavascriptInterface
    public void pauseVoice(String json) {
        PlayerUtils.getInstance().pausePlay(context);
    }

    /**
     * 停止播放
     */
    @JavascriptInterface
    public void stopVoice(String json) {
        PlayerUtils.getInstance().stopPlay(context);
    }

    /**
     * 音频播放完毕 回调
     */
    @JavascriptInterface
    public void onVoicePlayEnd() throws JSONException {
        JSONObject object = new JSONObject();
        // Reports the URL that PlayerUtils last played, which is the stripped path rather than the
        // "file:/" form the page passed in.
        object.put("localId", PlayerUtils.getInstance().url);
        callBack(object);
    }

    /**
     * 上传声音
     */
    @JavascriptInterface
    public void uploadVoice(String json) throws JSONException {
        uploadFile(json, MeBiz.UPLOAD_FILE_TYPE_AUDIO);
    }

    /**
     * 定位地址
     */
    @JavascriptInterface
    public void getLocation(final String json) {
        // A one-shot receiver is registered before LocalService is started, so a location
        // broadcast sent soon after startup is not missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering on the first broadcast means each getLocation call yields exactly
                // one reply, and repeated calls each add their own receiver.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                JSONObject object = new JSONObject();
                try {
                    // The coordinates are read from static fields of LocalService, so the reply
                    // carries whatever values the service last stored.
                    object.put("latitude", LocalService.latitude);
                    object.put("longitude", LocalService.longitude);
                    object.put("speed", LocalService.speed);
                    object.put("accuracy", LocalService.accuracy);
                    object.put("errMsg", "getLocation:ok");
                    callBack(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new IntentFilter("com.android.jsbcmasterapp.LOCALSERVICE_ACTION"));

        //开启服务
        context.startService(new Intent(context, LocalService.class));
    }

    /**
     * 打开定位基本信息
     */
    @JavascriptInterface
    public void openLocation(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JsonUtils.validDoubleIsNull(jsonObject, "latitude");
        JsonUtils.validDoubleIsNull(jsonObject, "longitude");
        JsonUtils.validStringIsNull(jsonObject, "name");
        JsonUtils.validStringIsNull(jsonObject, "address");
        JsonUtils.validIntIsNull(jsonObject, "scale");
        JsonUtils.validStringIsNull(jsonObject, "infoUrl");

    }

    /**
     * 打开其他APP
     */
    @JavascriptInterface
    public void openAPP(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JsonUtils.validStringIsNull(jsonObject, "urlSchemes");
    }

    /**
     * 打开文章
     */
    @JavascriptInterface
    public void openArticle(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JsonUtils.validStringIsNull(jsonObject, "type");
        JsonUtils.validStringIsNull(jsonObject, "sourceid");
    }

    @JavascriptInterface
    public void addPlayer(String json) {
    }

    @JavascriptInterface
    public void removePlayer(String json) {
    }

    @JavascriptInterface
    public void playerSetUrl(String json) {
    }

    @JavascriptInterface
    public void playerPlay(String json) {
    }

    @JavascriptInterface
    public void playerGetInfo(String json) {
    }

    @JavascriptInterface
    public void playerStop(String json) {
    }

    @JavascriptInterface
    public void playerStateChanged() {

    }

    @JavascriptInterface
    public void getCommand() {
    }

    @JavascriptInterface
    public void jumpPublish() {
        // Opens the publisher detail screen only when the host has set publisher; the toast is
        // shown in both cases.
        if (publisher != null)
            context.startActivity(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity")
                    .putExtra("extraId", publisher.publisherId));
        ToastUtils.showToast(context, "666");
    }

    /**
     * Set from outside this class; jumpPublish reads its publisherId when opening the detail
     * screen.
     */
    public PubLishBean publisher;

    /**
     * 阅读文章
     *
     */

    NewsReadFloatView readFloatView;
    /**
     * The application's radio service, paused when article reading begins so that two audio
     * sources do not play together.
     */
    private RadioPlayService playService;

    @JavascriptInterface
    public void readArticle() {
        // Only when reading is idle does this ask the page to run its parseWebText function, which
        // receives an empty object; while a reading is active the call is ignored.
        switch (speekStatus) {
            case 0:
                callBack(new JSONObject(), "parseWebText");
                break;
            default:
                break;
        }


    }

    /**
     * Background image passed to each new NewsReadFloatView, so it must be set before parseWebText
     * runs.
     */
    public String readNewsBgImg;

    /**
     * 扫描二维码
     */

    int autoPushWeb;

    /**
     * Chooses between picking an image of a code from the album, with or without a camera
     * shortcut, and opening the live camera scanner; autoPushWeb is kept for qrResult.
     */
    @JavascriptInterface
    public void scanQRCode(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray sourceType = jsonObject.getJSONArray("sourceType");
            // Stored in a field because the decoded result arrives later, in onActivityResult or
            // on a decoding thread, where qrResult reads it.
            autoPushWeb = JsonUtils.validIntIsNull(jsonObject, "autoPushWeb");
            // For example ["album","camera"] opens the picker with a camera tile that reports back
            // instead of shooting, ["album"] opens the plain picker, and ["camera"] goes straight
            // to the scanner.
            if (sourceType.length() == 2) {
                MultiImageSelector selector = MultiImageSelector.create(context);
                selector.count(1).setType(0).showCamera(true)
                        .origin(mSelectPath).setClickCameraBack(true).multi();
                selector.start((Activity) context, 4);
            } else if ("album".equals(sourceType.getString(0))) {
                MultiImageSelector selector = MultiImageSelector.create(context);
                selector.count(1).setType(0).showCamera(false)
                        .origin(mSelectPath).multi();
                selector.start((Activity) context, 4);
            } else {
                openScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 4011 is answered in onRequestPermissionsResult, which retries openScan once
     * camera access is granted; the scanner's result returns under code 4010.
     */
    private void openScan() {
        if (MyApplication.checkPermession((Activity) context, Configs.PERMESSION_CAMERA, 4011)) {
            ((Activity) context).startActivityForResult(new Intent(context, CaptureActivity.class), 4010);
        }
    }

    /**
     * 往外墙 提供H5解析 文章接口
     */
    int totalPage = 0;
    int readPage = 0;
    /**
     * Number of characters sent to the speech engine per request; for example a 1100-character
     * text is spoken in chunks of 512, 512 and 76.
     */
    int pageSize = 512;

    /**
     * 0 while idle and 1 while the speech engine is reading; readArticle and the float view's
     * controls act only on these values.
     */
    private int speekStatus = 0;

    /**
     * Reads the page's text aloud: it resets the paging counters, pauses the radio, replaces the
     * floating control view on the UI thread and then starts speaking the first chunk.
     */
    @JavascriptInterface
    public void parseWebText(String json) {
        try {
            // The counters are reset first so that a new text never continues from where a
            // previous reading stopped.
            totalPage = 0;
            readPage = 0;
            JSONObject jsonObject = new JSONObject(json);
            final String text = JsonUtils.validStringIsNull(jsonObject, "text");
            final int length = text.length();
            // Ceiling division: length 1024 gives 2 pages, 1025 gives 3, and an empty text gives
            // 0, so readNews stops at once.
            totalPage = length % pageSize == 0 ? length / pageSize : (length / pageSize) + 1;

            if (playService != null)
                playService.pausePlay();

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any float view left by an earlier reading is removed by its id, so only one
                    // control exists on screen at a time.
                    ViewGroup rootView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
                    View oldView = rootView.findViewById(R.id.news_read_play_float_view);
                    if (oldView != null) {
                        rootView.removeView(oldView);
                    }
                    WebJsAssist.this.readFloatView = new NewsReadFloatView(context, readNewsBgImg);
                    WebJsAssist.this.readFloatView.setId(R.id.news_read_play_float_view);
                    rootView.addView(WebJsAssist.this.readFloatView);
                    // Float view status -1 stops the speech and returns to idle, 0 resumes and 1
                    // pauses; all of them are ignored unless speekStatus is 1.
                    WebJsAssist.this.readFloatView.newsReadStatusListener = new NewsReadFloatView.OnNewsReadStatusListener() {
                        @Override
                        public void onNewsReadStatus(int status) {
                            if (1 == speekStatus) {
                                switch (status) {
                                    case -1:
                                        BDSynthUtils.getInstance().stop();
                                        readFloatView.pauseAnim();
                                        speekStatus = 0;
                                        break;
                                    case 0:
                                        BDSynthUtils.getInstance().resume();
                                        readFloatView.startAnim();
                                        break;
                                    case 1:
                                        BDSynthUtils.getInstance().pause();
                                        readFloatView.pauseAnim();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    };
                }
            });
            // Runs right after the UI work is posted, so the first speech callback can arrive
            // before readFloatView exists; this is why the callbacks null-check it.
            readNews(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Speaks the chunk at readPage and, when the engine reports status 1, moves on to the next
     * chunk recursively until the last page has been spoken.
     */
    private void readNews(final String text) {
        if (readPage < totalPage) {
            int start = readPage * pageSize;
            int end = (readPage + 1) * pageSize;
            // The last chunk is clamped to the text length; for a length of 1100 and readPage 2,
            // end 1536 becomes 1100.
            end = (end > text.length()) ? text.length() : end;
            BDSynthUtils.getInstance().speak(text.substring(start, end), new BDSynthUtils.OnBDSynthListener() {
                @Override
                public void onBDSynth(int status) {
                    switch (status) {
                        case 0:
                            // Status 0 marks reading as active, which enables the float view's
                            // pause, resume and stop handling.
                            speekStatus = 1;
                            if (readFloatView != null) {
                                readFloatView.changePlayBtn(true);
                            }
                            break;
                        case 1:
                            // Status 1 advances to the next chunk, or after the last chunk resets
                            // to idle and stops the float view.
                            if (readPage < totalPage - 1) {
                                readPage++;
                                readNews(text);
                            } else {
                                stopReadNews();
                            }
                            break;
                    }
                }
            });
        } else {
            stopReadNews();
        }
    }

    /**
     * Returns to idle, so a later readArticle asks the page for text again.
     */
    private void stopReadNews() {
        speekStatus = 0;
        if (readFloatView != null)
            readFloatView.stopPlay();
    }

    /**
     * 获得WEB通行证
     */

    @JavascriptInterface
    public void getWebToken() {
        JSONObject object = new JSONObject();
        try {
            object.put("a", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests a web token from the server and returns data.accessToken to the page under the
        // key token.
        ApiRequest.getInstace()
                .postJsonCall(context, Urls.WEB_TOKEN, object, false, new ApiRequest.OnResponeListener() {
                    @Override
                    public void onFailure(int code, String message) {
                        // On failure the event is only printed, so the page receives no callback.
                        System.out.println("onFailure");
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String accessToken = JsonUtils.validStringIsNull(object.getJSONObject("data"), "accessToken");
                            JSONObject returnData = new JSONObject();
                            returnData.put("token", accessToken);
                            callBack(returnData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Created on the first jsbcPay call with the host activity and reused for later payments.
     */
    PayUtils payUtils;

    @JavascriptInterface
    public void jsbcPay(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        String payTyoe = JsonUtils.validStringIsNull(jsonObject, "type");
        String orderInfo = JsonUtils.validStringIsNull(jsonObject, "orderInfo");
        if (payUtils == null) {
            payUtils = new PayUtils((Activity) context);
        }
        // Type "2" pays through aliPay and shows a success or failure toast, while "1" hands the
        // order to wxPay with no result handling in this method.
        switch (payTyoe) {
            case "2":
                payUtils.aliPay(orderInfo, new PayUtils.OnLinePayListener() {
                    @Override
                    public void onLinePay(int payResult, String info) {
                        switch (payResult) {
                            case 0:
                                ToastUtils.showShort(context, "支付成功");
                                break;
                            case 1:
                                ToastUtils.showShort(context, "支付失败");
                                break;
                        }

                    }
                });
                break;
            case "1":
                payUtils.wxPay(orderInfo);
                break;
            case "3":
                break;
        }
    }

    /**
     * The host activity must forward its results here; any result other than RESULT_OK is ignored
     * for every request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1000:
                try {
                    // Returning from the login flow started by getUserInfoForce retries the
                    // user-info request.
                    getUserInfoForce();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                ArrayList<String> pathList = null;
                if (data != null) {
                    pathList = data.getStringArrayListExtra("select_result");
                }
                // Replaces the remembered image selection so the next chooseImage preselects
                // exactly these paths.
                mSelectPath.clear();
                if (null != pathList) {
                    mSelectPath.addAll(pathList);
                }
                // The reply is built from the adapter's static selection list rather than from the
                // intent, and each non-null path is registered so uploadImage will accept it.
                ArrayList<Image> selectImage = ImageGridAdapter.mSelectedImages;
                if (selectImage != null && !selectImage.isEmpty()) {
                    JSONObject object = new JSONObject();
                    try {
                        JSONArray tempFilePaths = new JSONArray();
                        JSONArray tempFiles = new JSONArray();
                        for (int i = 0; i < selectImage.size(); i++) {
                            Image image = selectImage.get(i);
                            String path = image.path;
                            long size = image.size;
                            if (path != null) {
                                localFilePaths.add(path);
                            }
                            tempFilePaths.put(path);
                            JSONObject object_temp = new JSONObject();
                            object_temp.put("path", path);
                            object_temp.put("size", size);
                            tempFiles.put(object_temp);
                        }
                        object.put("tempFilePaths", tempFilePaths);
                        object.put("tempFiles", tempFiles);
                        callBack(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                ArrayList<String> videPathList = null;
                if (data != null) {
                    videPathList = data.getStringArrayListExtra("select_result");
                }
                mSelectVideoPath.clear();
                if (null != videPathList) {
                    mSelectVideoPath.addAll(videPathList);
                }
                // Reads the video from the same static selection list, uses only its first entry
                // and registers the path for uploadVideo.
                ArrayList<Image> selectVideo = ImageGridAdapter.mSelectedImages;
                if (selectVideo != null && !selectVideo.isEmpty()) {
                    JSONObject object_video = new JSONObject();
                    try {
                        Image image = selectVideo.get(0);
                        if (image.path != null) {
                            localFilePaths.add(image.path);
                        }
                        object_video.put("tempFilePath", image.path);
                        object_video.put("size", image.size);
                        object_video.put("duration", image.duration);
                        object_video.put("width", image.width);
                        object_video.put("height", image.height);
                        object_video.put("thumbTempFilePath", image.videoImg);
                        callBack(object_video);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 4010:
                // The live scanner returns the decoded text under the extra qrcode.
                String qrcode = data.getStringExtra("qrcode");//zxing 扫描二维码
                qrResult(qrcode);
                break;
            case 4:
                try {
                    String todo = data.getStringExtra("todo");
                    if (todo != null) {
                        openScan();
                    } else {
                        if (data != null) {
                            String path = data.getStringArrayListExtra("select_result").get(0);
                            final Bitmap bitmap = BitmapFactory.decodeFile(path);
                            // The first picked image is decoded on a new thread, so qrResult and
                            // its callBack run off the UI thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    String rawResult = QrCodeUtils.getQrcode(context, bitmap);
                                    qrResult(rawResult);
                                }
                            }.start();
                        }
                    }

                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Ignores empty results; an http or https result with autoPushWeb equal to 1 opens in a new
     * WebJSActivity, and anything else is returned to the page as qrString.
     */
    private void qrResult(String rawResult) {
        if (JsonUtils.checkStringIsNull(rawResult)) {
            try {
                if ((rawResult.startsWith("http://") || rawResult.startsWith("https://")) && 1 == autoPushWeb) {
                    context.startActivity(new Intent(context, WebJSActivity.class).putExtra("url", rawResult).putExtra("type", 1));
                } else {
                    JSONObject returnData = new JSONObject();
                    returnData.put("qrString", rawResult);
                    callBack(returnData);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Request codes 300 and 4011 match those used by startRecord and openScan, so granting the
     * first permission result resumes the action that asked for it.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 300 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        } else if (requestCode == 4011 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openScan();
        }
    }

    /**
     * 去首页
     */
    @JavascriptInterface
    public void goToMainPage() {
        // Opens the main activity by class name and then sends a local broadcast carrying an
        // action extra, so any registered receiver can react.
        context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.moduleconfig.MainActivity"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 111));
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void closePage() {
        ((BaseCompatActivity) context).closePage();
    }

    @JavascriptInterface
    public void needShowClosePage() {
        try {
            Activity activity = (Activity) context;
            JSONObject object = new JSONObject();
            // getCallingActivity is non-null only when this activity was started for a result, so
            // the page learns whether a caller is waiting for it to close.
            object.put("needShowClosePage", activity.getCallingActivity() != null);
            callBack(object);
        } catch (Exception e) {

        }

    }

    /**
     * 是否需要显示头部导航栏
     */
    @JavascriptInterface
    public void needShowNavBar(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The value is read on the bridge thread and the nav bar change is posted to the UI
            // thread, because WebJSActivity's views must be changed there.
            final int isShow = JsonUtils.validIntIsNull(jsonObject, "isShow");
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((WebJSActivity) context).hideNavBar(isShow);
                }
            });
        } catch (Exception e) {

        }
    }
}
