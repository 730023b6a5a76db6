/*
 * Compares PhoneContactsEntity sort keys read through getNameFirst. Because the raw Comparator
 * type is used, any other element type fails with ClassCastException at the casts.
 */
package com.braretix.headline.view.phonecontacts;

import android.text.TextUtils;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Keys starting with A–Z (case-insensitive) sort by Chinese-locale collation. Other first
 * characters are placed after them. Empty keys are placed last.
 */
public class PhoneContactsComparator implements Comparator {
    /**
     * A Chinese-locale Collator held per comparator instance; its collation keys order every pair
     * that passes the first-character checks.
     */
    Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Object o1, Object o2) {
        PhoneContactsEntity classNameIndex1 = (PhoneContactsEntity) o1;
        PhoneContactsEntity classNameIndex2 = (PhoneContactsEntity) o2;
        String sortToken1 = classNameIndex1.getNameFirst();
        String sortToken2 = classNameIndex2.getNameFirst();
        if (TextUtils.isEmpty(sortToken1) || TextUtils.isEmpty(sortToken2))
            return TextUtils.isEmpty(sortToken1) ? (TextUtils.isEmpty(sortToken2) ? 0 : 1) : -1;
        char c1 = sortToken1.toUpperCase().charAt(0);
        char c2 = sortToken2.toUpperCase().charAt(0);
        // Only a mixed pair returns early: "#x" against "Abc" gives 2, and "Abc" against "#x"
        // gives -1. Two letters or two non-letters go on to collation.
        if (!(c1 >= 'A' && c1 <= 'Z') && (c2 >= 'A' && c2 <= 'Z'))
            return 2;
        else if ((c1 >= 'A' && c1 <= 'Z') && !(c2 >= 'A' && c2 <= 'Z'))
            return -1;

        CollationKey c1k = collator.getCollationKey(sortToken1);
        CollationKey c2k = collator.getCollationKey(sortToken2);
        return c1k.compareTo(c2k);

    }
}
