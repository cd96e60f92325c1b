/*
 * Looks up caller details for a phone number through the Android contacts and call-log providers.
 * findContact queries the phone-data table and then loads the matching contact's photo.
 * findCallLog reads the newest call-log row for the number and falls back to findContactName when
 * the log has no cached name. Every cursor is closed in a finally block, and failures are logged
 * or swallowed, so callers see only a null result. Without the read permissions the queries throw
 * a SecurityException, which is caught the same way.
 */
package com.pelvalix.color.changer.common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.pelvalix.color.changer.info.CallLogInfo;
import com.pelvalix.color.changer.info.ContactInfo;
import com.pelvalix.color.changer.util.Logger;

import java.io.InputStream;

public class ContactLookup {

    private Context context;

    public ContactLookup(Context context) {
        this.context = context;
    }

    /**
     * 通过电话号码查找联系人明细
     */
    public ContactInfo findContact(String phoneNumber) {
        // Stays null when no row matches or the query fails, and a null here also skips the photo
        // lookup below.
        ContactInfo contactInfo = null;
        Cursor contactCursor = null;
        // The selection is an exact string match on the stored NUMBER column, so a number saved as
        // "555-1234" is not found when searched as "5551234".
        try {
            // query数据库
            contactCursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.NUMBER+" = ?",
                    new String[] {phoneNumber},
                    null);
            // 查看查询的结果
            if (contactCursor != null && contactCursor.moveToFirst()) {
                // 电话号码中获取标识着该号码的Contact_id
                long contactId = contactCursor.getLong(contactCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                // 得到联系人名字
                String contactName = contactCursor.getString(contactCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                // Only the first matching row is used; no sort order is passed, so if several
                // contacts share the number, which one wins is up to the provider.
                contactInfo = new ContactInfo();
                contactInfo.setContactId(contactId);
                contactInfo.setContactNumber(phoneNumber);
                contactInfo.setContactName(contactName);
            }
        } catch (Exception e) {
            Logger.error("appdev", "error : " + e);
        } finally {
            if (contactCursor != null) {
                contactCursor.close();
            }
        }

        if (contactInfo != null) {
            try {
                // 查询头像
                Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                        contactInfo.getContactId());
                // Passing true asks for the high-resolution photo when one exists, falling back to
                // the thumbnail; the stream is null for contacts without a photo, hence the check
                // before close.
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                        context.getContentResolver(), personUri, true);
                Bitmap personPhoto = BitmapFactory.decodeStream(input);
                if (input != null) {
                    input.close();
                }
                // A photo failure is only logged, and the contact is still returned with its id,
                // number and name.
                contactInfo.setContactPhoto(personPhoto);
            } catch (Exception e) {
                Logger.error("appdev", "error : " + e);
            }
        }
        return contactInfo;
    }

    /**
     * Returns details of the most recent call with exactly this number, or null when there is none
     * or the query fails.
     */
    public CallLogInfo findCallLog(String phoneNumber) {
        Cursor callLogCursor = null;
        CallLogInfo callLogInfo = null;
        // 设置查询条件
        try {
            // The order of this array matters, because the reads below look columns up by index 0
            // to 4.
            String[] columns = {
                    Calls.CACHED_NAME,
                    Calls.NUMBER,
                    Calls.TYPE,
                    Calls.DATE,
                    Calls.DURATION
            };
            String conditions = Calls.NUMBER + " = ?";
            String[] selectArgs = new String[] {
                    phoneNumber
            };
            // The default call-log order is by date, newest first, so moveToFirst lands on the
            // latest call.
            String sortBy = Calls.DEFAULT_SORT_ORDER;
            // 提出通话记录
            callLogCursor = context.getContentResolver().query(
                    Calls.CONTENT_URI,
                    columns, // 哪些列
                    conditions, // 条件
                    selectArgs, // 条件参数
                    sortBy); // 按照什么排序
            if (callLogCursor != null && callLogCursor.moveToFirst()) {
                callLogInfo = new CallLogInfo();
                String callName = callLogCursor.getString(callLogCursor.getColumnIndex(columns[0]));
                String callNumber = callLogCursor.getString(callLogCursor.getColumnIndex(columns[1]));
                int callType = callLogCursor.getInt(callLogCursor.getColumnIndex(columns[2]));
                // DATE is in milliseconds since the epoch and DURATION is in seconds, as the
                // call-log provider stores them.
                long callDate = callLogCursor.getLong(callLogCursor.getColumnIndex(columns[3]));
                long callDuration = callLogCursor.getLong(callLogCursor.getColumnIndex(columns[4]));
                callLogInfo.setContactName(callName);
                callLogInfo.setPhoneNumber(callNumber);
                callLogInfo.setCallType(callType);
                callLogInfo.setDialTime(callDate);
                callLogInfo.setDuration(callDuration);
                // The cached name is empty when the number was not a saved contact at logging
                // time, so the contacts table is asked instead; the name can still end up null.
                if (TextUtils.isEmpty(callLogInfo.getContactName())) {
                    // 如果是空，查询联系人信息
                    callLogInfo.setContactName(findContactName(callNumber));
                }
            }
        } catch (Exception e) {
        } finally {
            // Exceptions here are dropped silently, unlike in findContact, so a null result may
            // mean either no call or a failed query.
            if (callLogCursor != null) {
                callLogCursor.close();
            }
        }
        return callLogInfo;
    }

    /**
     * Uses the same exact-match query as findContact but returns only the first row's display
     * name, or null on no match or error, without loading a photo.
     */
    private String findContactName(String callNumber) {
        String contactName = null;
        Cursor contactCursor = null;
        try {
            // query数据库
            contactCursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.NUMBER+" = ?",
                    new String[] {callNumber},
                    null);
            // 查看查询的结果
            if (contactCursor != null && contactCursor.moveToFirst()) {
                // 得到联系人名字
                contactName = contactCursor.getString(contactCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
        } catch (Exception e) {
        } finally {
            if (contactCursor != null) {
                contactCursor.close();
            }
        }
        return contactName;
    }
}
