/*
 * Shows the phone's contacts as a sorted, letter-indexed list that the user can pick from. A
 * background task reads contacts from the database into the static phoneContacts cache.
 * buildContactBeans turns them into SelectContactBean entries in the static contactBeans list,
 * sorted by name key. When handleMessage3 gets a message with what 1, it gives that list to the
 * adapter. A side bar of letters scrolls the list and shows a floating window of nine nearby
 * letters. Broadcasts reload the list or drop a deleted contact. A result from another screen
 * checks a contact and reports it through ContactSelectListener.
 */
package com.alverio.school.view.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.ContactConfig;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.PermissionActivity;
import com.alverio.school.view.activity.video.SelectActivity;
import com.alverio.school.view.adapter.PhoneContactAdapter;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactRelationDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

public class PhoneContactFragment extends TitleBarFragment 
{
	Logger logger = Logger.getLogger(PhoneContactFragment.class);
	private ListView contactListView = null;
	public PhoneContactAdapter adapter = null;
	/**
	 * Letter last chosen on the side bar or found at the top of the list after scrolling; it
	 * starts as "A".
	 */
	private String currentLetter = "A";
	private boolean multiSelect = false;

	/**
	 * Passed to the adapter; the value 8 also turns on the 31-member limit in onActivityResult.
	 */
	private int selectMode = 0;
	
	/**
	 * View id of the side-bar letter now drawn in the highlight colour; -100 means no letter has
	 * been highlighted yet.
	 */
	private int selectedHintId = -100;
	/**
	 * Index into letters of currentLetter, read by the hint-popup methods to pick the neighbouring
	 * letters. If a tag matches no entry, it keeps its previous value.
	 */
	public int letterIndex = 0;
	
	//通讯录侧边栏
	private View letterBar;
	
	//通讯录上面的氢泡
	private LinearLayout hintPopup;
	private LinearLayout emptyView;
	
	private RelativeLayout contactListLayout;

	/**
	 * Side-bar view ids, 27 of them. The scroll listener treats letterViewIds[i] as the view for
	 * letters[i].
	 */
	private final int[] letterViewIds = 
	{ 
		R.id.az01, R.id.az02,R.id.az03, R.id.az04,R.id.az05, R.id.az06, R.id.az07,
		R.id.az08, R.id.az09,R.id.az10, R.id.az11,R.id.az12, R.id.az13, R.id.az14,
		R.id.az15, R.id.az16,R.id.az17, R.id.az18,R.id.az19, R.id.az20, R.id.az21,
		R.id.az22, R.id.az23,R.id.az24, R.id.az25,R.id.az26, R.id.az27 
	};
	/**
	 * 27 entries: "#" at index 0 and A to Z at 1 to 26, so "Z" is index 26. The popup code relies
	 * on these bounds.
	 */
	private final String[] letters = 
	{ 
		"#", "A","B", "C","D", "E","F", "G","H", "I","J", "K","L", "M",	"N",
		"O", 	"P","Q", "R","S", "T","U", "V","W", "X" ,"Y", "Z" 
	}; 
		
	private HintHideTask hideHintTask = new HintHideTask();
	private int scrollState;
	private WindowManager windowManager;
	
//字母提示框中的字母
	private TextView charHint1;
	/**
	 * Nine popup slots. charHint4 shows the current letter in white. Slots 1 to 3 show the three
	 * letters before it and 5 to 9 the five after it. Each is faded by distance through
	 * AppUtil.getAlphaColor with arguments 2 to 6.
	 */
	private TextView charHint2;
	private TextView charHint3;
	private TextView charHint4;
	private TextView charHint5;
	private TextView charHint6;
	private TextView charHint7;
	private TextView charHint8;
	private TextView charHint9;
	
	private View rootView;
	/**
	 * Set in onAttach from the host context. It stays null when the host does not implement
	 * ContactSelectListener.
	 */
	private ContactSelectListener listener;
	
	/**
	 * Fetched in onActivityCreated. These stay null if getInstance throws UnloginException or
	 * AccountException.
	 */
	PhoneContactDaoImp contactDao;
	PhoneContactRelationDaoImp relationDao;
	HistoryDataManager cacheDao;
	
	/**
	 * 本地通讯录缓存
	 */
	public static List<PhoneContact> phoneContacts = new ArrayList<>();
	
	/**
	 * Static, so it is shared by every instance and outlives the fragment. It also serves as the
	 * lock for changes to phoneContacts. After each build it is kept sorted by
	 * ContactNameComparator.
	 */
	public static List<SelectContactBean> contactBeans = new ArrayList<SelectContactBean>();
	
