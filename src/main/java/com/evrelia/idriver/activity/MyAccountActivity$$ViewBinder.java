/*
 * Butter Knife binder for the account screen that finds each required view by resource id, casts
 * it to the type of the matching activity field and stores it there, then clears those fields on
 * unbind. bind has to run after the activity's layout is set, because findRequiredView throws when
 * an id is missing from the inflated views. unbind releases what bind assigned, so the activity
 * stops holding on to its views.
 */
package com.evrelia.idriver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrelia.idriver.R;

// Generated code from Butter Knife. Do not modify!
public class MyAccountActivity$$ViewBinder<T extends com.evrelia.idriver.activity.MyAccountActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: a lookup that fails if the id is absent, then a cast whose target
   * type comes from the field being assigned. The quoted text names the field in the error message
   * when the lookup or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every one of the fourteen ids is required, so a layout without any one of them stops binding
    // at that id with an exception.
    view = finder.findRequiredView(source, R.id.driverName, "field 'driverName'");
    target.driverName = finder.castView(view, R.id.driverName, "field 'driverName'");
    view = finder.findRequiredView(source, R.id.accountAllMoney, "field 'accountAllMoney'");
    target.accountAllMoney = finder.castView(view, R.id.accountAllMoney, "field 'accountAllMoney'");
    view = finder.findRequiredView(source, R.id.tradeCount, "field 'tradeCount'");
    target.tradeCount = finder.castView(view, R.id.tradeCount, "field 'tradeCount'");
    view = finder.findRequiredView(source, R.id.tradeHistory, "field 'tradeHistory'");
    target.tradeHistory = finder.castView(view, R.id.tradeHistory, "field 'tradeHistory'");
    view = finder.findRequiredView(source, R.id.getMoney, "field 'getMoney'");
    target.getMoney = finder.castView(view, R.id.getMoney, "field 'getMoney'");
    view = finder.findRequiredView(source, R.id.bindBankCard, "field 'bindBankCard'");
    target.bindBankCard = finder.castView(view, R.id.bindBankCard, "field 'bindBankCard'");
    view = finder.findRequiredView(source, R.id.bindAli, "field 'bindAli'");
    target.bindAli = finder.castView(view, R.id.bindAli, "field 'bindAli'");
    view = finder.findRequiredView(source, R.id.btnPayBack, "field 'btnPayBack'");
    target.btnPayBack = finder.castView(view, R.id.btnPayBack, "field 'btnPayBack'");
    view = finder.findRequiredView(source, R.id.noticeBank, "field 'noticeBank'");
    target.noticeBank = finder.castView(view, R.id.noticeBank, "field 'noticeBank'");
    view = finder.findRequiredView(source, R.id.noticeAli, "field 'noticeAli'");
    target.noticeAli = finder.castView(view, R.id.noticeAli, "field 'noticeAli'");
    view = finder.findRequiredView(source, R.id.bankAccount, "field 'bankAccount'");
    target.bankAccount = finder.castView(view, R.id.bankAccount, "field 'bankAccount'");
    view = finder.findRequiredView(source, R.id.aliAccount, "field 'aliAccount'");
    target.aliAccount = finder.castView(view, R.id.aliAccount, "field 'aliAccount'");
    view = finder.findRequiredView(source, R.id.noticeBindBank, "field 'noticeBindBank'");
    target.noticeBindBank = finder.castView(view, R.id.noticeBindBank, "field 'noticeBindBank'");
    view = finder.findRequiredView(source, R.id.noticeBindAli, "field 'noticeBindAli'");
    target.noticeBindAli = finder.castView(view, R.id.noticeBindAli, "field 'noticeBindAli'");
  }

  /**
   * Sets to null exactly the fourteen fields assigned in bind. After this, any code that reads
   * them before a new bind gets null.
   */
  @Override public void unbind(T target) {
    target.driverName = null;
    target.accountAllMoney = null;
    target.tradeCount = null;
    target.tradeHistory = null;
    target.getMoney = null;
    target.bindBankCard = null;
    target.bindAli = null;
    target.btnPayBack = null;
    target.noticeBank = null;
    target.noticeAli = null;
    target.bankAccount = null;
    target.aliAccount = null;
    target.noticeBindBank = null;
    target.noticeBindAli = null;
  }
}
