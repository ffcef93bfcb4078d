/*
 * Maps a menu position to an Activity start. Positions 2 and 3 both open the collection screen
 * with the position as its type, and 4, 8, 9 and 11 open their own screens.
 */
package com.android.jsbcmasterapp.user;

import android.content.Context;
import android.content.Intent;

import com.android.jsbcmasterapp.user.activity.FeedBackActivity;
import com.android.jsbcmasterapp.user.activity.MyCollectActivity;
import com.android.jsbcmasterapp.user.activity.MyMessageActivity;
import com.android.jsbcmasterapp.user.activity.MyOrderActivity;
import com.android.jsbcmasterapp.user.activity.SettingActivity;

/** Opens the screen of a "me" page menu cell (positions as in UserFragment's tables). */
public class MeRedirectUtil {
    public static void redirectByPosition(Context context, int pos) {
        // Any position not listed here, such as 1 or 12, does nothing.
        switch (pos) {
            case 2:
            case 3:
                // The position itself is passed on, so MyCollectActivity receives 2 for history
                // and 3 for favourites.
                context.startActivity(new Intent(context, MyCollectActivity.class).putExtra("type", pos));
                break;
            case 4:
                context.startActivity(new Intent(context, MyMessageActivity.class));
                break;
            case 8:
                context.startActivity(new Intent(context, MyOrderActivity.class));
                break;
            case 9:
                context.startActivity(new Intent(context, FeedBackActivity.class));
                break;
            case 11:
                context.startActivity(new Intent(context, SettingActivity.class));
                break;
        }
    }
}
