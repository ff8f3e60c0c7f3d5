package core;

import records.ResultRecord;

/** Hears how a request ended: its result, or the error, each with the request's code (CallbackRunnable kinds 1 and 2). */
public interface ResultListener {
    void onResult(int code, ResultRecord record);

    void onError(int code, ErrorInfo error);
}
