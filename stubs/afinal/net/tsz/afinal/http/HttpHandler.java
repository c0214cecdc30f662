// Stands in for afinal's HttpHandler: a running FinalHttp request that can be stopped.
package net.tsz.afinal.http;

public class HttpHandler<T> {
    private volatile boolean stopped;

    /** Stops the transfer; no callback follows. */
    public void stop() {
        stopped = true;
    }

    public boolean isStop() {
        return stopped;
    }
}
