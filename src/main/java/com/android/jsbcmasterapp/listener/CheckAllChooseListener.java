/*
 * One call per change, carrying whether the item is now checked.
 */
package com.android.jsbcmasterapp.listener;

/** Told when an item of an edit list is checked or unchecked. */
public interface CheckAllChooseListener {
    void checkAllChoose(boolean isChecked);
}
