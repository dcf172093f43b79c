/*
 * Builds a Dialog with the app's style from a builder that only records settings until create.
 * create inflates the dialog layout, hides each part that was not set, fills the content area with
 * either the custom view or a list of items, wires the two buttons, and sizes the window to 85% of
 * the screen width. List items call the item listener with the row position; buttons call their
 * listener with the button's which value and then dismiss.
 */
package com.solvitor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.R;

/**
 * The app's dialog: a title with an optional icon, then a message, a view or a list of items, and
 * up to two buttons. A button dismisses the dialog after calling its listener; an item does not.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static class Builder {
		private Context mContext;
		private CharSequence mTitle;
		private int mTitleIcon;
		private CharSequence mMessage;
		private View mView;
		private String[] mItems;
		/**
		 * -1 means no item is checked.
		 */
		private int mCheckedItem = -1;
		private boolean mSingleChoice;
		private DialogInterface.OnClickListener mItemListener;
		private String mPositiveText;
		private DialogInterface.OnClickListener mPositiveListener;
		private String mNegativeText;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int titleId) {
			mTitle = mContext.getText(titleId);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		/** 0 shows no icon. */
		public Builder setTitleIcon(int iconId) {
			mTitleIcon = iconId;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setView(View view) {
			mView = view;
			return this;
		}

		public Builder setItems(String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			mItems = items;
			mCheckedItem = checkedItem;
			// Calling setItems after setSingleChoiceItems turns single choice off again.
			mSingleChoice = false;
			mItemListener = listener;
			return this;
		}

		/** checkedItem -1 checks no item. */
		public Builder setSingleChoiceItems(String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			setItems(items, checkedItem, listener);
			// Set after setItems, which clears the flag.
			mSingleChoice = true;
			return this;
		}

		/** A null text shows no button. */
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(mContext);
			View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout, null);

			TextView title = (TextView) layout.findViewById(R.id.title);
			if (mTitle != null) {
				title.setText(mTitle);
				// An icon id of 0 leaves no left drawable.
				title.setCompoundDrawablesWithIntrinsicBounds(mTitleIcon, 0, 0, 0);
			} else {
				title.setVisibility(View.GONE);
			}
			TextView message = (TextView) layout.findViewById(R.id.message);
			if (mMessage != null) {
				message.setText(mMessage);
			} else {
				message.setVisibility(View.GONE);
			}
			FrameLayout content = (FrameLayout) layout.findViewById(R.id.content);
			// A custom view takes precedence; items are shown only when no view was set.
			if (mView != null) {
				content.addView(mView);
			} else if (mItems != null) {
				content.addView(createItemList(dialog));
			} else {
				content.setVisibility(View.GONE);
			}
			setButton(dialog, layout.findViewById(R.id.positiveButton), mPositiveText, mPositiveListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, layout.findViewById(R.id.negativeButton), mNegativeText, mNegativeListener,
					DialogInterface.BUTTON_NEGATIVE);

			dialog.setContentView(layout);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// A 1080-pixel-wide screen gives a 918-pixel dialog; the height stays as the layout
			// asks.
			params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
			dialog.getWindow().setAttributes(params);
			return dialog;
		}

		private ListView createItemList(final CustomDialog dialog) {
			ListView list = new ListView(mContext);
			list.setAdapter(new ArrayAdapter<String>(mContext, R.layout.dialog_item_layout, R.id.checked_text_view, mItems) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
					// Plain item lists drop the check mark drawable, so only single-choice rows
					// show one.
					if (!mSingleChoice) {
						view.setCheckMarkDrawable(null);
					}
					return view;
				}
			});
			if (mSingleChoice) {
				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// setSelection also scrolls the checked row into view.
				if (mCheckedItem >= 0) {
					list.setItemChecked(mCheckedItem, true);
					list.setSelection(mCheckedItem);
				}
			}
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Item clicks leave the dialog open; the listener must dismiss it if needed.
					if (mItemListener != null) {
						mItemListener.onClick(dialog, position);
					}
				}
			});
			return list;
		}

		private void setButton(final CustomDialog dialog, View button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button, and no click listener is attached.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			((TextView) button).setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Dismisses after the listener has run, and also when there is no listener.
					dialog.dismiss();
				}
			});
		}
	}
}
