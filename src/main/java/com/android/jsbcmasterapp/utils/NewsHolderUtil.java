/*
 * Binds the pieces of news list rows: pictures through Universal Image Loader, edit-mode check
 * boxes, dividers and grey-mode colours. It also merges loaded pages and builds upload keys. The
 * showImage overloads chain downward: the bean variant picks a URL and sets visibility, then the
 * URL variant loads it with placeholders.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import demo.android.com.devlib.utils.DevConfig;


public class NewsHolderUtil {
    /** List dividers are one pixel high. */
    public static void setDividerHeight(Context context, View line) {
        // The view must already carry layout params, so call this after it is inflated into a
        // parent. The height is in raw pixels, not dp.
        ViewGroup.LayoutParams params = line.getLayoutParams();
        params.height = 1;
        line.setLayoutParams(params);
    }

    public static void showImage(Context context, ImageView imageView, NewsListBean bean, boolean hideWhenNone) {
        showImage(context, imageView, bean, hideWhenNone, false);
    }

    /**
     * Shows the item's picture: its cover when isCover and it has one, else its first thumbnail.
     * Without a picture the view is hidden (hideWhenNone) or shows the placeholder.
     */
    public static void showImage(Context context, ImageView imageView, NewsListBean bean, boolean hideWhenNone, boolean isCover) {
        // Trace: isCover true with an articleCover that JsonUtils.checkStringIsNull accepts gives
        // the cover. Otherwise it takes the first entry of thumbnailsJson, and a null or empty
        // list gives null.
        String url = isCover && JsonUtils.checkStringIsNull(bean.articleCover) ? bean.articleCover
                : bean.thumbnailsJson != null && !bean.thumbnailsJson.isEmpty() ? bean.thumbnailsJson.get(0) : null;
        imageView.setVisibility(url == null && hideWhenNone ? View.GONE : View.VISIBLE);
        // The load still runs for a hidden view or a null URL, so a recycled row's view gets the
        // placeholder instead of the previous row's picture.
        showImage(context, imageView, url);
    }

    /** Loads url into the view, the placeholder showing until it has come (or when there is none). */
    public static void showImage(Context context, ImageView imageView, String url) {
        int placeholder = Res.getMipMapID("img_default");
        // cloneFrom keeps the app-wide options and replaces only the three placeholder images.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(MyApplication.initDisplayImageOptions(context))
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /** An edit list's check box: shown while the bean is editable, checking it selects the bean. */
    public static void setCheckedLogic(CheckBox checkBox, final NewsListBean bean, final CheckAllChooseListener listener) {
        checkBox.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
        // Detaching the old listener first stops setChecked, while a recycled row is restored,
        // from writing into the bean the view showed before and from firing checkAllChoose.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(bean.isSelected);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bean itself holds the selection, so it survives scrolling. The listener only
                // hears the new state and must work out for itself whether everything is chosen.
                bean.isSelected = isChecked;
                if (listener != null) {
                    listener.checkAllChoose(isChecked);
                }
            }
        });
    }

    /** The list to show after a page came: the page itself on a refresh, appended on a load-more. */
    public static List<NewsListBean> setRefreshData(boolean isMore, List<NewsListBean> oldList, List<NewsListBean> page) {
        // On a refresh the caller gets page itself, a different list object. On a load-more,
        // oldList is grown in place and returned, so page must not be null there.
        if (!isMore || oldList == null) {
            return page;
        }
        oldList.addAll(page);
        return oldList;
    }

    /**
     * The upload's object key: by file type (1 image, 2 video, 3 audio), the user, the time and the
     * file's extension, e.g. "image/10001/1700000000000.jpg".
     */
    public static String getQiNiuKey(String localPath, int fileType) {
        // Any value other than 2 or 3, not just 1, gives "image".
        String dir = fileType == 2 ? "video" : fileType == 3 ? "audio" : "image";
        int dot = localPath.lastIndexOf('.');
        // A dot counts only when it follows the last slash. "/data/a.b/file" therefore yields no
        // extension, while "/data/pic.jpg" yields ".jpg".
        String extension = dot > localPath.lastIndexOf('/') ? localPath.substring(dot) : "";
        return dir + "/" + MyApplication.getUid("0") + "/" + System.currentTimeMillis() + extension;
    }

    /** Sets the view's background: the grey one in grey mode (DevConfig.isFilter). */
    public static void setBackgroundFilterColor(View view, int drawable, int grayDrawable) {
        view.setBackgroundResource(DevConfig.isFilter ? grayDrawable : drawable);
    }

    /** Sets a button's background and text colour: the grey ones in grey mode (DevConfig.isFilter). */
    public static void setFooterFilterColor(TextView textView, int drawable, int color, int grayDrawable, int grayColor) {
        textView.setBackgroundResource(DevConfig.isFilter ? grayDrawable : drawable);
        textView.setTextColor(DevConfig.isFilter ? grayColor : color);
    }
}
