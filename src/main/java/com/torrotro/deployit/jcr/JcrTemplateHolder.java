/*
 * Process-wide static slot for the single JcrTemplate, null until set at startup, read by request
 * handlers and steps.
 */
package com.torrotro.deployit.jcr;

public class JcrTemplateHolder {

    private static JcrTemplate jcrTemplate;

    public static JcrTemplate get() {
        return jcrTemplate;
    }

    public static void set(JcrTemplate jcrTemplate) {
        JcrTemplateHolder.jcrTemplate = jcrTemplate;
    }
}
