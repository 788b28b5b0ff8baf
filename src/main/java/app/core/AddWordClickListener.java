/*
 * Handles a click that tries to add the text typed into an input field as a word through the
 * engine of a KPTMyDictionary. On success it dismisses the dialog, starts a new RefreshTask and
 * saves the dictionary. If the input is empty, the engine is missing or the engine rejects the
 * word, it shows a red error message in the error view instead.
 */
package app.core;

import android.widget.EditText;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTMyDictionary;

public final class AddWordClickListener implements android.view.View.OnClickListener {

	
	final KPTMyDictionary dictionary;
	final EditText inputText;
	final TextView errorView;

	
	public AddWordClickListener(final KPTMyDictionary r1, 
								final EditText r2, 
								final TextView r3) {
		dictionary = r1;
		inputText = r2;
		errorView = r3;
	}
	
	@Override
	public void onClick(android.view.View v) {
		final String s = "";
		final String[] wordToAdd = {inputText.getText().toString()};
		Boolean flag = false;
		// An empty input or a null engine selects the first error message, and the engine is never
		// asked to add anything.
		if(wordToAdd == null || wordToAdd[0].equals(s) || KPTMyDictionary.getEngine(dictionary) == null) {
			errorView.setTextColor(android.graphics.Color.RED);
			errorView.setVisibility(0);
			errorView.setText(dictionary.getResources().getString(R.string.T110_UI_STRING_ERROR_MESSAGE_2));
		}
		else if(KPTMyDictionary.getEngine(dictionary).addWords(wordToAdd)) {
			flag = true;
			KPTMyDictionary.getDialog(dictionary).dismiss();
			// Each successful add creates a new RefreshTask and stores it in the dictionary's
			// refreshTask field before running it.
			dictionary.refreshTask = dictionary.new RefreshTask();
			dictionary.refreshTask.execute(new Void[] {
					
			});
			KPTMyDictionary.getEngine(dictionary).saveDictionary();
		}
		else {
			errorView.setTextColor(android.graphics.Color.RED);
			errorView.setVisibility(0);
			errorView.setText(dictionary.getResources().getString(R.string.UI_STRING_ERROR_MESSAGE_1_110));
			// A rejected word also clears the input field, while an empty input or a missing
			// engine leaves it as typed.
			inputText.setText(s);
		} 
		if(flag) {
			KPTMyDictionary.getDialog(dictionary).dismiss();
		}
	}
}
