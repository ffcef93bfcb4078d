/*
 * Drives the me page and the account screens it leads to, each test against a fresh BackendServer
 * whose state it reads to check effects. mePage launches the home screen and brings up the
 * UserFragment on the pager's page 2. From there, login, next, smsCode and type walk through the
 * login, register, password, binding, personal-information, feedback, message and settings
 * screens. next consumes the intent the previous screen started and builds its target, so each
 * call must follow the click that started it. smsCode reads the code the server recorded for a
 * phone.
 */
package com.android.jsbcmasterapp.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.activity.common.DetailActivity;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.navitems.NodesFragment;
import com.android.jsbcmasterapp.user.activity.BindPhoneActivity;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.MD5;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.SpUtil;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import standin.BackendServer;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
    /**
     * Static because the static helpers smsCode and photo read it; it is replaced before each
     * test.
     */
    private static BackendServer server;
    /**
     * Set by mePage; next and the broadcast manager start from it.
     */
    private MainActivity main;
    /**
     * Set only by login(); the binding test reads the me page through it after logging in.
     */
    private UserFragment me;

    /** Each test changes accounts: it gets the seed's state anew. */
    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The "me" page as the home screen's third channel shows it. */
    private UserFragment mePage() {
        // Launches home, finds the NodesFragment in the home content and switches its pager to
        // page 2 without animation, then waits for the UserFragment and its view.
        main = Launch.toHome().get();
        Fragment home = main.getSupportFragmentManager().findFragmentById(Res.getWidgetID("home_content"));
        final NodesFragment nodes = (NodesFragment) home.getChildFragmentManager().getFragments().get(0);
        final ViewPager pager = nodes.getView().findViewById(Res.getWidgetID("viewpager"));
        Waits.until(() -> pager.getAdapter() != null);
        pager.setCurrentItem(2, false);
        Waits.until(() -> me(nodes) != null && me(nodes).getView() != null);
        return me(nodes);
    }

    /**
     * The first UserFragment among the pager's child fragments, or null until page 2 exists;
     * mePage polls on it.
     */
    private static UserFragment me(NodesFragment nodes) {
        for (Fragment f : nodes.getChildFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                return (UserFragment) f;
            }
        }
        return null;
    }

    /**
     * The found view is cast to whatever type the caller assigns it to.
     */
    private static <T extends View> T view(View root, String id) {
        return root.findViewById(Res.getWidgetID(id));
    }

    private static <T extends View> T view(Activity activity, String id) {
        // Searches from the decor view, so any view in the activity's window is found.
        return view(activity.getWindow().getDecorView(), id);
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /** The screen the activity opened last, started with the intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it from the shadow's queue, so a second call sees the one
        // started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The login screen, as the logged-out "me" page opens it. */
    private Activity login() {
        // A logged-out me page starts LoginActivity when its head image is tapped.
        me = mePage();
        ((View) view(me.getView(), "iv_head")).performClick();
        return next(main, LoginActivity.class);
    }
    /** Asks for an SMS code on the screen, waits for it and types it in. */
    private static void smsCode(Activity form, String phone) {
        // Waits until the server's smsCodes holds the phone, then types that code.
        type(form, "et_phone", phone);
        view(form, "tv_get_code").performClick();
        Waits.until(() -> server.state.smsCodes.containsKey(phone));
        type(form, "et_code", server.state.smsCodes.get(phone));
    }

    private static File photo() throws IOException {
        // Writes the bytes the server holds for /files/ad_corner.png to the app's files directory,
        // giving the picker results a real image file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(server.state.files.get("/files/ad_corner.png"));
        }
        return file;
    }

    @Test
    public void mePageShowsLoginStateInBothStylesAndReactsToBroadcasts() {
        UserFragment me = mePage();
        TextView name = view(me.getView(), "tv_name");
        // Logged out, the name shows the unlogin string, the head shows the default mipmap, and a
        // tap starts LoginActivity for a result.
        assertEquals(main.getString(Res.getStringID("unlogin")), name.getText().toString());
        ImageView head = view(me.getView(), "iv_head");
        assertEquals(Res.getMipMapID("person_default"), shadowOf(head.getDrawable()).getCreatedFromResId());
        head.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // After loginAsReader, the name changes to reader once the local broadcast with action
        // extra 112 is sent.
        Launch.loginAsReader();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
        broadcasts.sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 112));
        Waits.until(() -> "reader".equals(name.getText().toString()));
        // The account has unread messages: the messages cell shows its dot.
        RecyclerView menu = view(me.getView(), "recyclerView");
        // Menu child 2 is the messages cell; its dot becomes visible for this account.
        Waits.until(() -> view(menu.getChildAt(2), "circle").getVisibility() == View.VISIBLE);
        assertEquals("消息", ((TextView) view(menu.getChildAt(2), "tv_name")).getText().toString());
        // In the default style the menu has no background.
        assertNull(menu.getBackground());

        // The page made again with the "user" module in the "grid" style.
        ModuleConfig.modulesMap.get("user").style = "grid";
        me.getFragmentManager().beginTransaction().detach(me).attach(me).commitNow();
        assertNotNull(((View) view(me.getView(), "recyclerView")).getBackground());
        Waits.until(() -> "reader".equals(((TextView) view(me.getView(), "tv_name")).getText().toString()));
        assertEquals(Res.getMipMapID("person_default"), shadowOf(((ImageView) view(me.getView(), "iv_head")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void registerNeedsTheSmsCodeSentToThePhone() {
        Activity login = login();
        view(login, "tv_register").performClick();
        Activity register = next(login, com.android.jsbcmasterapp.user.activity.RegisterActivity.class);
        // No code has been requested yet, so 000000 is refused: the wrong-code toast shows and the
        // screen stays open.
        type(register, "et_phone", "13900000002");
        type(register, "et_code", "000000");
        type(register, "et_password", "secret1");
        type(register, "et_name", "newcomer");
        view(register, "tv_submit").performClick();
        Waits.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());

        // With the code the server sent, registering finishes the screen. The server's new user
        // holds the password as upper-case MD5 hex and the given name.
        smsCode(register, "13900000002");
        view(register, "tv_submit").performClick();
        Waits.until(register::isFinishing);
        State.User user = server.state.userByPhone("13900000002");
        assertEquals(MD5.Md5("secret1").toUpperCase(), user.password);
        assertEquals("newcomer", user.userName);
    }

    @Test
    public void loginSavesTheAccountAndAWrongPasswordStays() {
        Context app = RuntimeEnvironment.getApplication();
        final AtomicInteger logins = new AtomicInteger();
        // Counts USER_LOGIN_ACTION broadcasts, so the test can tell that a login was announced.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logins.incrementAndGet();
            }
        }, new IntentFilter(com.android.jsbcmasterapp.base.BaseFragment.USER_LOGIN_ACTION));
        Activity login = login();
        // A wrong password shows the error toast; the screen stays open and the app is not logged
        // in.
        type(login, "et_phone", "13800000001");
        type(login, "et_password", "654321");
        view(login, "tv_login").performClick();
        Waits.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(Configs.isLogin(app));

        // The right password finishes the screen with RESULT_OK and saves uid 10001. Once the user
        // bean and a login broadcast arrive, the username is saved as reader.
        type(login, "et_password", "123456");
        view(login, "tv_login").performClick();
        Waits.until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(Configs.isLogin(app));
        assertEquals("10001", Utils.obtainData(app, "uid", null));
        Waits.until(() -> MyApplication.userInfoBean != null && logins.get() > 0);
        assertEquals("reader", Utils.obtainData(app, "username", null));
    }

    @Test
    public void forgottenPasswordIsResetAndAPhoneIsBoundToASocialAccount() {
        Activity login = login();
        view(login, "tv_forget").performClick();
        Activity forget = next(login, com.android.jsbcmasterapp.user.activity.ForgetPasswordActivity.class);
        smsCode(forget, "13800000001");
        type(forget, "et_password", "renewed");
        // Types a code sure to differ from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        type(forget, "et_code", "000000".equals(server.state.smsCodes.get("13800000001")) ? "111111" : "000000");
        // Reset so the wait below sees only the toast from this submit.
        ShadowToast.reset();
        view(forget, "tv_submit").performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertFalse(forget.isFinishing());
        type(forget, "et_code", server.state.smsCodes.get("13800000001"));
        view(forget, "tv_submit").performClick();
        Waits.until(forget::isFinishing);
        // Afterwards the new password authenticates with code 0 and the old one doesn't.
        assertEquals(0, auth("13800000001", "renewed"));
        assertTrue(auth("13800000001", "123456") != 0);

        // The WeChat button starts BindPhoneActivity. The intent is peeked first and kept for
        // receiveResult, then next consumes it.
        view(login, "tv_wechat").performClick();
        Waits.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent binding = shadowOf(login).peekNextStartedActivity();
        Activity bind = next(login, BindPhoneActivity.class);
        smsCode(bind, "13900000003");
        type(bind, "et_password", "bound1");
        // The code smsCode typed in, kept to restore after the wrong-code attempt.
        String sent = ((EditText) view(bind, "et_code")).getText().toString();
        type(bind, "et_code", "000000".equals(sent) ? "111111" : "000000");
        ShadowToast.reset();
        view(bind, "tv_submit").performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertFalse(bind.isFinishing());
        type(bind, "et_code", sent);
        view(bind, "tv_submit").performClick();
        Waits.until(bind::isFinishing);
        // Bound, the WeChat account is logged in and shown on the me page.
        shadowOf(login).receiveResult(binding, shadowOf(bind).getResultCode(), null);
        Waits.until(login::isFinishing);
        Waits.until(() -> "wechat user".equals(((TextView) view(me.getView(), "tv_name")).getText().toString()));
        assertEquals("13900000003", server.state.user(Utils.obtainData(login, "uid", null)).phone);
    }

    /** The code of a phone login with this password, as the token renewal sends it. */
    private static int auth(String phone, String password) {
        final AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        TokenUtils.getInstance().authToken(RuntimeEnvironment.getApplication(), 1, phone, MD5.Md5(password).toUpperCase(),
                BaseApplication.imei, "localapp", new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int c, String msg, String object) {
                        code.set(c);
                    }
                });
        Waits.until(() -> code.get() != Integer.MIN_VALUE);
        return code.get();
    }

    @Test
    public void personalInformationChangesShowOnTheMePage() throws IOException {
        UserFragment me = mePage();
        Launch.loginAsReader();
        ((View) view(me.getView(), "iv_head")).performClick();
        Activity info = next(main, com.android.jsbcmasterapp.user.activity.PersonalInformationActivity.class);
        // The server's own User object, so its fields change as the page saves and are polled
        // directly.
        State.User reader = server.state.userByPhone("13800000001");
        Waits.until(() -> "江苏 南京".equals(((TextView) view(info, "tv_region")).getText().toString()));

        view(info, "rl_nickname").performClick();
        Dialog names = ShadowDialog.getLatestDialog();
        ((EditText) names.findViewById(Res.getWidgetID("et_name"))).setText("a name longer than twelve");
        names.findViewById(Res.getWidgetID("tv_send")).performClick();
        assertTrue(names.isShowing());
        ((EditText) names.findViewById(Res.getWidgetID("et_name"))).setText("新名字");
        names.findViewById(Res.getWidgetID("tv_send")).performClick();
        Waits.until(() -> "新名字".equals(((TextView) view(info, "tv_nickname")).getText().toString()));

        view(info, "rl_gender").performClick();
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the gender list stores gender 2 on the server.
        shadowOf(genders).clickOnItem(1);
        Waits.until(() -> reader.gender == 2);

        view(info, "rl_region").performClick();
        // Waits for a newly shown dialog other than the gender one: the city picker.
        Waits.until(() -> ShadowDialog.getLatestDialog() != genders && ShadowDialog.getLatestDialog().isShowing());
        ExpandableListView cities = ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("elv_city"));
        // Clicks the view of each child in every group whose text is 苏州; the server then stores
        // cityId 3205 and the region text changes.
        for (int i = 0; i < cities.getExpandableListAdapter().getGroupCount(); i++) {
            for (int j = 0; j < cities.getExpandableListAdapter().getChildrenCount(i); j++) {
                if ("苏州".equals(cities.getExpandableListAdapter().getChild(i, j))) {
                    cities.getExpandableListAdapter().getChildView(i, j, false, null, cities).performClick();
                }
            }
        }
        Waits.until(() -> reader.cityId == 3205);
        Waits.until(() -> "江苏 苏州".equals(((TextView) view(info, "tv_region")).getText().toString()));

        view(info, "rl_avatar").performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The camera is asked for before a photo is taken.
        sheet.getContentView().findViewById(Res.getWidgetID("btn_take_photo")).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(info).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(info).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(info).getNextStartedActivity().getAction());
        // Picking starts GET_CONTENT for a result. Returning the file uploads it and sets
        // userPortrait to server.origin followed by a path that the server stores in files.
        sheet.getContentView().findViewById(Res.getWidgetID("btn_pick_photo")).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        Waits.until(() -> reader.userPortrait != null);
        assertTrue(server.state.files.containsKey(reader.userPortrait.substring(server.origin.length())));

        // Back finishes the screen with RESULT_OK, and the me page then shows the new name.
        info.onBackPressed();
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        Waits.until(() -> "新名字".equals(((TextView) view(me.getView(), "tv_name")).getText().toString()));
    }

    @Test
    public void anUploadTheServerGivesNoTokenForIsToldAsFailed() throws IOException {
        Launch.loginAsReader();
        // A session the server no longer accepts: its answer for the upload token holds none.
        Utils.saveData(RuntimeEnvironment.getApplication(), "token", "no.such.token");
        AtomicInteger code = new AtomicInteger();
        // Only onResult's status is kept; the upload reports -1 when the token answer holds none.
        MeBiz.getInstance().upLoadImageQiNiu(RuntimeEnvironment.getApplication(), MeBiz.UPLOAD_FILE_TYPE_IMAGE, photo().getPath(),
                null, null, null, new OnHttpUpLoadQiNiuListener<String>() {
                    @Override
                    public void onResult(int statusCode, String desc, String token, String path, String imageUrl, String url) {
                        code.set(statusCode);
                    }

                    @Override
                    public void onProgress(double percent) {
                    }
                });
        Waits.until(() -> code.get() == -1);
    }

    @Test
    public void favouritesLoggedOutOpenTheLoginScreenInstead() {
        RecyclerView menu = view(mePage().getView(), "recyclerView");
        // Logged out, menu child 1 still starts MyCollectActivity, which finishes itself and
        // starts LoginActivity.
        menu.getChildAt(1).performClick();
        Activity favourites = next(main, com.android.jsbcmasterapp.user.activity.MyCollectActivity.class);
        Waits.until(favourites::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackWithTextAndPhotoReachesTheServer() throws IOException {
        UserFragment me = mePage();
        ((android.view.ViewGroup) view(me.getView(), "ll_rows")).getChildAt(0).performClick();
        Activity feedback = next(main, com.android.jsbcmasterapp.user.activity.FeedBackActivity.class);
        view(feedback, "tv_submit").performClick();
        assertEquals(feedback.getString(Res.getStringID("feedback_empty")), ShadowToast.getTextOfLatestToast());

        // The photo comes from a picker result before the text is typed. Submitting then finishes
        // the screen, and the server keeps one feedback whose photo URL, after server.origin,
        // names a stored file.
        view(feedback, "iv_photo").performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        type(feedback, "et_content", "The video stops on mobile data.");
        view(feedback, "tv_submit").performClick();
        Waits.until(feedback::isFinishing);
        assertEquals(1, server.state.feedback.size());
        String photo = (String) server.state.feedback.get(0).get("photo");
        assertTrue(server.state.files.containsKey(photo.substring(server.origin.length())));
    }

    @Test
    public void messagesPageAndOpeningAnUnreadOneMarksItRead() {
        UserFragment me = mePage();
        Launch.loginAsReader();
        RecyclerView menu = view(me.getView(), "recyclerView");
        menu.getChildAt(2).performClick();
        Activity messages = next(main, com.android.jsbcmasterapp.user.activity.MyMessageActivity.class);
        RecyclerView list = view(messages, "rv_message");
        // The first page loads 10 messages; scrolling to row 9 loads the remaining 2.
        Waits.until(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        Waits.until(() -> list.getAdapter().getItemCount() == 12);

        View personal = list.getLayoutManager().findViewByPosition(0);
        list.scrollToPosition(0);
        Waits.until(() -> list.getLayoutManager().findViewByPosition(0) != null);
        // After scrolling back, row 0 is the unread message at index 11 on the server. Clicking it
        // marks it read there and opens DetailActivity with id 801.
        personal = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Your question was answered", ((TextView) view(personal, "tv_title")).getText().toString());
        assertEquals(View.VISIBLE, view(personal, "iv_circle").getVisibility());
        personal.performClick();
        State.Message message = server.state.messages.get(11);
        Waits.until(() -> message.isRead == 1);
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("801", opened.getStringExtra("id"));
    }

    @Test
    public void settingsSwitchVideoOnMobileDataAndLogOut() {
        UserFragment me = mePage();
        Launch.loginAsReader();
        ((android.view.ViewGroup) view(me.getView(), "ll_rows")).getChildAt(1).performClick();
        Activity settings = next(main, com.android.jsbcmasterapp.user.activity.SettingActivity.class);
        ((View) view(settings, "cb_video_remind")).performClick();
        assertEquals(1, SpUtil.getInstance(settings).getIntegerValue("video_remind"));
        assertEquals(1, MyApplication.automaticallPlay);

        // While logged in, the push alias is the uid. Logging out clears it, finishes settings and
        // ends the login. The test then waits for a token to be stored with platform 5 and for the
        // me page to show the logged-out name.
        assertEquals("10001", cn.jpush.android.api.JPushInterface.alias);
        view(settings, "tv_logout").performClick();
        assertTrue(settings.isFinishing());
        assertNull(cn.jpush.android.api.JPushInterface.alias);
        assertFalse(Configs.isLogin(settings));
        Waits.until(() -> Utils.obtainData(settings, "token", null) != null);
        assertEquals(5, Utils.obtainIntData(settings, "platform", 0));
        Waits.until(() -> "未登录".equals(((TextView) view(me.getView(), "tv_name")).getText().toString()));
    }
}
