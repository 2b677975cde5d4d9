/*
 * Asks for flight details through a SweetAlertDialog that opens as soon as the fragment is
 * created, and hands the answer back as an Intent through the OnSetResult listener. The fragment
 * inflates no view of its own and its onClick does nothing, so all the work runs in the flight
 * listener. That listener fills KEY_FLIGHT_NO, adds KEY_COMING_FROM when a number is given, and
 * then dismisses the fragment. The cancel listener closes both the alert and the fragment so they
 * go away together. setOnSetResultListener must be called before the user confirms, or the result
 * is lost.
 */
package base.miscactivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Toast;

import base.OnSetResult;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class FlightNo extends DialogFragment implements View.OnClickListener {


    public static final String KEY_FLIGHT_NO = "keyFlightNo";
    public static final String KEY_COMING_FROM = "keyComingFrom";

    public static final String KEY_Address_Type = "keyAddressType";
    private OnSetResult mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);

        new SweetAlertDialog(getActivity(), 10)
                .setTitleText("Flight Details")
                .setContentText("You want to delete your work location!")
                .setConfirmText("Done")
                .showCancelButton(true)
                .setCancelText("Cancel")
                .setFlightListener(new SweetAlertDialog.OnSweetFlightListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog, String FlightNo, String ComingFrom, String IsWithoutFlightNo) {
                        Intent intent = new Intent();
                        // When the flag trims to "0", the fixed text "Already at airport." is sent
                        // as the flight number and KEY_COMING_FROM is left out of the Intent.
                        if (IsWithoutFlightNo.trim().equals("0")) {
                            intent.putExtra(KEY_FLIGHT_NO, "Already at airport.");

                        } else {
                            if (FlightNo == null || FlightNo.equals("")) {
                                Toast.makeText(getActivity(), "Please enter flight no", Toast.LENGTH_SHORT).show();
                                // Returning here keeps both the alert and the fragment open so the
                                // user can type a number, and nothing is sent.
                                return;
                            } else {
                                intent.putExtra(KEY_COMING_FROM, ComingFrom);
                                intent.putExtra(KEY_FLIGHT_NO, FlightNo);
                            }
                        }
                        if (mListener != null)
                            mListener.setResult(intent);
                        dismiss();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog, String FlightNo) {
                sweetAlertDialog.dismissWithAnimation();
            }
        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                sweetAlertDialog.cancel();
                // Dismissing the fragment as well means no viewless fragment is left behind once
                // the alert closes.
                dismiss();
            }

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog, String FlightNo) {

            }
        })
                .show();


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Below method is used to set the callback listner for the fragment
     */
    public void setOnSetResultListener(OnSetResult listener) {
        this.mListener = listener;
    }
}
