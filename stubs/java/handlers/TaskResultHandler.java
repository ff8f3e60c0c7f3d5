// Stand-in (device host): success listener of a Play services task; kind 7 is the SMS Retriever
// start on the OTP screen, which only logs that the retriever is waiting for the SMS.
package handlers;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

public final class TaskResultHandler implements OnSuccessListener<Object> {
    public final int kind;

    public TaskResultHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 7:
            default:
                Log.d("Provision2FA", "SMS retriever started");
        }
    }
}
