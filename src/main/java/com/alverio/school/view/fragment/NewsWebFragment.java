/*
 * Hosts a Cordova web page on the news route inside a pull-to-refresh layout and passes page
 * events from Cordova to native views. onCreate builds and loads the address and gives it to the
 * HotCodePush plugin, onCreateView places the web view, and onViewCreated wires refresh and retry,
 * which both hide the failure view and reload. Page start and finish messages toggle the spinner,
 * and errors show the failure view. Full-screen requests go to IndexActivity, or are held while
 * the fragment is hidden and replayed by onHiddenChanged.
 */
package com.alverio.school.view.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nordnetab.chcp.main.HotCodePushPlugin;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.IndexActivity;

import org.apache.cordova.PluginEntry;
import org.apache.log4j.Logger;

public class NewsWebFragment extends CordovaBaseFragment {

    private static Logger logger = Logger.getLogger(NewsWebFragment.class);
    private SwipeRefreshLayout refreshLayout;
    private boolean fullScreenApplied = false;
    private String fullScreenValue;

    private View loadFailView;
    private View refreshButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The route is appended to the inherited url before loading, and the same combined string
        // is later given to the plugin, so both point at the news page.
        url = url + "#/news";
        logger.info(url);
        loadUrl(url);

        // Only the first entry whose service is HotCodePush is used; without such an entry the
        // launch url is left as it was.
        for (PluginEntry entry : this.pluginEntries) {
            if ("HotCodePush".equals(entry.service)) {
                HotCodePushPlugin mPlugin = (HotCodePushPlugin) webView.getPluginManager().getPlugin(entry.service);
                mPlugin.setLaunchUrl(url);
                break;
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_cordova_page, container, false);
        ViewGroup moosContainer = (ViewGroup) view.findViewById(R.id.moos_refreshLayout);
        // The web view fills the refresh layout so the swipe gesture wraps the page.
        moosContainer.addView(webView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public Object onCordovaMessage(String id, final Object data) {
        super.onCordovaMessage(id, data);
        // For onFullScreen and onPullRefreshEnabled, data must be a non-null Boolean because it is
        // unboxed by a cast; view changes are posted with runOnUiThread.
        if ("onPageStarted".equals(id)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        } else if ("onPageFinished".equals(id)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        } else if ("onFullScreen".equals(id)) {
            // Unlike the other ids, this one calls setFullScreen on the thread that delivered the
            // message.
            setFullScreen((boolean)data);
        } else if ("onPullRefreshEnabled".equals(id)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setEnabled((boolean)data);
                }
            });
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.rl_top).setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.moos_refreshLayout);
        // Pull-to-refresh hides the failure view and reloads only when the Cordova view is an
        // android WebView; the spinner is turned off by later onPageFinished or onReceivedError
        // calls.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFailView.setVisibility(View.GONE);
                View ww = webView.getView();
                if(ww instanceof WebView){
                    ((WebView) ww).reload();
                }

            }
        });

        // Assigned after the refresh listener is set, which is fine because the listener reads it
        // only when a refresh happens.
        loadFailView = view.findViewById(R.id.rl_web_load_fail);
        refreshButton = loadFailView.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailView.setVisibility(View.GONE);
                View ww = webView.getView();
                if(ww instanceof WebView){
                    ((WebView) ww).reload();
                }
            }
        });
    }

    @Override
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        // Logs the failure, stops the spinner and shows the failure view, whose retry button hides
        // it again and reloads.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logger.info("errorCode-" + errorCode + " description-" + description + " failingUrl-" + failingUrl);

                refreshLayout.setRefreshing(false);
                loadFailView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * true maps to "1" and false to "0". While hidden, the value is only stored and
     * fullScreenApplied is false, and it is applied when the fragment is shown. While visible, it is sent to IndexActivity as message 1500 with
     * arg1 0 or 1.
     */
    public void setFullScreen(boolean pullRefresh) {
        logger.info("moosurl   setFullScreen  type == " + pullRefresh);
        String type = pullRefresh?"1":"0";
        if (isHidden()) {
            fullScreenValue = type;
            fullScreenApplied = false;
        } else {
            if (AppUtil.isBlank(type)) {
                return;
            }

            try {
                int t = Integer.parseInt(type);
                // If IndexActivity is not running or has no handler, nothing is sent and neither
                // field changes, so the request is dropped rather than held.
                if (MainApplication.isIndexActivityRunning() && IndexActivity.messageHandler != null) {
                    Message msg = new Message();
                    msg.arg1 = t;
                    msg.what = 1500;
                    IndexActivity.messageHandler.sendMessage(msg);

                    fullScreenValue = type;
                    fullScreenApplied = true;
                }
            } catch (Exception e) {
                logger.info("moosurl Exception  setFullScreen  type == " + type);
            }


        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Example: while hidden, setFullScreen(true) stores "1" with applied false; on show this
        // calls setFullScreen(true), which sends message 1500 with arg1 1 and sets applied true,
        // so later shows do not resend it.
        if (!hidden && !fullScreenApplied && fullScreenValue != null) {
            setFullScreen("1".equals(fullScreenValue));
        }
    }
}
