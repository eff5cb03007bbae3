/*
 * Makes an EditText append fixed separator strings as the user types, driven by a list of
 * FormatPair positions. setFormattedText installs a watcher that compares the new length with
 * previousCount, the length seen on the last change. When the text has just grown from a pair's
 * position to one more character, that pair's string is appended and the cursor moves to the end.
 */
package com.synodex.klink.modifiedViews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;

public class FormattedEditText extends EditText {


    private int previousSize = 0;
    private int previousCount = 0;

    private ArrayList<FormatPair> formatting;
    private Context context;
    InputMethodManager inputManager;

    public FormattedEditText(Context context) {
        super(context);
        this.context = context;
    }

    public FormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Each call adds another watcher over the given list; earlier watchers stay attached.
     */
    public void setFormattedText(final ArrayList<FormatPair> formatList) {
        this.formatting = formatList;
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                String text = getText().toString();
                int size = text.length();

                for(FormatPair formatPair : formatList) {
                    // For the pair (2, "/"): after typing "12" previousCount is 2, and typing "3"
                    // makes size 3, so the text becomes "123/" with the cursor at 4. Deleting back
                    // to "123" gives size 3 but previousCount 4, so nothing is re-added.
                    if(size == formatPair.getPos() + 1 &&
                            previousCount == formatPair.getPos()) {
                        // setText fires this watcher again before the next lines run; the count
                        // is the length with the inserted string, as that call set it.
                        setText(getText().toString() + formatPair.getChar());
                        setSelection(size + 1);
                        previousCount = getText().length();
                        return;
                    }
                }
                previousCount = size;
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

}
