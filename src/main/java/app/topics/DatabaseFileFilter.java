/*
 * Filters file names: names ending in .zip are always rejected, and unless acceptAll is set, a
 * .sqlite file passes only when it is smaller than 10000 bytes.
 */
package app.topics;

import java.io.File;
import java.io.FilenameFilter;

public final class DatabaseFileFilter implements FilenameFilter {
    public final boolean acceptAll;

    public DatabaseFileFilter(boolean acceptAll) {
        this.acceptAll = acceptAll;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return (this.acceptAll || !name.endsWith(".sqlite") || new File(dir, name).length() < 10000L) && !name.endsWith(".zip");
    }
}
