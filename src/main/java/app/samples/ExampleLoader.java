/*
 * RecyclerView adapter for topic rows shown as two-line list items. Each row view carries its
 * TopicResult as its tag. onClick reads the tag back, stores the topic id on the shared
 * TopicDatabase and asks the fragment to open the main screen. lastRequest and loading coordinate
 * with ExampleLoadTask.
 */
package app.samples;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.ItemHolder;
import app.model.TopicResult;
import app.topics.DataRepository;
import app.topics.TopicDatabase;

import java.util.ArrayList;
import java.util.Date;

/**
 * The rows of a topic list; a tap opens the topic as ExampleListFragment.onResume does.
 */
public final class ExampleLoader extends RecyclerView.Adapter<ItemHolder> implements View.OnClickListener {

    public final ExampleListFragment fragment;
    /**
     * Filled by ExampleLoadTask; the reference is final, so each load replaces its contents.
     */
    public final ArrayList items;
    /**
     * Compared with a task's start time; a later value makes that task start one more load.
     */
    public Date lastRequest = new Date();
    public boolean loading = false;

    public ExampleLoader(ExampleListFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        // One listener serves all rows; the tag set in onBindViewHolder tells which row was
        // tapped.
        view.setOnClickListener(this);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        TopicResult topic = (TopicResult) items.get(position);
        holder.itemView.setTag(topic);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(topic.title);
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(topic.subtitle);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        TopicResult topic = (TopicResult) view.getTag();
        TopicDatabase tdao = DataRepository.getTopicDatabase();
        // A topic with an example is opened as that example; otherwise its id becomes the parent
        // of the next topic list.
        if (topic.hasExample) {
            tdao.topicId = topic.topicId;
        } else {
            tdao.parentTopicId = topic.topicId;
        }
        fragment.openMainActivity(topic.hasExample, topic.needPay);
    }
}
