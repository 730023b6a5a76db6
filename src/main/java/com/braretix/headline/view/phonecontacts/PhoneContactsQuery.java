/*
 * Reads every phone row from the system contacts provider, sorted by the primary sort key. Each
 * usable number becomes a PhoneContactsEntity holding only a name and a normalized mobile. All
 * calls share one static contacts list, which getContacts clears, refills and then returns.
 */
package com.braretix.headline.view.phonecontacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.braretix.headline.utils.InputValidator;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsQuery {

    public static List<PhoneContactsEntity> contacts = new ArrayList<>();

    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone._ID
    };

    public static synchronized Cursor queryPhones(final Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, sortOrder);

    }

    /**
     * Requires a non-null mobile. Every "+86" occurrence is removed before digitsOnly runs, so
     * "+86 138" is " 138" at that point.
     */
    public static String normalizeMobile(String mobile) {
        mobile = mobile.replace("+86", "");
        mobile = InputValidator.digitsOnly(mobile);
        return mobile;
    }

    public static List<PhoneContactsEntity> getContacts(Context context) {

        contacts.clear();

        // Rows come from the phone-number table, so a contact with two numbers yields two entries
        // with the same name.
        Cursor cursor = queryPhones(context, PROJECTION, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY + " ASC");
        if (cursor != null) {
            int nameFiledIndex = cursor.getColumnIndex(PROJECTION[0]);
            int mobileFiledIndex = cursor.getColumnIndex(PROJECTION[1]);
            String name = null;
            String mobile = null;
            PhoneContactsEntity contact = null;
            while (cursor.moveToNext()) {
                name = cursor.getString(nameFiledIndex);
                mobile = cursor.getString(mobileFiledIndex);
                String[] values = parseNameAndMobile(name, mobile);
                if (null == values) {
                    continue;
                }
                contact = new PhoneContactsEntity();
                contact.setName(values[0]);
                contact.setMobile(values[1]);
                contacts.add(contact);
            }
            cursor.close();
        }
        return contacts;
    }

    /**
     * Returns null to skip a row when the number is empty or fails isPhoneNumber after
     * normalizing. A name equal to the raw, unnormalized number is blanked.
     */
    public static String[] parseNameAndMobile(String name, String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        if (mobile.equals(name)) {
            name = "";
        }
        mobile = normalizeMobile(mobile);
        if (!InputValidator.isPhoneNumber(mobile)) {
            return null;
        }
        return new String[]{name, mobile};
    }

}
