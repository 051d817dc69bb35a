/*
 * Applies JCR upgrades in list order, inside one template session opened by an explicit login.
 * JcrUpgrade instances receive a raw repository over the session before their doUpgrade runs. The
 * session is saved once, after every upgrade has succeeded. Logout happens whatever the outcome.
 */
package com.torrotro.deployit.upgrade;

import com.torrotro.deployit.jcr.JcrTemplate;
import com.torrotro.deployit.server.api.upgrade.JcrUpgrade;
import com.torrotro.deployit.server.api.upgrade.RepoType;
import com.torrotro.deployit.server.api.upgrade.Upgrade;
import com.torrotro.deployit.server.api.upgrade.UpgradeException;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class JcrUpgradeStrategy implements UpgradeStrategy {

    private JcrTemplate jcrTemplate;

    @Autowired
    public JcrUpgradeStrategy(JcrTemplate jcrTemplate) {
        this.jcrTemplate = jcrTemplate;
    }

    @Override
    public Set<Class<? extends Upgrade>> findApplicableUpgradeTypes() {
        return UpgradeStrategy.findApplicableUpgradeTypes(RepoType.JCR);
    }

    @Override
    public void doUpgrades(List<Upgrade> upgrades) {
        jcrTemplate.login();
        try {
            jcrTemplate.execute(session -> {
                upgrades.forEach(applicableUpgrade -> {
                    if (applicableUpgrade instanceof JcrUpgrade) {
                        ((JcrUpgrade) applicableUpgrade).setRepository(new RawRepositoryImpl(session));
                    }
                    // A false result throws UpgradeException naming the upgrade class and its
                    // target version. That ends the remaining upgrades and skips the save.
                    if (!applicableUpgrade.doUpgrade()) {
                        throw new UpgradeException("Could not perform upgrade %s to upgrade to %s", applicableUpgrade.getClass(), applicableUpgrade.upgradeVersion());
                    }
                });
                session.save();
                return null;
            });
        } finally {
            // In finally, so the login is ended even when an upgrade fails or throws.
            jcrTemplate.logout();
        }
    }
}
