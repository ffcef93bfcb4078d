/*
 * Exercises TokenUtils against one BackendServer shared by the whole class. An anonymous token is
 * fetched and stored together with its expiry times, then reused while it is valid. Once
 * token_expire has passed, the token is renewed through the refresh endpoint. A phone login with a
 * wrong code must store nothing. All token data is read back through Utils, and setUp parses the
 * app config before every test.
 */
package com.android.jsbcmasterapp.utils.retrofit.token;

import android.content.Context;

import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.Utils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Observable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TokenUtilsTest {
    private static BackendServer server;
    private Context context;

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
        context = RuntimeEnvironment.getApplication();
        SystemBiz.getInstance().parseConfig(context);
    }

    /** Runs a checked token request and waits for its end. */
    private void check() {
        // The counter lets the wait end through either callback: onResult, or an Observable
        // update.
        final AtomicInteger done = new AtomicInteger();
        TokenUtils.getInstance().checkExpireAndRequest(context, true, new TokenUtils.OnTokenListener() {
            @Override
            public void onResult(int code, String msg, Object object) {
                done.incrementAndGet();
            }

            @Override
            public void update(Observable observable, Object data) {
                // The listener removes itself before counting, so a later notification from the
                // same observable cannot call this stale listener again.
                observable.deleteObserver(this);
                done.incrementAndGet();
            }
        });
        // Returns as soon as either callback has fired at least once.
        Waits.until(() -> done.get() > 0);
    }

    @Test
    public void anonymousTokenIsObtainedAndRefreshedOnceExpired() {
        check();
        String token = Utils.obtainData(context, "token", null);
        String uid = Utils.obtainData(context, "uid", null);
        long now = System.currentTimeMillis();
        assertTrue(Utils.obtainLongData(context, "token_expire", 0) > now);
        // The refresh expiry must lie beyond the token expiry; the refresh step further down
        // relies on that gap.
        assertTrue(Utils.obtainLongData(context, "token_refresh_expire", 0) > Utils.obtainLongData(context, "token_expire", 0));
        assertEquals(5, Utils.obtainIntData(context, "platform", 0));
        // The stored uid is the user the server holds for this device's imei.
        assertEquals(uid, server.state.deviceUser(BaseApplication.imei).uid);

        // A valid token sends nothing.
        int requests = server.requests.size();
        check();
        assertEquals(requests, server.requests.size());

        // Moving token_expire 1000 ms into the past while the refresh expiry stays later makes the
        // next check take the refresh path, shown by the last request being POST
        // /api/auth/refresh.
        Utils.saveLongData(context, "token_expire", now - 1000);
        check();
        assertEquals("POST /api/auth/refresh", server.requests.get(server.requests.size() - 1));
        assertNotEquals(token, Utils.obtainData(context, "token", null));
        // The refresh issues a new token but keeps the same user.
        assertEquals(uid, Utils.obtainData(context, "uid", null));
        assertTrue(Utils.obtainLongData(context, "token_expire", 0) > now);
    }

    @Test
    public void phoneLoginWithAWrongPasswordSavesNothing() {
        // MIN_VALUE marks "no result yet" and differs from any real code, including 0, which the
        // test asserts the failed login does not return.
        final AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        TokenUtils.getInstance().authToken(context, 1, "13800000001", "0000", BaseApplication.imei, "localapp",
                new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int resultCode, String msg, String object) {
                        code.set(resultCode);
                    }
                });
        Waits.until(() -> code.get() != Integer.MIN_VALUE);
        // The call must have failed, and neither token nor uid may have been written.
        assertNotEquals(0, code.get());
        assertNull(Utils.obtainData(context, "token", null));
        assertNull(Utils.obtainData(context, "uid", null));
    }
}
