// Stand-in for the pinedittextfield library's SquarePinField: a plain EditText, which is all
// this app uses of it.
package com.poovam.pinedittextfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SquarePinField extends EditText {
    public SquarePinField(Context context) {
        super(context);
    }

    public SquarePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