	/**
	 * Single-select factory; multiSelect keeps its default of false.
	 */
	public static synchronized PhoneContactFragment newInstance(int selectMode)
	{
		PhoneContactFragment llAnnouceFragment = new PhoneContactFragment();
		llAnnouceFragment.selectMode = selectMode;
		return llAnnouceFragment;
	}

	public static synchronized PhoneContactFragment newInstance(boolean multSelect, int selectMode)
	{
		PhoneContactFragment phoneContactFragment = new PhoneContactFragment();
		phoneContactFragment.selectMode = selectMode;
		phoneContactFragment.multiSelect = multSelect;
		return phoneContactFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState){
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = layoutInflater.inflate(R.layout.activity_phone_contact, viewGroup, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before initAdapter, which needs contactListView and the windowManager used by
		// initHintPopup.
		initViews();
		try {
			contactDao = PhoneContactDaoImp.getInstance(activity);
			relationDao = PhoneContactRelationDaoImp.getInstance(activity);
			cacheDao = HistoryDataManager.getInstance(activity);
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		// The adapter is created before the first load, so the refresh message that the load sends
		// has a list to fill.
		initAdapter();
		IntentFilter contactFilter = new IntentFilter("action_phone_contact_loading");
		contactFilter.addAction("action_phone_contact_delete");
		activity.registerReceiver(contactReceiver, contactFilter);
		// Passing false reuses the static cache when an earlier instance already filled it, and
		// only rebuilds the beans.
		loadContacts(false);
		String[] perms = new String[] { Manifest.permission.READ_CONTACTS };
		PermissionsChecker checker = new PermissionsChecker(activity);
		// Request code 802 is the one matched in onRequestPermissionsResult. Before API 23 the
		// permission is granted at install, so no runtime request is made.
		if (Build.VERSION.SDK_INT >= 23 && checker.lacksAnyPermission(perms)) {
			requestPermissions(perms, 802);
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host that does not implement the interface throws ClassCastException here, which
			// is caught and leaves listener null.
			listener = (ContactSelectListener)context;
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Main-thread handler used to post the hint-hide and touch-setup runnables. Message 12 only
	 * redraws the current adapter data. Returning false lets the handler's own handleMessage run
	 * as well.
	 */
	private Handler handler3 = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what)
			{
			// 通讯录
			case 12:
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				break;

			}
			return false;
		}
	});

	
	/**
	 * Message 1 makes handleMessage3 show either the list or the empty view. The null check guards
	 * the inherited handler.
	 */
	private void sendRefreshMessage() {
		if (handler != null)
			handler.sendEmptyMessage(1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 10010 carries the chosen mobile number and contact id. The loop finds the contact
		// bean (check type 3, set in buildContactBeans) with that id. It marks the bean checked,
		// stores the number on it, redraws the list and reports the bean to the host.
		if(requestCode == 10010){
			if(data!=null){
				String number = data.getStringExtra("phoneContactMobile");
				String contactId = data.getStringExtra("phoneContactId");
				if(!TextUtils.isEmpty(contactId)){
					synchronized (contactBeans) {
						for(SelectContactBean contactBean:contactBeans){
							if(contactBean.getCheckType()==3 
									&& contactId.equals(contactBean.getPhoneContact().getContactId())){
								// In mode 8 a bean not yet checked is refused once selected plus
								// initial contacts reach 31. For example, 20 + 10 = 30 lets the
								// contact through, but 20 + 11 = 31 shows the limit toast and
								// returns without checking it. A bean already checked skips the
								// limit.
								if(!contactBean.isChecked() && selectMode == 8
										&& (SelectActivity.selectedContacts.size()+SelectActivity.initialContacts.size() >= 31)){
									ToastUtils.getInstance(activity).showToast(R.string.join_meeting_count_limit, 300);
									return;
								}
								contactBean.setChecked(true);
								contactBean.getPhoneContact().setMobile(number);
								adapter.notifyDataSetChanged();
								listener.onContactSelected(contactBean);
								// Only the first bean with the matching id is updated.
								break;
							}
						}
					}
				}
			}
		}
	}

	private void initViews()
	{
		contactListView = (ListView) rootView.findViewById(R.id.contactlistview);
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		emptyView=(LinearLayout)rootView.findViewById(R.id.ll_empty);
		letterBar=rootView.findViewById(R.id.aazz);
		contactListLayout=(RelativeLayout)rootView.findViewById(R.id.rl_contactlist);
	}
	
	/**
	 * 加载联系人
	 * 
	 * @param forceReload
	 *            是否重新加载
	 */
	private void loadContacts(final boolean forceReload)
	{
		// Runs on ThreadUtil.executor. An empty or failed database read leaves the previous cache
		// in place. The static lists are changed and read under the contactBeans lock, which the
		// UI thread's reads and other loads also hold.
		BackgroundTask bgt = new BackgroundTask()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void run()
			{
				// Reads from the database only when the shared cache is empty or a reload is
				// forced; otherwise it goes straight to rebuilding the beans from the cache.
				if(phoneContacts.size() == 0 || forceReload) {
					LogUtils.logInfo("contactload","*******服务器返回*************收到广播**读取本地数据结束时间0000000000000000000");
					List<PhoneContact> tempPhoneContacts = null;
					try {
						tempPhoneContacts = contactDao.getAllPhoneContactByContactId();
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogUtils.logInfo("contactload","*******服务器返回*************收到广播**读取本地数据结束时间111111111111111111");
					if(tempPhoneContacts != null && tempPhoneContacts.size() > 0) {
						// Relations are filled before the list is published, so readers under the
						// lock never see contacts without their relations. buildContactBeans
						// depends on those relations.
						cacheDao.fillPhoneContactRelations(tempPhoneContacts);
						synchronized (contactBeans) {
							phoneContacts.clear();
							phoneContacts.addAll(tempPhoneContacts);
						}
					}

					LogUtils.logInfo("contactload","*******服务器返回*************收到广播**读取本地数据结束时间22222222222222222222");
					if (phoneContacts.size() > 0)
						hasContacts = true;

					LogUtils.logInfo("contactload","*******服务器返回*************收到广播**读取本地数据结束时间33333333333333333333");
				}
				
				synchronized (contactBeans) {
					// Passing null makes buildContactBeans use the phoneContacts cache. This
					// rebuild runs even when nothing was reloaded.
					buildContactBeans(null);
				}
				
				// Sent only after the beans are built and sorted, so the main thread shows a
				// complete list.
				sendRefreshMessage();
				super.run();
			}
		};
		ThreadUtil.executor.execute(bgt);
	}
	
	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults){
		switch (requestCode){
			case 802:{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Loads when the preference "jkey_frist_login_app" (default true) is false or
					// the cache is still empty.
					if(!PrefsUtil.getBoolean2(activity, "jkey_frist_login_app", true,"star_prefsname") || phoneContacts.size() == 0)
					{
						loadContactsAsync();
					}
				}
				else{
					showPermissionDialog("缺少通讯录权限");
				}
				// Sent whether or not the permission was granted, so the list or empty view is
				// redrawn either way.
				sendRefreshMessage();
			}break;
			default:
				super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}
	
