/*
 * Shows a prompt dialog with the given text and cancel/ok buttons, which dismiss it and then
 * report 0 or 1 to the optional clickListener.
 */
package com.android.jsbcmasterapp.view.indexdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 提示
 * 
 */
public class InfoPromptDialog extends Dialog {

	Context context;
	String value;
	/**
	 * Optional; set it before the user taps, since each click checks it for null and skips the
	 * callback when it is unset.
	 */
	public OnBtnClickListener clickListener;

	public InfoPromptDialog(@NonNull Context context, String value) {
		super(context, Res.getStyleID("DialogStyle"));
		this.context = context;
		this.value = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.getLayoutID("info_prompt_dialog"));

		View item = findViewById(Res.getWidgetID("item"));
		ViewGroup.LayoutParams vParams = item.getLayoutParams();
		// The dialog's width is the screen width minus 80 dp, leaving 40 dp on each side when it
		// is centred.
		vParams.width = BaseApplication.width - Utils.dip2px(context, 80);
		item.setLayoutParams(vParams);

		((TextView) findViewById(Res.getWidgetID("prompt_text"))).setText(value);
		findViewById(Res.getWidgetID("cancel_btn")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// The dialog is dismissed before the listener runs, so the callback sees
						// it already closed.
						dismiss();
						if (clickListener != null) {
							clickListener.onBtnClick(0);
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		findViewById(Res.getWidgetID("ok_btn")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						dismiss();
						if (clickListener != null) {
							clickListener.onBtnClick(1);
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});
	}

	public interface OnBtnClickListener {
		/**
		 * flag is 0 for cancel_btn and 1 for ok_btn.
		 */
		void onBtnClick(int flag);
	}
}
