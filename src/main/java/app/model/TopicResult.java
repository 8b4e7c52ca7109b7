/*
 * Immutable row data for a topic list or a search hit, plus two mutable fields, searchText and
 * rank. Rows compare by rank alone, so an ascending sort places lower ranks first.
 */
package app.model;

import java.util.ArrayList;

/**
 * One row of a topic list or of search results; sorting puts rank 1 first.
 */
public final class TopicResult implements Comparable<TopicResult> {
    public final int topicId;
    public final int parentId;
    public final String title;
    public final String subtitle;
    public final boolean needPay;
    public final boolean hasExample;
    public final int exampleCount;
    public final ArrayList extra;
    public String searchText = "";
    public int rank;

    public TopicResult(int topicId, int parentId, String title, String subtitle, boolean needPay, boolean hasExample,
                       int exampleCount, ArrayList extra) {
        this.topicId = topicId;
        this.parentId = parentId;
        this.title = title;
        this.subtitle = subtitle;
        this.needPay = needPay;
        this.hasExample = hasExample;
        this.exampleCount = exampleCount;
        this.extra = extra;
    }

    @Override
    public int compareTo(TopicResult other) {
        // Integer.compare avoids the overflow that subtracting two ranks could hit; equal ranks
        // compare as 0.
        return Integer.compare(rank, other.rank);
    }
}
