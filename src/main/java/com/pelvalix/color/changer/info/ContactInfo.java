/*
 * Plain in-memory holder for one looked-up contact: id, display name, number and an optional photo
 * bitmap. InCallWindowService reads the name and photo to fill the caller overlay. Unlike the
 * other info classes it is not Serializable.
 */
package com.pelvalix.color.changer.info;

import android.graphics.Bitmap;

public class ContactInfo {
    private long contactId;
    private String contactName;
    private String contactNumber;
    private Bitmap contactPhoto;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(final long contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(final String contactName) {
        this.contactName = contactName;
    }

    public void setContactNumber(final String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /**
     * May be null. In that case InCallWindowService.showCallerInfo falls back to the default
     * avatar drawable.
     */
    public Bitmap getContactPhoto() {
        return contactPhoto;
    }

    public void setContactPhoto(final Bitmap contactPhoto) {
        this.contactPhoto = contactPhoto;
    }

    @Override
    public String toString() {
        return "ContactInfo{" +
                "contactId=" + contactId +
                ", contactName='" + contactName + '\'' +
                ", contactNumber='" + contactNumber + '\'' +
                ", contactPhoto=" + contactPhoto +
                '}';
    }
}
