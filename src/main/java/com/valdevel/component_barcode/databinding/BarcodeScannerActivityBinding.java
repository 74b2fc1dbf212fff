/*
 * Binds the barcode scanner screen's layout. inflate builds the RelativeLayout root with no
 * parent, and the private constructor then looks up the scanner, the back area and the two title
 * texts by id, once.
 */
package com.valdevel.component_barcode.databinding;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.valdevel.component_barcode.R;

/** Binding of barcode_scanner_activity.xml: its root and the views the scanner reads. */
public final class BarcodeScannerActivityBinding implements ViewBinding {
  public final RelativeLayout rootView;
  public final DecoratedBarcodeView barcodeScanner;
  public final RelativeLayout rlBarcodeBack;
  public final TextView tvBarcodeTitle;
  public final TextView tvBarcodeSubtitle;

  private BarcodeScannerActivityBinding(RelativeLayout root) {
    rootView = root;
    // findViewById returns null for an id that the inflated layout lacks, so each of these fields
    // holds whatever the lookup found.
    barcodeScanner = root.findViewById(R.id.barcode_scanner);
    rlBarcodeBack = root.findViewById(R.id.rl_barcode_back);
    tvBarcodeTitle = root.findViewById(R.id.tv_barcode_title);
    tvBarcodeSubtitle = root.findViewById(R.id.tv_barcode_subtitle);
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static BarcodeScannerActivityBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToRoot false returns the layout's own root, unattached, and the
    // caller must still add it to a window or parent.
    return new BarcodeScannerActivityBinding(
        (RelativeLayout) inflater.inflate(R.layout.barcode_scanner_activity, null, false));
  }
}
