// Stand-in for the hidden platform AIDL interface com.android.internal.telephony.ITelephony, with
// only the two calls CallUtils makes, so that CallUtils compiles. At run time the platform's own
// class is loaded in its place.
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    boolean endCall() throws RemoteException;

    void answerRingingCall() throws RemoteException;

    abstract class Stub extends Binder implements ITelephony {

        /**
         * The interface the binder holds; null for a null binder.
         */
        public static ITelephony asInterface(IBinder obj) {
            return obj == null ? null : (ITelephony) obj.queryLocalInterface("com.android.internal.telephony.ITelephony");
        }
    }
}
