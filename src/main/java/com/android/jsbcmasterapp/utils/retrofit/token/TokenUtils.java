/*
 * Keeps the app's access token usable. checkExpireAndRequest reads the stored expiry, and when the
 * token has expired or is within 30 minutes of expiring it does one of two things: it refreshes
 * with the stored refresh token, or it logs in again with stored credentials. Both paths post to
 * the server, and parseToken writes the new tokens, expiries, uid and role back into stored
 * preferences. The singleton is an Observable: each waiting listener is added as an observer, only
 * one request runs at a time under isRequesting, and every observer is notified when it ends.
 * Expiries are compared in milliseconds against the device clock shifted by
 * BaseApplication.serverTimeDiff.
 */
package com.android.jsbcmasterapp.utils.retrofit.token;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 描述：refreshToken，更新，重新获取机制
 */

@NBSInstrumented
public class TokenUtils extends Observable{

	/**
	 * 1 * 60 * 30 * 1000 = 1,800,000 ms, i.e. 30 minutes; a token with less than this left is
	 * treated as about to expire and renewed early.
	 */
	public static final int CHECK_TOKEN_TIME = 1 * 60 * 30 * 1000;  //检查token时间(毫秒)
	

	/**
	 * The holder class is loaded only on the first getInstance call, so the single instance is
	 * created lazily and exactly once under JVM class initialization.
	 */
	private static final class TokenUtilsInstance {
		private static final TokenUtils instance = new TokenUtils();
	}

	public static TokenUtils getInstance() {
		return TokenUtilsInstance.instance;
	}

	/**
	 * 通知监听者，数据返回
	 */
	public void notifyObserver(String result) {
		// notifyObservers does nothing unless setChanged was called first, so this order is
		// required; each registered observer's update receives result.
		this.setChanged();
		this.notifyObservers(result);
	}

	/**
	 * Callers get onResult directly when no request is needed, and update through the Observable
	 * when a refresh or re-login finishes.
	 */
	public interface OnTokenListener extends Observer {

		public void onResult(int code, String msg, Object object);
		
		public void update(Observable observable, Object data);
	}
	
	/**
	 * 是否正在请求
	 */
	boolean isRequesting;

	
	/**
	 * 检查token是否过期，并进行登录
	 * @param context
	 * @return true：token过期，启动异步登陆
	 */
	public boolean checkExpireAndRequest(Context context, boolean isCheck, OnTokenListener listener) {
		// When isCheck is false the stored expiry is not read; the listener gets code 0 at once
		// and false is returned.
		if(isCheck) {
			// No stored expiry also gives -1, because the default 0 fails the time > 0 test in
			// checkIsExpire.
			int expire = checkIsExpire(Utils.obtainLongData(context, "token_expire", 0));
			if(-1 == expire) {
				checkRefreshExpire(context, listener);
				// true means the result arrives later through update, not through onResult.
				return true;
			}else if(0 == expire) {
				//token即将过期时，刷新token
				checkRefreshExpire(context, listener);
				return true;
			} else {
				//token未过期
				listener.onResult(0, null, null);
				return false;
			}
		}else{
			listener.onResult(0, null, null);
			return false;
		}
	}
	
	/**
	 * 判断refreshToken是否过期，来决定token的获取方式
	 */
	private void checkRefreshExpire(Context context, final OnTokenListener listener){
		// Only a refresh token with more than 30 minutes left is used; one that is expired,
		// missing or near expiry falls back to a full login.
		int expire = checkIsExpire(Utils.obtainLongData(context, "token_refresh_expire", 0));
		if(1 == expire) {
			//refreshToken可用，刷新token
			refreshToken(context, listener);
		}else{
			//refreshToken不可用，进行登录获取
			reGetToken(context, listener);
		}
	}
	
