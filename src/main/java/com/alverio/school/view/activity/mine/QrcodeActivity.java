/*
 * Shows the user's QR code card: the avatar, name, hometown and a sex icon taken from the
 * PersonInfo in the launching Intent, plus a QR image generated on the device. initView reads the
 * extra and fills the views, then posts the encoding work to mBaseHandler, so it runs after
 * onCreate has returned. The QR text is "Profile" followed by the profile id, drawn into a 720×720
 * bitmap.
 */
package com.alverio.school.view.activity.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的二维码
 */
public class QrcodeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Bitmap size in pixels; the encoder scales the code to fill this size, and the pixel buffer
	 * is sized from the same two values.
	 */
	private static int QR_WIDTH = 720;
	private static int QR_HEIGHT = 720;

	private String head;
	private String name;
	private String hometown;
	private int sex;
	private String qrCode;
	private PersonInfo personInfo;

	private CircleImageView myQrcodeHeadIcon;// 头像
	private TextView myQrcodeName;// 名字
	private TextView myQrcodeAddress;// 地址
	private ImageView myQrcodeImage;// 二维码
	private ImageView myQrcodeSex;// 性别

	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		StatusBarUtil.setDefaultStatusBarColor(this);
		imageLoader = ImageLoader.getInstance();
		initView();
	}

	private void initView() {
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(getString(R.string.my_qrcode));

		// The "personInfo" serializable extra must be present; its hometown is also used below
		// without a null check.
		personInfo = (PersonInfo) getIntent().getSerializableExtra("personInfo");
		head = personInfo.getHeadIconUrl();
		name = personInfo.getName();
		hometown = personInfo.getHometown();
		sex = personInfo.getSex();
		qrCode = personInfo.getQrCode();

		myQrcodeHeadIcon = (CircleImageView) findViewById(R.id.my_qrcode_head_icon);
		myQrcodeName = (TextView) findViewById(R.id.my_qrcode_name);
		myQrcodeAddress = (TextView) findViewById(R.id.my_qrcode_address);
		myQrcodeImage = (ImageView) findViewById(R.id.my_qrcode_image);
		myQrcodeSex = (ImageView) findViewById(R.id.my_qrcode_sex);

		// A sex value of 1 shows the male icon; any other value shows the female icon.
		if (sex == 1) {
			myQrcodeSex.setImageResource(R.drawable.my_qrcode_male);
		} else {
			myQrcodeSex.setImageResource(R.drawable.my_qrcode_female);
		}
		// A null avatar URL is passed as an empty string, and the display options are chosen
		// according to sex.
		imageLoader.displayImage(head == null ? "" : head, myQrcodeHeadIcon,
				AppUtil.getStatusImageOptions(sex));
		if (!AppUtil.isBlank(name)) {
			myQrcodeName.setVisibility(View.VISIBLE);
			myQrcodeName.setText(name);
		} else {
			myQrcodeName.setVisibility(View.GONE);
		}
		// Each "@/" separator becomes a space; for example, "A@/B" is displayed as "A B".
		hometown = hometown.replaceAll("@/", " ");
		// A blank hometown leaves the address view with whatever text the layout gives it.
		if (!AppUtil.isBlank(hometown)) {
			myQrcodeAddress.setText(hometown);
		}

		mBaseHandler.post(new Runnable() {
			@Override
			public void run() {
				// 生成二维码
				Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
				hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
				// A margin of 0 drops the quiet zone, so the modules fill the whole bitmap.
				hints.put(EncodeHintType.MARGIN, 0);
				BitMatrix matrix;
				try {
					matrix = new QRCodeWriter().encode("Profile"
							+ personInfo.getProfileId(), BarcodeFormat.QR_CODE,
							QR_WIDTH, QR_HEIGHT, hints);
					// The buffer is row-major: module (x, y) goes to index y*720+x, so (3, 2) maps
					// to 1443. Set modules become opaque black and all others opaque white.
					int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
					for (int y = 0; y < QR_HEIGHT; y++) {
						for (int x = 0; x < QR_WIDTH; x++) {

							if (matrix.get(x, y)) {
								pixels[y * QR_WIDTH + x] = 0xff000000;
							} else {
								pixels[y * QR_WIDTH + x] = 0xffffffff;
							}
						}
					}
					Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
							Bitmap.Config.ARGB_8888);
					bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH,
							QR_HEIGHT);

					myQrcodeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					myQrcodeImage.setImageBitmap(bitmap);
				} catch (WriterException e) {
					// If encoding fails, the image view is left without a bitmap.
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press reaches HandleLeftNavBtn, which also refreshes
		// the cached person names.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}

	@Override
	public void onClick(View v) {

	}

}
