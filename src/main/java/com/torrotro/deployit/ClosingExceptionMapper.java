/*
 * Turns any throwable escaping a request into an HTTP response, first running every cleanup
 * registered through the static list.
 */
package com.torrotro.deployit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class ClosingExceptionMapper implements ExceptionMapper<Throwable> {

    /**
     * Static, so cleanups are shared by all instances and threads; copy-on-write lets a cleanup be
     * registered while another thread is running the list.
     */
    private static List<Runnable> cleanups = new CopyOnWriteArrayList<>();

    public static void registerCleanup(Runnable cleanup) {
        cleanups.add(cleanup);
    }

    @Override
    public Response toResponse(Throwable exception) {
        cleanups.forEach(Runnable::run);
        // A WebApplicationException already carries its response, so NotFoundException, for
        // example, still gives 404.
        if (exception instanceof WebApplicationException e) {
            return e.getResponse();
        }
        // Any other throwable becomes a 500 whose body is the exception's toString.
        return Response.serverError().entity(exception.toString()).build();
    }
}
