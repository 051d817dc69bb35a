/*
 * Marks an initialization as applying to JCR repositories. The strategy that runs it sets a raw
 * repository through setRepository before calling doInitialize.
 */
package com.torrotro.deployit.upgrade;

import com.torrotro.deployit.server.api.repository.RawRepository;
import com.torrotro.deployit.server.api.upgrade.ApplicableRepoTypes;
import com.torrotro.deployit.server.api.upgrade.RepoType;
import com.torrotro.deployit.server.api.upgrade.RepositoryInitialization;

@ApplicableRepoTypes(RepoType.JCR)
public interface JcrRepositoryInitialization extends RepositoryInitialization {
    void setRepository(RawRepository repository);
}
