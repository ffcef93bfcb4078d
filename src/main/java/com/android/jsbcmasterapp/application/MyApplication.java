/*
 * Sets up process-wide state when the app starts and exposes it through static fields and helpers.
 * onCreate stores the instance, installs a crash handler, starts and binds RadioPlayService,
 * prepares the province and city holders and the local database, reads the video_remind setting,
 * and initialises the X5 web core and the Qiniu upload manager, all between NBS instrumentation
 * begin and end calls. Static helpers schedule and cancel JPush local notifications, check runtime
 * permissions and read the stored uid. getUid and anything else that reads instance depend on
 * onCreate having run. exit stops the bound player and ends the process.
 */
package com.android.jsbcmasterapp.application;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.UserCenterBean;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.model.me.model.CityModel;
import com.android.jsbcmasterapp.model.me.model.ProvinceBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.SpUtil;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.db.OpenHelper;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class MyApplication extends BaseApplication {
    /**
     * Set in onCreate and null until then, so static helpers such as getUid must not run earlier.
     */
    public static MyApplication instance;
    /**
     * Filled only once the service binding connects, so it is null right after startup and stays
     * null if starting or binding the service threw.
     */
    public RadioPlayService playService;
    public static UserInfoBean userInfoBean;
    /**
     * 是否是快捷方式
     */
    public static boolean isShortCut = false;
    public static int automaticallPlay = 0;
    public static OpenHelper helper;
    public static String UserCenterBannerImage;
    public static List<ProvinceBean> Prolist;
    public static HashMap<String, CityModel> hash_cityname_info;
    public static Intent intent;
    public static int result, time;
    //七牛相关
    public static UploadManager uploadManager;
    public static AppVersionBean appVersionBean;
    public static UserCenterBean userCenterBean;
    public static String publishId;

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        Utils.saveData(getApplicationContext(), "app_package",getPackageName());
        // Assigned before the service, database and SDK setup below, so code they trigger can
        // already reach the application through instance.
        instance = this;
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        initPlayService();
        Prolist = new ArrayList<ProvinceBean>();
        hash_cityname_info = new HashMap<String, CityModel>();
        helper = new OpenHelper(getApplicationContext());
        // OpenHelper.onCreate is called directly on the private database file "name", so its setup
        // runs on every app start.
        helper.onCreate(this.openOrCreateDatabase("name", Context.MODE_PRIVATE, null));
        automaticallPlay = SpUtil.getInstance(this).getIntegerValue("video_remind");
        initX5Setting();
        initQiNiu();
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    /**
     * Builds an HTTPS configuration pinned to a fixed upload host on every call, but only the
     * first call creates the shared UploadManager. Later calls return that same manager, and the
     * configuration built on those calls is not applied.
     */
    public static UploadManager initQiNiu() {
        FixedZone fixedZone = new FixedZone(new String[]{"up-qos.jstv.com"});
        Configuration config = new Configuration.Builder()
                .useHttps(true)
                .zone(fixedZone)
                .urlConverter(new UrlConverter() {
                    // Runs for each upload URL, so a later change to AppSettingConfig.uploadHost
                    // still takes effect. When checkStringIsNull does not accept the host, the
                    // original URL is kept.
                    @Override
                    public String convert(String url) {
                        // config.json's "uploadHost" takes the place of the fixed host
                        return JsonUtils.checkStringIsNull(AppSettingConfig.uploadHost) ? AppSettingConfig.uploadHost : url;
                    }
                })
                .build();
        if(uploadManager == null){
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    public void initX5Setting() {
        // The callbacks only print progress, and nothing in startup waits for the X5 core to
        // finish.
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                System.out.println("onViewInitFinished");
            }

            @Override
            public void onCoreInitFinished() {
                System.out.println("onCoreInitFinished");
            }
        });
    }

    /**
     * Schedules a JPush local notification with builder id 0 and returns the caller's
     * notificationId unchanged, so the caller can keep it for cancelLocalPush.
     */
    public static long setLocalPush(Context context, String title, String alertContent, String extra, long notificationId, long broadCastTime) {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setContent(alertContent);
        ln.setTitle(title);
        ln.setNotificationId(notificationId);
        //设置广播时间
        ln.setBroadcastTime(broadCastTime);
        //设置携带的数据
        ln.setExtras(extra);
        JPushInterface.addLocalNotification(context, ln);
        return notificationId;
    }

    /**
     * Same as the overload above, except that the fire time is given as a Date.
     */
    public static long setLocalPush(Context context, String title, String alertContent, String extra, long notificationId, Date broadCastDate) {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setContent(alertContent);
        ln.setTitle(title);
        ln.setNotificationId(notificationId);
        //设置广播时间
        ln.setBroadcastTime(broadCastDate);
        //设置携带的数据
        ln.setExtras(extra);
        JPushInterface.addLocalNotification(context, ln);
        return notificationId;
    }

    public static void cancelLocalPush(Context context, long notificationId) {
        JPushInterface.removeLocalNotification(context, notificationId);
    }

    /**
     * 开启服务
     */
    private void initPlayService() {
        try {
            Intent service = new Intent(this, RadioPlayService.class);

            //Android O 需要使用startForegroundService启动前台服务
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                startForegroundService(service);
            }else{
                startService(service);
            }
            // Binds after starting the service, so the service is not tied only to this binding.
            // The connection fills playService once the binder is delivered. If either call
            // throws, onCreate carries on.
            bindService(service, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the stored uid through instance, passing defaultStr to Utils.obtainData as the
     * fallback.
     */
    public static String getUid(String defaultStr) {
        return Utils.obtainData(instance, "uid", defaultStr);
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the service's own LocalBinder is accepted; any other binder leaves playService
            // unset. Disconnection does not clear playService.
            if (service instanceof RadioPlayService.LocalBinder) {
                playService = ((RadioPlayService.LocalBinder) service).getService();
                playService.setContext(getApplicationContext());
            }
        }
    };


    /**
     * Stops playback through the service if it is bound and finishes the given activity, then ends
     * the whole process with System.exit(0).
     */
    public void exit(Activity act) {
        if (playService != null) {
            playService.exit();
        }
        act.finish();
        System.exit(0);
    }

    /**
     * 授权
     *
     * @param activity
     * @param permissions
     * @param requestCode
     * @return
     */
    public static boolean checkPermession(Activity activity, String[] permissions, int requestCode) {
        // Below API 23, true is returned without any check. Otherwise the first ungranted
        // permission triggers a request for the whole array and false is returned, and the answer
        // arrives in the activity's onRequestPermissionsResult with requestCode. An empty array
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(permissions, requestCode);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 存储权限授权
     *
     * @param activity
     * @return
     */
    public static boolean checkPermession(Activity activity) {
        // Storage check with request code 101, which the activity matches in its result callback.
        return checkPermession(activity, Const.PERMESSION_WRITE_EXTERNAL_STORAGE, 101);
    }

    @Override
    protected void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

}
