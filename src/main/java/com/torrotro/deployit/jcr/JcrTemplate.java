/*
 * Lets callers run code against the current thread's JCR session without handling the checked
 * RepositoryException. login stores a new session per thread, and execute hands that session to a
 * callback. logout closes and clears it. Calls must therefore pair on one thread, and execute
 * passes null when that thread is not logged in.
 */
package com.torrotro.deployit.jcr;

import javax.jcr.Credentials;
import javax.jcr.Repository;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

public class JcrTemplate {

    private Repository repository;
    private Credentials credentials;
    private ThreadLocal<Session> session = new ThreadLocal<>();

    public JcrTemplate(Repository repository, Credentials credentials) {
        this.repository = repository;
        this.credentials = credentials;
    }

    public void login() {
        // The login goes through execute so a RepositoryException is wrapped the same way; the
        // callback ignores its null session argument.
        session.set(execute(none -> repository.login(credentials)));
    }

    public void logout() {
        // Without a prior login on this thread, get returns null and this throws
        // NullPointerException.
        session.get().logout();
        session.remove();
    }

    public boolean isLoggedIn() {
        return session.get() != null;
    }

    public <T> T execute(JcrCallback<T> callback) {
        try {
            // Any RepositoryException from the callback is rethrown as an unchecked
            // RuntimeException.
            return callback.doInJcr(session.get());
        } catch (RepositoryException e) {
            throw new RuntimeException(e);
        }
    }

    public interface JcrCallback<T> {
        T doInJcr(Session session) throws RepositoryException;
    }
}
