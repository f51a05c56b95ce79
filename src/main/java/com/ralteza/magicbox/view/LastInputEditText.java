package com.ralteza.magicbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that keeps the cursor at the end of its text.
 */
public class LastInputEditText extends EditText {
    public LastInputEditText(Context context) {
        super(context);
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // setText leaves the cursor at the start (the setSelection of onSelectionChanged does not hold there): put it at the end
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        setSelection(getText().length());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            setSelection(getText().length());
        }
    }
}
