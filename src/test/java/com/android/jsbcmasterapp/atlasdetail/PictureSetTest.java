/*
 * Drives the picture-set screen (ImagesActivity) and the doodle screen (TuYaActivity) against a
 * BackendServer. Native graphics mode means decoded images and drawn strokes have real pixels.
 * open routes a list bean from the home screen and builds the started activity into the page
 * field, and loaded also waits for the total count. page() moves the ViewPager and waits for that
 * page's layout, and share() taps share and returns the dialog. The tests cover paging and GIF
 * playback, likes and favourites with their server-side state, login-gated comments, the
 * long-press menu, doodling and sharing, an unknown set, a closed set, and reloading after being
 * offline.
 */
package com.android.jsbcmasterapp.atlasdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.activity.common.TuYaActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.TuYaView;
import com.android.jsbcmasterapp.view.WebLongClickDialog;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picture sets and the doodle screen. Pixels are real (native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureSetTest {
    private BackendServer server;
    /** The set opened last. */
    private ActivityController<ImagesActivity> page;

    /** Likes and favourites change the stand-in: each test gets the seed's state anew. */
    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Each test starts logged out; tests that need a user call Launch.loginAsReader
        // themselves.
        MyApplication.userInfoBean = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The set id as a list item opens it: Route to the configured page, which is shown. */
    private Activity open(String id) {
        // Route needs an Activity to start from, and the intent it fires is read back from that
        // activity's shadow.
        Activity home = Launch.toHome().get();
        NewsListBean bean = new NewsListBean();
        bean.articleType = 2;
        // The bean carries only a type and the set id; Route alone decides which page opens, and
        // the assertion pins that page to ImagesActivity.
        bean.globalId = Long.parseLong(id);
        bean.Route(home, bean);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so a test can later pause, stop and destroy the page itself.
        page = Robolectric.buildActivity(ImagesActivity.class, intent).setup();
        return page.get();
    }

    private Activity loaded(String id) {
        Activity activity = open(id);
        // tvtotal stays empty until the set's data arrives, so non-empty text marks a loaded set.
        Waits.until(() -> !text(activity, "tvtotal").isEmpty());
        return activity;
    }

    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(Res.getWidgetID(id))).getText().toString();
    }

    private static void click(Activity activity, String id) {
        activity.findViewById(Res.getWidgetID(id)).performClick();
    }

    /** The page at index, made current and laid out at its place in the pager. */
    private static View page(Activity activity, int index) {
        // setCurrentItem alone does not tell which child holds the page, so the child is found by
        // position.
        ViewPager pager = activity.findViewById(Res.getWidgetID("viewpager"));
        pager.setCurrentItem(index);
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand back the found view.
        View[] page = new View[1];
        Waits.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // A laid-out page sits at index times the pager width, e.g. index 2 in a 480-wide
                // pager has left 960. The width check rules out the unlaid-out state where every
                // left is 0 and index 0 would match any child.
                if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == index * pager.getWidth()) {
                    page[0] = pager.getChildAt(i);
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static ShareDialog share(Activity activity) {
        click(activity, "share_btn");
        // The share button is expected to have opened a ShareDialog as the latest dialog.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aSetShowsOnePictureAPageWithItsTextAndPlaysAGif() {
        // Set 5101 holds three pictures: a plain image, a poster, and a GIF.
        Activity activity = loaded("5101");
        assertEquals("Spring in the park", text(activity, "title"));
        assertEquals("1", text(activity, "tvcurrent"));
        assertEquals("3", text(activity, "tvtotal"));
        assertEquals("Cherry trees by the lake.", text(activity, "description"));
        ImageView first = page(activity, 0).findViewById(Res.getWidgetID("imageview"));
        // Loading is asynchronous, and 320 is the served picture's own width.
        Waits.until(() -> first.getDrawable() != null);
        assertEquals(320, first.getDrawable().getIntrinsicWidth());

        page(activity, 1);
        assertEquals("2", text(activity, "tvcurrent"));
        assertEquals("The vote poster at the gate.", text(activity, "description"));
        // The third page shows its picture in gif_imageview.
        ImageView gif = page(activity, 2).findViewById(Res.getWidgetID("gif_imageview"));
        assertEquals("3", text(activity, "tvcurrent"));
        assertEquals(View.VISIBLE, gif.getVisibility());
        // The wait covers both the GIF decode and the start of its animation; the served GIF has
        // two frames.
        Waits.until(() -> gif.getDrawable() instanceof GifDrawable && ((GifDrawable) gif.getDrawable()).isRunning());
        assertEquals(2, ((GifDrawable) gif.getDrawable()).getFrameCount());

        View bar = activity.findViewById(Res.getWidgetID("reply_layout"));
        // Tapping the picture hides the reply bar (INVISIBLE, not GONE), and tapping the
        // description shows it again.
        gif.performClick();
        assertEquals(View.INVISIBLE, bar.getVisibility());
        click(activity, "description");
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void likeAndFavouriteChangeOnTheStandInAndOnScreen() {
        // A guest's favourite tap in the share dialog leads to LoginActivity instead.
        Activity guest = loaded("5101");
        ShareDialog dialog = share(guest);
        assertEquals("Spring in the park", dialog.title);
        assertEquals("Cherry trees by the lake.", dialog.summary);
        // The shared image and link are both URLs on the local server.
        assertEquals(server.url("/files/photo.png"), dialog.image);
        assertEquals(server.url("/share/5101"), dialog.link);
        dialog.findViewById(Res.getWidgetID("share_item5")).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        Launch.loginAsReader();
        Activity activity = loaded("5101");
        TextView likes = activity.findViewById(Res.getWidgetID("tv_like_count"));
        // The like count is hidden while it is zero.
        assertEquals(View.GONE, likes.getVisibility());
        click(activity, "image_like");
        Waits.until(() -> "1".equals(likes.getText().toString()) && likes.getVisibility() == View.VISIBLE);
        // The server records the like under the reader's user id 10001.
        assertTrue(server.state.itemLikes.get("5101").contains("10001"));
        // A second like is refused with a toast and the count stays at 1.
        click(activity, "image_like");
        Waits.until(() -> "已点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", likes.getText().toString());

        TextView favourite = share(activity).findViewById(Res.getWidgetID("share_item5"));
        assertEquals("收藏", favourite.getText().toString());
        favourite.performClick();
        // Favouriting is done once the server holds the record and the page has set RESULT_OK.
        Waits.until(() -> server.state.favourite("10001", "5101") != null
                && shadowOf(activity).getResultCode() == Activity.RESULT_OK);

        // Reopening reads the like and favourite state back from the server, so the count shows
        // and the label flips.
        Activity again = loaded("5101");
        assertEquals(View.VISIBLE, again.findViewById(Res.getWidgetID("tv_like_count")).getVisibility());
        favourite = share(again).findViewById(Res.getWidgetID("share_item5"));
        assertEquals("取消收藏", favourite.getText().toString());
        favourite.performClick();
        Waits.until(() -> server.state.favourite("10001", "5101") == null);

        // Kept again, the screen closed before the answer comes.
        share(again).findViewById(Res.getWidgetID("share_item5")).performClick();
        page.pause().stop().destroy();
        Waits.until(() -> server.state.favourite("10001", "5101") != null);
        // settle(500) gives the late answer time to reach the destroyed page before the test ends.
        Waits.settle(500);
    }

    @Test
    public void commentsOpenTheListAndTheReplyDialogAfterLogin() {
        Activity activity = loaded("5101");
        click(activity, "allreply_btn");
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
        // The comment list receives the set id as a String extra named globalId.
        assertEquals("5101", list.getStringExtra("globalId"));
        click(activity, "reply_tv");
        // Without a user the reply field opens LoginActivity; after login the same tap shows a
        // ReplyDialog carrying the set id.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Launch.loginAsReader();
        click(activity, "reply_tv");
        ReplyDialog reply = (ReplyDialog) ShadowDialog.getLatestDialog();
        assertTrue(reply.isShowing());
        assertEquals("5101", reply.globalId);
    }

    @Test
    public void longPressOpensTheMenuWithSaveAndTheQrCode() {
        Activity activity = loaded("5101");
        View poster = page(activity, 1).findViewById(Res.getWidgetID("imageview"));
        // The long press is only made after the poster has decoded.
        Waits.until(() -> ((ImageView) poster).getDrawable() != null);
        poster.performLongClick();
        WebLongClickDialog menu = (WebLongClickDialog) ShadowDialog.getLatestDialog();
        // The menu hides showpic_btn and shows save_btn at once, while qrcode_btn becomes visible
        // only later, hence the wait.
        assertEquals(View.GONE, menu.findViewById(Res.getWidgetID("showpic_btn")).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(Res.getWidgetID("save_btn")).getVisibility());
        View qr = menu.findViewById(Res.getWidgetID("qrcode_btn"));
        Waits.until(() -> qr.getVisibility() == View.VISIBLE);
        qr.performClick();
        assertEquals("Vote code 2024", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends down, a move to the midpoint and up, 20 ms apart. For (20,50) to (120,50) the move
     * lands at (70,50), so the pixel checks at x=70 lie on the line.
     */
    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void theDoodleDrawsOnTheCurrentPictureAndSharesIt() {
        Activity set = loaded("5101");
        page(set, 1);
        click(set, "image_graffiti");
        Intent intent = shadowOf(set).getNextStartedActivity();
        // The doodle opens on the picture of the current page, page 1.
        assertEquals(server.url("/files/qr_text.png"), intent.getStringExtra(TuYaActivity.IMAGE_URL));
        TuYaActivity activity = Robolectric.buildActivity(TuYaActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(Res.getWidgetID("tuyacontent_layout"));
        Waits.until(() -> ((ImageView) activity.findViewById(Res.getWidgetID("imageview"))).getDrawable() != null);
        // The drawing view is the last child of the content layout, stacked over the image.
        TuYaView canvas = (TuYaView) content.getChildAt(content.getChildCount() - 1);

        stroke(canvas, 20, 50, 120, 50);
        // The default stroke is red and thin enough that 8 px below its centre stays transparent.
        assertEquals(Color.RED, Utils.getViewBitmap(canvas).getPixel(70, 50));
        assertEquals(Color.TRANSPARENT, Utils.getViewBitmap(canvas).getPixel(70, 58));
        // After choosing the large size and blue, the point 8 px below the centre is also painted.
        click(activity, "tuya_size_l");
        click(activity, "tuyacolor_blue");
        stroke(canvas, 20, 100, 120, 100);
        Bitmap drawn = Utils.getViewBitmap(canvas);
        assertEquals(Color.BLUE, drawn.getPixel(70, 100));
        assertEquals(Color.BLUE, drawn.getPixel(70, 108));
        // Clean erases the strokes from the drawing view.
        click(activity, "clean_tv");
        assertEquals(Color.TRANSPARENT, Utils.getViewBitmap(canvas).getPixel(70, 100));

        click(activity, "share_btn");
        File first = new File(((ShareDialog) ShadowDialog.getLatestDialog()).image);
        // The clock moves on a second before the second share, and the checks then require a
        // different file and the first one deleted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        stroke(canvas, 20, 100, 120, 100);
        click(activity, "share_btn");
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        File shared = new File(dialog.image);
        assertFalse(first.equals(shared) || first.exists());
        Bitmap saved = BitmapFactory.decodeFile(shared.getPath());
        assertNotNull(saved);
        // The saved image also covers what lies above the drawing view, so the stroke's row is
        // shifted by canvas.getTop(). The colour test uses ranges rather than exact BLUE.
        int pixel = saved.getPixel(70, 100 + canvas.getTop());
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);

        // Back deletes the shared file and finishes the screen.
        activity.onBackPressed();
        assertFalse(shared.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownSetIsToastedAndClosed() {
        // open rather than loaded, since an unknown set never fills tvtotal.
        Activity activity = open("5199");
        Waits.until(() -> "图集不存在".equals(ShadowToast.getTextOfLatestToast()));
        Waits.until(activity::isFinishing);
    }

    @Test
    public void aClosedSetRefusesCommentsAndLikes() {
        // Set 5102 loads but refuses comments and likes with toasts.
        Activity activity = loaded("5102");
        click(activity, "allreply_btn");
        assertEquals("评论未开放", ShadowToast.getTextOfLatestToast());
        click(activity, "reply_tv");
        assertEquals("评论未开放", ShadowToast.getTextOfLatestToast());
        click(activity, "image_like");
        assertEquals("点赞未开放", ShadowToast.getTextOfLatestToast());
        // Null rather than an empty list shows that no like request reached the server.
        assertNull(server.state.itemLikes.get("5102"));
    }

    @Test
    public void offlineShowsTheNetworkPanelUntilReload() {
        // The current network is saved so it can be restored after the page has been opened with
        // none.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity activity = open("5101");
        assertEquals(View.VISIBLE, activity.findViewById(Res.getWidgetID("item")).getVisibility());
        // With no active network the page shows the item panel with this message instead of
        // loading.
        assertEquals("网络不可用，请检查网络设置", text(activity, "empty_view"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(activity, "tv_reload");
        // After the network is restored, reload fetches the set and the panel goes.
        Waits.until(() -> "3".equals(text(activity, "tvtotal")));
        assertEquals(View.GONE, activity.findViewById(Res.getWidgetID("item")).getVisibility());
    }
}
