// Stand-in for a fork of the SweetAlert dialog library (with input and flight dialogs):
// only the members this app calls; the view is built in code.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int PROGRESS_TYPE = 5;
    private static final int INPUT_TYPE = 6;
    private static final int FLIGHT_TYPE = 10;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);

        void onClick(SweetAlertDialog sweetAlertDialog, String text);
    }

    public interface OnSweetFlightListener {
        void onClick(SweetAlertDialog sweetAlertDialog, String FlightNo, String ComingFrom, String IsWithoutFlightNo);
    }

    public static class ProgressHelper {
        /**
         * Read only in onCreate, where it tints the whole indeterminate bar, so calling
         * setRimColor after the dialog is shown changes nothing on screen; the library instead
         * passes the color on to its progress wheel.
         */
        private int mRimColor = Color.parseColor("#2196F3");

        public void setRimColor(int color) {
            mRimColor = color;
        }
    }

    private final int mType;
    private final ProgressHelper mProgressHelper = new ProgressHelper();
    private String mTitleText, mContentText, mConfirmText = "OK", mCancelText = "Cancel";
    private boolean mShowCancel;
    private OnSweetClickListener mConfirmListener, mCancelListener;
    private OnSweetFlightListener mFlightListener;
    private TextView mTitleView, mContentView;
    private Button mConfirmButton, mCancelButton;
    private EditText mInput, mFlightNo, mComingFrom;
    private CheckBox mAtAirport;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        mType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(16), dp(16), dp(16));
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(280));

        // A thin strip in the type's color is shown in place of the library's animated type icons.
        View strip = new View(c);
        strip.setBackgroundColor(typeColor());
        root.addView(strip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(6)));
        if (mType == PROGRESS_TYPE) {
            ProgressBar bar = new ProgressBar(c);
            bar.setIndeterminate(true);
            bar.getIndeterminateDrawable().setColorFilter(mProgressHelper.mRimColor, PorterDuff.Mode.SRC_IN);
            root.addView(bar);
        }
        mTitleView = new TextView(c);
        mTitleView.setTextSize(20);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(mTitleView);
        mContentView = new TextView(c);
        root.addView(mContentView);

        if (mType == INPUT_TYPE) {
            mInput = new EditText(c);
            root.addView(mInput);
        } else if (mType == FLIGHT_TYPE) {
            mFlightNo = new EditText(c);
            mFlightNo.setHint("Flight No");
            root.addView(mFlightNo);
            mComingFrom = new EditText(c);
            mComingFrom.setHint("Coming From");
            root.addView(mComingFrom);
            mAtAirport = new CheckBox(c);
            mAtAirport.setText("Already at airport");
            root.addView(mAtAirport);
        }

        LinearLayout buttons = new LinearLayout(c);
        mCancelButton = new Button(c);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener == null) {
                    dismiss();
                } else {
                    mCancelListener.onClick(SweetAlertDialog.this);
                }
            }
        });
        buttons.addView(mCancelButton);
        mConfirmButton = new Button(c);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        mConfirmButton.setVisibility(mType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        buttons.addView(mConfirmButton);
        root.addView(buttons);
        setContentView(root);

        setTitleText(mTitleText);
        setContentText(mContentText);
        setConfirmText(mConfirmText);
        mCancelButton.setText(mCancelText);
        showCancelButton(mShowCancel);
    }

    private void onConfirm() {
        if (mType == FLIGHT_TYPE && mFlightListener != null) {
            boolean atAirport = mAtAirport.isChecked();
            String flightNo = mFlightNo.getText().toString();
            mFlightListener.onClick(this, flightNo, mComingFrom.getText().toString(), atAirport ? "0" : "1");
            if (atAirport || flightNo.length() > 0) {
                dismiss();
            }
        } else if (mConfirmListener == null) {
            dismiss();
        } else if (mType == INPUT_TYPE) {
            mConfirmListener.onClick(this, mInput.getText().toString());
        } else {
            mConfirmListener.onClick(this);
        }
    }

    private int typeColor() {
        switch (mType) {
            case ERROR_TYPE: return Color.parseColor("#F27474");
            case SUCCESS_TYPE: return Color.parseColor("#A5DC86");
            case PROGRESS_TYPE: return Color.parseColor("#2196F3");
            default: return Color.LTGRAY;
        }
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleView != null) {
            mTitleView.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentView != null) {
            mContentView.setText(text);
            mContentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null) {
            mCancelButton.setText(text);
        }
        return showCancelButton(text != null);
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mShowCancel = show;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public SweetAlertDialog setFlightListener(OnSweetFlightListener listener) {
        mFlightListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    /**
     * Dismisses at once, while the library first plays its closing animation.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
