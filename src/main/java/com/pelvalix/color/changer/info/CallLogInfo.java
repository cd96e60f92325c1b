/*
 * Mutable, serializable holder for one call-log entry: number, contact name, call type, dial time
 * and duration. Setters fill it, and clear resets it in place so one instance can be reused.
 */
package com.pelvalix.color.changer.info;

import java.io.Serializable;

public class CallLogInfo implements Serializable {
    private String phoneNumber;
    private String contactName;
    private int callType;
    /**
     * -1 marks a dial time or duration that has not been set. clear restores the same value, so a
     * negative reading means unset, whether after construction or after clear.
     */
    private long dialTime = -1;
    private long duration = -1;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public long getDialTime() {
        return dialTime;
    }

    public void setDialTime(long dialTime) {
        this.dialTime = dialTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returns every field to its construction default: nulls, type 0 and -1 times. A cleared
     * instance therefore reads the same as a newly built one.
     */
    public void clear() {
        this.phoneNumber = null;
        this.contactName = null;
        this.callType = 0;
        this.dialTime = -1;
        this.duration = -1;
    }

    @Override
    public String toString() {
        return "CallLogInfo{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", contactName='" + contactName + '\'' +
                ", callType=" + callType +
                ", dialTime=" + dialTime +
                ", duration=" + duration +
                '}';
    }
}
