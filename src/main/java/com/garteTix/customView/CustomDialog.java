/*
 * Builds a styled dialog with a title, a message and two buttons. Builder gathers the title, the
 * message, both button labels and their listeners through chained setters that only store values.
 * create() reads those fields when it is called and inflates dialog_normal_layout. It fills the
 * layout's title and message views, wires each button through bind, and sets the layout as the
 * content of a new CustomDialog in R.style.Dialog. A click only calls that button's listener with
 * the dialog and the matching DialogInterface constant, so any dismissing is left to the listener.
 */
package com.garteTix.customView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentano.app.R;

/**
 * 自定义对话框: dialog_normal_layout in style Dialog, with a title, a message and two buttons
 * that each call their listener with the dialog.
 */
public class CustomDialog extends Dialog {

	/**
	 * theme is a style resource id handed straight to Dialog; create() always passes
	 * R.style.Dialog.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each setter returns the same Builder so calls chain. Values set after create() do not reach
	 * a dialog that was already made.
	 */
	public static class Builder {
		private Context context;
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

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// The dialog is made before the buttons are bound because each click handler captures
			// it to pass to its listener.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			// The layout is inflated with no parent, then attached by setContentView below.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
			((TextView) layout.findViewById(android.R.id.title)).setText(title);
			((TextView) layout.findViewById(android.R.id.message)).setText(message);
			bind((Button) layout.findViewById(R.id.positiveButton), positiveButtonText, positiveButtonClickListener,
					dialog, DialogInterface.BUTTON_POSITIVE);
			bind((Button) layout.findViewById(R.id.negativeButton), negativeButtonText, negativeButtonClickListener,
					dialog, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Passing which lets one listener shared by both buttons tell them apart, as
		 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
		 */
		private static void bind(Button button, String text, final DialogInterface.OnClickListener listener,
				final CustomDialog dialog, final int which) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
