/*
 * Repository kinds that steps can target through ApplicableRepoTypes; JCR is the only one.
 */
package com.torrotro.deployit.server.api.upgrade;

public enum RepoType {
    JCR
}
