/*
 * Reads the device contacts and returns those whose first phone number passes
 * CommonUtils.isMobileNO, with names trimmed and dashes and spaces removed from numbers.
 */
package com.dorroro.xyx.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.dorroro.xyx.bean.common.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Android 读取联系人
 */

public class PhoneSystemUtils {
    private Context ct;

    public PhoneSystemUtils(Context ct) {
        this.ct = ct;
    }

    /**
     * 获取所有的联系人姓名和电话
     */
    public List<Contact> getContacts() {
        // The list is only created when the cursor has a row, so an empty address book yields
        // null; once created it stays non-null even if every contact is skipped.
        List<Contact> contacts = null;
        ContentResolver resolver = ct.getContentResolver();

        // 获取手机联系人
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            if (null == contacts) {
                contacts = new ArrayList<>();
            }
            Contact mContact = new Contact();

            int nameFieldColumnIndex  = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            // 得到联系人名称
            String contact = cursor.getString(nameFieldColumnIndex);
            // Contacts without a display name or id are skipped before the phone query.
            if (TextUtils.isEmpty(contact)) {
                continue;
            }
            mContact.setName(contact.trim());
            // 获取联系人ID
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            if (TextUtils.isEmpty(contactId)) {
                continue;
            }
            // A second query per contact fetches its phone rows and is closed before the next
            // contact.
            Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            String strPhoneNumber = null;
            // Only the first phone row is used; the break leaves the loop after it.
            while (phone.moveToNext()) {
                strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Dashes and spaces are removed, so "138-0013 8000" becomes "13800138000".
                strPhoneNumber = strPhoneNumber.replace("-", "");
                strPhoneNumber = strPhoneNumber.replace(" ", "");
                mContact.setPhoneNumber(strPhoneNumber);
                break;
            }
            phone.close();
            if (null == strPhoneNumber || TextUtils.isEmpty(strPhoneNumber)) {
                continue;
            }
            // The number was already stored on mContact, but the contact is added to the list only
            // when this check passes.
            if (CommonUtils.isMobileNO(strPhoneNumber)) {
                contacts.add(mContact);
            }
        }
        cursor.close();
        return contacts;
    }
}
