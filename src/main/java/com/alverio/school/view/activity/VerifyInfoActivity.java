/*
 * Collects a name, year, school and class, lets the user pick the last three from lists the server
 * returns, and submits them for verification. On creation it chains three requests: years, then
 * schools for the first year, then classes for the first school. It fills each field with the
 * first entry it gets. Picking a year or school in the wheel dialog comes back as a message to
 * handleBaseMessage, which reloads the lists that depend on it through loadDataByYear or
 * loadDataBySchool. The arrays years, schools and classs are shared by these loaders, the click
 * handler and the dialogs, and InfoTextWatcher unlocks the school and class rows and the submit
 * button as the fields fill in.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.RxSchedulers;
import com.alverio.school.util.StatusBarUtil;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.service.RequestService;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 验证信息
 * @ 审核类型：1同学;2同班
 * 
 */
public class VerifyInfoActivity extends BaseActivity implements View.OnClickListener{
    /**选择年，学校，班级*/
    private static final int MSG_VERFY_YEAR = 1;
    /**
     * Message codes passed to the wheel selector dialog. The chosen item comes back through
     * mBaseHandler with one of these as msg.what, so handleBaseMessage knows which field to
     * update.
     */
    private static final int MSG_VERFY_SCHOOL = 2;
    private static final int MSG_VERFY_CLASS = 3;
    
    /**审核类型：同学或者同班*/
    private int action_type = 1;
    /**
     * Enabled only while name, year, school and class are all non-blank, as InfoTextWatcher
     * decides.
     */
    private Button btn_submit;

