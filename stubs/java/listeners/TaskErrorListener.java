// Stand-in (device host): failure listener of a Play services task; kind 8 is the SMS Retriever
// start on the OTP screen: the code is then typed by hand, so the failure is only logged.
package listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public final class TaskErrorListener implements OnFailureListener {
    public final int kind;

    public TaskErrorListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        switch (kind) {
            case 8:
            default:
                Log.e("Provision2FA", "SMS retriever could not start", e);
        }
    }
}
