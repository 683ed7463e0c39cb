/*
 * Shows the Cordova page on the nkmoos route, reusing the web view CordovaManager has preloaded
 * when its page has finished, and otherwise loading the page itself as NewsWebFragment does.
 * onCreate picks the branch, and onCreateView moves whichever web view exists into the refresh
 * layout or shows the failure view. The retry button can build a fresh Cordova page later. Cordova
 * messages drive the spinner, pull-refresh enabling and full-screen requests to IndexActivity, and
 * requests made while hidden are stored and replayed on show. onDestroy clears the manager's
 * callback.
 */
package com.alverio.school.view.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.nordnetab.chcp.main.HotCodePushPlugin;
import com.alverio.cordova.CordovaCallback;
import com.alverio.cordova.CordovaManager;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.IndexActivity;

import org.apache.cordova.PluginEntry;
import org.apache.log4j.Logger;

public class PreloadWebFragment extends CordovaBaseFragment {

    private static Logger logger = Logger.getLogger(PreloadWebFragment.class);
    private SwipeRefreshLayout refreshLayout;
    private boolean fullScreenApplied = false;
    private String fullScreenValue;
    private View loadFailView;
    private View refreshButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CordovaManager manager = CordovaManager.getInstance();
        // Preloaded branch: the manager's Cordova is attached and given this activity and this
        // fragment as reload callback before the base onCreate runs. The other branch runs the
        // base onCreate first and then loads the page here.
        if (manager.isPageFinished()) {
            logger.info("预加载成功 显示预先加载的cordova");
            attachCordova(manager);
            manager.setActivity(getActivity());
            manager.reloadWithCallback(this);
            super.onCreate(savedInstanceState);
        } else {
            logger.info("预加载失败 重新初始化cordova");
            super.onCreate(savedInstanceState);
            loadMoosPage();
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_cordova_page, container, false);
        ViewGroup moosContainer = (ViewGroup) view.findViewById(R.id.moos_refreshLayout);
        if (webView != null) {
            logger.info("cordova webview初始化成功，正在附加到展示容器中");
            //将cordova view添加进当前View中
            View mCordovaWebView = webView.getView();
            // An Android view can have only one parent, so the preloaded view is detached from
            // wherever it sat before being added; removeAllViews clears every child of that old
            // parent, not just this view.
            ViewParent parent = mCordovaWebView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
            moosContainer.addView(mCordovaWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            logger.info("cordova webview未完成初始化，显示空界面");
            // With no web view the container stays empty and only the failure view with its retry
            // button is shown.
            view.findViewById(R.id.rl_web_load_fail).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadMoosPage() {
        // Appends the route to the start page once; a second call (the retry button) loads the same address.
        if (!url.endsWith("#/nkmoos")) {
            url = url + "#/nkmoos";
        }
        logger.info(url);
        loadUrl(url);
        // As in NewsWebFragment, only the first HotCodePush entry gets the launch url.
        for (PluginEntry entry : this.pluginEntries) {
            if ("HotCodePush".equals(entry.service)) {
                HotCodePushPlugin mPlugin = (HotCodePushPlugin) webView.getPluginManager().getPlugin(entry.service);
                mPlugin.setLaunchUrl(url);
                break;
            }
        }

    }

    @Override
    public Object onCordovaMessage(String id, final Object data) {
        super.onCordovaMessage(id, data);
        // Messages can arrive after the fragment has left its activity; returning early avoids
        // calling runOnUiThread on a null activity.
        if (getActivity() == null) {
            return null;
        }
        logger.info("cordova消息事件 " + id);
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
        } else if ("onPullRefreshEnabled".equals(id)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setEnabled((boolean) data);
                }
            });
        } else if ("onFullScreen".equals(id)) {
            // Here setFullScreen runs on the UI thread, so the isHidden check and the message send
            // happen there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean s = (boolean) data;
                    setFullScreen(s);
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
        // Pull-to-refresh reloads only if a web view exists; the spinner is turned off later by
        // onPageFinished, onPageLoadDone or onReceivedError.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                logger.info("主动进行下拉刷新");
                if (webView != null) {
                    ((WebView) webView.getView()).reload();
                }
            }
        });

        loadFailView = view.findViewById(R.id.rl_web_load_fail);
        refreshButton = loadFailView.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.info("当前页面出现异常，点击按钮强制刷新");
                // With a web view, retry hides the failure view and reloads the page if the view
                // is an android WebView.
                if (webView != null && webView.getView() != null) {
                    logger.info("当前页面出现异常，点击按钮强制刷新 -- webview.reload");
                    loadFailView.setVisibility(View.GONE);
                    View ww = webView.getView();
                    if (ww instanceof WebView) {
                        ((WebView) ww).reload();
                    }
                } else {
                    logger.info("当前页面出现异常，点击按钮强制刷新 -- 重新初始化cordova");
                    loadFailView.setVisibility(View.GONE);
                    // Without one, loadMoosPage builds and loads the page, and webView must be
                    // non-null afterwards because getView is called with no check. The new view is
                    // detached from any old parent and added straight into the refresh layout, the
                    // same container onCreateView fills.
                    loadMoosPage();
                    View ww = webView.getView();
                    ViewParent parent = ww.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                    refreshLayout.addView(ww, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });
    }

    @Override
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        // Logs the failure, stops the spinner and shows the failure view; getActivity must be
        // non-null here since it is not checked.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logger.info("当前页面异常 ：errorCode-" + errorCode + " description-" + description + " failingUrl-" + failingUrl);
                refreshLayout.setRefreshing(false);
                loadFailView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Same mapping as in NewsWebFragment: "1" or "0" is sent as message 1500 only when visible and
     * IndexActivity's handler exists. Otherwise the value is stored as not applied, and it is
     * applied when the fragment is shown again.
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
                // When IndexActivity is unavailable, nothing is sent and the stored state is left
                // unchanged.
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
        // Replays a request stored while hidden. For example, a stored "0" becomes
        // setFullScreen(false) and message 1500 with arg1 0, and once applied it is not sent again
        // on later shows.
        if (!hidden && !fullScreenApplied && fullScreenValue != null) {
            setFullScreen("1".equals(fullScreenValue));
        }
    }

    @Override
    public void onPageLoadDone(String url, String progress, String textStatus, boolean success) {
        // Stops the spinner whether or not the load succeeded; the other arguments are not used.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null clears any callback registered in onCreate, so the singleton manager no
        // longer calls back into a destroyed fragment.
        CordovaManager.getInstance().reloadWithCallback((CordovaCallback) null);
    }
}
