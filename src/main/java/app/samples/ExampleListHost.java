/*
 * Contract for list screens that reload, filter by query and report their selection.
 */
package app.samples;

public interface ExampleListHost {

    void refresh(boolean all);

    void setQuery(String query);

    int getSelectedId();

}