	public void setupLetterTouch()
	{
		// childCount is taken once here, so letters added to the bar later are not hit-tested.
		letterBar = rootView.findViewById(R.id.aazz);
		final int childCount = ((LinearLayout)letterBar).getChildCount();
		letterBar.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int x = (int) event.getX();
				int y = (int) event.getY();
				Rect rect = new Rect();
				v.getHitRect(rect);
				// Touch coordinates are relative to the bar, and each child's hit rect is in the
				// bar's coordinates, so the two compare directly. Only down and move events select
				// a letter.
				if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)
				{
					for (int i = 0; i < childCount; i++)
					{
						View child = ((ViewGroup)letterBar).getChildAt(i);
						child.getHitRect(rect);
						if (rect.contains(x, y))
						{
							selectLetter(child);
							// Consuming the event keeps the drag coming to this listener. If a
							// down event lands between letters, false is returned and the platform
							// stops sending that gesture's later events here.
							return true;
						}
					}
				}
				return false;
			}
		});
	}
	
	
	private void initAdapter()
	{
		try
		{
			// The adapter receives the listener, which may be null. If construction throws,
			// adapter stays null.
			adapter = new PhoneContactAdapter(this,listener,multiSelect, selectMode);
			contactListView.setOnScrollListener(new LetterScrollListener());
			contactListView.setAdapter(adapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The task does no background work. Its only effect is to run TouchSetupTask on the main
		// thread after a round trip, once the list is set up.
		new InitTask().execute(new Void[0]);
		initHintPopup();
	}
	
	// 初始化字母提示框
	private void initHintPopup()
	{
		// The popup is built and added to the window only once; onResume sets hintPopup to null
		// when it has to be recreated.
		if (hintPopup == null)
		{
			hintPopup = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_popup_char_hint, null);
			charHint1 = (TextView) hintPopup.findViewById(R.id.tv_num1);
			charHint2 = (TextView) hintPopup.findViewById(R.id.tv_num2);
			charHint3 = (TextView) hintPopup.findViewById(R.id.tv_num3);
			charHint4 = (TextView) hintPopup.findViewById(R.id.tv_num4);
			charHint5 = (TextView) hintPopup.findViewById(R.id.tv_num5);
			charHint6 = (TextView) hintPopup.findViewById(R.id.tv_num6);
			charHint7 = (TextView) hintPopup.findViewById(R.id.tv_num7);
			charHint8 = (TextView) hintPopup.findViewById(R.id.tv_num8);
			charHint9 = (TextView) hintPopup.findViewById(R.id.tv_num9);
			// Starts hidden; selectLetter shows it and HintHideTask hides it again.
			hintPopup.setVisibility(View.INVISIBLE);
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					LayoutParams.TYPE_APPLICATION, 24, PixelFormat.TRANSLUCENT);
			try
			{
				// addView failures are caught, and the popup then never appears on screen.
				windowManager.addView(hintPopup, param);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void selectLetter(View view)
	{
		// Each side-bar child's tag is its letter string.
		currentLetter = (String) view.getTag();
		// "#" jumps to the top and restores the old highlight's colour, but leaves selectedHintId
		// pointing at that old view.
		if("#".equals(currentLetter)){
			contactListView.setSelection(0);
			if (selectedHintId != -100)
			{
				TextView oldID = (TextView) rootView.findViewById(selectedHintId);
				oldID.setTextColor(getResources().getColor(R.color.contact_hint_text_bg));
			}
		}else{
			if (selectedHintId == -100)
			{
				selectedHintId = view.getId();
				TextView newID = (TextView) rootView.findViewById(selectedHintId);
				newID.setTextColor(getResources().getColor(R.color.theme_red));
			}
			else
			{
				TextView oldID = (TextView) rootView.findViewById(selectedHintId);
				oldID.setTextColor(getResources().getColor(R.color.contact_hint_text_bg));
	
				selectedHintId = view.getId();
				TextView newID = (TextView) rootView.findViewById(selectedHintId);
				newID.setTextColor(getResources().getColor(R.color.theme_red));
			}
		}
		
		// Finds the index of the letter; the letters are unique, so at most one entry matches.
		for (int i = 0; i < letters.length; i++)
		{
			if (currentLetter.equals(letters[i]))
			{
				letterIndex = i;
			}
		}
		
		// Indexes 0 to 2 hide the leading slots that would fall before "#", and
		// showFullHintLetters fills slots 4 to 9. For example, index 2 ("B") hides slot 1 and sets
		// slot 2 to "#" and slot 3 to "A". The full method then shows B to G.
		if (letterIndex == 2)
		{
			charHint1.setVisibility(View.GONE);
			charHint2.setVisibility(View.VISIBLE);
			charHint3.setVisibility(View.VISIBLE);
	
			charHint2.setText(letters[letterIndex - 2]);
			charHint2.setTextColor(AppUtil.getAlphaColor(3));
	
			charHint3.setText(letters[letterIndex - 1]);
			charHint3.setTextColor(AppUtil.getAlphaColor(2));
			showFullHintLetters();
		}
		else if (letterIndex == 1)
		{
			charHint1.setVisibility(View.GONE);
			charHint2.setVisibility(View.GONE);
			charHint3.setVisibility(View.VISIBLE);
	
			charHint3.setText(letters[letterIndex - 1]);
			charHint3.setTextColor(AppUtil.getAlphaColor(2));
			showFullHintLetters();
		}
		else if (letterIndex == 0)
		{
			charHint1.setVisibility(View.GONE);
			charHint2.setVisibility(View.GONE);
			charHint3.setVisibility(View.GONE);
			showFullHintLetters();
		}
		else if (letterIndex == 26)
		{
			charHint5.setVisibility(View.GONE);
			charHint6.setVisibility(View.GONE);
			charHint7.setVisibility(View.GONE);
			charHint8.setVisibility(View.GONE);
			charHint9.setVisibility(View.GONE);
			showTailHintLetters();
		}
		else if (letterIndex == 25)
		{
			charHint5.setVisibility(View.VISIBLE);
			charHint6.setVisibility(View.GONE);
			charHint7.setVisibility(View.GONE);
			charHint8.setVisibility(View.GONE);
			charHint9.setVisibility(View.GONE);
	
			charHint5.setText(letters[letterIndex + 1]);
			charHint5.setTextColor(AppUtil.getAlphaColor(2));
	
			showTailHintLetters();
		}
		else if (letterIndex == 24)
		{
			charHint5.setVisibility(View.VISIBLE);
			charHint6.setVisibility(View.VISIBLE);
			charHint7.setVisibility(View.GONE);
			charHint8.setVisibility(View.GONE);
			charHint9.setVisibility(View.GONE);
	
			charHint5.setText(letters[letterIndex + 1]);
			charHint5.setTextColor(AppUtil.getAlphaColor(2));
	
			charHint6.setText(letters[letterIndex + 2]);
			charHint6.setTextColor(AppUtil.getAlphaColor(3));
			showTailHintLetters();
		}
		else if (letterIndex == 23)
		{
			charHint5.setVisibility(View.VISIBLE);
			charHint6.setVisibility(View.VISIBLE);
			charHint7.setVisibility(View.VISIBLE);
			charHint8.setVisibility(View.GONE);
			charHint9.setVisibility(View.GONE);
	
			charHint5.setText(letters[letterIndex + 1]);
			charHint5.setTextColor(AppUtil.getAlphaColor(2));
	
			charHint6.setText(letters[letterIndex + 2]);
			charHint6.setTextColor(AppUtil.getAlphaColor(3));
	
			charHint7.setText(letters[letterIndex + 3]);
			charHint7.setTextColor(AppUtil.getAlphaColor(4));
			showTailHintLetters();
		}
		else if (letterIndex == 22)
		{
			charHint5.setVisibility(View.VISIBLE);
			charHint6.setVisibility(View.VISIBLE);
			charHint7.setVisibility(View.VISIBLE);
			charHint8.setVisibility(View.VISIBLE);
			charHint9.setVisibility(View.GONE);
	
			charHint5.setText(letters[letterIndex + 1]);
			charHint5.setTextColor(AppUtil.getAlphaColor(2));
	
			charHint6.setText(letters[letterIndex + 2]);
			charHint6.setTextColor(AppUtil.getAlphaColor(3));
	
			charHint7.setText(letters[letterIndex + 3]);
			charHint7.setTextColor(AppUtil.getAlphaColor(4));
	
			charHint8.setText(letters[letterIndex + 4]);
			charHint8.setTextColor(AppUtil.getAlphaColor(5));
			showTailHintLetters();
		}
		else
		{
			charHint1.setVisibility(View.VISIBLE);
			charHint2.setVisibility(View.VISIBLE);
			charHint3.setVisibility(View.VISIBLE);
	
			charHint1.setText(letters[letterIndex - 3]);
			charHint1.setTextColor(AppUtil.getAlphaColor(4));
	
			charHint2.setText(letters[letterIndex - 2]);
			charHint2.setTextColor(AppUtil.getAlphaColor(3));
	
			charHint3.setText(letters[letterIndex - 1]);
			charHint3.setTextColor(AppUtil.getAlphaColor(2));
			showFullHintLetters();
		}
		
		
		hintPopup.setVisibility(View.VISIBLE);
		// Removing the pending hide before posting again means a continuous drag keeps the popup
		// up until 700 ms after the last letter change.
		handler3.removeCallbacks(hideHintTask);
		handler3.postDelayed(hideHintTask, 700);
		int position = findPositionForLetter(currentLetter);
		// -1 (no contact under that letter, or "#") leaves the list where it is.
		if (position != -1)
		{
			contactListView.setSelection(position);
		}
	}
	
	/**
	 * Needs letterIndex of at least 3, because it reads letterIndex - 3. It forces slots 1 to 4
	 * visible, and the caller has already set slots 5 to 9.
	 */
	private void showTailHintLetters()
	{
		charHint1.setVisibility(View.VISIBLE);
		charHint2.setVisibility(View.VISIBLE);
		charHint3.setVisibility(View.VISIBLE);
		charHint4.setVisibility(View.VISIBLE);
	
		charHint1.setText(letters[letterIndex - 3]);
		charHint1.setTextColor(AppUtil.getAlphaColor(4));
	
		charHint2.setText(letters[letterIndex - 2]);
		charHint2.setTextColor(AppUtil.getAlphaColor(3));
	
		charHint3.setText(letters[letterIndex - 1]);
		charHint3.setTextColor(AppUtil.getAlphaColor(2));
	
		charHint4.setText(letters[letterIndex]);
		charHint4.setTextColor(Color.WHITE);
	}
	
	/**
	 * Needs letterIndex of at most 21, because it reads letterIndex + 5. It forces slots 4 to 9
	 * visible, and the caller has already set slots 1 to 3.
	 */
	private void showFullHintLetters()
	{
		charHint4.setVisibility(View.VISIBLE);
		charHint5.setVisibility(View.VISIBLE);
		charHint6.setVisibility(View.VISIBLE);
		charHint7.setVisibility(View.VISIBLE);
		charHint8.setVisibility(View.VISIBLE);
		charHint9.setVisibility(View.VISIBLE);
	
		charHint4.setText(letters[letterIndex]);
		charHint4.setTextColor(Color.WHITE);
	
		charHint5.setText(letters[letterIndex + 1]);
		charHint5.setTextColor(AppUtil.getAlphaColor(2));
	
		charHint6.setText(letters[letterIndex + 2]);
		charHint6.setTextColor(AppUtil.getAlphaColor(3));
	
		charHint7.setText(letters[letterIndex + 3]);
		charHint7.setTextColor(AppUtil.getAlphaColor(4));
	
		charHint8.setText(letters[letterIndex + 4]);
		charHint8.setTextColor(AppUtil.getAlphaColor(5));
	
		charHint9.setText(letters[letterIndex + 5]);
		charHint9.setTextColor(AppUtil.getAlphaColor(6));
	}
	
	
	/**
	 * Returns the index in contactBeans of the first contact whose index letter matches, ignoring
	 * case. "#" never matches, so it always gives -1. The caller has already scrolled to 0 for
	 * "#".
	 */
	private int findPositionForLetter(String letter)
	{
		int position = -1;
		int count = contactBeans.size();
		for (int i = 0; i < count; i++)
		{
			// The index letter comes from nameSortKey2, and only its first character is compared.
			// A blank key gives "", which matches no letter. contactBeans is read here without
			// taking its lock.
			String fullPinyin = AppUtil.getIndexLetter(contactBeans.get(i).getPhoneContact().getNameSortKey2());
			String firstOfPinyin = AppUtil.isBlank(fullPinyin) ? "" : fullPinyin.charAt(0)+"";
			if (letter.equals("#")) {//判断是不是#
			}else if (letter.equalsIgnoreCase(firstOfPinyin + "")) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	@Override
	public void onDestroy()
	{
		
		if(contactReceiver!=null){
			activity.unregisterReceiver(contactReceiver);
		}
		try
		{
			// Clearing windowManager after removing the popup means that removal is skipped later
			// in onDestroy once onPause has run.
			if (windowManager != null)
			{
				if (hintPopup != null)
				{
					windowManager.removeView(hintPopup);
				}
				windowManager = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		try
		{
			// The popup belongs to the window rather than the fragment view, so it is taken down
			// on pause. onResume rebuilds it because windowManager is then null.
			if (windowManager != null)
			{
				if (hintPopup != null)
				{
					windowManager.removeView(hintPopup);
				}
				windowManager = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume, so that the two
		// calls pair up.
		MobclickAgent.onPageEnd("PhoneContactActivity");
		MobclickAgent.onPause(activity);
	}
	
	/**
	 * When scrolling stops, it highlights the side-bar letter of the top visible contact. If that
	 * letter is already highlighted, it does nothing.
	 */
	@SuppressWarnings("unused")
	private class LetterScrollListener implements AbsListView.OnScrollListener
	{
	
		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState)
		{
			switch (scrollState)
			{
			case SCROLL_STATE_IDLE: {
				try {
				currentLetter = AppUtil.getIndexLetter(contactBeans.get(absListView.getFirstVisiblePosition()).getPhoneContact().getNameSortKey2());
				
				// Starts at 1, so "#" is never highlighted by scrolling. Exceptions are caught,
				// for example when the first visible position is not a valid index into
				// contactBeans.
				for (int i = 1; i < letters.length; i++)
				{
					if (currentLetter.equals(letters[i]) && letterViewIds[i] != selectedHintId)
					{
						if (selectedHintId != -100) // -100为默认值，那一刻还没有选中字母
						{
							TextView oldID = (TextView) rootView.findViewById(selectedHintId);
								oldID.setTextColor(activity.getResources().getColor(R.color.contact_hint_text_bg));
							}
							
							selectedHintId = letterViewIds[i];
							TextView newID = (TextView) rootView.findViewById(selectedHintId);
							newID.setTextColor(activity.getResources().getColor(R.color.theme_red));
							break;
						}
					}
				}catch (Exception e){
				e.printStackTrace();
			}
				break;
			}
			case SCROLL_STATE_FLING:
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView absListView, int i, int i1, int i2)
		{
		}
	}
	
	@SuppressWarnings("rawtypes")
	private class InitTask extends AsyncTask
	{
		@Override
		@SuppressWarnings("unchecked")
		protected Object doInBackground(Object[] params)
		{
			return loadInBackground((Void[]) params);
		}
		
		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(Object result)
		{
			onFinished((Void) result);
		}
		
		protected void onFinished(Void data)
		{
			// Posting to handler3 runs setupLetterTouch on the main thread after the current
			// message finishes.
			handler3.post(new TouchSetupTask());
		}
		
		protected Void loadInBackground(Void... all)
		{
			return null;
		}
	}
	
	
	private class TouchSetupTask implements Runnable
	{
		@Override
		public void run()
		{
			setupLetterTouch();
		}
	}
	
	private class HintHideTask implements Runnable
	{
		@Override
		public void run()
		{
			// The popup is hidden only when scrollState holds the idle value.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				hintPopup.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// windowManager is null only after onPause removed the popup, so a new popup is inflated
		// and added to the window again.
		if (windowManager == null && hintPopup != null) {
			windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			hintPopup = null;
			initHintPopup();
		}
		MobclickAgent.onPageStart("PhoneContactActivity");
		MobclickAgent.onResume(activity);
	}
	
	/**
	 * Set to true by loadContacts once the cache holds at least one contact.
	 */
	private boolean hasContacts = false;
	/**
	 * 通讯录广播
	 */
	private BroadcastReceiver contactReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A loading broadcast forces a database reload, even when the cache is already filled.
			if("action_phone_contact_loading".equals(action)) {
				LogUtils.logInfo("contactload","***********************服务器返回*********************收到广播时间");
				loadContacts(true);
			}
			else {
				//通讯录删除
				if("action_phone_contact_delete".equals(action)){
					// DetailsActivity puts the profile id as a long.
					String profileId = String.valueOf(intent.getLongExtra("profileId", 0));
					// A missing extra gives profile id "0". No relation found means nothing is
					// removed.
					PhoneContactRelation relation = relationDao.getPhoneContactRelationByProfileId(profileId);
					if(relation !=null){
						PhoneContact contact = contactDao.getPhoneContactByContactId(relation.getContactId());
						synchronized (contactBeans) {
							// Membership in the cache uses equals, while beans are matched by
							// reference with ==. The loop runs backwards so that removing an index
							// does not shift entries it still has to visit.
							if(contact!=null && phoneContacts.contains(contact)){
								phoneContacts.remove(contact);
								for (int i = contactBeans.size() - 1; i >= 0; i--) {
									if (contact == contactBeans.get(i).getPhoneContact()) {
										contactBeans.remove(i);
									}
								}
								sendRefreshMessage();
							}
						}
					}
				}
			}
		}
	};
	
	private void loadContactsAsync(){
		BackgroundTask bgt = new BackgroundTask(){
			@Override
			public void run(){
				// Loads the configuration on the background executor. An empty cache afterwards
				// sends message 20, which makes handleMessage3 start a normal load. A non-empty
				// cache only needs a redraw.
				ContactConfig.loadConfig(activity);
				if (phoneContacts.size() == 0){
					handler.sendEmptyMessage(20);
				}else sendRefreshMessage();
				super.run();
			}
		};
		ThreadUtil.executor.execute(bgt);
	}
	
	@Override
	protected void handleMessage3(Message msg) {
		super.handleMessage3(msg);
		switch (msg.what) {
			case 1:
				dismissProgress();
				LogUtils.logInfo("contactload","*******服务器返回*************收到广播**显示前时间");
				// An empty bean list shows the empty view and hides both the list and the letter
				// bar.
				if(contactBeans.size()<=0){
					emptyView.setVisibility(View.VISIBLE);
					contactListView.setVisibility(View.GONE);
					letterBar.setVisibility(View.GONE);
				}else {
					emptyView.setVisibility(View.GONE);
					letterBar.setVisibility(View.VISIBLE);
					contactListView.setVisibility(View.VISIBLE);
					contactListView.requestLayout();
					synchronized (contactBeans) {
						// The adapter gets the shared list itself while the lock is held, so no
						// background build can change it during the hand-off.
						adapter.setContacts(contactBeans);
					}
					LogUtils.logInfo("contactload","*******服务器返回*************收到广播**显示后时间");
				}
				LogUtils.logInfo("contactload","数据显示结束   phoneContacts.size()==="+phoneContacts.size());
				break;
			case 20: {
				dismissProgress();
				loadContacts(false);
				break;
			}
		}
	}

	/**
	 * Implemented by the host activity, which onAttach casts to this type. It is called from
	 * onActivityResult after a bean has been checked.
	 */
	public interface ContactSelectListener
	{
		void onContactSelected(SelectContactBean contactBean);
	}
	
	
	/**
	 * Orders beans by nameSortKey1, while the side bar and scroll highlight use nameSortKey2. For
	 * example, "Li" and "li" compare equal, and a null key sorts before "a".
	 */
	class ContactNameComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			return compareNames((SelectContactBean)object1, (SelectContactBean)object2);
		}
		
		/**
		 * Compares nameSortKey1 case-insensitively. A null key sorts before any non-null key, and
		 * two null keys are equal.
		 */
		public int compareNames(SelectContactBean name1, SelectContactBean name2) {
			if (name1.getPhoneContact().getNameSortKey1() != null
					&& name2.getPhoneContact().getNameSortKey1() != null) {
				return name1.getPhoneContact().getNameSortKey1().toLowerCase().compareTo(
						name2.getPhoneContact().getNameSortKey1().toLowerCase());
			}
			if (name1.getPhoneContact().getNameSortKey1() != null) {
				return 1;
			}
			return name2.getPhoneContact().getNameSortKey1() != null ? -1 : 0;
		}
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The check runs each time the fragment becomes visible to the user.
		if(getUserVisibleHint()){
			checkHuaweiPermission();
		}
	}
	
	/**
	 * On the executor, it reads the UMENG_CHANNEL meta-data and the "jkey_contacts_async_flag"
	 * preference (default false). It opens PermissionActivity only when the flag is false and the
	 * channel equals the value checked here.
	 */
	private void checkHuaweiPermission(){
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String value = AppUtil.getMetaDataString("UMENG_CHANNEL",activity);
				 boolean flag2 = PrefsUtil.getBoolean2(activity, "jkey_contacts_async_flag", false, "star_prefsname");
				if (!flag2 && TextUtils.equals(value, "huawei")) {
					Intent intent = new Intent(activity, PermissionActivity.class);
					activity.startActivity(intent);
					}
				}
			};
		ThreadUtil.executor.execute(runnable);
	}
	
	
	/**
	 * Callers also hold the contactBeans lock, so this is the only place the shared list changes
	 * during a build. A null argument means the phoneContacts cache is used.
	 */
	private synchronized void buildContactBeans(List<PhoneContact> phoneContactList){
		List<PhoneContact> tempPhoneContacts = phoneContactList == null ? phoneContacts : phoneContactList;
		for(PhoneContact contact:tempPhoneContacts){
			SelectContactBean contactBean = new SelectContactBean();
			PersonInfo personInfo = new PersonInfo();
			personInfo.setMobile(contact.getMobile());
			personInfo.setHeadIconUrl(contact.getAvator());
			personInfo.setName(contact.getName());
			personInfo.setNameSortKey1(contact.getNameSortKey1());
			personInfo.setNameSortKey2(contact.getNameSortKey2());
			// Every bean gets sex -1 and check type 3, the type that onActivityResult searches
			// for.
			personInfo.setSex(-1);
			
			contactBean.setPersonInfo(personInfo);
			contactBean.setCheckType(3);
			
			contactBean.setPersonInfo(personInfo);
			
			List<PhoneContactRelation> contactRelations = contact.getPhoneContactRelations();
			if(contactRelations!=null && contactRelations.size()>0){
				// The PersonInfo above already copied the old mobile. Only the cached PhoneContact
				// is switched to the first relation's mobile.
				contact.setMobile(contactRelations.get(0).getMobile());
			}
			contactBean.setPhoneContact(contact);
			
			// Whether a rebuilt bean replaces an older one or is added again depends on
			// SelectContactBean.equals.
			int index = contactBeans.indexOf(contactBean);
			if(index!=-1){
				contactBeans.set(index, contactBean);
			}else {
				contactBeans.add(contactBean);
			}
		}
		
		ContactNameComparator comparator = new ContactNameComparator();
		// Collections.sort is stable, so beans with equal keys keep the order in which they were
		// added.
		Collections.sort(contactBeans, comparator);
	}
	
}
