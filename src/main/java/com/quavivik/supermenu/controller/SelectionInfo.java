/*
 * Holds a text selection as a span object plus two cursor offsets on a Spannable, and applies or
 * removes that span on the text. Cursors are stored unordered and clamped at zero, and
 * getSelectedText and select order them with min/max. The four-argument set clears any span
 * already applied to the old text before binding the new text, span and range.
 */
package com.quavivik.supermenu.controller;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class SelectionInfo {

	public int getCursor1() {
		return mStart;
	}

	public int getCursor2() {
		return mEnd;
	}

	public CharSequence getSelectedText() {
		if (null != mSpannable) {
			int start = Math.min(mStart, mEnd);
			int end = Math.max(mStart, mEnd);
			// Returns the empty string when the range runs past the current text, e.g. cursors 3
			// and 10 on a 5-character text.
			if (start >= 0 && end <= mSpannable.length()) {
				return mSpannable.subSequence(start, end);
			}
		}
		return "";
	}

	private Object mSpan;
	private Spannable mSpannable;
	private int mStart, mEnd;

	public Object getSpan() {
		return mSpan;
	}

	public Spannable getText() {
		return mSpannable;
	}

	public void remove() {
		remove(mSpannable);
	}

	public void reset() {
		remove();
		mSpan = null;
		mSpannable = null;
		mStart = 0;
		mEnd = 0;
	}

	public void select() {
		select(mSpannable);
	}

	public void set(CharacterStyle span, int cursor1, int cursor2) {
		setSpan(span);
		setArea(cursor1, cursor2);
	}

	public void setArea(int cursor1, int cursor2) {
		setCursor1(cursor1);
		setCursor2(cursor2);
	}

	public void setCursor1(int cursor) {
		mStart = cursor < 0 ? 0 : cursor;
	}

	public void setCursor2(int cursor) {
		mEnd = cursor < 0 ? 0 : cursor;
	}

	public void setSpan(CharacterStyle span) {
		this.mSpan = span;
	}

	public void setText(CharSequence text) {
		// A non-Spannable text is ignored, leaving mSpannable as it was (null after reset).
		if (text instanceof Spannable) {
			mSpannable = (Spannable) text;
		}
	}

	public void remove(Spannable textview) {
		if (null != textview) {
			textview.removeSpan(mSpan);
		}
	}

	public void select(Spannable textview) {
		if (null != textview) {
			textview.removeSpan(mSpan);
			textview.setSpan(mSpan, Math.min(mStart, mEnd), Math.max(mStart, mEnd),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}

	public void set(CharSequence spannable, CharacterStyle span, int cursor1, int cursor2) {
		reset();
		setText(spannable);
		set(span, cursor1, cursor2);
	}
}
