/*
 * Collects a newly verified user's password, name, sex and optional avatar, registers the account,
 * then logs in and fills in the profile before opening the main screen. To pick an avatar, the
 * user chooses camera or gallery in a dialog, then crops the image to a square; the crop's output
 * URI is kept in imageUri and uploaded later. Confirming starts a chain of asynchronous server
 * calls, and each callback posts a what code to mBaseHandler. handleBaseMessage then starts the
 * next step: account lookup, login, avatar upload, member update, local save, profile submit, and
 * finally navigation. personInfo is the shared record that register fills in and the later
 * requests send.
 */
package com.alverio.school.view.captcha.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.OrgDataLoader;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.util.CameraUtils;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.FileUploader;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.ParseUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.WebPageActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.AccountResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PerfectInfoActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rlAvatar;
	private LinearLayout llAvatar;
	private ImageView ivAvatar;
	private EditText etPassword;
	private CheckBox cbEye;
	private Button btnConfirm;
	private EditText etName;
	private RadioGroup rgSex;
	private TextWatcher mTextWatcher;
	private PersonInfo personInfo;
	private String phone;
	private ImageLoader imageLoader;
	private PersonInfoDaoImp personInfoDaoImp;

	private TextView tvAgree1;
	private TextView tvAgree2;

	public static final int Head_WITH_DATA = 3080;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to route camera,
	 * gallery and crop results.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	/**
	 * Declared as char, but 3025 widens to int both when passed to startActivityForResult and in
	 * the case label, so it matches like the int codes.
	 */
	private static final char REQUEST_CODE_CROP = 3025;
	private Bitmap head; // 头像Bitmap
	/**
	 * Set only by setPicToView, always to the fixed avatar file name.
	 */
	private String fileName = null;
	// 文件存储
	private String image_file_location = "";
	/**
	 * Crop output location, set when the crop intent is built; while null or blank, toUploadAvatar
	 * skips the upload step.
	 */
	Uri imageUri = null;
	/**
	 * Pixel width and height asked of the crop activity, so the avatar comes back as a 480 by 480
	 * square.
	 */
	private int crop = 480;

	/**
	 * Codes posted by the server callbacks; handleBaseMessage advances the registration chain on
	 * each.
	 */
	private static final int HANDLER_MSG_GET_ACCOUNT = 1;
	private static final int HANDLE_MSG_LOGIN_FAIL = 2;
	private static final int HANDLE_MSG_LOGIN_SUCCESS = 4;
	private static final int HANDLE_MSG_PERFECT_DATA = 5;

	/**
	 * Final outcome of the profile submit; both codes lead to the same navigation to the main
	 * screen.
	 */
	private static final int PERFECT_DATA_SUCCESS = 20;
	private static final int PERFECT_DATA_FAIL = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_info);
		StatusBarUtil.setDefaultStatusBarColor(this);
		Intent intent = getIntent();
		// Without this extra, phone stays null and register returns at its first blank check
		// without any message.
		if (intent.hasExtra("phone")) {
			phone = intent.getStringExtra("phone");
		}
		if (personInfo == null) {
			// Empty record that register and the later chain steps fill in and send to the server.
			personInfo = new PersonInfo();
		}
		imageLoader = ImageLoader.getInstance();
		initView();
	}

	private void initView() {
		initBaseView();
		titleText.setText(R.string.register_data);
		showLeftTxtBtn(R.drawable.bg_back_selector);

		rlAvatar = (RelativeLayout) findViewById(R.id.rl_perfect_info_avatar);
		llAvatar = (LinearLayout) findViewById(R.id.ll_perfect_info_avatar);
		ivAvatar = (ImageView) findViewById(R.id.iv_perfect_info_avatar);
		// One watcher serves both fields, so an edit to either one recomputes the eye toggle and
		// the confirm button state.
		mTextWatcher = new PasswordWatcher();
		cbEye = (CheckBox) findViewById(R.id.cb_perfect_info_eye);
		tvAgree1 = (TextView) findViewById(R.id.tv_perfect_info_agree1);
		tvAgree2 = (TextView) findViewById(R.id.tv_perfect_info_agree2);

		rlAvatar.setOnClickListener(this);
		tvAgree1.setOnClickListener(this);
		tvAgree2.setOnClickListener(this);

		etPassword = (EditText) findViewById(R.id.et_perfect_info_password);
		etName = (EditText) findViewById(R.id.et_perfect_info_name);
		etPassword.addTextChangedListener(mTextWatcher);
		etName.addTextChangedListener(mTextWatcher);
		btnConfirm = (Button) findViewById(R.id.btn_perfect_info_confirm);
		rgSex = (RadioGroup) findViewById(R.id.rg_perfect_info_sex);

		btnConfirm.setOnClickListener(this);
		cbEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 显示为普通文本，即可见
					etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

				} else {
					// 显示为密码，即不可见
					etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

				}
				// 将光标移动到最后
				etPassword.setSelection(etPassword.getText().toString().length());

			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.rl_perfect_info_avatar:
				// The dialog reports which as 1 for the camera entry and 2 for the gallery entry;
				// other values do nothing.
				DialogUtils.showAvatarDialog(mContext, "拍照", "从相册中选择图片", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 1) {
							// The camera path needs mounted external storage because the capture
							// is written to a file in the app's image directory.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //插入sd卡
								/**
								 * android 6.0必须动态申请权限
								 */
								if (android.os.Build.VERSION.SDK_INT >= 23) {
									// On API 23 and up, if any of the three permissions is
									// missing, they are requested with code 812 and no photo is
									// taken in this pass.
									String[] mPermissionList = new String[]{
											Manifest.permission.CAMERA,
											Manifest.permission.WRITE_EXTERNAL_STORAGE,
											Manifest.permission.READ_EXTERNAL_STORAGE
									};
									PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
                                    //动态权限检查
                                    if (mPermissionsChecker.lacksAnyPermission(mPermissionList)) {
                                        // 请求权限
                                        PerfectInfoActivity.this.requestPermissions(mPermissionList, 812);
                                    } else {
                                        //如果已经有写相机、内存读写权限
                                        PerfectInfoActivity.this.doTakePhoto();
                                    }
                                }else {
                                    //6.0以下无需动态申请
                                    PerfectInfoActivity.this.doTakePhoto();
                                }
							} else {
								mToast.show("没有SD卡");
							}
						} else if (which == 2) {
                            /**
                             * android 6.0必须动态申请权限
                             */
                            if (android.os.Build.VERSION.SDK_INT >= 23) {
                                // The gallery path needs only storage permissions; if any is
                                // missing they are requested with code 817 instead of opening the
                                // picker.
                                String[] mPermissionList = new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                };
                                PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
                                //动态权限检查
                                if (mPermissionsChecker.lacksAnyPermission(mPermissionList)) {
                                    // 请求权限
                                    PerfectInfoActivity.this.requestPermissions(mPermissionList, 817);
                                } else {
                                    //如果已经有内存读写权限
                                    PerfectInfoActivity.this.doPickPhotoFromGallery();
                                }
                            }else {
                                //6.0以下无需动态申请
                                PerfectInfoActivity.this.doPickPhotoFromGallery();
                            }
						}
					}
				});
				break;
			case R.id.btn_perfect_info_confirm:
				register();
				break;
			case R.id.tv_perfect_info_agree1:
				// Both agreement links open WebPageActivity: the first passes 0, the second passes
				// 1.
				WebPageActivity.startActivity(mContext, null, 0, false, null);
				AppUtil.transitionSlide(mContext);
				break;
			case R.id.tv_perfect_info_agree2:
				WebPageActivity.startActivity(mContext, null, 1, false, null);
				AppUtil.transitionSlide(mContext);
				break;
		}
	}

	private void register() {
		// Taps that arrive too fast are dropped, so one press cannot start two registrations.
		if (AppUtil.isFastClick())
			return;

		if (AppUtil.isBlank(phone)) {
			return;
		}

		personInfo.setMobile(phone);
		// The men button gives 1; the women button or no selection gives 0.
		final int sex = rgSex.getCheckedRadioButtonId() == R.id.rb_perfect_info_men ? 1 : 0;//1：男   0：女
		personInfo.setSex(sex);
		final String password = etPassword.getText().toString();
		final String name = etName.getText().toString();
		personInfo.setName(name);

		if (password.isEmpty()) {
			mToast.show(getString(R.string.login_password_no));
			return;
		}

		// Passwords need at least six characters, all letters or digits: "abc12" fails on length,
		// "abc12!" fails the pattern, "abc123" passes.
		if (password.length() < 6 || !password.matches("[0-9a-zA-Z]*")) {
			mToast.show(getString(R.string.update_paw_wrong));
			return;
		}
		if (name.length() < 2) {
			mToast.show(getString(R.string.msg_name_ed_fail));
			return;
		}

		if (AppUtil.isBlank(phone)) {
			mToast.show(getString(R.string.update_paw_fail));
			return;
		}

		loadProgressDialog("请稍候…");
		// The progress dialog stays open on success because initAccount continues the chain; only
		// the failure branch dismisses it here.
		ServerRequests.registerWithProfile(phone, password, sex, name, "", new ServerRequests.ResultCallback() {
			@Override
			public void onResult(boolean booleanResult, Object result) {
				if (booleanResult) {
					mToast.show(getString(R.string.register_success));
					initAccount(phone, password);
				} else {
					dismissProgressDialog();
					mToast.show(getString(R.string.register_fail));
				}
			}
		});
	}

	/**
	 * @param profileId
	 * @Description 上传头像到文件服务器
	 */
	private void toUploadAvatar(final String profileId) {
		// With no cropped image, the upload and member update are skipped and the chain jumps
		// straight to the local save and profile submit.
		if (imageUri == null || AppUtil.isBlank(imageUri.toString())) {
			mBaseHandler.sendEmptyMessage(HANDLE_MSG_PERFECT_DATA);
			return;
		}

		// Posted to the handler, so the upload starts after the current message has been handled.
		mBaseHandler.post(new Runnable() {
			@Override
			public void run() {
				FileUploader.uploadFile(GeneralManager.getFileServer2(),
						imageUri == null ? "" : imageUri.toString(),
						FileManager.DirType.im,
						profileId + "",
						-1,
						new FileUploader.UploadCallback() {
							@Override
							public void onResult(boolean result, String url, int even) {
								// Only a successful upload sets the avatar URL, on both personInfo
								// and the app-wide current person; a failed upload still goes on
								// to updataMsg.
								if (result) {
									personInfo.setHeadIconUrl(url);
									MainApplication.currentPerson.setHeadIconUrl(url);

								}
								// 更新个人信息
								updataMsg();
							}
						});
			}
		});
	}

	private void updataMsg() {
		// Sends personInfo as an org member record; its profile id comes from
		// MainApplication.currentPerson, not from personInfo.
		ServerRequests.setOrgMember(
				GeneralManager.getUserJid2(),
				GeneralManager.getServiceGroup(),
				personInfo,
				null,
				String.valueOf(MainApplication.currentPerson.getProfileId()),
				new ServerRequests.ResultCallback() {
					@Override
					public void onResult(boolean booleanResult, Object result) {
						// Every branch posts HANDLE_MSG_PERFECT_DATA, so the result of this
						// request never changes the path the chain takes.
						if (booleanResult) {
							if (result != null && !result.toString().equals("falied!")) {
								mBaseHandler.sendEmptyMessage(HANDLE_MSG_PERFECT_DATA);
							} else {
								mBaseHandler.sendEmptyMessage(HANDLE_MSG_PERFECT_DATA);
							}
						} else {
							mBaseHandler.sendEmptyMessage(HANDLE_MSG_PERFECT_DATA);
						}
					}
				});
	}

	private void perfectData() {
		// On success, person info for the current account is reloaded before the final code is
		// posted. If the account lookup throws, the exception is only printed and no code is
		// posted.
		ServerRequests.perfectPersonInfo(personInfo, new ServerRequests.ResultCallback() {
			@Override
			public void onResult(boolean booleanResult, Object result) {
				if (booleanResult) {
					try {
						OrgDataLoader.loadPersonInfo(
								AccountInfoDaoImpl.getInstance(mContext).getCurrentAccount(),
								new ServerRequests.ResultCallback() {
									@Override
									public void onResult(boolean booleanResult, Object result) {
										if (booleanResult) {
											mBaseHandler.sendEmptyMessage(PERFECT_DATA_SUCCESS);
										} else {
											mBaseHandler.sendEmptyMessage(PERFECT_DATA_FAIL);
										}
									}
								},
								mContext);
					} catch (AccountException e) {
						e.printStackTrace();
					} catch (UnloginException e) {
						e.printStackTrace();
					}
				} else {
					mBaseHandler.sendEmptyMessage(PERFECT_DATA_FAIL);
				}
			}
		},
				mContext);
	}

	private void initAccount(final String phone, final String password) {
		ServerRequests.getAccountByPhone(phone, new ServerRequests.ResultCallback() {
			@Override
			public void onResult(boolean booleanResult, Object result) {
				// arg1 is 1 only when the lookup succeeds with a non-null account; a failed call
				// or a null result both give 0.
				Message msg = new Message();
				msg.what = HANDLER_MSG_GET_ACCOUNT;
				if (booleanResult) {
					if (result == null) {
						msg.arg1 = 0;
					} else {
						msg.arg1 = 1;
						AccountResponse account = (AccountResponse) result;
						// handleBaseMessage reads this list by position, so the order must stay
						// user name, password, phone.
						List<String> list = new ArrayList<>();
						list.add(account.getUserName());
						list.add(password);
						list.add(phone);
						msg.obj = list;
					}
				} else {
					msg.arg1 = 0;
				}
				mBaseHandler.sendMessage(msg);
			}
		},
				this);

	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
			case HANDLER_MSG_GET_ACCOUNT:
				if (msg.arg1 != 0) {
					final List<String> list = (List<String>) msg.obj;
					String userName = list.get(0);
					String password = list.get(1);
					// The profile id is read from index 0, the same entry as the user name, and
					// parsed to a long for personInfo.
					String profileId = list.get(0);
					String phone = list.get(2);

					personInfo.setProfileId(ParseUtils.parseLongOrZero(profileId));
					// Logs in with phone and password. On success it calls sendChatList and
					// sendAvailable(false), then loads person info, which posts the login success
					// or failure code.
					GeneralManager.getInstance().loginWithPhone(this, phone, password, new GeneralManager.ResultCallback() {

						@Override
						public void onResult2(boolean booleanResult, String result) {
							if (booleanResult) {
								ServerRequests.sendChatList("negotiate", "0004", "", MainApplication.appContext);

								GeneralManager.getInstance().sendAvailable(false);
								try {
									OrgDataLoader.loadPersonInfo(
											AccountInfoDaoImpl.getInstance(mContext).getCurrentAccount(),
											new ServerRequests.ResultCallback() {
												@Override
												public void onResult(boolean booleanResult, Object result) {
													if (booleanResult) {
														mBaseHandler.sendEmptyMessage(HANDLE_MSG_LOGIN_SUCCESS);
													} else {
														mBaseHandler.sendEmptyMessage(HANDLE_MSG_LOGIN_FAIL);
													}
												}
											},
											mContext);
								} catch (AccountException e) {
									e.printStackTrace();
								} catch (UnloginException e) {
									e.printStackTrace();
								}
							} else {
								mBaseHandler.sendEmptyMessage(HANDLE_MSG_LOGIN_FAIL);
							}
						}

					});
				} else {
					// The account was registered but could not be looked up, so the user is sent
					// to LoginActivity and this screen is finished.
					dismissProgressDialog();
					mToast.show(getString(R.string.login_fail));
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
					finish();
					AppUtil.transitionSlide(mContext);
				}
				break;

			case HANDLE_MSG_LOGIN_FAIL:
				// Login failure only closes the dialog, so the user stays on this screen with the
				// entered data.
				dismissProgressDialog();
				break;
			case HANDLE_MSG_LOGIN_SUCCESS:
				//登录了IM服务器
				toUploadAvatar(personInfo.getProfileId() + "");

				break;
			case HANDLE_MSG_PERFECT_DATA:
				//不管成功与否，都是本地更新昵称。
				if (personInfoDaoImp == null) {
					try {
						personInfoDaoImp = PersonInfoDaoImp.getInstance(mContext);
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
				}
				if (personInfoDaoImp != null) {
					personInfoDaoImp.updateDepartmentInfo(personInfo);
				}
				perfectData();
				break;
			// Success and failure both finish the login activities, start the NotificationHelper
			// service and open IndexActivity.
			case PERFECT_DATA_FAIL:
			case PERFECT_DATA_SUCCESS:
				dismissProgressDialog();
				MainApplication.finishLoginActivities();
				Intent intent = new Intent(mContext, IndexActivity.class);
				startService(new Intent(this, NotificationHelper.class));
				startActivity(intent);
				finish();
				AppUtil.transitionSlide(mContext);
				break;

			default:
				break;
		}
	}

	/**
	 * Returns true only when both name and password are non-blank; despite its name, emptyPassword
	 * is true when the password has text. For example, name "Li" with an empty password gives
	 * false.
	 */
	private boolean checkInputFinish() {

		boolean emptyName = AppUtil.isBlank(etName.getText().toString());
		boolean emptyPassword = !AppUtil.isBlank(etPassword.getText().toString());

		return !emptyName && emptyPassword;
	}

	protected void doTakePhoto() {
		// The camera writes the full image to the fixed file starNewHead.jpg; onActivityResult
		// rebuilds the same URI to crop it.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		File mfile = new File(AppUtil.getAppDir("/image_files/"), "starNewHead.jpg");
        Uri mImageCaptureUri;
        //7.0以上不暴露文件的引用,改用Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageCaptureUri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", mfile);

        } else {
            mImageCaptureUri = Uri.fromFile(mfile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, CAMERA_WITH_DATA);
		CameraUtils.showFirstCameraTip(this);
	}

	// 截取图片
	protected void doCropPhoto(Uri uri) {

		// The result returns under REQUEST_CODE_CROP; imageUri is already set by then.
		Intent intent = getCropImageIntent(uri);
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	public Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Lets the crop app read the content URI that FileProvider gives for camera captures.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予读取Uri的权限
		//目前只截取正方形
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		// The current time in milliseconds names a new output file for each crop. imageUri is
		// assigned when the intent is built, before the crop runs.
		image_file_location = "file:///sdcard/" + System.currentTimeMillis() + ".jpg";
		imageUri = Uri.parse(image_file_location);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	protected void doPickPhotoFromGallery() {
		try {
			// Picks from external image storage. If no app can handle the pick, the exception is
			// printed and nothing else happens.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}


	private void setPicToView(Bitmap bm) {
		// Without mounted storage, the cropped bitmap is not saved locally, though the caller
		// still shows the preview.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mToast.show("请插入SD卡!");
			return;
		}
		FileOutputStream fileOutputStream = null;
		File path = new File(AppUtil.getAppDir("/image_files/"));

		// Creates the image directory if needed, so the file below can be created in it.
		path.mkdirs();
		fileName = "starNewHead.jpg";
		File file = new File(path, fileName);
		try {
			if (!file.exists())
				file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			// Saves at JPEG quality 100 over starNewHead.jpg, replacing any earlier camera capture
			// of the same name.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is flushed and closed in finally, so the file handle is released even if
			// compress throws.
			try {
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private DisplayImageOptions getDisplayImageOptions() {
		// Rounds the corners with a 5dp radius converted to pixels, caches in memory and on disk,
		// and applies EXIF orientation so photos display upright.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(
						DensityUtil.dpToPx(this, 5.0F)
				)
				).cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		return options;
	}

	/**
	 * Keeps the eye toggle and the confirm button in step with the two text fields.
	 */
	class PasswordWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * Runs on password and name edits. The eye toggle is shown once the trimmed password is
		 * non-empty.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (etPassword.getText().toString().trim().length() > 0) {
				cbEye.setVisibility(View.VISIBLE);

			} else {
				cbEye.setVisibility(View.INVISIBLE);

			}

			// The button only needs both fields non-blank; length and character rules are checked
			// later in register.
			if (checkInputFinish()) {
				btnConfirm.setEnabled(true);
			} else {
				btnConfirm.setEnabled(false);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled camera, gallery or crop, are ignored.
		if (resultCode != RESULT_OK) {
			return; // resultCode = RESULT_OK == -1
		}

		// A device code of 0 stops avatar handling with a network error toast before any result is
		// used.
		if (MainApplication.deviceCode == 0) {
			mToast.show(getString(R.string.net_exception_modify_fail));
			return;
		}

		switch (requestCode) {
			case CAMERA_WITH_DATA:// 调用照相机返回图片文件
				if (!AppUtil.isSdCardMounted()) {
					mToast.show("请插入SD卡!");
					return;
				}

				File mfile = new File(AppUtil.getAppDir("/image_files/"), "starNewHead.jpg");
				Uri mImageCaptureUri;
				//7.0以上不暴露文件的引用,改用Uri
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					mImageCaptureUri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", mfile);
				} else {
					mImageCaptureUri = Uri.fromFile(mfile);
				}

				if (mImageCaptureUri != null) {
					doCropPhoto(mImageCaptureUri);// 把原如图片剪切成指定大小
				}
				break;

			case PHOTO_PICKED_WITH_DATA:// 调用图库返回的图像
				// The gallery's content URI is sent straight to the crop step.
				doCropPhoto(data.getData());
				break;

			case REQUEST_CODE_CROP://从截图返回的图片
				if (imageUri != null) {
					LogUtils.logInfo("fill", "imageUri-->" + imageUri.toString());
					// Decodes the crop output, keeps a local copy, and swaps the placeholder
					// layout for the image preview.
					head = CameraUtils.decodeUriAsBitmap(this, imageUri);
					setPicToView(head);
					llAvatar.setVisibility(View.GONE);
					ivAvatar.setVisibility(View.VISIBLE);
					// The preview loads from imageUri, the same URI toUploadAvatar later uploads.
					imageLoader.displayImage(imageUri.toString(), ivAvatar, getDisplayImageOptions());
				}
			default:
				break;
		}
	}
}
