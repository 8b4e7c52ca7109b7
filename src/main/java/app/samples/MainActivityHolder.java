/*
 * Fragment for one example page. onCreateView binds the two WebViews, the favourite icon and the
 * action buttons, giving each ActionClickListener a code from 0 to 3 and each WebView a
 * WebTouchListener. reloadContent reads the current topic's page from the TopicDatabase and loads
 * it into the example view with the saved zoom and font. It also keeps a plain-text copy in
 * sampleText and sets the favourite icon from the saved list.
 */
package app.samples;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.billing.App;
import app.billing.AppPrefs;
import app.topics.DataRepository;
import app.topics.TopicDatabase;

import ru.code_samples.obraztsov_develop.codesamples.R;

/**
 * The page of one example: the example view, the dictionary article under it and the action
 * controls.
 */
public final class MainActivityHolder extends Fragment {

    /**
     * Dot-all and lazy, so each match may span lines but ends at the nearest closing pre tag.
     */
    private static final Pattern PRE = Pattern.compile("(?s)<pre[^>]*>(.*?)</pre>");

    public WebView exampleView;
    public WebView webView;
    public ImageView favouriteIcon;
    /**
     * Plain text of the last loaded page; it stays empty until reloadContent runs.
     */
    public String sampleText = "";
    public double pinchDistance = -1.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.example_holder, container, false);
        exampleView = root.findViewById(R.id.example_view);
        webView = root.findViewById(R.id.article_view);
        favouriteIcon = root.findViewById(R.id.favourite);
        exampleView.setOnTouchListener(new WebTouchListener(this));
        webView.setOnTouchListener(new WebTouchListener(this));
        root.findViewById(R.id.share_button).setOnClickListener(new ActionClickListener(this, 0));
        root.findViewById(R.id.panel_button).setOnClickListener(new ActionClickListener(this, 1));
        root.findViewById(R.id.new_line_button).setOnClickListener(new ActionClickListener(this, 2));
        favouriteIcon.setOnClickListener(new ActionClickListener(this, 3));
        return root;
    }

    /**
     * Shows the example of the current topic in the current language, with the saved text zoom
     * and font.
     */
    public void reloadContent() {
        // Returns early when called before onCreateView has bound the views.
        if (exampleView == null) return;
        TopicDatabase tdao = DataRepository.getTopicDatabase();
        String page = tdao.loadExampleDetail();
        // The shown text: no style rules, and each <pre> keeps its line breaks and spaces.
        Matcher pre = PRE.matcher(page.replaceFirst("(?s)<head>.*</head>", ""));
        StringBuffer shown = new StringBuffer();
        while (pre.find()) {
            // Example: "a  b\nc" inside a pre becomes "a&nbsp;&nbsp;b<br>c". The lookahead skips
            // spaces inside tags, so attributes keep their plain spaces.
            String kept = pre.group(1).replace("\n", "<br>").replaceAll(" (?![^<]*>)", "&nbsp;");
            // quoteReplacement stops dollar signs and backslashes in the code from being read as
            // group references.
            pre.appendReplacement(shown, Matcher.quoteReplacement("<div>" + kept + "</div>"));
        }
        // Html.fromHtml turns the br tags and no-break entities back into line breaks and no-break
        // spaces, and those spaces are then made plain.
        sampleText = Html.fromHtml(pre.appendTail(shown).toString(), Html.FROM_HTML_MODE_LEGACY).toString().replace('\u00A0', ' ').trim();
        WebSettings settings = exampleView.getSettings();
        settings.setTextZoom(AppPrefs.getTextScale());
        String font = AppPrefs.getCurrentFont().name;
        settings.setStandardFontFamily(font);
        settings.setFixedFontFamily(font);
        // The asset base URL lets relative links and images in the page resolve against the app's
        // assets.
        exampleView.loadDataWithBaseURL("file:///android_asset/", page, "text/html; charset=utf-8", "utf-8", null);
        // Favourites are looked up in the current language's saved list, using the topic id as
        // text.
        boolean favourite = AppPrefs.getBestList(App.currentLanguageId).contains("" + tdao.topicId);
        favouriteIcon.setImageResource(favourite ? R.drawable.ic_favourite : R.drawable.ic_not_favourite);
    }

    public void showNotFound() {
        Toast.makeText(requireContext(), R.string.not_found, Toast.LENGTH_SHORT).show();
    }

    public void onEmptyExampleClick() {
        webView.setVisibility(View.GONE);
    }

    public FragmentActivity getHostActivity() {
        return requireActivity();
    }
}
