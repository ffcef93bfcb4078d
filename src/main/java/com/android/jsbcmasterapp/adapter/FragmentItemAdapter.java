/*
 * Feeds a ViewPager one fragment per channel, using the channel's name as the tab title. getItem
 * marks each channel with the search flag and its position, and RedirectUtil picks the fragment to
 * show for that node. Because getItemPosition always reports POSITION_NONE, notifyDataSetChanged
 * rebuilds every page from the current list.
 */
package com.android.jsbcmasterapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.RedirectUtil;

import java.util.List;

//列表内容的跳转
public class FragmentItemAdapter extends FragmentStatePagerAdapter {
    public List<ChannelItem> list;
    /**
     * Copied onto each channel in getItem, so changing it affects only pages created afterwards.
     */
    public boolean isHideSearch = true;//是否隐藏搜索
    public boolean isHideColorBgSearch = true;//搜索框是否为标准色

    public FragmentItemAdapter(FragmentManager fm, List<ChannelItem> channels) {
        super(fm);
        this.list = channels;
    }

    @Override
    public Fragment getItem(int position) {
        ChannelItem item = list.get(position);
        // Stamping the flag and index happens before RedirectUtil builds the fragment, so the
        // fragment sees them.
        item.isHideSearch = isHideSearch;
        item.index = position;
        return RedirectUtil.redirectFromNode(item);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).name;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all fragments after
        // notifyDataSetChanged, so a changed channel list is shown.
        return POSITION_NONE;
    }
}
