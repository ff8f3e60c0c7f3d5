package handlers;

/**
 * The inactivity timer's state: the handler its timeout runs on, the timeout runnable, whether the
 * timer is active and whether a timeout is pending (only while on battery).
 */
public class HandlerHolder {
    public Object handler;
    public Object timeout;
    public boolean active;
    public boolean pending;

    public HandlerHolder(Object handler, Object timeout) {
        this.handler = handler;
        this.timeout = timeout;
    }
}
