package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.priroto.adaptxt.premium.KPTSetupWizardNew;

/**
 * Input method picker dispatcher.
 */
public final class InputMethodPickerHandler extends Handler {
	final KPTSetupWizardNew wizard;

	/**
	 * Constructor
	 */
	public InputMethodPickerHandler(KPTSetupWizardNew mSetupWizardNew) {
		super();
		wizard = mSetupWizardNew;
	}

	/**
	 * Displays the input method picker.
	 * 
	 * @param aMessage
	 *            The current message.
	 */
	@Override
	public void handleMessage(Message aMessage) {
		((InputMethodManager) wizard.getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showInputMethodPicker();
			}
		}
