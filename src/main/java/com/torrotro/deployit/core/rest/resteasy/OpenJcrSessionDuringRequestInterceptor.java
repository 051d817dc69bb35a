/*
 * Gives each REST request its own JCR login. The request filter clears the node reader context,
 * logs in through the template holder and then holds the context. The response filter releases the
 * context and logs out through the static cleanup. That cleanup is also registered with the
 * closing exception mapper when the class is first loaded.
 */
package com.torrotro.deployit.core.rest.resteasy;

import com.torrotro.deployit.ClosingExceptionMapper;
import com.torrotro.deployit.jcr.JcrTemplateHolder;
import com.torrotro.deployit.repository.NodeReaderContext;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
public class OpenJcrSessionDuringRequestInterceptor implements ContainerRequestFilter, ContainerResponseFilter {

    static {
        // Runs once per class load, so the cleanup is registered a single time however many filter
        // instances exist.
        ClosingExceptionMapper.registerCleanup(OpenJcrSessionDuringRequestInterceptor::cleanup);
    }

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException {
        logger.trace("Logging out...");
        cleanup();
    }

    public static void cleanup() {
        try {
            NodeReaderContext.get().release();
            // Logs out only when a session is open, so cleanup does not call logout on a template
            // that is already logged out or was never logged in.
            if (JcrTemplateHolder.get().isLoggedIn()) {
                JcrTemplateHolder.get().logout();
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so a failed release or logout does not replace the
            // response that is already built.
            logger.error("Error cleaning up after OpenJcrSessionDuringRequestInterceptor", e);
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(OpenJcrSessionDuringRequestInterceptor.class);

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {
        // The context is cleared first and held only after login succeeds; if login throws,
        // nothing is held.
        NodeReaderContext.clear();
        JcrTemplateHolder.get().login();
        NodeReaderContext.get().hold();
    }
}
