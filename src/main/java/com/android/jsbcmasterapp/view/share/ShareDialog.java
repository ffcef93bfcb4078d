/*
 * Builds the bottom share sheet from a layout of numbered items: onCreate wires share_item0 to
 * share_item4 to ShareUtils with the dialog's title, summary, image and link, and share_item5 to
 * the favourite callback. The public fields filterPlatform, IsFavourited, onShareListener and
 * onItemClickListener are read in onCreate, which runs on the first show, so they must be set
 * before that.
 */
package com.android.jsbcmasterapp.view.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.ShareUtils;

/**
 * The bottom sheet of share platforms (item i shares through ShareUtils platform i). The items in
 * filterPlatform are hidden. Item 5, the favourite (its text by IsFavourited), is shown to an
 * onItemClickListener, which it calls.
 */
public class ShareDialog extends Dialog {
    /**
     * Counts the share items only, 0 to 4; item 5, the favourite, is wired on its own after the
     * loop.
     */
    public static final int ITEM_COUNT = 5;
    public final String title, summary, image, link;
    /** true: the share is the picture itself (a local file or an address). */
    public final boolean isLocalImage;
    /**
     * Item numbers to hide; null or empty hides nothing, and numbers outside 0 to 5 match no item.
     */
    public int[] filterPlatform;
    /** The source of what is shared (its articleFrom). */
    public String docFrom;
    public OnShareListener onShareListener;
    /** 1 when the item is among the user's favourites. */
    public int IsFavourited;
    public OnItemSelectListener onItemClickListener;
    private final Context context;

    public interface OnShareListener {
        void onShare(int comeFrom);
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    public ShareDialog(Context context, boolean isLocalImage, String title, String summary, String image, String link) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        this.context = context;
        this.isLocalImage = isLocalImage;
        this.title = title;
        this.summary = summary;
        this.image = image;
        this.link = link;
    }

    public ShareDialog(Context context, String title, String summary, String image, String link, boolean isLocalImage, String docFrom) {
        this(context, isLocalImage, title, summary, image, link);
        this.docFrom = docFrom;
    }

    /**
     * Linear search of filterPlatform; e.g. {1, 5} hides item 1 and the favourite, and anything
     * else stays shown.
     */
    private boolean hidden(int item) {
        if (filterPlatform != null) {
            for (int hidden : filterPlatform) {
                if (hidden == item) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("share_dialog_layout"));
        getWindow().setGravity(Gravity.BOTTOM);
        // Full screen width, only as tall as the content, held at the bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < ITEM_COUNT; i++) {
            // A final copy per pass, as the anonymous listener needs one; each click keeps its own
            // item number.
            final int platform = i;
            View item = findViewById(Res.getWidgetID("share_item" + i));
            // A hidden item still gets its listener, but being GONE it cannot be clicked.
            if (hidden(i)) {
                item.setVisibility(View.GONE);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before sharing, so the sheet is closed whatever the share does
                    // next.
                    dismiss();
                    ShareUtils shareUtils = new ShareUtils(context);
                    shareUtils.setData(title, summary, image, link);
                    shareUtils.shareByPlatFrom(platform);
                    // Told after the share call, with the same item number; with no listener set
                    // nothing is told.
                    if (onShareListener != null) {
                        onShareListener.onShare(platform);
                    }
                }
            });
        }
        TextView favourite = findViewById(Res.getWidgetID("share_item5"));
        // IsFavourited 1 shows the cancel text; any other value, 0 included, shows the collect
        // text.
        favourite.setText(Res.getStringID(IsFavourited == 1 ? "cancel_collect" : "collect"));
        // Shown only with a listener and not filtered out, so the click handler below never runs
        // with a null listener.
        favourite.setVisibility(onItemClickListener == null || hidden(5) ? View.GONE : View.VISIBLE);
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the share items, this click leaves the sheet open.
                onItemClickListener.onItemSelect(5);
            }
        });
        // Cancel only closes the sheet; no listener hears of it.
        findViewById(Res.getWidgetID("share_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
