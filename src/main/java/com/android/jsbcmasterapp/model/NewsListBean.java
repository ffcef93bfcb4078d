/*
 * Holds one list item as parsed from the backend and opens it. Route starts a page for its
 * articleType, redirectDetailByArticle builds the fragment for it, and setParams writes the extras
 * both kinds of page read. The class for an articleType comes from ModuleConfig.classNames. Every
 * method reads the bean passed in, not this.
 */
package com.android.jsbcmasterapp.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.jsbcmasterapp.activity.common.DetailActivity;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.utils.ModuleConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * An article, ad or other item that opens a page of its articleType.
 */
public class NewsListBean extends BaseBean {
    public long globalId;
    public String title;
    public String href;
    public int articleType;
    public String extraId;
    /** How a list shows it; -1 when the list derives it. */
    public int showType = -1;
    /** Followed by more of its topic, so no divider is drawn under it. */
    public boolean hasMoreTopic;
    /** Image addresses; the first is the cover. */
    public List<String> thumbnailsJson;
    /** The topic a topic's channel row or "more" row belongs to. */
    public String _id;
    public String summary;
    public String articleFrom;
    public String articleCover;
    /** Milliseconds; the cursor of the next page. */
    public long publishTime;
    /** A question: 1 when its status changed since the asker last looked. */
    public int status;
    /** Parsed from the item's "extraJson" text. */
    public ExtraJsonBean extraJsonBean;
    /** A public-service row: its node's name and children. */
    public String nodeName;
    public ArrayList<NewsListBean> childList;
    /** An empty grid cell. */
    public boolean isHideContent;
    /** A topic's channel title row. */
    public boolean isTitle;
    /** In an edit list: its check box shows (isVisible) and is checked (isSelected). */
    public boolean isVisible, isSelected;
    /** In the history and favourites lists: the cursor of the next page. */
    public long orderIndex;

    public NewsListBean() {
    }

    public NewsListBean(int showType) {
        this.showType = showType;
    }

    public String getGlobalId() {
        // An unset globalId gives "0", not null.
        return String.valueOf(globalId);
    }

    /**
     * Opens the page configured for the bean's articleType: an activity class directly, a
     * fragment class (or none) in DetailActivity. Either gets setParams' extras.
     */
    public void Route(Context context, NewsListBean bean) {
        Bundle extras = new Bundle();
        setParams(extras, bean);
        // Defaults to DetailActivity, with the whole bean as the BEAN extra.
        Intent intent = new Intent(context, DetailActivity.class).putExtra(DetailActivity.BEAN, bean);
        String vcClassName = ModuleConfig.classNames.get(bean.articleType);
        try {
            // Only a configured class that exists and extends Activity is started directly; a
            // fragment class keeps DetailActivity. A direct intent carries the extras but not the
            // BEAN extra.
            if (vcClassName != null && Activity.class.isAssignableFrom(Class.forName(vcClassName))) {
                intent = new Intent().setClassName(context, vcClassName);
            }
        } catch (ClassNotFoundException e) {
            // An unknown class name leaves the intent on DetailActivity.
            e.printStackTrace();
        }
        intent.putExtras(extras);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The page of the bean's articleType; NotFoundFragment, with the title, when there is none or it
     * cannot be created.
     */
    public Fragment redirectDetailByArticle(NewsListBean bean) {
        try {
            // A missing mapping (null name), an unknown class, one without a public no-argument
            // constructor, or one that is not a Fragment all throw and end in the catch.
            return (Fragment) Class.forName(ModuleConfig.classNames.get(bean.articleType)).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Fragment fragment = new NotFoundFragment();
            Bundle extras = new Bundle();
            // The same isFromActivity flag that setParams writes.
            extras.putBoolean("isFromActivity", true);
            extras.putString("title", bean.title);
            fragment.setArguments(extras);
            return fragment;
        }
    }

    /** What the opened page reads. */
    public void setParams(Bundle extras, NewsListBean bean) {
        // The one id is written under three keys, so a page reading any of them gets the same
        // text.
        extras.putString("id", bean.getGlobalId());
        extras.putString("globalId", bean.getGlobalId());
        extras.putString("globalId_string", bean.getGlobalId());
        extras.putString("extraId", bean.extraId);
        extras.putString("title", bean.title);
        extras.putString("url", bean.href);
        extras.putInt("articletype", bean.articleType);
        extras.putInt("status", bean.status);
        extras.putBoolean("isFromActivity", true);
    }
}
