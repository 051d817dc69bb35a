/*
 * Upgrade limited to JCR repositories by annotation, receiving a RawRepository through its setter.
 */
package com.torrotro.deployit.server.api.upgrade;

import com.torrotro.deployit.server.api.repository.RawRepository;

@ApplicableRepoTypes(RepoType.JCR)
public interface JcrUpgrade extends Upgrade {
    void setRepository(RawRepository repository);
}
