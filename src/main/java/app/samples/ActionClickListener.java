/*
 * Handles clicks on the sample screen, choosing the action by the kind fixed at construction: 0
 * shares the sample text, 1 shows or hides the examples list panel, 2 flips the new-line display
 * setting, and any other value adds or removes the current topic in the favourites of the current
 * language. Each branch reads its state from the owner holder or from the app-wide preferences and
 * repository, so one listener instance serves one button.
 */
package app.samples;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.billing.App;
import app.billing.AppPrefs;
import app.text.TextChecks;
import app.topics.DataRepository;
import app.util.FileNameUtils;

import java.util.HashSet;
import java.util.Set;

import ru.code_samples.obraztsov_develop.codesamples.MainActivity;
import ru.code_samples.obraztsov_develop.codesamples.R;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Supplies the activity, context, sample text and favourite icon; it must be attached, because
     * requireActivity and requireContext throw when it is not.
     */
    public final MainActivityHolder owner;
    public final int kind;

    public ActionClickListener(MainActivityHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // share the sample text
                String title = (String) owner.requireActivity().getTitle();
                Context context = owner.requireContext();
                String text = owner.sampleText;
                // Sharing is switched off by leaving the share_enabled string resource blank, and
                // then the click does nothing.
                if (! TextChecks.isBlank(App.context.getString(R.string.share_enabled))) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    try {
                        // If no app can take the send intent, the exception is caught and a short
                        // toast is shown instead of crashing.
                        context.startActivity(Intent.createChooser(intent, "Share sample..."));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "Failed to share sample.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            case 1: {
                // show or hide the panel of the examples list
                if (owner.requireContext() instanceof SampleHost) {
                    MainActivity activity = (MainActivity) owner.requireContext();
                    ExampleListHost listHost = activity.listHost;
                    if (listHost != null && listHost instanceof ExampleListFragment) {
                        View panel = activity.findViewById(R.id.list_panel);
                        // Switches between VISIBLE and GONE, and an INVISIBLE panel becomes
                        // VISIBLE.
                        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                }
                break;
            }

            case 2: {
                // Reads the stored flag, which defaults to false, and negates it, so the first
                // click turns new lines on.
                boolean newLine = ! AppPrefs.getPrefs().getBoolean("newLineKey", false);
                SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
                editor.putBoolean("newLineKey", newLine);
                editor.apply();
                // The content can be reloaded right after apply, because the in-memory preferences
                // already hold the new value.
                owner.reloadContent();
                String message = App.context.getString(newLine ? R.string.new_line_on : R.string.new_line_off);
                Toast.makeText(owner.requireContext(), message, Toast.LENGTH_LONG).show();
                break;
            }

            default: {
                // toggle the topic in the favourites of the current language
                String topicId = "" + DataRepository.getTopicDatabase().topicId;
                int lang = App.currentLanguageId;
                Set<String> favourites = AppPrefs.getBestList(lang);
                boolean contains = favourites.contains(topicId);
                ImageView icon = owner.favouriteIcon;
                // The icon shows the state after the toggle: removing sets the not-favourite image
                // and adding sets the favourite one.
                if (contains) {
                    icon.setImageResource(R.drawable.ic_not_favourite);
                    favourites.remove(topicId);
                } else {
                    icon.setImageResource(R.drawable.ic_favourite);
                    favourites.add(topicId);
                }
                SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
                // A new HashSet copy of the edited set is written under the key built from
                // "bestList" and the language id.
                editor.putStringSet(FileNameUtils.keyFor("bestList", lang), new HashSet<>(favourites));
                editor.apply();
                break;
            }
        }
    }
}
