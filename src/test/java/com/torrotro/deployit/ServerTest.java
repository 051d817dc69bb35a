/*
 * End-to-end test that starts the server twice against the working directory, first with an
 * unusable repository path and then with the default one. It then checks setup, HTTP reads,
 * initializations and upgrades. Step is both an initialization and a JCR upgrade: each instance
 * adds a child node named after its version under the root, and version "fail" reports failure.
 */
package com.torrotro.deployit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torrotro.deployit.exception.RuntimeIOException;
import com.torrotro.deployit.jcr.JcrTemplateHolder;
import com.torrotro.deployit.server.api.repository.RawRepository;
import com.torrotro.deployit.server.api.upgrade.JcrUpgrade;
import com.torrotro.deployit.server.api.upgrade.UpgradeException;
import com.torrotro.deployit.upgrade.JcrInitializationStrategy;
import com.torrotro.deployit.upgrade.JcrRepositoryInitialization;
import com.torrotro.deployit.upgrade.JcrUpgradeStrategy;

import java.io.FileNotFoundException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ServerTest {

    int port;

    @Test
    void jobs() throws Exception {
        // The repository path runs through the config file, which is a plain file and so cannot
        // hold a directory; the test expects start to fail with RuntimeIOException.
        Files.writeString(Files.createDirectories(Path.of("conf")).resolve("server.conf"), "jcr.repository.path=conf/server.conf/home");
        assertThrows(RuntimeIOException.class, () -> Server.start("-setup"));
        // Stale content under the default repository path, which setup is expected to remove.
        Files.createDirectories(Path.of("repository/old"));
        // Only the port is set, so the repository falls back to "repository".
        Files.writeString(Path.of("conf/server.conf"), "http.port=0");
        port = Server.start("-setup", "-repository-id", "id").getPort();
        assertFalse(Files.exists(Path.of("repository/old")));
        assertEquals("id", Files.readString(Path.of("repository/repository.id")));
        // The server's 404 makes URL.openStream throw FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> get("none"));
        // Node "step" exists because the no-arg Step ran during setup's initializations.
        assertEquals("jcr:primaryType=nt:unstructured\n", get("step"));

        var jcrTemplate = JcrTemplateHolder.get();
        jcrTemplate.login();
        // Adding "none/c" fails because its parent "none" does not exist, and the wrapped error
        // surfaces as RuntimeException.
        assertThrows(RuntimeException.class, () -> new JcrInitializationStrategy(jcrTemplate).doInitializations(List.of(new Step("c"), new Step("none/c"))));
        jcrTemplate.logout();
        JcrUpgradeStrategy upgrades = new JcrUpgradeStrategy(jcrTemplate);
        // "a/b" needs "a" first.
        upgrades.doUpgrades(List.of(new Step("a"), new Step("a/b")));
        // Step "fail" reports false, which the test expects to raise UpgradeException, leave no
        // session open, and leave "c" unreadable over HTTP.
        assertThrows(UpgradeException.class, () -> upgrades.doUpgrades(List.of(new Step("c"), new Step("fail"))));
        assertFalse(jcrTemplate.isLoggedIn());
        get("a/b");
        assertThrows(FileNotFoundException.class, () -> get("c"));
    }

    String get(String path) throws Exception {
        // Reads the whole response body and decodes it with the platform default charset.
        return new String(new URL("http://localhost:" + port + "/repository/" + path).openStream().readAllBytes());
    }
}

class Step implements JcrRepositoryInitialization, JcrUpgrade {

    String version;
    RawRepository repository;

    /**
     * The no-arg constructor is the one BeanUtils uses for discovered classes, giving version
     * "step".
     */
    public Step() {
        this("step");
    }

    Step(String version) {
        this.version = version;
    }

    @Override
    public void setRepository(RawRepository repository) {
        this.repository = repository;
    }

    @Override
    public void doInitialize() {
        doUpgrade();
    }

    @Override
    public boolean doUpgrade() {
        // The callback ignores its session and uses the injected RawRepository; a name with
        // slashes needs existing parents.
        JcrTemplateHolder.get().execute(session -> repository.getNode("/").addNode(version));
        // Reports failure only for "fail", after its node has already been added.
        return !version.equals("fail");
    }

    @Override
    public String upgradeVersion() {
        return version;
    }
}
