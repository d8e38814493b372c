/*
 * Shows one of three text pages chosen by the "type" argument. onCreate reads the argument, and
 * onCreateView sets the title, then either calls ShowPage at once if Utils.appDetailModel is
 * already cached or first runs APICalling.CallAppDetailAPI and calls ShowPage from its listener.
 * ShowPage picks the field that matches the type and decides whether the WebView loads it as a URL
 * or renders it as HTML.
 */
package com.brarara.king_game.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brarara.king_game.APICalling;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

/**
 * Terms, privacy policy or about-us page (argument "type": "term", "privacy" or "about") from the
 * app details: a URL is loaded in the WebView, any other text is shown as HTML.
 */
public class WebFragment extends Fragment {

    View view;
    Activity activity;
    /**
     * An empty or unknown type falls to the last branch of each choice, giving the "About Us"
     * title and the aboutus_url field.
     */
    String type = "";

    public WebFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_web, container, false);
        activity = getActivity();
        ((TextView) view.findViewById(R.id.tv_title)).setText(type.equals("term") ? "Terms & Conditions"
                : type.equals("privacy") ? "Privacy Policy" : "About Us");
        if (Utils.appDetailModel == null) {
            APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
                @Override
                public void onSuccessReceived(String success) {
                    // An empty result string skips ShowPage, so the WebView stays blank and no
                    // "Not Available" text is shown.
                    if (!success.equals("")) {
                        ShowPage();
                    }
                }
            });
        } else {
            ShowPage();
        }
        return view;
    }

    private void ShowPage() {
        String page = type.equals("term") ? Utils.appDetailModel.getTerms()
                : type.equals("privacy") ? Utils.appDetailModel.getPrivacy_url() : Utils.appDetailModel.getAboutus_url();
        WebView web = view.findViewById(R.id.web);
        // A plain WebViewClient keeps links opened inside this WebView instead of passing them to
        // another app.
        web.setWebViewClient(new WebViewClient());
        // A null or whitespace-only value shows a fixed "Not Available" paragraph.
        if (page == null || page.trim().equals("")) {
            web.loadDataWithBaseURL(null, "<p>Not Available</p>", "text/html", "utf-8", null);
        } else if (page.trim().startsWith("http")) {
            web.getSettings().setJavaScriptEnabled(true);
            web.loadUrl(page.trim());
        } else {
            // Any other value is rendered untrimmed as HTML; with a null base URL, relative links
            // in it have nothing to resolve against.
            web.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
        }
    }
}
