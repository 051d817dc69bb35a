/*
 * Runs JCR repository initializations inside a single template session. The initializations run in
 * the order given. Any that implement JcrRepositoryInitialization first receive a raw repository
 * wrapping that session, then doInitialize is called. The session is saved once, after every
 * initialization has run.
 */
package com.torrotro.deployit.upgrade;

import com.torrotro.deployit.jcr.JcrTemplate;
import com.torrotro.deployit.server.api.upgrade.RepoType;
import com.torrotro.deployit.server.api.upgrade.RepositoryInitialization;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class JcrInitializationStrategy implements InitializationStrategy {

    private JcrTemplate jcrTemplate;

    @Autowired
    public JcrInitializationStrategy(JcrTemplate jcrTemplate) {
        this.jcrTemplate = jcrTemplate;
    }

    @Override
    public Set<Class<? extends RepositoryInitialization>> findApplicableInitializerTypes() {
        return InitializationStrategy.findApplicableInitializerTypes(RepoType.JCR);
    }

    @Override
    public void doInitializations(List<RepositoryInitialization> sortedInitializations) {
        // If any initialization throws, the loop stops and the save is never reached.
        jcrTemplate.execute(session -> {
            for (RepositoryInitialization initialization : sortedInitializations) {
                logger.debug("Running initialization [{}]: {}", initialization.getClass(), initialization);
                // Initializations that are not JcrRepositoryInitialization run without a
                // repository being set.
                if (initialization instanceof JcrRepositoryInitialization) {
                    ((JcrRepositoryInitialization) initialization).setRepository(new RawRepositoryImpl(session));
                }
                initialization.doInitialize();
            }
            session.save();
            return null;
        });
    }

    private static Logger logger = LoggerFactory.getLogger(JcrInitializationStrategy.class);
}