	/**
	 * 刷新token,已登录情况下
	 */
	public void refreshToken(Context context, final OnTokenListener listener){
		// The listener is registered even while a request is running, so a second caller starts no
		// new request but is notified with the same result; isRequesting is cleared before
		// notifying.
		addObserver(listener);
		if(!isRequesting){
			isRequesting = true;
			refreshToken(context, new OnHttpRequestListener<String>() {
				
				@Override
				public void onResult(int code, String msg, String object) {
					isRequesting = false;
					notifyObserver(object);
				}
			});
		}
	}
	
	/**
	 * 重新登陆获取token，未登录情况下
	 */
	public void reGetToken(Context context, final OnTokenListener listener){
		// Uses the same isRequesting flag as refreshToken, so a running refresh also absorbs
		// re-login calls and the reverse.
		addObserver(listener);
		if(!isRequesting){
			isRequesting = true;
			reGetToken(context, new OnHttpRequestListener<String>() {
				
				@Override
				public void onResult(int code, String msg, String object) {
					isRequesting = false;
					notifyObserver(object);
				}
			});
		}
	}
	
	
	/**
	 * 判断过期
	 * @param time
	 * @return
	 * 	  -1：已过期
	 * 	    0：即将过期
	 * 	    1：未过期
	 */
	public static int checkIsExpire(long time) {
		if(time > 0) {
			// Example: an expiry 20 minutes past the server-adjusted now gives timeDiff 1,200,000,
			// which is > 0 and ≤ 1,800,000, so 0; 40 minutes gives 1; a time already passed gives
			// -1.
			long timeDiff = time - (System.currentTimeMillis() + BaseApplication.serverTimeDiff);
			if(timeDiff > CHECK_TOKEN_TIME) {
				return 1;
			} else if(timeDiff > 0 && timeDiff <= CHECK_TOKEN_TIME) {
				return 0;
			} else {
				return -1;
			}
		}
		
		return -1;
	}
	
	/**
	 * 重新登陆，获取token
	 * @param context
	 */
	public void reGetToken(Context context, final OnHttpRequestListener<String> listener){
		// Credentials come from stored preferences; platform defaults to 5 when none was saved,
		// and the device imei is passed as uuid.
		String account = Utils.obtainData(context, "phone", null);
		String password = Utils.obtainData(context, "password", null);
		int platform = Utils.obtainIntData(context, "platform", 5);
		String appid = Utils.obtainData(context, "appId", null);
		authToken(context, platform, account, password, BaseApplication.imei, appid, listener);
	}
	
