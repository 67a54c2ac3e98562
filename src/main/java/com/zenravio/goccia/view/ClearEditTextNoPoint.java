package com.zenravio.goccia.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * ClearEditText for digit fields (phone number, code) that drops every '.' typed or pasted into
 * it. The filters set in the layout, such as maxLength, are kept.
 */
public class ClearEditTextNoPoint extends ClearEditText {

	public ClearEditTextNoPoint(Context context) {
		this(context, null);
	}

	public ClearEditTextNoPoint(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditTextNoPoint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The new filter is appended to the ones already set, so layout filters such as maxLength
		// keep working.
		InputFilter[] filters = getFilters();
		InputFilter[] withNoPoint = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, withNoPoint, 0, filters.length);
		withNoPoint[filters.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				String input = source.subSequence(start, end).toString();
				if (input.indexOf('.') < 0) {
					// Returning null keeps the typed or pasted text as it is, spans included; only
					// text holding a '.' is rewritten.
					return null;
				}
				// Pasting "12.34" inserts "1234", and typing a lone "." inserts nothing.
				return input.replace(".", "");
			}
		};
		setFilters(withNoPoint);
	}
}
