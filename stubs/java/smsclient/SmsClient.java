// Stand-in for the Play services SMS Retriever client (device host). On a device, starting the
// retriever makes Play services watch for one SMS carrying the app's hash for five minutes and
// deliver it to GoogleSmsReceiver; here the start completes and the receiver gets what a host sends.
package smsclient;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;

import apicalls.ApiCallBuilder;
import authapi.AuthApis;
import googleapi.ClientOptions;
import googleapi.ClientSettings;
import tasks.ApiTask;

public final class SmsClient {
    public final Context context;
    public final AuthApis api;
    public final ClientOptions options;
    public final ClientSettings settings;
    /** Set once a retriever call has run: the client is then waiting for the SMS. */
    public boolean retrieverStarted;

    public SmsClient(Context context, AuthApis api, ClientOptions options, ClientSettings settings) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.options = options;
        this.settings = settings;
    }

    /** Runs the built call; kind 1 is a write call, the only kind this client makes. */
    public ApiTask execute(int kind, ApiCallBuilder call) {
        TaskCompletionSource<Void> completion = new TaskCompletionSource<>();
        try {
            call.remoteCall.run(completion);
        } catch (RuntimeException e) {
            completion.trySetException(e);
        }
        return new ApiTask(completion.getTask());
    }
}
