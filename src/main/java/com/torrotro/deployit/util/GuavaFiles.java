/*
 * Deletes a file or a whole directory tree through Spring's FileSystemUtils; a path that does not
 * exist is not an error.
 */
package com.torrotro.deployit.util;

import java.io.File;
import java.io.IOException;

import org.springframework.util.FileSystemUtils;

public class GuavaFiles {

    public static void deleteRecursively(File file) throws IOException {
        FileSystemUtils.deleteRecursively(file.toPath());
    }
}
