// Stand-in for the remote call that starts the SMS Retriever in Play services (device host):
// marks the client as waiting and completes the start.
package remotecalls;

import com.google.android.gms.tasks.TaskCompletionSource;

import smsclient.SmsClient;

public final class RetrieverCall {
    public final SmsClient client;

    public RetrieverCall(SmsClient client) {
        this.client = client;
    }

    public void run(TaskCompletionSource<Void> completion) {
        client.retrieverStarted = true;
        completion.setResult(null);
    }
}
