/*
 * Keeps one held flag per thread. get lazily creates the thread's context, and hold and release
 * toggle the flag. clear drops the context, so the next get on that thread starts unheld.
 */
package com.torrotro.deployit.repository;

public class NodeReaderContext {

    private static ThreadLocal<NodeReaderContext> context = ThreadLocal.withInitial(NodeReaderContext::new);

    private boolean held;

    public static NodeReaderContext get() {
        return context.get();
    }

    public static void clear() {
        context.remove();
    }

    public void hold() {
        held = true;
    }

    public void release() {
        held = false;
    }
}
