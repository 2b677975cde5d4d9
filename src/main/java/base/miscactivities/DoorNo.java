/*
 * Shows an untitled dialog where the user types a door number for an address passed in through the
 * fragment arguments. onCreate reads the address, onCreateView inflates the layout and shows the
 * address, and onClick either hands the typed number back as an Intent extra through the
 * OnSetResult listener or just closes. setOnSetResultListener must be called before Save is
 * pressed, or the number is dropped while the dialog still closes.
 */
package base.miscactivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.OnSetResult;

import com.eurosofttech.kingscars.R;

public class DoorNo extends DialogFragment implements View.OnClickListener {


    /**
     * The same key carries the address into the dialog through the arguments and carries the typed
     * door number back out in the result Intent.
     */
    public static final String KEY_DOOR_NUMBER = "keyDoorNumber";
    private OnSetResult mListener;

    /**
     * Starts empty so that, without arguments, onCreateView leaves the address view as the layout
     * defines it.
     */
    private String mAddress = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        if (getArguments() != null) {
            mAddress = getArguments().getString(KEY_DOOR_NUMBER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.door_dialog, container, false);
        v.findViewById(R.id.btnSave).setOnClickListener(this);
        v.findViewById(R.id.btnCancel).setOnClickListener(this);
        if (!mAddress.isEmpty()) {
            ((TextView) v.findViewById(R.id.txtAddress)).setText(mAddress);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            String doorNo = ((TextView) getView().findViewById(R.id.txtDoorNo)).getText().toString();
            Intent intent = new Intent();
            intent.putExtra(KEY_DOOR_NUMBER, doorNo);
            if (mListener != null)
                mListener.setResult(intent);
            dismiss();
        } else if (v.getId() == R.id.btnCancel) {
            dismiss();
        }
    }

    /**
     * Below method is used to set the callback listner for the fragment
     */
    public void setOnSetResultListener(OnSetResult listener) {
        this.mListener = listener;
    }
}
