/*
 * Builds its view in code: an empty FrameLayout becomes the parent of a WebPageController with
 * pull refresh and long click on, the top bar hidden and mode 0. The page starts loading as soon
 * as the view is created, and the fragment's resume, pause and view teardown are passed on to the
 * controller. A new controller is built each time the view is recreated, so the page loads again
 * after onDestroyView.
 */
package com.alverio.school.view.anniversary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alverio.school.view.fragment.JsBridge;
import com.alverio.school.view.fragment.MoosHomeFragment;
import com.alverio.school.view.fragment.WebPageController;

/**
 * The fifth tab of IndexActivity: the school's home web page (MoosHomeFragment.homeUrl) in a
 * WebPageController, with the app's JsBridge so that the page gets the token, jid and mobile.
 */
public class WebPageFragment extends Fragment {

    private WebPageController webPageController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        webPageController = new WebPageController.Builder()
                .setJsInterface(new JsBridge(inflater.getContext(), "1"))
                .setWebViewClient(new WebViewClient())
                .setChromeClient(new WebChromeClient())
                .setParent(root)
                .setRefreshEnabled(true)
                .setTopBarVisible(false)
                .setLongClickEnabled(true)
                .setMode(0)
                .build();
        // homeUrl is read when the view is created, so a later change to it is only seen when the
        // view is rebuilt.
        webPageController.loadUrl(MoosHomeFragment.homeUrl);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        webPageController.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webPageController.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tied to the view rather than the fragment, matching the fresh controller that each
        // onCreateView builds.
        webPageController.destroy();
    }
}
