/*
 * bind assigns the scanner view with ID zxingview to ScanQRCodeActivity.mQRCodeView, and unbind
 * clears it again.
 */
package com.lanletix.tinyhour.ui.common;

import android.view.View;

import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.lanletix.tinyhour.R;

public class ScanQRCodeActivity$$ViewBinder<T extends ScanQRCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zxingview, "field 'mQRCodeView'");
    target.mQRCodeView = finder.castView(view, R.id.zxingview, "field 'mQRCodeView'");
  }

  @Override
  public void unbind(T target) {
    target.mQRCodeView = null;
  }
}
