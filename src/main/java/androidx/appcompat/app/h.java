package androidx.appcompat.app;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * An alert dialog's buttons: i/l/o the positive, negative and neutral buttons, k/n/q the messages
 * they send, E the handler that dismisses b, the dialog.
 */
public class h {
    public final DialogInterface b;
    public final Handler E;
    public Button i;
    public Message k;
    public Button l;
    public Message n;
    public Button o;
    public Message q;

    public h(DialogInterface dialog, Handler handler) {
        this.b = dialog;
        this.E = handler;
    }
}
