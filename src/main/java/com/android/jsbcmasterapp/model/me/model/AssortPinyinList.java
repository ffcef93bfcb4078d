/*
 * Sorts texts into letter groups for indexed lists. pinyin turns each character into its first
 * upper-case reading without tones, getFirstChar takes the first letter of that result, and
 * HashList files each added text under that key. Groups are reached by position through a key
 * list, which can be re-sorted without touching the groups. One output format is shared by all
 * instances and by LanguageComparator_CN.
 */
package com.android.jsbcmasterapp.model.me.model;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Texts grouped by the first letter of their pinyin ("#" for texts that start with no letter). */
public class AssortPinyinList {
    /**
     * Configured once in the static block below, and both settings apply to every conversion.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private final HashList hashList = new HashList();

    public HashList getHashList() {
        return hashList;
    }

    /** The group letter of a text. */
    public String getFirstChar(String text) {
        String pinyin = pinyin(text);
        // Example: a text that starts with a digit keeps that digit as its first pinyin character,
        // so it goes under "#". An empty text also gives "#".
        return !pinyin.isEmpty() && Character.isLetter(pinyin.charAt(0)) ? pinyin.substring(0, 1) : "#";
    }

    /** The text in upper-case pinyin without tones; characters that have none stay as they are. */
    static String pinyin(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // Characters with several readings use only the first one. When conversion fails,
            // readings stays null and the character is kept in upper case.
            out.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c).toUpperCase());
        }
        return out.toString();
    }

    /** Groups in insertion order, each a list of texts. */
    public class HashList {
        private final Map<String, List<String>> groups = new LinkedHashMap<>();
        /**
         * Holds the group order used by position. Sorting it leaves the map untouched, and texts
         * inside a group keep their insertion order.
         */
        private List<String> keys = new ArrayList<>();

        public void add(String text) {
            String key = getFirstChar(text);
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<String>());
                keys.add(key);
            }
            groups.get(key).add(text);
        }

        public void sortKeyComparator(Comparator<String> comparator) {
            Collections.sort(keys, comparator);
        }

        public int size() {
            return keys.size();
        }

        public List<String> getValueListIndex(int index) {
            return groups.get(keys.get(index));
        }

        public String getValueIndex(int group, int child) {
            return getValueListIndex(group).get(child);
        }
    }
}
