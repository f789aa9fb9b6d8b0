/*
 * Builds a themed dialog from the custom_dialog layout. Builder collects the title, the message,
 * and the text and listener of each button. create() inflates the layout, fills it, wires the
 * buttons and sets the layout as the dialog's content. A button whose text was never set is
 * hidden; a button with text but no listener shows and does nothing when tapped. A tap never
 * dismisses the dialog by itself; only the caller's listener can.
 */
package com.dyr.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylara.cn.R;

/**
 * Dialog with a title, a message and up to two buttons, built with {@link Builder}.
 */
public class CustomDialog extends Dialog {

	/**
	 * Private, so Builder.create is the only way to make one, and the theme is always
	 * R.style.Dialog.
	 */
	private CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Final so that the click listeners below can hand this same dialog to the caller's
			// listener.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			// Inflated without a parent; the view is attached only by setContentView at the end of
			// this method.
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);

			Button positive = (Button) layout.findViewById(R.id.positiveButton);
			// The text decides visibility: null hides the button with GONE so it takes no space.
			// For example, setting only a positive text gives a one-button dialog.
			if (positiveButtonText != null) {
				positive.setText(positiveButtonText);
				positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The builder's field is read at tap time, so a listener set on the same
						// builder after create still applies.
						if (positiveButtonClickListener != null) {
							// The caller's listener receives the dialog itself and
							// BUTTON_POSITIVE, the same arguments a platform alert dialog passes.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				positive.setVisibility(View.GONE);
			}

			Button negative = (Button) layout.findViewById(R.id.negativeButton);
			if (negativeButtonText != null) {
				negative.setText(negativeButtonText);
				negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				negative.setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
