/*
 * Restyles every row view the base ArrayAdapter builds, whether new or recycled, so each glide
 * trace option shows in bold with the dialog's colour resource.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

/**
 * A string adapter that draws every row bold, in holo_blue_dark taken from the owning dialog's
 * resources.
 */
final class GlideTraceOptionsAdapter extends ArrayAdapter<String> {
    /**
     * Supplies the resources that the row colour is read from on every getView call.
     */
    final CustomizationDialog owner;

    /**
     * h is the row layout resource and is passed straight to ArrayAdapter together with the option
     * strings.
     */
    GlideTraceOptionsAdapter(final CustomizationDialog mCustomizationDialog,final Context context, int h, String[] strArr){
        super(context, h, strArr);

        owner = mCustomizationDialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The casts require the row layout's root to be a TextView, or a ClassCastException is
        // thrown.
        View v = super.getView(position, convertView, parent);
        ((TextView) v).setTextColor(owner.resources.getColor(R.color.holo_blue_dark));
        ((TextView) v).setTypeface(null, Typeface.BOLD);

        return v;
    }


}
