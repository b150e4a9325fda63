/*
 * Dialog fragment showing a payment barcode image and a price supplied by the host
 * OrderToPayActivity, with a cancel button that opens a confirmation dialog. One onClick handles
 * the cancel button and both dialog buttons by view id. The dialog's cancel button just closes it,
 * and its confirm button closes it and calls finishActivity(11) on the host. The content view is
 * inflated once and reused, while initData refills it on each onCreateView.
 */
package com.evrelia.idriver.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelia.idriver.OrderToPayActivity;
import com.evrelia.idriver.R;

public class Pay2DBarcodesFragment extends DialogFragment implements View.OnClickListener{
    private View contentView = null;
    private ImageView imageView;
    /**
     * Set from the activity in initData and reused to inflate the confirmation layout, so initData
     * must run before cancelPayOrder.
     */
    private LayoutInflater inflater = null;
    private View dialogView;
    private AlertDialog dialog;
    private Button btnFailCancel,btnTrueCancel,btnPayCancel;
    private TextView txtPrice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_2dbarcodes, container, false);
        }
        initData();
        return contentView;
    }

    private void initData() {
        inflater = LayoutInflater.from(getActivity());
        imageView = (ImageView) contentView.findViewById(R.id.pay_2dbarcodes);
        btnPayCancel = (Button) contentView.findViewById(R.id.btnPayCancel);
        txtPrice = (TextView) contentView.findViewById(R.id.txtPayPrice);
        btnPayCancel.setOnClickListener(this);
        txtPrice.setText(((OrderToPayActivity) getActivity()).getPrice());
        imageView.setImageBitmap(((OrderToPayActivity) getActivity()).getBarcodsBitmap());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPayCancel:
                cancelPayOrder();
                break;
            case R.id.btnCancel:
                dialog.dismiss();
                break;
            // btnCoform is the confirm button in the dialog layout. dialog is non-null here
            // because these ids are wired only in initDialogView, which cancelPayOrder runs before
            // it creates the dialog.
            case R.id.btnCoform:
                dialog.dismiss();
                ((OrderToPayActivity)getActivity()).finishActivity(11);
                break;
            default:
                break;
        }
    }

    private void cancelPayOrder(){
        initDialogView();
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        // The custom layout is set after show, because the AlertDialog builds its own content when
        // first shown and would replace a view set earlier.
        dialog.show();
        dialog.setContentView(dialogView);
    }

    private void initDialogView(){
        // Inflated afresh with no parent on each cancel request, so every dialog gets its own pair
        // of buttons bound to this click handler.
        dialogView = inflater.inflate(R.layout.dialog_conform_cancel, null,false);
        btnFailCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        btnTrueCancel = (Button) dialogView.findViewById(R.id.btnCoform);
        btnFailCancel.setOnClickListener(this);
        btnTrueCancel.setOnClickListener(this);
    }
}
