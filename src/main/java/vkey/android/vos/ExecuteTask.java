package vkey.android.vos;

/** Runs a RestClient request off the caller's thread and hands the client to its listener. */
final class ExecuteTask implements Runnable {
    private final RestClient client;

    ExecuteTask(RestClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.sendRequest(null);
        RestClient.fireCallback(client);
    }
}
