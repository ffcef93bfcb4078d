// Stand-in for the maker's statistics SDK (not served by any registry): init is a no-op.
package com.jstv.mystat;

import android.content.Context;

public class JStatService {
    public static void init(Context context, String appId, String appSecret) {
    }
}
