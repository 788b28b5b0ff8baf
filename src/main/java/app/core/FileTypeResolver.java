/*
 * Holds one shared instance. getContentType asks FileTypeMap.getDefaultFileTypeMap on every call,
 * so a default map set later is used from then on.
 */
package app.core;

import java.io.File;

import javax.activation.FileTypeMap;

/**
 * Content type of a file by its name, from the activation framework's default file type map.
 */
public class FileTypeResolver {

    private static final FileTypeResolver DEFAULT = new FileTypeResolver();

    public static FileTypeResolver getDefaultResolver() {
        return DEFAULT;
    }

    public String getContentType(File file) {
        return FileTypeMap.getDefaultFileTypeMap().getContentType(file);
    }
}
