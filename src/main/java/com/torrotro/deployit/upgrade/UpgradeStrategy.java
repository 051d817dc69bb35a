/*
 * Contract for running upgrades, with a helper that finds Upgrade service classes for a repository
 * type. It reuses InitializationStrategy.findApplicableTypes, so the same annotation filter and
 * discovery order apply.
 */
package com.torrotro.deployit.upgrade;

import com.torrotro.deployit.server.api.upgrade.RepoType;
import com.torrotro.deployit.server.api.upgrade.Upgrade;

import java.util.List;
import java.util.Set;

public interface UpgradeStrategy {

    Set<Class<? extends Upgrade>> findApplicableUpgradeTypes();

    void doUpgrades(List<Upgrade> upgrades);

    static Set<Class<? extends Upgrade>> findApplicableUpgradeTypes(RepoType repoType) {
        return InitializationStrategy.findApplicableTypes(Upgrade.class, repoType);
    }
}
