/*
 * Fills the payment fragment's view fields from its inflated layout and clears them again when it
 * is unbound. ButterKnife.bind(this, view) in OrderToPayFragment.onCreateView runs bind with the
 * fragment as target and the root view as source, and the finder resolves each id against that
 * root. Each field assigned in bind is set back to null in unbind, so a field added to one method
 * must be added to the other.
 */
package com.evrelia.idriver.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.evrelia.idriver.R;

/**
 * The type bound on T ties this binder to OrderToPayFragment and its subclasses, so it can write
 * the fragment's protected fields directly from the same package.
 */
public class OrderToPayFragment$$ViewBinder<T extends com.evrelia.idriver.fragment.OrderToPayFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds a view by id and casts it to the field's declared type. A missing id
   * or a wrong type makes the finder throw, and the quoted field name is the text used in that
   * error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as a scratch holder for each lookup; only the typed field keeps the view after its
    // pair of calls.
    View view;
    // The fields of the taxi-trip panel (addresses, times, total and order id) are bound first,
    // then the manual-order panel fields that carry the "ower" prefix.
    view = finder.findRequiredView(source, R.id.txtOnAddress, "field 'onAddress'");
    target.onAddress = finder.castView(view, R.id.txtOnAddress, "field 'onAddress'");
    view = finder.findRequiredView(source, R.id.txtOnTime, "field 'onTime'");
    target.onTime = finder.castView(view, R.id.txtOnTime, "field 'onTime'");
    view = finder.findRequiredView(source, R.id.txtOutAddress, "field 'outAddress'");
    target.outAddress = finder.castView(view, R.id.txtOutAddress, "field 'outAddress'");
    view = finder.findRequiredView(source, R.id.txtOutTime, "field 'outTime'");
    target.outTime = finder.castView(view, R.id.txtOutTime, "field 'outTime'");
    view = finder.findRequiredView(source, R.id.txtTotalPrice, "field 'totalPrice'");
    target.totalPrice = finder.castView(view, R.id.txtTotalPrice, "field 'totalPrice'");
    view = finder.findRequiredView(source, R.id.txtOrderID, "field 'orderID'");
    target.orderID = finder.castView(view, R.id.txtOrderID, "field 'orderID'");
    view = finder.findRequiredView(source, R.id.txtOwerOnAddress, "field 'owerOnAddress'");
    target.owerOnAddress = finder.castView(view, R.id.txtOwerOnAddress, "field 'owerOnAddress'");
    // Unlike its neighbours, this id has no "Ower" part, yet it fills owerOrderTime; renaming
    // either the layout id or the field must be mirrored here.
    view = finder.findRequiredView(source, R.id.txtOrderTime, "field 'owerOrderTime'");
    target.owerOrderTime = finder.castView(view, R.id.txtOrderTime, "field 'owerOrderTime'");
    view = finder.findRequiredView(source, R.id.txtOwerOutAddress, "field 'owerOutAddress'");
    target.owerOutAddress = finder.castView(view, R.id.txtOwerOutAddress, "field 'owerOutAddress'");
    view = finder.findRequiredView(source, R.id.txtClient, "field 'client'");
    target.client = finder.castView(view, R.id.txtClient, "field 'client'");
    view = finder.findRequiredView(source, R.id.txtOwerTotalPrice, "field 'owertotalPrice'");
    target.owertotalPrice = finder.castView(view, R.id.txtOwerTotalPrice, "field 'owertotalPrice'");
    view = finder.findRequiredView(source, R.id.txtOwerOrderID, "field 'owerOrderID'");
    target.owerOrderID = finder.castView(view, R.id.txtOwerOrderID, "field 'owerOrderID'");
    // The four pay options and the two one-key entry containers are plain LinearLayouts that the
    // fragment uses as click targets or hides.
    view = finder.findRequiredView(source, R.id.aliOneKeyPay, "field 'aliOneKeyPay'");
    target.aliOneKeyPay = finder.castView(view, R.id.aliOneKeyPay, "field 'aliOneKeyPay'");
    view = finder.findRequiredView(source, R.id.bankOneKeyPay, "field 'bankOneKeyPay'");
    target.bankOneKeyPay = finder.castView(view, R.id.bankOneKeyPay, "field 'bankOneKeyPay'");
    view = finder.findRequiredView(source, R.id.aliQRCodePay, "field 'aliQRCodePay'");
    target.aliQRCodePay = finder.castView(view, R.id.aliQRCodePay, "field 'aliQRCodePay'");
    view = finder.findRequiredView(source, R.id.bankQRCodePay, "field 'bankQRCodePay'");
    target.bankQRCodePay = finder.castView(view, R.id.bankQRCodePay, "field 'bankQRCodePay'");
    view = finder.findRequiredView(source, R.id.aliOneKeyPayEntry, "field 'aliOneKeyPayEntry'");
    target.aliOneKeyPayEntry = finder.castView(view, R.id.aliOneKeyPayEntry, "field 'aliOneKeyPayEntry'");
    view = finder.findRequiredView(source, R.id.bankOneKeyPayEntry, "field 'bankOneKeyPayEntry'");
    target.bankOneKeyPayEntry = finder.castView(view, R.id.bankOneKeyPayEntry, "field 'bankOneKeyPayEntry'");
    // The two SwipeRefreshLayouts hold the spinners for the taxi and manual-order fetches.
    view = finder.findRequiredView(source, R.id.loadingData, "field 'loadingData'");
    target.loadingData = finder.castView(view, R.id.loadingData, "field 'loadingData'");
    view = finder.findRequiredView(source, R.id.loadingOwerData, "field 'loadingOwerData'");
    target.loadingOwerData = finder.castView(view, R.id.loadingOwerData, "field 'loadingOwerData'");
    view = finder.findRequiredView(source, R.id.editPrice, "field 'editPrice'");
    target.editPrice = finder.castView(view, R.id.editPrice, "field 'editPrice'");
    view = finder.findRequiredView(source, R.id.editOwerPrice, "field 'owerEditPrice'");
    target.owerEditPrice = finder.castView(view, R.id.editOwerPrice, "field 'owerEditPrice'");
    view = finder.findRequiredView(source, R.id.showOrderFromOwer, "field 'orderFromOwer'");
    target.orderFromOwer = finder.castView(view, R.id.showOrderFromOwer, "field 'orderFromOwer'");
    view = finder.findRequiredView(source, R.id.showOrderFromTaix, "field 'orderFromTaix'");
    target.orderFromTaix = finder.castView(view, R.id.showOrderFromTaix, "field 'orderFromTaix'");
    view = finder.findRequiredView(source, R.id.textPrice, "field 'textPrice'");
    target.textPrice = finder.castView(view, R.id.textPrice, "field 'textPrice'");
    view = finder.findRequiredView(source, R.id.textOwerPrice, "field 'textOwerPrice'");
    target.textOwerPrice = finder.castView(view, R.id.textOwerPrice, "field 'textOwerPrice'");
    view = finder.findRequiredView(source, R.id.cashPay, "field 'cashPay'");
    target.cashPay = finder.castView(view, R.id.cashPay, "field 'cashPay'");
    view = finder.findRequiredView(source, R.id.payHistory, "field 'payHistory'");
    target.payHistory = finder.castView(view, R.id.payHistory, "field 'payHistory'");
    // The layout id btnPayBack feeds the field btnBack, which the fragment's onClick matches by
    // that same id.
    view = finder.findRequiredView(source, R.id.btnPayBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnPayBack, "field 'btnBack'");
  }

  /**
   * Drops every reference taken in bind, so the target holds no views after unbind.
   */
  @Override public void unbind(T target) {
    target.onAddress = null;
    target.onTime = null;
    target.outAddress = null;
    target.outTime = null;
    target.totalPrice = null;
    target.orderID = null;
    target.owerOnAddress = null;
    target.owerOrderTime = null;
    target.owerOutAddress = null;
    target.client = null;
    target.owertotalPrice = null;
    target.owerOrderID = null;
    target.aliOneKeyPay = null;
    target.bankOneKeyPay = null;
    target.aliQRCodePay = null;
    target.bankQRCodePay = null;
    target.aliOneKeyPayEntry = null;
    target.bankOneKeyPayEntry = null;
    target.loadingData = null;
    target.loadingOwerData = null;
    target.editPrice = null;
    target.owerEditPrice = null;
    target.orderFromOwer = null;
    target.orderFromTaix = null;
    target.textPrice = null;
    target.textOwerPrice = null;
    target.cashPay = null;
    target.payHistory = null;
    target.btnBack = null;
  }
}