	/**
	 * 登录获取token
	 */
	public void authToken(final Context context, final int platform, final String account, String password, String uuid, String appId, final OnHttpRequestListener<String> listener){
		JSONObject jsonObj = new JSONObject();
		try {
            UUID udid = UUID.randomUUID();  //客户端唯一标识
            // A random UUID is used only when no uuid was given.
            if (TextUtils.isEmpty(uuid)) {
                uuid = udid.toString();
            }
            jsonObj.put("platform", platform);
            // For platform 5 the uuid is sent as the credentials instead of the account.
            if (5 == platform) {
                jsonObj.put("credentials", uuid);
            } else {
                jsonObj.put("credentials", account);
            }
            jsonObj.put("password", password);
            jsonObj.put("uuid", uuid);
            jsonObj.put("appId", appId);
		} catch (JSONException e1) {
			// A JSON error is only printed; the request is still sent with whatever fields were
			// added before it.
			e1.printStackTrace();
		}
		
		ApiRequest.getInstace().postJsonCall(context, Urls.AUTH_TOKEN, jsonObj, true, false, null, new ApiRequest.OnResponeListener() {
			
			@Override
			public void onSuccess(int code, String response) {
				try {
					// parseToken stores the tokens and returns 0 for server code 200, otherwise
					// the server code itself.
					int resultCode = parseToken(context, response, platform);
					if(null != listener) {
						listener.onResult(resultCode, null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parsing errors end here, so the listener receives -1 rather than an
					// exception.
					onFailure(-1, null);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if(null != listener) {
					listener.onResult(code, null, null);
				}
			}
		});
	}
	
	/**
	 * 刷新token
	 */
	public void refreshToken(final Context context, final OnHttpRequestListener<String> listener){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("a", "a");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The stored refresh token goes in the sixth argument; the body is a fixed one-field
		// object.
		ApiRequest.getInstace().postJsonCall(context, Urls.REFRESH_TOKEN, jsonObj, true, false, Utils.obtainData(context, "refresh_token", null), new ApiRequest.OnResponeListener() {
			
			@Override
			public void onSuccess(int code, String response) {
				try {
					// -1 tells parseToken to keep the saved platform, since a refresh does not
					// change how the user logged in.
					int resultCode = parseToken(context, response, -1);
					if(null != listener) {
						listener.onResult(resultCode, null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(-1, null);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if(null != listener) {
					listener.onResult(code, null, null);
				}
			}
		});
	}
	
	public int parseToken(Context context, String response, int plartform) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		int code = JsonUtils.validIntIsNull(jsonObject, "code");
		// Nothing is stored unless the code is 200; e.g. 200 returns 0, while 401 stores nothing
		// and returns 401.
		if (200 == code) {
			TokenBean accessTokenBean = parseToken(jsonObject, "accessToken");
			TokenBean refreshTokenBean = parseToken(jsonObject, "refreshToken");
			// 保存accessToken
			Utils.saveData(context, "token", accessTokenBean.token);
			Utils.saveLongData(context, "token_expire", accessTokenBean.exp);
			Utils.saveData(context, "uid", accessTokenBean.uid);
			Utils.saveData(context, "role", accessTokenBean.role);
			// 保存refreshToken
			Utils.saveData(context, "refresh_token", refreshTokenBean.token);
			Utils.saveLongData(context, "token_refresh_expire", refreshTokenBean.exp);
			// 保存平台登录类型
			if (-1 != plartform) {
				Utils.saveIntData(context, "platform", plartform);
			}
		}
		
		return (200 == code) ? 0 : code;
	}
	
	/**
	 * 
	 * @param object
	 * @param tokenName accessToken/refreshToken
	 * @return
	 */
	private TokenBean parseToken(JSONObject object, String tokenName) throws JSONException {
		TokenBean tokenBean = new TokenBean();
		// Both tokens come from the same data object; getJSONObject throws when data is missing.
		JSONObject dataObj = object.getJSONObject("data");
		tokenBean.token = JsonUtils.validStringIsNull(dataObj, tokenName);
		// The token is split at dots and its second segment is decoded by Utils.getUidFromBase64
		// into a JSON claims object; a token with no dot throws here.
		String[] sp = tokenBean.token.split("\\.");
		String claims = Utils.getUidFromBase64(sp[1]);
		JSONObject claimsObj = new JSONObject(claims);
		tokenBean.role = JsonUtils.validStringIsNull(claimsObj, "http://schemas.microsoft.com/ws/2008/06/identity/claims/role");
		// exp is in seconds and is multiplied by 1000 so checkIsExpire can compare it with
		// currentTimeMillis; e.g. 1,000 becomes 1,000,000.
		tokenBean.exp = JsonUtils.validLongIsNull(claimsObj, "exp") * 1000;
		tokenBean.uid = JsonUtils.validStringIsNull(claimsObj, "uid");
		
		return tokenBean;
	}
	
	
	/**
	 * 清除token
	 * @param context
	 */
	public void clearToken(Context context){
		// The zero expiries written below make checkIsExpire return -1, so the next check goes
		// straight to a full login.
		Utils.saveData(context, "token", null);
		Utils.saveData(context, "uid", null);
		Utils.saveData(context, "role", null);
		Utils.saveLongData(context, "token_expire", 0);
		Utils.saveData(context, "refresh_token", null);
		Utils.saveLongData(context, "token_refresh_expire", 0);
		Utils.saveData(context, "platform", null);
		Utils.saveData(context, "username", null);
		Utils.saveData(context, "user_photo", null);
	}
}
