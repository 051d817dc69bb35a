/*
 * Names the repository types a step applies to; runtime retention lets the strategies read it
 * reflectively.
 */
package com.torrotro.deployit.server.api.upgrade;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicableRepoTypes {
    RepoType[] value();
}
