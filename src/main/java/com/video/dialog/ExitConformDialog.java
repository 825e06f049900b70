/*
 * Builds a custom-styled dialog from a fixed layout. Callers chain setters on the nested Builder
 * to record the title, message and button labels with their listeners, then call create(), which
 * inflates the layout, fills its views and wires the buttons. Buttons with no label are hidden.
 * Button listeners receive the dialog itself together with the standard positive or negative
 * button constant. The dialog class adds nothing beyond its two constructors, so all behaviour
 * lives in Builder.create().
 */
package com.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.video.widgete00006d3.R;

public class ExitConformDialog extends Dialog {

	public ExitConformDialog(Context context) {
		super(context);
	}

	public ExitConformDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Settings are only collected in fields and no view is touched until create(), so setters can
	 * be called in any order and repeated, with the last call winning.
	 */
	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private View mContentView;

		/**
		 * The click handlers read these fields when the button is clicked. Only whether a field
		 * was null at the moment create() ran decides if a handler is attached at all.
		 */
		DialogInterface.OnClickListener mPositiveButtonClickListener;
		DialogInterface.OnClickListener mNegativeButtonClickListener;

		public Builder(Context aContext) {
			this.mContext = aContext;
		}

		public Builder setMessage(String aMessage) {
			mMessage = aMessage;
			return this;
		}

		/**
		 * The resource must hold unstyled text: getText yields a CharSequence, and the cast to
		 * String fails for styled resources.
		 */
		public Builder setMessage(int aMessage) {
			mMessage = (String) mContext.getText(aMessage);
			return this;
		}

		public Builder setTitle(int aTitle) {
			mTitle = (String) mContext.getText(aTitle);
			return this;
		}

		public Builder setTitle(String aTitle) {
			mTitle = aTitle;
			return this;
		}

		public Builder setContentView(View aView) {
			mContentView = aView;
			return this;
		}

		public Builder setPositiveButton(int aPositiveButtonText, OnClickListener aListener) {
			mPositiveButtonText = (String) mContext.getText(aPositiveButtonText);
			mPositiveButtonClickListener = aListener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
			mPositiveButtonText = positiveButtonText;
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int aNegativeButtonText, OnClickListener aListener) {
			mNegativeButtonText = (String) mContext.getText(aNegativeButtonText);
			mNegativeButtonClickListener = aListener;
			return this;
		}

		public Builder setNegativeButton(String aNegativeButtonText, OnClickListener aListener) {
			mNegativeButtonText = aNegativeButtonText;
			mNegativeButtonClickListener = aListener;
			return this;
		}

		/**
		 * Call this after all setters, because the views are filled from the fields exactly once
		 * here.
		 */
		public ExitConformDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ExitConformDialog dialog = new ExitConformDialog(mContext, R.style.dialog);
			View layout = inflater.inflate(R.layout.mwcq_alertdialog, null);
			// The inflated layout fills the whole dialog window.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			((TextView) layout.findViewById(R.id.title)).setText(mTitle);
			// A null label hides the button with GONE, so it takes no space. A label without a
			// listener shows a button whose click does nothing, not even dismiss.
			if (mPositiveButtonText != null) {
				((Button) layout.findViewById(R.id.okbut)).setText(mPositiveButtonText);
				if (mPositiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.okbut)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The built dialog is passed to the listener, and it stays open unless
							// the listener dismisses it.
							mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				layout.findViewById(R.id.okbut).setVisibility(View.GONE);
			}
			if (mNegativeButtonText != null) {
				((Button) layout.findViewById(R.id.cancelbut)).setText(mNegativeButtonText);
				if (mNegativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.cancelbut)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				layout.findViewById(R.id.cancelbut).setVisibility(View.GONE);
			}
			// With no message set, the message view keeps whatever text the layout gives it.
			if (mMessage != null) {
				((TextView) layout.findViewById(R.id.message)).setText(mMessage);
			}
			return dialog;
		}
	}
}
