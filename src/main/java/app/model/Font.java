/*
 * Names a font of the example page; bundled is false for the four system family names, and
 * fileName gives the asset file name for the others.
 */
package app.model;

import java.util.Arrays;

/**
 * A font of the example page. The four system families are not bundled; any other is read from
 * assets/fonts.
 */
public final class Font {
    public final String name;
    public final boolean bundled;

    public Font(String name) {
        this.name = name;
        this.bundled = !Arrays.asList("monospace", "default", "sans_serif", "serif").contains(name);
    }

    public String fileName() {
        return name + ".ttf";
    }
}
