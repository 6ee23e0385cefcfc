/*
 * A themed confirm dialog built from one shared layout with a title, a message and up to two
 * buttons. Builder collects the texts and listeners. create() inflates the layout, fills it in and
 * returns a new dialog on each call. Buttons only forward taps to their listeners, so a listener
 * must dismiss the dialog itself. Outside touches never cancel these dialogs.
 */
package com.evvenor.app.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvenor.app.R;

public class MyDialog extends Dialog{
	
    /**
     * Turning off cancel-on-outside-touch means the dialog closes only by back press or by code a
     * listener runs.
     */
    public MyDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	public MyDialog(Context context, int theme) {
        super(context, theme);
		setCanceledOnTouchOutside(false);
    }

    public static class Builder {
    	private Context context;
        private String title;
        private String message;
        private String confirm_btnText,cancel_btnText;
        private View contentView;
        /**
         * Inside a Dialog subclass, OnClickListener resolves to DialogInterface.OnClickListener,
         * which Dialog inherits as a member type.
         */
        OnClickListener confirm_btnClickListener,cancel_btnClickListener;
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         * @param message
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         * @param message
         */
        public Builder setMessage(int message) {
            // The resource overloads resolve text through the builder's context at call time, not
            // in create().
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         * @param title
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         * @param title
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }
        
        /**
         * Calling again replaces both the text and the listener set earlier.
         */
        public Builder setPositiveButton(int btnText,OnClickListener listener) {
            this.confirm_btnText = (String) context.getText(btnText);
            this.confirm_btnClickListener =listener;
            return this;
        }
        public Builder setPositiveButton(String btnText,OnClickListener listener) {
            this.confirm_btnText = btnText;
            this.confirm_btnClickListener =listener;
            return this;
        }
        public Builder setNegativeButton(int btnText,OnClickListener listener) {
            this.cancel_btnText = (String) context.getText(btnText);
            this.cancel_btnClickListener =listener;
            return this;
        }
        public Builder setNegativeButton(String btnText,OnClickListener listener) {
            this.cancel_btnText = btnText;
            this.cancel_btnClickListener =listener;
            return this;
        }
        /**
         * Each call inflates a new layout and builds a new MyDialog with the dialog theme, so one
         * builder can produce several independent dialogs.
         */
        public MyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MyDialog dialog = new MyDialog(context,R.style.dialog);
            // inflate the dialog layout
            View layout = inflater.inflate(R.layout.layout_common_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.dialog_title)).getPaint().setFakeBoldText(true);
            // set the confirm button
            if (confirm_btnText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(confirm_btnText);
                // A button with text but no listener stays visible and does nothing when tapped.
                if (confirm_btnClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the dialog being built and BUTTON_POSITIVE, which is how
                                // shared listeners in showTipDialog tell the buttons apart.
                                confirm_btnClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                            }
                    });
                }
            } else {
                // A null text hides the button, e.g. a builder with only a positive button shows a
                // single button.
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the cancel button
            if (cancel_btnText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(cancel_btnText);
                if (cancel_btnClickListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton)).
                    setOnClickListener(new View.OnClickListener() {
                    		@Override
                    		public void onClick(View v) {
                    			cancel_btnClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                    		}
                    });
                }
            } else {
                // if no cancel button text,we remove the button
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // A null message leaves the layout's own message text in place.
            if(message!=null){
                ((TextView)layout.findViewById(R.id.message)).setText(message);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
