/*
 * Converts both texts in full on every comparison, so texts with identical readings compare equal
 * even when their characters differ.
 */
package com.android.jsbcmasterapp.model.me.model;

import java.util.Comparator;

/** Orders Chinese texts by their pinyin. */
public class LanguageComparator_CN implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        return AssortPinyinList.pinyin(a).compareTo(AssortPinyinList.pinyin(b));
    }
}
