/*
 * Orders users by getSpellToCompare. Entries starting with an ASCII letter come before all others,
 * and ties within each group are broken by a Chinese-locale Collator.
 */
package com.common.gmacs.utils;

import com.common.gmacs.parse.contact.UserInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按显示名的拼音排序；拼音首字母不是字母的排在最后
 */
public class PinyinComparator implements Comparator<UserInfo> {

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(UserInfo o1, UserInfo o2) {
        String s1 = o1.getSpellToCompare();
        String s2 = o2.getSpellToCompare();
        // A Chinese character counts as a letter but is not ASCII, so "zhang" sorts before both
        // "张" and "#1".
        boolean l1 = !s1.isEmpty() && Character.isLetter(s1.charAt(0)) && s1.charAt(0) < 128;
        boolean l2 = !s2.isEmpty() && Character.isLetter(s2.charAt(0)) && s2.charAt(0) < 128;
        if (l1 != l2) {
            return l1 ? -1 : 1;
        }
        return collator.compare(s1, s2);
    }
}
