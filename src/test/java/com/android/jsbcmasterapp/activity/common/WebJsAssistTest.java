/*
 * Drives WebJsAssist, the JavaScript interface on a WebJSActivity's WebView, by calling its
 * methods directly as page script would. Each reply is read back from the
 * javascript:appCallback('',…) URLs the engine loads. One BackendServer serves the page, logins,
 * tokens, uploads and files for the whole class. open() builds the activity and fetches the
 * bridge. answers() pumps the main looper until replies arrive. opened() and pick() take the part
 * of the screens the bridge starts for a result. Every test must call open() before it touches
 * activity, engine or assist.
 */
package com.android.jsbcmasterapp.activity.common;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.service.LocalService;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;
import com.android.jsbcmasterapp.view.NewsReadFloatView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import standin.BackendServer;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's bridge, called as the page calls it; its answers are the javascript: URLs the page loads. */
@RunWith(RobolectricTestRunner.class)
public class WebJsAssistTest {
    /**
     * Static and started once per class, so requests and files left by one test are still there in
     * the next; tests that count requests clear server.requests first.
     */
    private static BackendServer server;
    private android.app.Application app;
    private WebJSActivity activity;
    private WebView engine;
    /**
     * The object registered on the WebView under ConstData.WEB_JS, the same one page script
     * reaches.
     */
    private WebJsAssist assist;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // moduleBean is a static field, so it is reassigned from parseConfig before every test
        // instead of keeping whatever an earlier test left in it.
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(app);
    }

    /** A page of WebJSActivity and its bridge. */
    private void open() {
        // The page URL points at the local server, so the fragment's WebView loads an address the
        // server answers.
        Intent intent = new Intent(app, WebJSActivity.class).putExtra("url", server.url("/h5/article/1001.html"));
        // setup() runs create, start, resume and visible, so the fragment and its WebView exist
        // before engine() looks them up.
        activity = Robolectric.buildActivity(WebJSActivity.class, intent).setup().get();
        engine = WebJSActivityTest.engine(activity.baseFragment);
        // The cast fails if the fragment registered some other type under that name.
        assist = (WebJsAssist) shadowOf(engine).getJavascriptInterface(ConstData.WEB_JS);
    }

    /** Runs the main looper task by task and returns the page's answers, up to the first that passes last. */
    private List<JSONObject> answers(Predicate<JSONObject> last) throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        // Starts from the URL already loaded, so an answer given before this call is not counted
        // again.
        String seen = shadowOf(engine).getLastLoadedUrl();
        // A 10-second wall-clock limit; the loop sleeps only while the looper is idle, giving
        // background work such as server replies time to post back.
        long end = System.currentTimeMillis() + 10_000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                // One task at a time, so each javascript: URL is seen before a later task replaces
                // the last loaded URL; running to idle could skip in-between answers such as
                // upload progress.
                looper.runOneTask();
            }
            String url = shadowOf(engine).getLastLoadedUrl();
            // Only loads of the form javascript:appCallback('',<json>) are replies; the page
            // itself or calls like onVoicePlayEnd pass through unrecorded.
            if (url != seen && url.startsWith("javascript:appCallback('',")) {
                seen = url;
                // Drops the prefix and the closing parenthesis: javascript:appCallback('',{"a":1})
                // leaves {"a":1}.
                answers.add(new JSONObject(url.substring("javascript:appCallback('',".length(), url.length() - 1)));
                // Returns at the first answer the predicate accepts, so answers(a ->
                // a.has("serverId")) also returns any progress answers that came before it.
                if (last.test(answers.get(answers.size() - 1))) {
                    return answers;
                }
            }
        }
        // No accepted answer within 10 seconds fails the test, listing what did arrive.
        throw new AssertionError("no answer; got " + answers);
    }

    private JSONObject answer() throws Exception {
        // Accepts the first new answer; each call needs a fresh load, because seen starts at the
        // current last URL.
        return answers(a -> true).get(0);
    }

    /** The screen the bridge opened for result, given back with this result. */
    private Intent opened(String className) {
        // getNextStartedActivity removes the intent from the queue, so consecutive calls step
        // through the starts; if nothing was started, getComponent fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(className, intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void deviceInfoComesFromTheDevice() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is mobile LTE, which the bridge must report as "4g".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        open();
        assist.getNetworkType();
        assertEquals("4g", answer().getString("networkType"));
        assist.getSystemInfo();
        JSONObject info = answer();
        // The window size must equal BaseApplication's static width and height, whatever they were
        // set to.
        assertEquals(BaseApplication.width, info.getInt("windowWidth"));
        assertEquals(BaseApplication.height, info.getInt("windowHeight"));
        assertEquals("1.0", info.getString("version"));
        assertEquals("android", info.getString("platform"));
    }

    @Test
    public void userInfoForceOpensLoginThenAnswersTheUser() throws Exception {
        open();
        assist.getUserInfoForce();
        // getUserInfoForce starts LoginActivity for a result instead of answering at once.
        Intent login = opened(LoginActivity.class.getName());

        // The user logs in on the login screen; its result reaches the page.
        MyApplication.userInfoBean = null;
        // userInfoBean was cleared just before this, so the user in the answer can only come from
        // this login; the screen is built from the very intent the bridge started.
        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(Res.getWidgetID("et_phone"))).setText("13800000001");
        ((EditText) screen.findViewById(Res.getWidgetID("et_password"))).setText("123456");
        // The login goes to the server, which knows this phone and password; its reply arrives off
        // the main thread.
        screen.findViewById(Res.getWidgetID("tv_login")).performClick();
        // Task by task: the result reaches the page as the screen closes.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Ends once the login screen calls finish, or after 10 seconds.
        for (long end = System.currentTimeMillis() + 10_000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            if (looper.isIdle()) Thread.sleep(10); else looper.runOneTask();
        }
        // Robolectric does not pass results between separately built activities, so the login
        // screen's result code is handed to WebJSActivity with the original request intent and no
        // data.
        shadowOf(activity).receiveResult(login, shadowOf(screen).getResultCode(), null);

        // The nickname, user id and app id are the ones the server holds for the account just
        // logged in.
        JSONObject user = answer().getJSONObject("userInfo");
        assertEquals("reader", user.getString("nickName"));
        assertEquals("10001", user.getString("userID"));
        assertEquals("localapp", user.getString("appID"));
        // With a user now saved, getUserInfo answers directly.
        assist.getUserInfo();
        assertEquals("reader", answer().getJSONObject("userInfo").getString("nickName"));
    }

    @Test
    public void menuSharesGoToTheChosenPlatform() throws Exception {
        // Registers a share activity for each target package, so the bridge finds an ACTION_SEND
        // handler there; the loop variable hides the field, hence this.app.
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            ComponentName share = new ComponentName(app, app + ".Share");
            shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("*/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // The filter accepts any MIME type in the default category, so it matches whatever
            // type the share intent carries.
            shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
        open();
        String json = new JSONObject().put("title", "Metro").put("desc", "Line 5 opens")
                .put("link", server.url("/share/3001")).put("imgUrl", server.url("/files/photo.png")).toString();
        assist.onMenuShareAppMessage(json);
        assist.onMenuShareTimeline(json);
        assist.onMenuShareQQ(json);
        // This share gets an empty desc, and its text falls back to the title, as checked below.
        assist.onMenuShareSina(new JSONObject(json).put("desc", "").toString());
        // the last started first
        String[] expected = {"com.sina.weibo", "com.tencent.mobileqq", "com.tencent.mm", "com.tencent.mm"};
        // The app-message and timeline shares target the same package, so it appears twice.
        for (String platform : expected) {
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(platform, sent.getPackage());
            assertEquals("Metro", sent.getStringExtra(Intent.EXTRA_SUBJECT));
            // The image URL travels as EXTRA_STREAM; it is compared through toString because it is
            // read back as a Parcelable.
            assertEquals(server.url("/files/photo.png"), sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
            String text = platform.equals("com.sina.weibo") ? "Metro" : "Line 5 opens";
            // The text is the description (or the title for the empty-desc share), a newline, then
            // the link.
            assertEquals(text + "\n" + server.url("/share/3001"), sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /** Pictures in the device's DCIM folder, made of the stand-in's pictures at these paths. */
    private static List<File> devicePictures(String... paths) throws IOException {
        // Under Robolectric this is a temporary folder, and mkdirs creates it if it is missing.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            // Named by the last path segment: "/files/photo.png" becomes photo.png.
            File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The bytes are copied from the server's files map, so the upload test can compare
                // what the server received with what is on disk.
                out.write(server.state.files.get(path));
            }
            files.add(file);
        }
        return files;
    }

    /** The picker the bridge opened: taps these grid positions (and Done, for several), returns its result. */
    private void pick(Intent picker, int... positions) {
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, picker).setup().get();
        // The selector layout's root view; as used here, child 0 is the Done control and child 1
        // the grid.
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        for (int position : positions) {
            // Clicks with no item view, passing the position as the id too.
            grid.performItemClick(null, position, position);
        }
        // A picker that finished on the tap itself is left alone; only one still open gets Done
        // clicked.
        if (!selector.isFinishing()) {
            root.getChildAt(0).performClick();
        }
        // The picker's result code and data intent go back to the bridge as its activity result.
        shadowOf(activity).receiveResult(picker, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    @Test
    public void chosenPicturesAreAnsweredAndUploaded() throws Exception {
        List<File> pictures = devicePictures("/files/photo.png", "/files/photo2.png");
        open();
        // Two pictures from either source: the picker must show its camera.
        assist.chooseImage("{\"count\":2,\"sizeType\":[\"original\"],\"sourceType\":[\"album\",\"camera\"]}");
        Intent picker = opened(MultiImageSelectorActivity.class.getName());
        assertTrue(picker.getBooleanExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false));
        pick(picker, 1, 2);
        JSONObject chosen = answer();
        JSONArray paths = chosen.getJSONArray("tempFilePaths");
        assertEquals(2, paths.length());
        // Only the first path is checked, and only to be one of the two device pictures, since the
        // order of choice is not asserted.
        assertTrue(pictures.contains(new File(paths.getString(0))));
        // size in tempFiles is the file's length in bytes.
        assertEquals(new File(paths.getString(1)).length(), chosen.getJSONArray("tempFiles").getJSONObject(1).getLong("size"));

        // Cleared so the token count below covers only these uploads.
        server.requests.clear();
        // An upload of a path never written to the device is sent before the real one.
        assist.uploadImage("{\"localId\":\"/sdcard/other.png\"}");
        // The localId carries a file:/ prefix, and progress tips are on, so progress answers come
        // before the one with serverId.
        assist.uploadImage(new JSONObject().put("localId", "file:/" + paths.getString(0)).put("isShowProgressTips", 1).toString());
        List<JSONObject> answers = answers(a -> a.has("serverId"));
        assertTrue(answers.get(0).has("progress"));
        String serverId = answers.get(answers.size() - 1).getString("serverId");
        assertTrue(serverId.startsWith(server.url("/media/image/")));
        // The server stores the upload under serverId minus its origin; those bytes must equal the
        // file's.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(paths.getString(0)).toPath()),
                server.state.files.get(serverId.substring(server.origin.length())));
        // The two uploads together make exactly one token request.
        assertEquals(1, server.count("GET /api/upload/token"));

        // One source: the picker's camera cell is there for the camera and not for the album.
        assist.chooseImage("{\"count\":1,\"sizeType\":[\"original\"],\"sourceType\":[\"camera\"]}");
        assertTrue(opened(MultiImageSelectorActivity.class.getName()).getBooleanExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false));
        assist.chooseImage("{\"count\":1,\"sizeType\":[\"original\"],\"sourceType\":[\"album\"]}");
        assertFalse(opened(MultiImageSelectorActivity.class.getName()).getBooleanExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true));
    }

    @Test
    public void aChosenVideoIsAnsweredAndUploaded() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File video = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 4096 zero bytes; the content is never read, and the duration comes from the metadata
            // registered next.
            out.write(new byte[4096]);
        }
        // The shadow retriever reports a duration of 5000 ms for this path, which the answer must
        // repeat.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        open();
        assist.chooseVideo("{\"maxDuration\":60,\"sourceType\":[\"album\"],\"camera\":\"back\"}");
        Intent picker = opened(MultiImageSelectorActivity.class.getName());
        // Position 0 of a picker asked for the album only.
        pick(picker, 0);
        JSONObject chosen = answer();
        assertEquals(video.getPath(), chosen.getString("tempFilePath"));
        assertEquals(4096, chosen.getLong("size"));
        assertEquals(5000, chosen.getLong("duration"));

        assist.uploadVideo(new JSONObject().put("localId", video.getPath()).toString());
        JSONObject uploaded = answers(a -> a.has("serverId")).get(0);
        assertTrue(uploaded.getString("serverId").startsWith(server.url("/media/video/")));
        // The snapshot is the serverId with ".png" appended.
        assertEquals(uploaded.getString("serverId") + ".png", uploaded.getString("snapshot"));
    }

    @Test
    public void previewImageOpensThePicturesAtTheCurrentOne() throws Exception {
        open();
        assist.previewImage("{\"current\":\"b.png\",\"urls\":[\"a.png\",\"b.png\",\"c.png\"]}");
        Intent preview = opened(FullImagesActivity.class.getName());
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), preview.getStringArrayListExtra("images"));
        // "b.png" is at index 1 of urls.
        assertEquals(1, preview.getIntExtra("select_index", -1));
        assertEquals("previewImage:ok", answer().getString("errMsg"));
    }

    @Test
    public void voiceIsRecordedAfterPermissionPlayedAndUploaded() throws Exception {
        open();
        assist.startRecord();
        // startRecord asks for RECORD_AUDIO before recording.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Granting alone resumes nothing: the activity's permission callback must run with the
        // granted result, 0 being PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(300, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assist.stopRecord();
        JSONObject record = answer();
        // Strips the file:/ prefix to get a filesystem path.
        String path = record.getString("tempFilePath").substring("file:/".length());
        assertTrue(record.getDouble("duration") >= 0);
        // 2048 bytes are written at the recorded path, so playback and upload have content.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[2048]);
        }

        // A 3000 ms duration with no preparation delay for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        assist.playVoice(new JSONObject().put("localId", record.getString("tempFilePath")).toString());
        // Playback starts asynchronously.
        Waits.until(() -> PlayerUtils.getInstance().isPlaying());
        assertEquals(path, PlayerUtils.getInstance().url);
        assist.pauseVoice("{}");
        assertFalse(PlayerUtils.getInstance().isPlaying());
        // The answer's localId is the bare path, without the file:/ prefix.
        assist.onVoicePlayEnd();
        assertEquals(path, answer().getString("localId"));
        assist.stopVoice("{}");
        // Played to its end, the X5 page is told.
        assist.playVoice(new JSONObject().put("localId", record.getString("tempFilePath")).toString());
        // Moves the looper clock 4 s, past the 3000 ms media, so completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Waits.until(() -> "javascript:onVoicePlayEnd()".equals(shadowOf(engine).getLastLoadedUrl()));

        assist.uploadVoice(new JSONObject().put("localId", record.getString("tempFilePath")).toString());
        assertTrue(answers(a -> a.has("serverId")).get(0).getString("serverId").startsWith(server.url("/media/audio/")));

        assist.startRecord();
        assist.onVoiceRecordEnd();
        // A recording ended through onVoiceRecordEnd lands in the app's cache directory.
        assertTrue(answer().getString("tempFilePath").startsWith("file:/" + app.getCacheDir()));
    }

    @Test
    public void locationIsAnsweredFromTheDevice() throws Exception {
        // The permission and an enabled GPS provider let the location service ask for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        open();
        assist.getLocation("{}");
        Intent started = shadowOf(app).getNextStartedService();
        // Other services may have been started first; they are skipped until LocalService.
        while (!LocalService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(LocalService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services, so the service is built and started by hand
        // with the bridge's intent.
        Robolectric.buildService(LocalService.class, started).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.06);
        fix.setLongitude(118.79);
        fix.setSpeed(1.5f);
        fix.setAccuracy(8f);
        // The fix goes to the registered listeners; the answer carries its latitude, longitude,
        // speed and accuracy.
        shadowOf(manager).simulateLocation(fix);
        JSONObject location = answer();
        assertEquals(32.06, location.getDouble("latitude"), 1e-9);
        assertEquals(118.79, location.getDouble("longitude"), 1e-9);
        assertEquals(1.5, location.getDouble("speed"), 1e-6);
        assertEquals(8, location.getDouble("accuracy"), 1e-6);
    }

    @Test
    public void scannerTextIsAnsweredAndAWebAddressOpensWhenAsked() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        open();
        // With autoPushWeb 0, scanned text is only answered.
        assist.scanQRCode("{\"sourceType\":[\"camera\"],\"autoPushWeb\":0}");
        Intent scanner = opened(CaptureActivity.class.getName());
        // The scanner's result carries the text under "qrcode".
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("qrcode", "Vote code 2024"));
        assertEquals("Vote code 2024", answer().getString("qrString"));

        assist.scanQRCode("{\"sourceType\":[\"camera\"],\"autoPushWeb\":1}");
        scanner = opened(CaptureActivity.class.getName());
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("qrcode", server.url("/h5/article/2001.html")));
        // With autoPushWeb 1 and a web address, a new WebJSActivity opens on that address.
        assertEquals(server.url("/h5/article/2001.html"), opened(WebJSActivity.class.getName()).getStringExtra("url"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlbumPictureIsScanned() throws Exception {
        // Native graphics mode lets this PNG's pixels be decoded for real when it is scanned.
        devicePictures("/files/qr_text.png");
        open();
        assist.scanQRCode("{\"sourceType\":[\"album\"],\"autoPushWeb\":0}");
        Intent picker = opened(MultiImageSelectorActivity.class.getName());
        assertFalse(picker.getBooleanExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true));
        pick(picker, 0);
        assertEquals("Vote code 2024", answer().getString("qrString"));
    }

    @Test
    public void webTokenPayAndThePageScreen() throws Exception {
        int[] anonymous = {-1};
        // Fetches an anonymous token first; the callback code is 0 on success.
        TokenUtils.getInstance().reGetToken(app, (code, msg, o) -> anonymous[0] = code);
        Waits.until(() -> anonymous[0] == 0);
        open();
        assist.getWebToken();
        String token = answer().getString("token");
        synchronized (server.state) {
            // The server maps the web token to the saved uid; it is read under the state's lock,
            // because server threads write it.
            assertEquals(Utils.obtainData(app, "uid", null), server.state.webTokens.get(token));
        }

        assist.jsbcPay("{\"type\":\"2\",\"orderInfo\":\"order=1\"}");
        // Both pay types end in the same toast text here.
        Waits.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the second wait is not met by the first toast.
        ShadowToast.reset();
        assist.jsbcPay("{\"type\":\"1\",\"orderInfo\":\"order=2\"}");
        Waits.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        assist.needShowClosePage();
        assertFalse(answer().getBoolean("needShowClosePage"));
        assist.needShowNavBar("{\"isShow\":0}");
        assertEquals(View.GONE, activity.baseFragment.linear_bar.getVisibility());
        assist.needShowNavBar("{\"isShow\":1}");
        assertEquals(View.VISIBLE, activity.baseFragment.linear_bar.getVisibility());

        int[] action = {0};
        // Records the "action" extra of local broadcasts on this action.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                action[0] = intent.getIntExtra("action", 0);
            }
        }, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
        assist.goToMainPage();
        opened(MainActivity.class.getName());
        // goToMainPage also sends a local broadcast with action 111.
        Waits.until(() -> action[0] == 111);
        assist.closePage();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readAloudSpeaksThePageInChunksWithTheFloatView() throws Exception {
        RadioPlayService radio = Robolectric.buildService(RadioPlayService.class).create().get();
        // Marked as playing, so reading aloud has to pause it.
        radio.isPlaying = true;
        ((MyApplication) app).playService = radio;
        BDSynthUtils.getInstance().initTTs(app);
        // The TextToSpeech is held in the private field tts and reached by reflection.
        ShadowTextToSpeech tts = shadowOf((android.speech.tts.TextToSpeech) ReflectionHelpers.getField(BDSynthUtils.getInstance(), "tts"));
        open();
        assist.readArticle();
        // readArticle asks the page for its text by loading parseWebText with an empty object.
        Waits.until(() -> "javascript:parseWebText('',{})".equals(shadowOf(engine).getLastLoadedUrl()));

        StringBuilder text = new StringBuilder();
        // Sentences 0–9 take 24 characters each and 10–59 take 25: 240 + 1250 = 1490 characters,
        // or chunks of 512, 512 and 466.
        for (int i = 0; i < 60; i++) {
            text.append("Sentence ").append(i).append(" of the page. ");
        }
        assist.parseWebText(new JSONObject().put("text", text).toString());
        assertTrue(radio.isPause);
        NewsReadFloatView floatView = activity.findViewById(R.id.news_read_play_float_view);
        assertNotNull(floatView);
        // Only the first 512-character chunk has been spoken so far.
        assertEquals(Arrays.asList(text.substring(0, 512)), tts.getSpokenTextList());
        TextView play = floatView.findViewById(Res.getWidgetID("read_play"));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 50 && !"暂停".equals(play.getText().toString()); i++) {
            looper.runOneTask();
        }
        // A click while speaking stops the engine; idling afterwards speaks nothing more.
        play.performClick();
        assertTrue(tts.isStopped());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tts.getSpokenTextList().size());
        assertEquals("播放", play.getText().toString());

        // Resuming speaks the current chunk again from its start, then the rest; the view is
        // removed after the last chunk, giving four entries.
        play.performClick();
        Waits.until(() -> activity.findViewById(R.id.news_read_play_float_view) == null);
        assertEquals(Arrays.asList(text.substring(0, 512), text.substring(0, 512), text.substring(512, 1024), text.substring(1024)),
                tts.getSpokenTextList());

        assist.parseWebText(new JSONObject().put("text", text).toString());
        NewsReadFloatView again = activity.findViewById(R.id.news_read_play_float_view);
        TextView playAgain = again.findViewById(Res.getWidgetID("read_play"));
        for (int i = 0; i < 50 && !"暂停".equals(playAgain.getText().toString()); i++) {
            looper.runOneTask();
        }
        // Closing mid-reading removes the view after one more first chunk, making five entries.
        again.findViewById(Res.getWidgetID("read_close")).performClick();
        looper.idle();
        assertNull(activity.findViewById(R.id.news_read_play_float_view));
        assertEquals(5, tts.getSpokenTextList().size());
    }
}