    /**编辑的信息*/
    private EditText ed_info_name;
    private EditText ed_info_tel;
    private EditText ed_info_year;
    private EditText ed_info_school;
    private EditText ed_info_class;
    private RelativeLayout rl_info_year;
    private RelativeLayout rl_info_school;
    private RelativeLayout rl_info_class;
    private TextView tv_info_type;
    /**
     * Options for the wheel dialogs. years stays null until loadData stores it, while schools and
     * classs start empty. Each loader replaces its array as a whole. onClick opens a dialog only
     * when the matching array is non-empty.
     */
    private String[] years;
    private String[] schools = {};
    private String[] classs = {};
    private RelativeLayout rl_verify_not_konw;
    /**
     * Created in onCreate before loadData runs, so every loader can use it.
     */
    private RequestService requestService;
    /**
     * Held so onDestroy can unsubscribe pending requests. mSubscribeYear is also cancelled before
     * each new year load.
     */
    private Subscription mSubscribeData;
    private Subscription mSubscribeSchool;
    private Subscription mSubscribeYear;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_info);
        StatusBarUtil.setDefaultStatusBarColor(this);
        // initIntent must run before initView, because initView reads action_type to choose the
        // type label.
        initIntent();
        initView();
        requestService = HttpManager.createRequestService();
        loadData();
    }


    /**
     * 根据年级加载信息
     */
    private void loadDataByYear(final String year) {
        // Cancels a year load that is still running, so its callbacks cannot overwrite the fields
        // after the user picks another year.
        if (mSubscribeYear != null) mSubscribeYear.unsubscribe();
        // Fetches the schools for the given year, then the classes for the first of those schools,
        // and shows the first of each. For example, schools [A, B] and then classes [1, 2] for A
        // show A and 1. An empty school list makes strings.get(0) throw inside flatMap, and RxJava
        // routes that to the error callback.
        mSubscribeYear = requestService.getDepartmentsOfYearInNK(year)
                .compose(RxSchedulers.applySchedulers())
                .doOnNext(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> strings) {
                        applySchools(strings);
                    }

                    void applySchools(List<String> strings) {
                        // A zero-length array argument makes toArray allocate a String[] of the
                        // list's own size.
                        schools = strings.toArray(new String[0]);
                    }
                })
                .flatMap(new Func1<List<String>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<String> strings) {
                        return fetchClasses(strings);
                    }

                    Observable<List<String>> fetchClasses(List<String> strings) {
                        // Uses the captured year argument, not the text of the year field.
                        return requestService.getClassesOfYearAndDepartmentInNK(year, strings.get(0))
                                .compose(RxSchedulers.applySchedulers());
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The Action1 is raw, so the value arrives as Object and is cast back to
                        // the list type.
                        applyClasses((List<String>) o);
                    }

                    void applyClasses(List<String> strings) {
                        classs = strings.toArray(new String[0]);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        showResult((List<String>) o);
                    }

                    void showResult(List<String> strings) {
                        // Reads the arrays that the earlier doOnNext steps filled; the value
                        // emitted here is only the class list.
                        ed_info_school.setText(schools[0]);
                        ed_info_class.setText(classs[0]);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    void handleError(Throwable throwable) {
                        // On failure both lists are emptied, so the school and class rows open no
                        // dialog with old options, and both fields are cleared.
                        schools = new String[0];
                        classs = new String[0];
                        ed_info_school.setText("");
                        ed_info_class.setText("");
                        Toast.makeText(MainApplication.getContext(),"加载失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reloads only the classes for the chosen school; method is the school text and year comes
     * from the year field. The school list is left as it is.
     */
    private void loadDataBySchool(final String year,final String method) {
        mSubscribeSchool = requestService.getClassesOfYearAndDepartmentInNK(year, method)
                .compose(RxSchedulers.applySchedulers())
                .doOnNext(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> strings) {
                        applyClasses(strings);
                    }

                    void applyClasses(List<String> strings) {
                        classs = strings.toArray(new String[0]);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        showClass((List<String>) o);
                    }

                    void showClass(List<String> strings) {
                        ed_info_class.setText(classs[0]);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    void handleError(Throwable throwable) {
                        // Empties only the class list and field; the chosen school stays shown.
                        classs = new String[0];
                        ed_info_class.setText("");
                        Toast.makeText(MainApplication.getContext(),"加载失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadData() {
        // The progress dialog is dismissed in both the success and the error callback.
        loadProgressDialog();
        // Each doOnNext stores its list in the shared arrays before the next flatMap runs. That
        // order is why fetchClasses can read years[0] and why showResult can index all three
        // arrays.
        mSubscribeData = requestService.getYearsInNK()
                .compose(RxSchedulers.applySchedulers())
                .doOnNext(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> strings) {
                        applyYears(strings);
                    }

                    void applyYears(List<String> strings) {
                        years = strings.toArray(new String[0]);
                    }
                })
                .flatMap(new Func1<List<String>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<String> strings) {
                        return fetchSchools(strings);
                    }

                    Observable<List<String>> fetchSchools(List<String> strings) {
                        return requestService.getDepartmentsOfYearInNK(strings.get(0))
                                .compose(RxSchedulers.applySchedulers());
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        applySchools((List<String>) o);
                    }

                    void applySchools(List<String> strings) {
                        schools = strings.toArray(new String[0]);
                    }
                })
                .flatMap(new Func1<List<String>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<String> strings) {
                        return fetchClasses(strings);
                    }

                    Observable<List<String>> fetchClasses(List<String> strings) {
                        // years[0] was set by applyYears two steps earlier in this same chain.
                        return requestService.getClassesOfYearAndDepartmentInNK(years[0], strings.get(0))
                                .compose(RxSchedulers.applySchedulers());
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        applyClasses((List<String>) o);
                    }

                    void applyClasses(List<String> strings) {
                        classs = strings.toArray(new String[0]);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        showResult((List<String>) o);
                    }

                    void showResult(List<String> strings) {
                        dismissProgressDialog();
                        // Setting these texts fires InfoTextWatcher, which enables the school and
                        // class rows.
                        ed_info_year.setText(years[0]);
                        ed_info_school.setText(schools[0]);
                        ed_info_class.setText(classs[0]);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    void handleError(Throwable throwable) {
                        // Only dismisses the dialog. Arrays already stored by earlier steps stay
                        // set, so years may be filled even when the school request failed.
                        dismissProgressDialog();
                    }
                });
    }

    private void initIntent() {
        // Defaults to 1 when the extra is absent. 1 picks the schoolfellow label and 2 the class
        // label; any other value leaves the label as the layout set it.
        action_type = getIntent().getIntExtra("action_type",1);
    }

    private void initView() {
        this.initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showBelowBarLine(false);
        //点击选择选项
        rl_info_year = (RelativeLayout) this.findViewById(R.id.rl_info_year);
        rl_info_school = (RelativeLayout) this.findViewById(R.id.rl_info_school);
        rl_info_class = (RelativeLayout) this.findViewById(R.id.rl_info_class);
        rl_info_year.setOnClickListener(this);
        // The school and class rows start disabled. InfoTextWatcher enables them once the year
        // text, then the school text, is non-blank, and it never disables them again.
        rl_info_school.setEnabled(false);
        rl_info_school.setOnClickListener(this);
        rl_info_class.setEnabled(false);
        rl_info_class.setOnClickListener(this);
        
        ed_info_name = (EditText) this.findViewById(R.id.ed_info_name);
        ed_info_year = (EditText) this.findViewById(R.id.ed_info_year);
        ed_info_school = (EditText) this.findViewById(R.id.ed_info_school);
        ed_info_class = (EditText) this.findViewById(R.id.ed_info_class);
        ed_info_tel = (EditText) this.findViewById(R.id.ed_info_tel);
        // Each watched field gets its own watcher, but every watcher re-checks the same four
        // fields, so any edit recomputes the submit state. The phone field is not watched.
        ed_info_name.addTextChangedListener(new InfoTextWatcher());
        ed_info_year.addTextChangedListener(new InfoTextWatcher());
        ed_info_school.addTextChangedListener(new InfoTextWatcher());
        ed_info_class.addTextChangedListener(new InfoTextWatcher());
        
        btn_submit = (Button) this.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        
        tv_info_type = (TextView) this.findViewById(R.id.tv_info_type);
        if(action_type == 1){
            tv_info_type.setText(getString(R.string.verify_type_schoolfellow));
        }else if(action_type == 2){
            tv_info_type.setText(getString(R.string.verify_type_class));
        }
        
    	rl_verify_not_konw = (RelativeLayout) findViewById(R.id.rl_verify_not_konw);
    	rl_verify_not_konw.setOnClickListener(this);
        
    }

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
        // Runs after the base navigation handling. The hardware back key also reaches here through
        // onKeyDown.
        AppUtil.refreshPersonNames(mContext);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press runs the handler; auto-repeat events with a repeat count above zero
        // are skipped. The method returns false for every key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            HandleLeftNavBtn();
        }
        
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_info_year:
                if (years != null && years.length != 0) {
                    // Preselects the wheel at the current field text. indexOfArray gives -1 when
                    // the text is not in the list, and that -1 goes to the dialog unchanged.
                    int index = indexOfArray(getTextString(ed_info_year), years);
                    DialogUtils.showWheelSelectorDialog(years, index, mContext, mBaseHandler, MSG_VERFY_YEAR);
                }
                break;
            case R.id.rl_info_school:
                if (schools != null && schools.length != 0) {
                    int index = indexOfArray(getTextString(ed_info_school), schools);
                    DialogUtils.showWheelSelectorDialog(schools, index, mContext, mBaseHandler, MSG_VERFY_SCHOOL);
                }
                break;
            case R.id.rl_info_class:
                if (classs != null && classs.length != 0) {
                    int index = indexOfArray(getTextString(ed_info_class), classs);
                    DialogUtils.showWheelSelectorDialog(classs, index, mContext, mBaseHandler, MSG_VERFY_CLASS);
                }
                break;
            case R.id.btn_submit:
                String name = ed_info_name.getText().toString().trim();
                String year = ed_info_year.getText().toString().trim();
                String school = ed_info_school.getText().toString().trim();
                String clazz = ed_info_class.getText().toString().trim();
                // The phone number comes from the current person, not from ed_info_tel.
                String tel  = MainApplication.currentPerson.getMobile();
                // action_type is not passed, so the same request is sent for both audit types.
                MoosSyncManager.getInstance().sendSchoolfellowAuth(name, year, school, clazz, tel, new MoosSyncManager.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        if(result instanceof String){
                            logger.info("campusauth 验证結果" + result + ")(Thread == " + Thread.currentThread().getId());
                            // Only the exact success text shows a toast, closes the screen and
                            // refreshes names. Any other String is shown as a toast, and results
                            // that are not Strings are only ignored.
                            if("成功".equals(result)){
                                Toast.makeText(MainApplication.getContext(),"验证成功",Toast.LENGTH_SHORT).show();
                                finish();
                        		AppUtil.refreshPersonNames(mContext);
                            }else {
                                Toast.makeText(MainApplication.getContext(),""+result,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                break;
            case R.id.rl_verify_not_konw:
            	// Falls through to default, which only breaks.
            	showContactManagerDialog();
			default:
                break;
        }
    }

	/**
	 * 显示通知管理员Dialog
	 */
	private void showContactManagerDialog() {
		DialogUtils.showStandardDialog("如果无法验证成功，请通知管理员，我们将通过电话或者邮箱与您联系", "通知管理员", "返回", mContext, new DialogUtils.StandardDialogListener() {
			@Override
			public void onPositive() {
				// This toast shows before the request is sent and whatever its result, which the
				// callback below only logs.
				Toast.makeText(MainApplication.getContext(),"已通知管理员，请耐心等待",Toast.LENGTH_SHORT).show();
				String name = ed_info_name.getText().toString().trim();
				String year = ed_info_year.getText().toString().trim();
				String department = ed_info_school.getText().toString().trim();
				String clazz = ed_info_class.getText().toString().trim();
				// As in submit, the phone number comes from the current person rather than the
				// phone field.
				String tel  = MainApplication.currentPerson.getMobile();
				MoosSyncManager.getInstance().sendContactManagerAuth(name, year, department, clazz, tel, new MoosSyncManager.ResultCallback() {
				    @Override
					public void onResult(Object result) {
				    	logger.info("campusauth 通知管理员的结果" + result+ ")(Thread == " + Thread.currentThread().getId());
				    }
				});
			}
			
			@Override
			public void onNegative() {
				
			}
		});
	}

    @Override
    protected void handleBaseMessage(Message msg) {
        // The base class handles the message first, then the selection codes below update the
        // fields.
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case MSG_VERFY_YEAR:
                final String _year = (String) msg.obj;
                // Setting the text fires InfoTextWatcher, which enables the school row before the
                // dependent lists reload.
                ed_info_year.setText(_year);
                loadDataByYear(_year);
                break;
            case MSG_VERFY_SCHOOL:
                String _school = (String) msg.obj;
                ed_info_school.setText(_school);
                // Passes the year field's current text, so the classes loaded match the year on
                // screen.
                loadDataBySchool(ed_info_year.getText().toString(),_school);
                break;
            case MSG_VERFY_CLASS:
                // A class choice has nothing that depends on it, so nothing is reloaded.
                ed_info_class.setText((String)msg.obj);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Cancels any requests still running, so their callbacks cannot touch views of a destroyed
        // activity.
        if (mSubscribeData != null) mSubscribeData.unsubscribe();
        if (mSubscribeSchool != null) mSubscribeSchool.unsubscribe();
        if (mSubscribeYear != null) mSubscribeYear.unsubscribe();
    }

    /**
     * 返回String数组中该String所在位置的索引，并无该String则返回-1
     */
    private int indexOfArray(String str, String[] array) {
        // Linear scan with equals, so str must not be null; getTextString returns "" instead of
        // null. For example, "B" in [A, B, C] gives 1, and a duplicate entry gives its first
        // index.
        for (int i = 0; i < array.length; i++) {
            if (str.equals(array[i])) {
                return i;
            }
        }

        return -1;
    }

    private String getTextString(EditText editText) {
        // Returns "" for a null view or null text, so callers such as indexOfArray can call equals
        // without a check.
        if (editText != null) {
            final Editable editable = editText.getText();
            if (editable != null) {
                return editable.toString();
            }
        }

        return "";
    }
    
    @SuppressLint("NewApi")
    class InfoTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads all four fields instead of s, because one watcher class serves every field.
            String student = ed_info_name.getText().toString().trim();
            String year = ed_info_year.getText().toString().trim();
            String school = ed_info_school.getText().toString().trim();
            String clazz = ed_info_class.getText().toString().trim();
            // With all four non-blank the button is enabled with white text; otherwise it is
            // disabled and uses the login_no colour.
            if (!AppUtil.isBlank(student)
                    && !AppUtil.isBlank(year) && !AppUtil.isBlank(school) && !AppUtil.isBlank(clazz)) {
                btn_submit.setEnabled(true);
			    btn_submit.setTextColor(getResources().getColor(R.color.white));
            } else {
                btn_submit.setEnabled(false);
                btn_submit.setTextColor(getResources().getColor(R.color.login_no));
            }
            // Only ever enables; clearing the year text later leaves the school row enabled.
            if (!AppUtil.isBlank(year)) {
                    rl_info_school.setEnabled(true);
            }
            if (!AppUtil.isBlank(school)) {
                    rl_info_class.setEnabled(true);
            }
        }

    }
}
