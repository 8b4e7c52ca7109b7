/*
 * Accepts only file names ending in .zip, in any directory.
 */
package app.topics;

import java.io.File;
import java.io.FilenameFilter;

public final class ZipFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith(".zip");
    }
}
