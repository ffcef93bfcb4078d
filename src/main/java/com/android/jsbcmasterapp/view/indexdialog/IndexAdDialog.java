/*
 * Pops a home-page advert dialog built from a NewsListBean. It records the advert's global id at
 * construction, then sizes the card to a fraction of the screen width and loads the first
 * thumbnail. Once the image arrives, the image area's height is set to the card width scaled by
 * the image's aspect ratio. Tapping the image dismisses the dialog and routes through the bean;
 * the close button only dismisses.
 */
package com.android.jsbcmasterapp.view.indexdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.BorderImager;

/**
 * 首页广告弹框
 * 
 */
public class IndexAdDialog extends Dialog {

	/**
	 * Context used for image loading, routing and dp conversion.
	 */
	Context context;
	private BorderImager ad_image;
	public NewsListBean bean;
	View img_layout;
	/**
	 * Card width in pixels, set in onCreate before any image loads, because resetImgSize reads it.
	 */
	int width;

	@SuppressWarnings("deprecation")
	public IndexAdDialog(@NonNull Context context, NewsListBean bean) {
		super(context, Res.getStyleID("DialogStyle"));
		this.context = context;
		this.bean = bean;
		// Taps outside do not close the advert; only the close button or the image do.
		setCanceledOnTouchOutside(false);

		// Runs when the dialog is constructed, not when it is shown, so the id is saved even if
		// show() is never called.
		Utils.saveData(context, "index_popup_ad_id", bean.getGlobalId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.getLayoutID("index_ad_dialog"));

		View maincontent = findViewById(Res.getWidgetID("maincontent"));
		ViewGroup.LayoutParams mParams = maincontent.getLayoutParams();
		// Keeps the 510/750 screen ratio; on a 1080 px screen, 1080*510/750 = 734 after integer
		// division.
		width = MyApplication.width * 510 / 750;
		mParams.width = width;
		maincontent.setLayoutParams(mParams);

		img_layout = findViewById(Res.getWidgetID("img_layout"));
		ad_image = (BorderImager) findViewById(Res.getWidgetID("ad_image"));
		ad_image.setRectAdius(Utils.dip2px(context, 4));
		// Reads index 0, so the bean must carry at least one thumbnail.
		final String imgUrl = bean.thumbnailsJson.get(0);
		// For GIFs, ImageLoader only fetches the first frame to size the layout, and Glide then
		// loads the URL itself into ad_image so it animates.
		if (imgUrl.toLowerCase().endsWith(".gif")) {
			ImageLoader.getInstance().loadImage(imgUrl,
					MyApplication.initDisplayImageOptions(context),
					new ImageLoadingListenerAdapter() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							resetImgSize(loadedImage);
							Glide.with(context).load(imgUrl).into(ad_image);
						}
					});
		} else {
			// For other formats ImageLoader shows the image directly, and the callback only
			// resizes the container.
			ImageLoader.getInstance().displayImage(imgUrl, ad_image,
					MyApplication.initDisplayImageOptions(context),
					new ImageLoadingListenerAdapter() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							resetImgSize(loadedImage);

						}
					});
		}

		View showdetail_tv = findViewById(Res.getWidgetID("showdetail_tv"));
		// Picks the grey button artwork while ColorFilterImageView.isFilter is set.
		showdetail_tv.setBackground(Res
				.getDrawable(ColorFilterImageView.isFilter ? "index_ad_dialog_showdetail_grey_btn"
						: "index_ad_dialog_showdetail_btn"));
		ViewGroup.LayoutParams vParams = showdetail_tv.getLayoutParams();
		// 320/750 of the screen, for example 1080*320/750 = 460 px.
		vParams.width = MyApplication.width * 320 / 750;
		showdetail_tv.setLayoutParams(vParams);

		ad_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				dismiss();
				bean.Route(context, bean);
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
	}

	/**
	 * Scales height by orgHeight/orgWidth using integer math; a 600x800 image in a 734 px card
	 * gives 734*800/600 = 978 px.
	 */
	private void resetImgSize(Bitmap loadedImage) {
		int orgWidth = loadedImage.getWidth();
		int orgHeight = loadedImage.getHeight();
		ViewGroup.LayoutParams p = img_layout.getLayoutParams();
		p.height = width * orgHeight / orgWidth;
		img_layout.setLayoutParams(p);
	}
}
