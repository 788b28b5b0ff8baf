package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTMyDictionary;

/**
 * Click listener that dismisses the dialog of a KPTMyDictionary screen.
 *
 */
public final class DictionaryDismissListener implements DialogInterface.OnClickListener {

    /**
     * The KPTMyDictionary instance whose dialog is dismissed.
     */
    final KPTMyDictionary dictionary;

    /**
     * This is the public constructor for the dismiss listener. It initializes the
     * KPTMyDictionary instance for this call back.
     *
     * @param dictionary The KPTMyDictionary instance for this call back.
     */
    public DictionaryDismissListener(KPTMyDictionary dictionary) {
        // The listener keeps the screen, not the dialog itself. KPTMyDictionary.getDialog looks
        // the dialog up on each click, so whichever dialog the screen holds then is dismissed,
        // whatever button was pressed.
        this.dictionary = dictionary;
    }

    /**
     * This is the System call back when the button is clicked. It dismisses the dialog of the
     * KPTMyDictionary instance.
     *
     * <p>Note: This function is called from the UI Thread.</p>
     *
     * @param dialog    The parent dialog instance.
     * @param whichButton The button position.
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // This exits the current dialog instance.
        KPTMyDictionary.getDialog(dictionary).dismiss();
    }
}
