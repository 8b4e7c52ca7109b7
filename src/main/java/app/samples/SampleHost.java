package app.samples;

/**
 * Marks the activity that shows the samples and holds their list.
 */
public interface SampleHost {
}
