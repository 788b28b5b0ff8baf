/*
 * Dialog click listener that dismisses its dialog, whichever button or item index was clicked.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;

public final class DismissClickListener6 implements DialogInterface.OnClickListener {
    
    final KPTAdaptxtIME ime;
    
    public DismissClickListener6(KPTAdaptxtIME ime) {
        this.ime = ime;
    }

    @Override
    public void onClick(final DialogInterface di, final int which) {
        di.dismiss();
    }
    
    
}
