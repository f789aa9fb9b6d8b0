/*
 * The Builder keeps the view and at most one dialog. The dialog is created on the first show()
 * with the view set at that time, so a setView after that has no effect on it. Later show() calls
 * reopen the same instance.
 */
package com.image.guide;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cylara.cn.R;

/**
 * Full-window dialog showing a caller-made view, built and shown through {@link Builder}.
 */
public class CuDialog extends Dialog {

	private CuDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static class Builder {
		private final Context context;
		private View view;
		private CuDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public void setView(View view) {
			this.view = view;
		}

		public void show() {
			if (dialog == null) {
				dialog = new CuDialog(context);
				dialog.setContentView(view);
			}
			dialog.show();
			// The window is stretched to full size after every show(), not once at creation.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		public void dismiss() {
			// Calling this before any show() does nothing.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
