package com.android.jsbcmasterapp.utils.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Observable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The backend's requests. Answers reach the listener on the main thread: onSuccess with the body of
 * a 2xx answer, onFailure with the HTTP status (or -1 when none came) and the reason.
 */
public class ApiRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static final class ApiRequestInstance {
        private static final ApiRequest instance = new ApiRequest();
    }

    public static ApiRequest getInstace() {
        return ApiRequestInstance.instance;
    }

    public interface OnResponeListener {
        void onSuccess(int code, String response);

        void onFailure(int code, String msg);
    }

    /** GETs url, renewing the token first when it has expired. */
    public void getCall(Context context, String url, OnResponeListener listener) {
        getCall(context, url, true, listener);
    }

    /** GETs url; isCheck: first renew the saved token when it has expired or is about to. */
    public void getCall(Context context, String url, boolean isCheck, OnResponeListener listener) {
        call(context, new Request.Builder().url(url).get(), true, isCheck, null, listener);
    }

    /**
     * POSTs body as JSON.
     *
     * @param isToken  send a token in the Authorization header
     * @param isCheck  first renew the saved token when it has expired or is about to
     * @param token    the token to send instead of the saved one; null sends the saved one
     */
    public void postJsonCall(Context context, String url, JSONObject body, boolean isToken,
                             boolean isCheck, String token, OnResponeListener listener) {
        call(context, new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())), isToken, isCheck, token, listener);
    }

    /** POSTs body as JSON with the saved token; isCheck: first renew the token when it has expired. */
    public void postJsonCall(Context context, String url, JSONObject body, boolean isCheck, OnResponeListener listener) {
        postJsonCall(context, url, body, true, isCheck, null, listener);
    }

    /** POSTs the file at filePath as the multipart form's "file". */
    public void upload(String url, String filePath, OnResponeListener listener) {
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        enqueue(new Request.Builder().url(url).post(body).build(), listener);
    }

    private void call(final Context context, final Request.Builder builder, final boolean isToken, boolean isCheck,
                      final String token, final OnResponeListener listener) {
        TokenUtils.getInstance().checkExpireAndRequest(context, isCheck, new TokenUtils.OnTokenListener() {
            @Override
            public void onResult(int code, String msg, Object object) {
                send();
            }

            @Override
            public void update(Observable observable, Object data) {
                // The renewal has ended: this request waits for no later one.
                observable.deleteObserver(this);
                send();
            }

            private void send() {
                String auth = token != null ? token : Utils.obtainData(context, "token", null);
                if (isToken && !TextUtils.isEmpty(auth)) {
                    builder.header("Authorization", "Bearer " + auth);
                }
                enqueue(builder.build(), listener);
            }
        });
    }

    private void enqueue(Request request, final OnResponeListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(-1, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String message = response.message();
                final boolean ok = response.isSuccessful();
                final String text = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onSuccess(code, text);
                        } else {
                            listener.onFailure(code, message);
                        }
                    }
                });
            }
        });
    }
}
