/*
 * One object that serves as several callback types, with the int given at construction selecting
 * the behaviour of the branching methods. call parses a Response with the alternate parser when
 * kind is 2 and with the standard parser otherwise. run starts an update when kind is 4 and only
 * checks for one otherwise. accept and onFileIOTaskComplete behave the same for every kind.
 */
package com.caldefen.android;

import com.caldefen.android.secure.net.Response;

public final class CompositeCallback implements
        ServiceController.Callback,
        FileIoListener,
        ResponseCallback,
        ThreadRunner.TaskAction {

    /**
     * Fixed for the object's lifetime, so one instance always takes the same branch in call and in
     * run.
     */
    public final int kind;

    public CompositeCallback(int i) {
		this.kind = i;
    }

	@Override
    public final void accept(Object obj) {
		((ServiceController.Listener) obj).onComplete();
    }

	@Override
    public final Object call(Response response) {
		switch (kind) {
            case 2:
                return ResponseParser.parseAlternateResponse(response);
            default:
                return ResponseParser.parseResponse(response);
        }
    }

	@Override
    public final void onFileIOTaskComplete(FileIoResult fileioresult) {
		FileIoHelper.process(fileioresult);
    }

	@Override
    public final void run() {
		switch (kind) {
            case 4:
                UpdateManager.runUpdate();
                return;
            default:
                UpdateManager.checkUpdate();
                return;
        }
    }
}
