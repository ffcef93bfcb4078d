/*
 * Shows a bottom dialog for a long-pressed web image, offering to view it full screen, save it, or
 * act on a QR code found in it. On creation it wires the buttons and starts getQrcode, which loads
 * the image through ImageLoader and decodes it with ZXing on a background thread. The decode
 * always posts one LOAD_QRCODE_RESULT message, carrying either the decoded text or an empty
 * string, to the dialog's handler. The handler then calls showQrcodeBtn on the handler's thread,
 * and that call reveals the QR button only when the value passes JsonUtils.checkStringIsNull.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.SavePicUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class WebLongClickDialog extends Dialog {

	private Context context;
	private View qrcode_btn;
	/**
	 * Receives the decode result from the worker thread, so qrcode_btn is touched only on the
	 * thread that owns this Handler rather than on the decoding thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_QRCODE_RESULT) {
				String value = msg.obj.toString();
				showQrcodeBtn(value);
			}
		};
	};

	/**
	 * Created on the first save click and reused for later saves from the same dialog.
	 */
	private SavePicUtils picUtils;
	private String imgUrl;

	public WebLongClickDialog(Context context, String imgUrl) {
		super(context, Res.getStyleID("MyDialogStyleBottom"));
		this.context = context;
		this.imgUrl = imgUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.getLayoutID("weblongclick_dialog_layout"));
		View main_content = findViewById(Res.getWidgetID("main_content"));
		ViewGroup.LayoutParams vParams = main_content.getLayoutParams();
		// Stretches the content to MyApplication.width so the bottom sheet spans the screen.
		vParams.width = MyApplication.width;
		main_content.setLayoutParams(vParams);

		qrcode_btn = findViewById(Res.getWidgetID("qrcode_btn"));
		View showpic_btn = findViewById(Res.getWidgetID("showpic_btn"));
		// isShowBigPic is read only here, so it must be set before the dialog is first shown;
		// changing it later has no effect on the button.
		showpic_btn.setVisibility(isShowBigPic ? View.VISIBLE : View.GONE);
		showpic_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				dismiss();
				if (JsonUtils.checkStringIsNull(imgUrl)) {
					context.startActivity(new Intent(context,
							FullImageActivity.class).putExtra("image", imgUrl));
					// Casts context to Activity, so this dialog must be built with an Activity
					// context for the full-image button to work.
					Utils.redirectTransition((Activity) context);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		findViewById(Res.getWidgetID("save_btn")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						dismiss();
						if (JsonUtils.checkStringIsNull(imgUrl)) {
							if (picUtils == null) {
								picUtils = new SavePicUtils(context);
							}
							picUtils.downloadAndSave(context, imgUrl);
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		findViewById(Res.getWidgetID("close_btn")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						dismiss();
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		findViewById(Res.getWidgetID("emptyview")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						dismiss();
						NBSActionInstrumentation.onClickEventExit();
					}
				});

		// Starts the QR scan last, after qrcode_btn is found, because the result callback writes
		// to that view.
		getQrcode(context, imgUrl, handler);
	}

	/**
	 * What value identifies decode results in the handler; getQrcode posts it and handleMessage
	 * checks it.
	 */
	public static final int LOAD_QRCODE_RESULT = 10101;
	public boolean isShowBigPic;

	public static void getQrcode(final Context context, String imgUrl,
			final Handler handler) {
		// Only a successful load leads to a decode; a failed load sends no message, so the QR
		// button stays hidden.
		ImageLoader.getInstance().loadImage(imgUrl,
				MyApplication.initDisplayImageOptions(context),
				new ImageLoadingListenerAdapter() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						getQrcode(context, loadedImage, handler);
					}
				});
	}

	/**
	 * Copies the bitmap's ARGB pixels into an int array of width*height (a 300x300 image gives
	 * 90000 entries) for RGBLuminanceSource. It does nothing for a null bitmap.
	 */
	public static void getQrcode(final Context context, final Bitmap bitmap,
			final Handler handler) {
		if (bitmap != null) {
			new Thread() {
				@Override
				public void run() {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					int[] pixels = new int[width * height];
					bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
					RGBLuminanceSource source = new RGBLuminanceSource(width,
							height, pixels);
					BinaryBitmap binaryBitmap = new BinaryBitmap(
							new HybridBinarizer(source));
					QRCodeReader reader = new QRCodeReader();
					Result result = null;
					try {
						Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
								DecodeHintType.class);
						hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
						hints.put(DecodeHintType.POSSIBLE_FORMATS,
								EnumSet.allOf(BarcodeFormat.class));
						// TRY_HARDER makes ZXing spend more time searching the image; NotFound,
						// Checksum and Format failures all leave result null.
						result = reader.decode(binaryBitmap, hints);
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (ChecksumException e) {
						e.printStackTrace();
					} catch (FormatException e) {
						e.printStackTrace();
					}
					// Exactly one message is posted per decode, with "" standing in for "no code
					// found".
					if (result == null) {
						handler.obtainMessage(LOAD_QRCODE_RESULT, "")
								.sendToTarget();
					} else {
						handler.obtainMessage(LOAD_QRCODE_RESULT,
								result.getText()).sendToTarget();
					}
				}
			}.start();
		}
	}

	/**
	 * Must run after onCreate, since it uses qrcode_btn; the button is never hidden again here,
	 * only shown.
	 */
	public void showQrcodeBtn(final String value) {
		if (JsonUtils.checkStringIsNull(value)) {
			qrcode_btn.setVisibility(View.VISIBLE);
			qrcode_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					dismiss();
					if (JsonUtils.checkStringIsNull(value)
							&& (value.startsWith("http://") || value
									.startsWith("https://"))) {
						context.startActivity(new Intent(context,
								WebJSActivity.class).putExtra("url", value));
					} else {
						ToastUtils.showLong(context, value, Gravity.CENTER);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

}
