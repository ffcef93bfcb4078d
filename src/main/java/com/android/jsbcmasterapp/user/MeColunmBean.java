/*
 * Plain holder for one menu cell: pos is fixed at construction, and isShowCircle starts false.
 */
package com.android.jsbcmasterapp.user;

import com.android.jsbcmasterapp.model.BaseBean;

/** A cell of the "me" page's menu: its place in UserFragment's tables (1..12) and its red dot. */
public class MeColunmBean extends BaseBean {
    public int pos;
    public boolean isShowCircle;

    public MeColunmBean(int pos) {
        this.pos = pos;
    }
}
