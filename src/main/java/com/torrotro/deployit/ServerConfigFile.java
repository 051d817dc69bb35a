/*
 * A File for the server config that parses itself, in properties format, into a new
 * ServerConfiguration on each load.
 */
package com.torrotro.deployit;

import com.torrotro.deployit.exception.RuntimeIOException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ServerConfigFile extends File {

    public ServerConfigFile(String path) {
        super(path);
    }

    public ServerConfiguration load() {
        ServerConfiguration configuration = new ServerConfiguration();
        try (FileReader reader = new FileReader(this)) {
            configuration.load(reader);
        } catch (IOException e) {
            // Any read failure, such as a missing file, is rethrown unchecked with the path in the
            // message.
            throw new RuntimeIOException("Cannot read " + this, e);
        }
        return configuration;
    }
}
