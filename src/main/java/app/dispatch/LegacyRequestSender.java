package app.dispatch;

import transport.RequestSender;

/** The older sender: the same delegate, run by CallbackDispatcher kind 1. */
public final class LegacyRequestSender {
    public final RequestSender.Sender delegate;

    public LegacyRequestSender(RequestSender.Sender delegate) {
        this.delegate = delegate;
    }
}
