/*
 * Starts the server: optional setup, opening the JCR repository at the configured path, optional
 * initializations and upgrades, then an HTTP endpoint that prints a node's properties. start reads
 * the launch flags and conf/server.conf and builds one JcrTemplate. It publishes the template
 * through JcrTemplateHolder before the HTTP server starts, because the GET handler reads it from
 * there. The interceptor and ClosingExceptionMapper are registered as providers alongside this
 * class as the only resource.
 */
package com.torrotro.deployit;

import com.torrotro.deployit.core.rest.resteasy.OpenJcrSessionDuringRequestInterceptor;
import com.torrotro.deployit.jcr.JcrTemplate;
import com.torrotro.deployit.jcr.JcrTemplateHolder;
import com.torrotro.deployit.setup.JcrSetup;
import com.torrotro.deployit.upgrade.JcrInitializationStrategy;
import com.torrotro.deployit.upgrade.JcrUpgradeStrategy;
import com.torrotro.xlplatform.XlRepositoryFactory;

import java.util.List;
import java.util.Set;

import javax.jcr.Property;
import javax.jcr.SimpleCredentials;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.apache.jackrabbit.commons.JcrUtils;
import org.jboss.resteasy.plugins.server.sun.http.SunHttpJaxrsServer;
import org.springframework.beans.BeanUtils;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * The .* pattern lets {path} span slashes, so GET repository/a/b gives path "a/b" and reads node
 * /a/b.
 */
@Path("repository/{path: .*}")
public class Server {

    public static void main(String... args) throws Exception {
        start(args);
    }

    public static SunHttpJaxrsServer start(String... args) throws Exception {
        ServerLaunchOptions options = new ServerLaunchOptions(args);
        ServerConfigFile configFile = new ServerConfigFile("conf/server.conf");
        // Because of &&, the anonymous JcrSetup is only built and run with -setup; its run result
        // decides whether initializations run below.
        boolean setUp = options.isSetup() && new JcrSetup("server", configFile, options) {
            @Override
            protected XlRepositoryFactory getXlRepositoryFactory(Resource home, XlpJcrRepositoryConfig config) {
                return new XlRepositoryFactory(home, config);
            }

            @Override
            protected XlpJcrRepositoryConfig getXlpRepositoryConfig() {
                return new XlpJcrRepositoryConfig();
            }
        }.run();
        // The config is read here, after setup; with no file, the defaults apply: repository path
        // "repository" and port 8080.
        ServerConfiguration configuration = configFile.exists() ? configFile.load() : new ServerConfiguration();
        // This factory gets a fresh config with no repository id.
        XlRepositoryFactory factory = new XlRepositoryFactory(new FileSystemResource(configuration.getJcrRepositoryPath()), new XlpJcrRepositoryConfig());
        factory.initialize();
        // Shuts the repository down when the JVM exits, since nothing else calls destroy.
        Runtime.getRuntime().addShutdownHook(new Thread(factory::destroy));
        // Every session the template opens logs in with these fixed admin credentials.
        JcrTemplate jcrTemplate = new JcrTemplate(factory.getRepository(), new SimpleCredentials("admin", "admin".toCharArray()));
        JcrTemplateHolder.set(jcrTemplate);
        // Initializations run inside one session opened on this thread and logged out afterwards;
        // the upgrade branch opens none here.
        if (setUp) {
            JcrInitializationStrategy initializations = new JcrInitializationStrategy(jcrTemplate);
            jcrTemplate.login();
            initializations.doInitializations(instantiate(initializations.findApplicableInitializerTypes()));
            jcrTemplate.logout();
        }
        if (options.isUpgrade()) {
            JcrUpgradeStrategy upgrades = new JcrUpgradeStrategy(jcrTemplate);
            upgrades.doUpgrades(instantiate(upgrades.findApplicableUpgradeTypes()));
        }
        SunHttpJaxrsServer server = new SunHttpJaxrsServer();
        server.setPort(configuration.getHttpPort());
        server.getDeployment().getActualProviderClasses().addAll(List.of(OpenJcrSessionDuringRequestInterceptor.class, ClosingExceptionMapper.class));
        server.getDeployment().getActualResourceClasses().add(Server.class);
        server.start();
        System.out.println("Port " + server.getPort());
        return server;
    }

    /**
     * Builds one instance per class with its no-arg constructor, in the set's iteration order; the
     * result is an unmodifiable list.
     */
    private static <T> List<T> instantiate(Set<Class<? extends T>> types) {
        return types.stream().<T>map(BeanUtils::instantiateClass).toList();
    }

    @GET
    @Produces("text/plain")
    public String get(@PathParam("path") String path) {
        // Runs against the current thread's session; a missing node throws NotFoundException,
        // which the mapper turns into 404.
        return JcrTemplateHolder.get().execute(session -> {
            if (!session.nodeExists("/" + path)) {
                throw new NotFoundException();
            }
            // Builds one name=value line per property, e.g. a fresh unstructured node gives
            // "jcr:primaryType=nt:unstructured\n".
            String text = "";
            for (Property property : JcrUtils.getProperties(session.getNode("/" + path))) {
                text += property.getName() + "=" + property.getString() + "\n";
            }
            return text;
        });
    }
}
