/*
 * Manages a socket.io connection to a live chat room and turns incoming room events into calls on
 * hook methods that subclasses override. enterChatRoom stores the room and global ids, opens a
 * secure socket to Urls.NODE_SERVER and registers listeners. It then sends an authenticate event
 * with the stored token and, two seconds later, a type 1011 message. Outgoing chat goes from
 * sendMsg to sendMsgByType, which builds a JSON payload and a parallel query-style string used for
 * signing. Incoming "clientreceived" events are moved to the UI thread and dispatched by type in
 * receiveMsg, and onDestroy removes the listeners and disconnects.
 */
package com.android.jsbcmasterapp.livehddetail.model;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseAssist;
import com.android.jsbcmasterapp.livehddetail.LiveVideoDetailFragment;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ChatEncryption;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.reflect.Type;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

@NBSInstrumented
public abstract class LiveVideoAssist extends BaseAssist{
    /**
     * Event name used for every outgoing room message.
     */
    public static final String NODE_CLIENTSEND = "clientsent";
    /**
     * Event name for incoming room messages; registered in enterChatRoom and removed in
     * logoutChatRoom.
     */
    public static final String NODE_CLIENTRECEIVE = "clientreceived";
    /**
     * Assigned through setchange; nothing in this class calls it.
     */
    public OnChangeContentListener changeContentListener;
    public LiveVideoDetailFragment liveVideoDetailFragment;
    /**
     * Null until enterChatRoom runs, which is why logoutChatRoom checks for null before touching
     * it.
     */
    private Socket mSocket;//连接聊天室的socket对象
    /**
     * roomId and globalId are set by enterChatRoom and copied into every outgoing message, so they
     * are null before then.
     */
    private String roomId;
    private String globalId;
    private boolean isLive;
    private final TrustManager[] trustAllCerts = new TrustManager[] {
            new X509TrustManager() {
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }
            }
    };

    /**
     * Delegates to the platform's default hostname check; enterChatRoom installs it both as the IO
     * default and on the per-socket options.
     */
    HostnameVerifier myHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // 使用系统默认的主机名校验
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Activity used to post listener work to the UI thread, to show toasts and to read stored
     * values such as token and uid.
     */
    AppCompatActivity context;

    @Override
    public void onResume() {

    }




    /**
     * Tied to the host lifecycle: leaving the screen removes the room listeners and disconnects.
     */
    @Override
    public void onDestroy() {
        //关闭聊天室
        logoutChatRoom();
    }



    LiveVideoAssist(AppCompatActivity context) {
        this.context = context;
    }

    public void setchange(OnChangeContentListener changeContentListener) {
        this.changeContentListener = changeContentListener;
    }

    /**
     * 退出聊天室
     */
    public void logoutChatRoom() {
        if (mSocket !=null){
            // Listeners are removed using the same instances passed to on() in enterChatRoom,
            // before the disconnect, so no later room event reaches receiveMsg.
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.off(NODE_CLIENTRECEIVE, roomMessageListener);

            mSocket.disconnect();
        }
    }


    /**
     * Posts to the UI thread on connect, but the posted task is empty.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };
    /**
     * Shared by both the connect-error and connect-timeout events; it posts an empty task as well.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

    };

    /**
     * Rebuilt by each sendMsgByType call and used as the signing input, so the order in which
     * fields are appended there matters.
     */
    public String message="";
    Ack ack=new Ack() {
        @Override
        public void call(Object... args) {
            ToastUtils.showToast(context, args.toString());
        }
    };

    /**
     * Socket callbacks run on the socket's own thread; posting moves receiveMsg and the subclass
     * hooks onto the UI thread.
     */
    private Emitter.Listener roomMessageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... objects) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first argument carries the payload; its string form is the JSON text
                    // that receiveMsg parses.
                    String msg = objects[0].toString();
                    receiveMsg(msg);
                    System.out.println("roomMessageListener:"
                    );
                }
            });
        }
    };


    /**
     * Callback that receives a fragment together with a position.
     */
    public interface OnChangeContentListener {
        void changeContent(Fragment fragment, int position);
    }


    /**
     * 进入聊天室
     */
    protected void enterChatRoom(final String roomId, String globalId, final boolean isLive) {
        // Stored before connecting so that sendMsgByType, including the delayed 1011 message, can
        // read them.
        this.roomId = roomId;
        this.globalId = globalId;
        this.isLive = isLive;

        try {

            IO.Options options = new IO.Options();
            // The default SSL context and hostname verifier are set both as process-wide IO
            // defaults and on these options.
            IO.setDefaultSSLContext(SSLContext.getDefault());
            IO.setDefaultHostnameVerifier(myHostnameVerifier);
            options.sslContext = SSLContext.getDefault();

            options.hostnameVerifier = myHostnameVerifier;
            options.secure = true;

            mSocket = IO.socket(Urls.NODE_SERVER, options);

            // Listeners are registered before connect() so that early events are not missed.
            mSocket.on(Socket.EVENT_CONNECT, onConnect);

            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.on(NODE_CLIENTRECEIVE, roomMessageListener);
            mSocket.connect();

            mSocket.connected();
            // Token comes from stored data and defaults to an empty string.
            String token= Utils.obtainData(context,"token","");
            JSONObject obj=new JSONObject();
            obj.put("token",token);
            // authenticate is emitted right after connect() is called, without waiting for
            // onConnect.
            mSocket.emit("authenticate", obj);



            // new Handler() binds to the calling thread's Looper, so this method must be called
            // from a thread that has one, such as the UI thread. After 2000 ms it sends type 1011
            // with empty content and time "0".
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMsgByType(1011, "", "0");
                }
            }, 2000);



        } catch (Exception e) {
            // Any setup failure is printed and swallowed, so the caller gets no signal.
            e.printStackTrace();
        }
    }




    /**
     * 发送文字聊天
     *
     * @param mEdit
     *            输入框
     */
    public void sendMsg(EditText mEdit, String wideo_type) {
        // The keyboard is hidden first, even when the send is then refused.
        Utils.hideSoftKeyboard(context);
        // A network state of 0 counts as offline; the method returns before the login check.
        if (NetTools.getInstance().getNetworkState(context) == 0) {
            ToastUtils.toast(context, Res.getStringID("no_net"));
            return;
        }


        {
            // When the user is not logged in, nothing happens and no message is shown.
            if (Configs.isLogin(context)) {
                String msg = mEdit.getText().toString();
                // Only the trimmed text is checked for blankness, but the untrimmed text is sent;
                // for example "  hi " goes out with its spaces.
                if (!"".equals(msg.trim())) {
                    sendMsgByType(1, msg, wideo_type);

                    // The input is cleared only after a send has been attempted.
                    mEdit.setText(null);
                } else {
                    ToastUtils.toast(context, "请输入评论内容");
                }
            }
        }


    }



    /**
     * 按类型发送消息
     *
     * @param msgType
     *            消息类型
     * @param content
     *            消息内容
     * @param time
     *            时间
     * @return 发送的json串，失败返回null
     */
    private String sendMsgByType(int msgType, String content, String time) {
        JSONObject json = new JSONObject();
        RequestParams params = new RequestParams();
        // Reset so that the signature covers only this message's fields.
        message="";

        try {
            json.put("globalId", globalId);
            message+="globalId="+globalId;
            json.put("roomId", roomId);
            message+="&roomId="+roomId;
            json.put("type", msgType);
            message+="&type="+msgType;
            // uid defaults to "111" and is read twice, once for the JSON and once for the signing
            // string.
            json.put("userId", Utils.obtainData(context, "uid", "111"));
            message+="&userId="+Utils.obtainData(context, "uid", "111");
            // Without user info, the name falls back to "00000000000" and the portrait to the
            // default share image.
            json.put("userName", MyApplication.userInfoBean == null ? "00000000000": MyApplication.userInfoBean.userName);
            message+="&userName="+(MyApplication.userInfoBean == null ? "00000000000": MyApplication.userInfoBean.userName);


            json.put("uuid", MyApplication.imei);
            message+="&uuid="+MyApplication.imei;
            json.put("time", time);
            message+="&time="+time;



            json.put("userPortrait",
                    MyApplication.userInfoBean == null ? ShareUtils.DEFAULT_SHARE_IMG
                            : MyApplication.userInfoBean.userPortrait);
            message+="&userPortrait="+(MyApplication.userInfoBean == null ? ShareUtils.DEFAULT_SHARE_IMG
                    : MyApplication.userInfoBean.userPortrait);


            json.put("message", content);
            message+="&message="+content;


            // Server-adjusted time in seconds; for example, 1,000,000 ms local plus a 5,000 ms
            // difference gives tt = 1005.
            long tt = (System.currentTimeMillis() + MyApplication.serverTimeDiff) / 1000;

            // tt is sent in transformed form, while the sign is computed from the raw tt and
            // message; tt and sign themselves are not part of message.
            json.put("tt", ChatEncryption.transformTT(tt));


            json.put("sign", ChatEncryption.transformUrl(message, tt));

            // The payload is emitted as a JSON string, not as a JSONObject.
            mSocket.emit(NODE_CLIENTSEND, json.toString());

            // Returns the sent JSON text, or null if anything failed; the callers here ignore it.
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }







    /**
     * 接收消息处理 1：文字聊天 7777：图文消息 60011：直播列表 2021：在线人数
     */
    public void receiveMsg(String msg) {
        try {
            // Text that is not valid JSON ends up in the catch block.
            JSONObject json = new JSONObject(msg);
            // Types not listed below fall through the switch with no action.
            int type = JsonUtils.validIntIsNull(json, "type");

            switch (type) {
                case 1:// 文字信息
                {
                    String userId = JsonUtils.validStringIsNull(json,
                            "userId");
                    String content = JsonUtils.validStringIsNull(json,
                            "message");
                    // isMe is true when the sender's userId equals MyApplication.getUid("").
                    receiveTextMsg(msg, content, userId.equals(MyApplication.getUid("")));
                }
                break;

                case 7777:// 图文
                    // The message field is passed on as a raw string; the hook is responsible for
                    // parsing it.
                    String jsonstr = JsonUtils.validStringIsNull(json, "message");
                    receiveGraphicMsg(msg, jsonstr);
                    break;
                case 60011:// 直播列表
                {
                    String s = JsonUtils.validStringIsNull(json, "message");

                    // An anonymous TypeToken subclass captures the generic list type for Gson.
                    Type listType = new TypeToken<ArrayList<VideoLiveBean>>(){}.getType();
                    ArrayList<VideoLiveBean> list = HomBiz.gson.fromJson(s,listType);

                    if (list!=null&&!list.isEmpty()) {

                    }

                }

                break;

                case 2021:// 当前在线人数
                {
                    String people = JsonUtils.validStringIsNull(json, "message");
                    // The count is passed on as a string, without being parsed.
                    receivePeopleNum(people);

                }
                break;
            }

        } catch (Exception e) {
            // A malformed message is only printed and does not affect later messages.
            e.printStackTrace();
        }
    }

    /**
     * 收到在线人数
     */
    protected   void receivePeopleNum(String people) {

    }

    /**
     * 收到图文信息
     */
    protected   void receiveGraphicMsg(String msg, String jsonstr) {

    }

    /**
     * 收到文字信息
     */
    protected  void receiveTextMsg(String msg, String content, boolean isMe) {

    }

}
