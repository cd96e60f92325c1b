/*
 * Singleton that keeps a record of the latest phone call and, once the call ends, opens an
 * end-of-call screen with that record. init must run first: it stores the context, creates the
 * contact lookup and an empty CallLogInfo, and starts the call-state listener. updateCallInfo
 * folds each state report into the shared record, and onCallEnded schedules a delayed launch that
 * passes the record to CallEndActivity and then clears it for the next call.
 */
package com.pelvalix.color.changer.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvalix.color.changer.activity.CallEndActivity;
import com.pelvalix.color.changer.common.ContactLookup;
import com.pelvalix.color.changer.info.CallLogInfo;
import com.pelvalix.color.changer.receiver.IncomingCallReceiver;
import com.pelvalix.color.changer.util.Logger;

public class CallManager{
	private Context context;
	private ContactLookup contactLookup;
	private CallLogInfo callLog;
	
	private static CallManager instance = null;

	//Return instance
	public static CallManager getInstance(){
		// Locks the class and checks for null, so concurrent first calls end up sharing one
		// instance.
		synchronized (CallManager.class) {
			if(instance == null){
				createInstance();
			}
		}
		return instance;
	}

	private static void createInstance(){
		synchronized (CallManager.class) {
			if(instance == null){
				instance = new CallManager();
			}
		}
	}
	/**
	 * The call-state listener starts only after the context and the record exist.
	 */
	public void init(Context context){
		this.context = context;
		contactLookup = new ContactLookup(this.context);
		callLog = new CallLogInfo();
		IncomingCallReceiver.CallStateListener.startListening(this.context);
	}
	
	/**
	 * The type becomes a positive value only through the second branch or the missed-to-incoming
	 * change. An empty or null number keeps the number already stored.
	 */
	public void updateCallInfo(String number, int callType){
		// An idle report turns a stored missed type into incoming; any other idle report leaves the
		// stored type as it is, and only positive states overwrite it.
		if(callType == TelephonyManager.CALL_STATE_IDLE && this.callLog.getCallType() == CallLog.Calls.MISSED_TYPE){
			this.callLog.setCallType(CallLog.Calls.INCOMING_TYPE);
		}else if(callType > TelephonyManager.CALL_STATE_IDLE){
			this.callLog.setCallType(callType);
		}
		if(!TextUtils.isEmpty(number)){
			this.callLog.setPhoneNumber(number);
		}
	}

	public void onCallEnded(int currentCallState, String number){
		// The screen is shown only when the phone is back to idle and some positive type was
		// recorded during the call. An idle report with an empty record does nothing.
		if(currentCallState == TelephonyManager.CALL_STATE_IDLE && this.callLog.getCallType() > TelephonyManager.CALL_STATE_IDLE){
			// A Handler built this way uses the calling thread's Looper, so this method must run
			// on a thread that has one.
			Handler handler = new Handler();
			// Waits 1500 ms before launching the screen.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					launchCallEndActivity();
				}
			}, 1500);
		}
	}

	private void launchCallEndActivity(){
		try{
			Intent callEndIntent = new Intent(this.context, CallEndActivity.class);
			callEndIntent.putExtra("extra_callinfo", this.callLog);
			// NEW_TASK is required because the context passed to init need not be an Activity.
			callEndIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(callEndIntent);
		}catch (Exception e){
			Logger.error("applog", "error : " + e);
		}

		// The record is cleared after the launch attempt, whether or not it succeeded, so the next
		// call starts from an empty record.
		this.callLog.clear();
	}
}
