/*
 * Declares no behaviour itself: implementers hold the expanded flag, which setExpanded changes and
 * isExpanded reads back.
 */
package com.android.jsbcmasterapp.view.expandablerecycler.model;

import java.util.List;

/** A group of a list: its children show under it while it is expanded. */
public interface ExpandableListItem {
    List<?> getChildItemList();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
