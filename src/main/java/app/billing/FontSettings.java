/*
 * Holds a shared, mutable list of four named fonts and a static ready flag that starts false.
 */
package app.billing;

import app.model.Font;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class FontSettings {
    public static Boolean ready = Boolean.FALSE;
    public final static ArrayList<Font> fonts = new ArrayList<>(Arrays.asList(new Font("monospace"),
            new Font("default"),
            new Font("sans_serif"),
            new Font("serif")));

}
