/*
 * Narrow repository view through which steps fetch a node by absolute path.
 */
package com.torrotro.deployit.server.api.repository;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

public interface RawRepository {
    Node getNode(String absPath) throws RepositoryException;
}
