/*
 * Acts on the share dialog's choices for the IME's text. Index 0 posts the editor's current text
 * to Facebook, index 1 to Twitter, and index 2 opens KPTShareDialog with the text given at
 * construction. The first two read the whole field through the IME's input connection and need
 * network; if either is missing, a short toast reports no connectivity. Each completed path closes
 * the IME's popup dialog; any other index does nothing.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.Toast;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTShareDialog;

public final class ImeTextActionListener  implements DialogInterface.OnClickListener {
	final KPTAdaptxtIME ime;
	final FontLoader networkChecker;
	final String text;
	
	public ImeTextActionListener(KPTAdaptxtIME ime, FontLoader networkChecker, String text) {
		super();
		
		this.ime = ime;
		this.networkChecker = networkChecker;
		this.text = text;
	}

    @Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case 0: // Send to Facebook
			if (networkChecker.hasNetworkConnection() && KPTAdaptxtIME.getInputConnection(ime) != null) {
				// A default ExtractedTextRequest with flags 0 asks for the field's text; a null
				// result or null text returns early and leaves the popup open.
				ExtractedText extractedTextObj = KPTAdaptxtIME.getInputConnection(ime).getExtractedText(new ExtractedTextRequest(), 0 );
				if (null == extractedTextObj || null == extractedTextObj.text)
					return;

				String input = extractedTextObj.text.toString();
				
				ime.sendToFacebook(input);
				
				KPTAdaptxtIME.getPopupDialog(ime).dismiss();

			} else {
				Toast.makeText(ime, ime.getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();		
			}				

			break;

		case 1: // Send to Twitter
			if (KPTAdaptxtIME.getInputConnection(ime) != null && networkChecker.hasNetworkConnection()) {
				ExtractedText extractedTextObj = KPTAdaptxtIME.getInputConnection(ime).getExtractedText(new ExtractedTextRequest(), 0 );
				if (null == extractedTextObj || null == extractedTextObj.text)
					return;

				String input = extractedTextObj.text.toString();
				
				ime.sendToTwitter(input);
				
				KPTAdaptxtIME.getPopupDialog(ime).dismiss();
			} else {
				Toast.makeText(ime, ime.getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();		
			}

			break;

		case 2: // Other
			Intent sendIntent = new Intent();
			sendIntent.setClass(ime, KPTShareDialog.class);
			// Android requires this flag when the context starting the activity is not an
			// activity.
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Sends the text captured at construction, not a fresh extraction, so it may differ
			// from what the field holds now.
			sendIntent.putExtra("EXTRACTED_TEXT", text);
									
			ime.startActivity(sendIntent);
			
			KPTAdaptxtIME.getPopupDialog(ime).dismiss();
			break;

		default:
			break;
		}
		
	}

}
