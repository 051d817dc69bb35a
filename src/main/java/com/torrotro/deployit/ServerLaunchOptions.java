/*
 * Answers flag questions by searching the raw argument list, so flags may appear in any order.
 */
package com.torrotro.deployit;

import java.util.List;

public class ServerLaunchOptions {

    private List<String> args;

    public ServerLaunchOptions(String... args) {
        this.args = List.of(args);
    }

    public boolean isSetup() {
        return args.contains("-setup");
    }

    public boolean isUpgrade() {
        return args.contains("-upgrade");
    }

    public String getRepositoryId() {
        int index = args.indexOf("-repository-id");
        // The id is the argument right after the flag; if the flag is last, get throws
        // IndexOutOfBoundsException.
        return index < 0 ? null : args.get(index + 1);
    }
}
