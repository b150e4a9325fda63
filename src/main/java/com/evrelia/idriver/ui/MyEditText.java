/*
 * EditText subclass adding nothing beyond the constructor that layout inflation uses.
 */
package com.evrelia.idriver.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field.
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
