/*
 * Maps each LanguageMode to a download address picked by the constructor argument: 1 fills in the
 * update-archive addresses, and any other value fills in the version-file addresses. Universal,
 * _1C and SQL each get exactly one entry in both cases.
 */
package app.update;

import app.billing.LanguageMode;

import java.util.HashMap;

public final class UpdateUrls extends HashMap<LanguageMode, String> {
    public UpdateUrls(int type) {
        switch (type) {
            case 1:
                put(LanguageMode.Universal, "https://dl.dropbox.com/s/aaaaaaaaaaaaaa4/update_data.zip?dl=1");
                put(LanguageMode._1C, "https://dl.dropbox.com/s/aaaaaaaaaaaaaa5/update_data_1c.zip?dl=1");
                put(LanguageMode.SQL, "https://dl.dropbox.com/s/aaaaaaaaaaaaaa6/update_data_sql.zip?dl=1");
                break;
            default:
                put(LanguageMode.Universal, "https://dl.dropbox.com/s/aaaaaaaaaaaaaa1/version.txt?dl=1");
                put(LanguageMode._1C, "https://dl.dropbox.com/s/aaaaaaaaaaaaaa2/version_1c.txt?dl=1");
                put(LanguageMode.SQL, "https://dl.dropbox.com/s/aaaaaaaaaaaaaa3/version_sql.txt?dl=1");
        }
    }
}
