// Stand-in for the push-messaging library's intent being handled (push service host, library not served).
package messaging;

import android.content.Intent;

import java.util.concurrent.CompletableFuture;

public final class IntentRequest {
    public final Intent intent;
    public final CompletableFuture<Void> completion = new CompletableFuture<>();

    public IntentRequest(Intent intent) {
        this.intent = intent;
    }
}
