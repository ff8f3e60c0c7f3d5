package tasks;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.fragment.app.Fragment;

import api.responses.LoggingResponseHandler;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;

import fetch.FetchTask;

import org.json.JSONObject;

/**
 * Merged runnables, kind picks the behaviour:
 * 1 shows a message (arg) on the fragment's screen;
 * 2 sends the push provider and token (arg) to the backend;
 * 3 gives the PIN field (arg) the focus and the keyboard;
 * 10 runs a fetch (target) and completes its future (arg) with the result or the failure.
 */
public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public TaskRunnable(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                Fragment fragment = (Fragment) target;
                if (fragment.getContext() != null) {
                    Toast.makeText(fragment.getContext(), (String) arg, Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 2: {
                Fragment fragment = (Fragment) target;
                BackendClient.getInstance(fragment.getContext()).sendRequest(fragment.getActivity(), ApiEndpoint.PUSH_PROVIDER_UPDATE, (JSONObject) arg, new LoggingResponseHandler(0));
                return;
            }
            case 10: {
                FetchTask fetchTask = (FetchTask) target;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) arg;
                try {
                    completer.set(fetchTask.work.call());
                } catch (Exception e) {
                    completer.setException(e);
                }
                return;
            }
            default: {
                EditText editText = (EditText) arg;
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }
}
