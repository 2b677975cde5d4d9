// Stand-in for the IntlPhoneInput library: only the members this app calls; the country is
// fixed to GB (+44) and numbers are parsed with libphonenumber.
package net.rimoto.intlphoneinput;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class IntlPhoneInput extends LinearLayout {
    private static final String REGION = "GB";
    private final TextView mCountry;
    private final EditText mInput;

    public IntlPhoneInput(Context context) {
        this(context, null);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The country is a plain text label that cannot be changed, where the library offers a
        // country picker.
        mCountry = new TextView(context);
        mCountry.setText("+44");
        addView(mCountry);
        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTextColor(int color) {
        mCountry.setTextColor(color);
        mInput.setTextColor(color);
    }

    public EditText getInputText() {
        return mInput;
    }

    public CharSequence getError() {
        return mInput.getError();
    }

    private Phonenumber.PhoneNumber parse() {
        try {
            return PhoneNumberUtil.getInstance().parse(mInput.getText().toString(), REGION);
        } catch (NumberParseException e) {
            return null;
        }
    }

    public String getNumber() {
        Phonenumber.PhoneNumber number = parse();
        return number == null ? null
                : PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public String getText() {
        String number = getNumber();
        return number != null ? number : mInput.getText().toString();
    }

    public boolean isValid() {
        Phonenumber.PhoneNumber number = parse();
        return number != null && PhoneNumberUtil.getInstance().isValidNumber(number);
    }
}
