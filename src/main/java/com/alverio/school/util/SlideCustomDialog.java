/*
 * A Dialog subclass whose construction and show only delegate to the base Dialog.
 */
package com.alverio.school.util;

import android.app.Dialog;
import android.content.Context;

public class SlideCustomDialog extends Dialog {
	
	
	private String title = "";
	private String content = "";

	public SlideCustomDialog(Context context) {
		super(context);
	}
	
	@Override
	public void show() {
		super.show();
	}
}
