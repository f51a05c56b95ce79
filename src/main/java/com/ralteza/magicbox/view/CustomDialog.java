/*
 * Builds a login dialog entirely in code. Builder collects a title, an optional content view and
 * up to two labelled buttons. create then stacks a horizontal Mac/Account radio pair, the content
 * view and an equal-width button row. A radio change is reported through the DialogCallback held
 * by the created dialog, and that callback is read at change time, so setDialogCallback can follow
 * create. A button click only forwards the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE to its
 * listener.
 */
package com.ralteza.magicbox.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralteza.magicbox.R;

/**
 * The login dialog: a title, the Mac / Account choice, a content view and two buttons
 * whose listeners decide themselves whether the dialog closes.
 */
public class CustomDialog extends Dialog {
    /**
     * Read by the radio listener on each change; while null, changes go unreported.
     */
    private DialogCallback mDialogCallback;

    public enum SelectedServer {
        Mac, Account
    }

    public interface DialogCallback {
        void onClickRadioButton(SelectedServer s);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public void setDialogCallback(DialogCallback callback) {
        mDialogCallback = callback;
    }

    public static class Builder {
        private Context context;
        private String title;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Created before the layout so the radio and button listeners can capture it as final.
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setTitle(title);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // At least a third of the display width; for example, 640 px on a 1920 px wide screen.
            layout.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels / 3);
            RadioGroup group = new RadioGroup(context);
            group.setOrientation(RadioGroup.HORIZONTAL);
            final RadioButton mac = new RadioButton(context);
            mac.setText(R.string.mac_login);
            RadioButton account = new RadioButton(context);
            account.setText(R.string.account_login);
            group.addView(mac);
            group.addView(account);
            // Checked after both buttons are added, since the group gives each child an id when it
            // is added. It is also checked before the listener is set, so this initial Mac choice
            // is never reported.
            group.check(mac.getId());
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if (dialog.mDialogCallback != null) {
                        // Any checked id other than the Mac button's maps to Account.
                        dialog.mDialogCallback.onClickRadioButton(checkedId == mac.getId() ? SelectedServer.Mac : SelectedServer.Account);
                    }
                }
            });
            layout.addView(group);
            // Without a content view the column holds only the radio pair and the button row.
            if (contentView != null) layout.addView(contentView);
            LinearLayout buttons = new LinearLayout(context);
            // Positive is added first, so it sits left of the negative button.
            addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            layout.addView(buttons);
            dialog.setContentView(layout);
            return dialog;
        }

        private void addButton(LinearLayout buttons, final CustomDialog dialog, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A button whose text was never set is left out. A button with text but a null
            // listener is still shown and does nothing when clicked.
            if (text == null) return;
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClick(dialog, which);
                }
            });
            // Zero width with weight 1 splits the row evenly; two buttons each take half.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
