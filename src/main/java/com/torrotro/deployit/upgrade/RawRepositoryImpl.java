/*
 * Adapts one JCR Session to RawRepository, so steps read nodes from, and make changes in, that
 * session only. JCR throws PathNotFoundException when a path has no node.
 */
package com.torrotro.deployit.upgrade;

import com.torrotro.deployit.server.api.repository.RawRepository;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

public class RawRepositoryImpl implements RawRepository {

    private Session session;

    public RawRepositoryImpl(Session session) {
        this.session = session;
    }

    @Override
    public Node getNode(String absPath) throws RepositoryException {
        return session.getNode(absPath);
    }
}
