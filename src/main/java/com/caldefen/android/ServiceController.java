package com.caldefen.android;

import java.util.ArrayList;
import java.util.List;

/** Hands requests to a service and keeps what it answered; SwitchRunnable kinds 0 and 6 run these on a worker. */
public final class ServiceController {
    public final List<Request> pending = new ArrayList<>();
    public ServiceResult result;

    /** Takes what the service hands out (CompositeCallback: a Listener to tell it is done). */
    public interface Callback {
        void accept(Object value);
    }

    /** Hears that the service has finished. */
    public interface Listener {
        void onComplete();
    }

    /** One request to the service; only the type is used. */
    public static final class Request {
    }

    public static void processRequest(ServiceController controller, Request request) {
        synchronized (controller.pending) {
            controller.pending.add(request);
        }
    }

    /** DispatchRunnable's other kinds: the pending requests have been handed over and leave the list. */
    public static void process(ServiceController controller) {
        synchronized (controller.pending) {
            controller.pending.clear();
        }
    }

    public static void processResult(ServiceController controller, ServiceResult result) {
        controller.result = result;
    }
}
