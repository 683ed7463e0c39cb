/*
 * Shows an alumni group's title and its HTML introduction in a WebView. The activity starts either
 * with a group id, which is fetched from the server through an Rx request, or with a whole
 * AlumniGroup object in the Intent; an id takes precedence when both are present. Both paths wrap
 * the introduction in a fixed XHTML page with a viewport tag and load it with a base URL built
 * from the configured server address and the group id. The Rx subscription is kept so onDestroy
 * can cancel a request that is still pending.
 */
package com.alverio.school.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.alverio.school.R;
import com.alverio.school.util.RxSchedulers;
import com.alverio.school.util.StatusBarUtil;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.common.httpmodule.entity.request.nankaimoos.AlumniGroupReq;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.AlumniGroup;

import java.io.Serializable;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscription;

public class AlumniGroupActivity extends BaseActivity{

    private static final String KEY_PRAMAS_CONTENT = "graup_content";
    private static final String KEY_PRAMAS_id = "graup_content_id";

    /**
     * Launches by id, which makes the activity fetch the group from the server.
     */
    public static void startActivity(Context context, String alumniGroupid) {
        Intent intent = new Intent(context, AlumniGroupActivity.class);
        intent.putExtra(KEY_PRAMAS_id, alumniGroupid);
        context.startActivity(intent);
    }
    /**
     * Launches with the group already loaded, so no request is made.
     */
    public static void startActivity(Context context, AlumniGroup alumniGroup) {
        Intent intent = new Intent(context, AlumniGroupActivity.class);
        intent.putExtra(KEY_PRAMAS_CONTENT,alumniGroup);
        context.startActivity(intent);
    }

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alumnigroup);
        StatusBarUtil.setDefaultStatusBarColor(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // WebView settings are applied in onPostCreate, after onCreate has set the layout, and
        // before any content loads.
        webView = (WebView) findViewById(R.id.content);
        webView.getSettings().setBlockNetworkImage(false);
            webView.getSettings().setAppCacheEnabled(true);

            String appCacheDir = getApplicationContext().getDir("app_cache", Context.MODE_PRIVATE).getPath();
        logger.info("appCacheDir == " + appCacheDir);
            webView.getSettings().setAppCachePath(appCacheDir);
            // The app cache is capped at 60 MiB: 1024 * 1024 * 60 = 62,914,560 bytes.
            webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 60);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        String alumniGroupid = getIntent().getStringExtra(KEY_PRAMAS_id);
        Serializable content = getIntent().getSerializableExtra(KEY_PRAMAS_CONTENT);
        // An id takes precedence; the serialized group is used only when no id was passed and the
        // extra is an AlumniGroup.
        if(alumniGroupid!=null){
            loadData(alumniGroupid);
        }else if(content!=null&&content instanceof AlumniGroup){
            loadData((AlumniGroup) content);
        }
    }

    private String HTMLMAIN = "";
    /**
     * The page header ends mid-attribute at "initial-scale=", so initialdata must be appended
     * next; HTML3 then closes the meta tag. With "1.2" the tag ends initial-scale=1.2"/>.
     */
    private String HTML0 = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
            + "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
            + "<head>"
            + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
            + "<meta id=\"viewport\" name=\"viewport\" content=\"width=device-width, maximum-scale=2.0,minimum-scale=1.1,initial-scale=";
    private String HTML3 = "\"/>" + "</div>" + "</div>" + "<div class=\"content\">";
    private String HTML4 = "</div>" + "</div>" + "</body>" + "</html>";
    private String initialdata = "1.2";

    private void showContent(String htmlCode, String alumniGroupId) {
        String BaseUrl = HttpModuleManager.getInstance().getConfig().getBaseUrl() + "/#/alumnus?alumniGroupId=" + alumniGroupId;
         // The base URL lets relative links or images in the introduction resolve against the server.
         webView.loadDataWithBaseURL(BaseUrl, htmlCode, "text/html", "utf-8", null);
    }

    private void loadData(AlumniGroup alumniGroup){
        titleText.setText(alumniGroup.getTitle());
         // The introduction is inserted into the page without escaping, so it is rendered as HTML.
         HTMLMAIN = HTML0 + initialdata + HTML3 + alumniGroup.getIntroduce() + HTML4;
        showContent(HTMLMAIN,alumniGroup.getAlumniGroupId());
    }
    private void loadData(String alumniGroupid) {
        loadProgressDialog();
        // The network call runs on the io scheduler and the callbacks run on the main thread,
        // where they update the title and WebView; an error only dismisses the dialog and leaves
        // the page blank.
        mSubscribe = HttpManager.createRequestService()
                .getAlumniGroupById(new AlumniGroupReq(alumniGroupid))
                .compose(RxSchedulers.responseTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<AlumniGroup>) alumniGroup -> {
                    dismissProgressDialog();
                    titleText.setText(alumniGroup.getTitle());
                    HTMLMAIN = HTML0 + initialdata + HTML3 + alumniGroup.getIntroduce() + HTML4;
                    showContent(HTMLMAIN,alumniGroup.getAlumniGroupId());
                }, (Action1<Throwable>) throwable -> {
                    dismissProgressDialog();
                });
    }
    private Subscription mSubscribe;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mSubscribe!=null){
            // Unsubscribing stops the callbacks from touching views after the activity is
            // destroyed.
            mSubscribe.unsubscribe();
        }
    }
}
