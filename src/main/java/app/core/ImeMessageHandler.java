/*
 * Runs deferred input-method work on the handler's thread, choosing the work by message.what and
 * reaching the input method through static accessors and public members. Several cases reschedule
 * through ime.uiHandler: 10 polls every 50 ms until the input view shows, 9 repeats a key every 50
 * ms, and 12345 waits 500 ms while another copy is queued. Cases 11 and 12345 reset the tap count
 * when there is a selection or no input connection. Unknown codes are ignored.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;

public final class ImeMessageHandler extends Handler {
    final KPTAdaptxtIME ime;

    public ImeMessageHandler(KPTAdaptxtIME adaptxtIme) {
        super();
        ime = adaptxtIme;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;
            // Does nothing during a private session. Otherwise a nonzero arg1 is passed to
            // handleCandidateTap first, and callResetComposing runs either way.
            case 0:
                if (!KPTAdaptxtIME.isPrivateSession(ime)) {
                    if (message.arg1 != 0) {
                        KPTAdaptxtIME.handleCandidateTap(ime, message.arg1);
                    }
                    KPTAdaptxtIME.callResetComposing(ime);
                    return;
                }
                break;

            // Refreshes the candidate view and its container, then asks for another update 50 ms
            // later.
            case 5:
                KPTAdaptxtIME.updateCandidatesView(ime, true, false);
                ime.candidateContainer.refresh();
                ime.postUpdate(50);
                return;

            // A window visibility of 0 is View.VISIBLE, and in that case nothing more happens.
            case 10:
                if (ime.inputView != null && ime.inputView.getWindowVisibility() == 0) {
                    if (KPTAdaptxtIME.getPopupDialog(ime) != null && !KPTAdaptxtIME.getPopupDialog(ime).isShowing()) {
                    }
                    break;
                }
                // Input view not visible yet: try again shortly
                ime.uiHandler.removeMessages(10);
                // Because of the removal just above, at most one copy of message 10 is ever
                // queued.
                ime.uiHandler.sendEmptyMessageDelayed(10, 50L);
                return;

            case 9:
                // Sends key code 32 and then requeues itself 50 ms later, so it repeats until
                // something removes message 9.
                ime.handleKeyPress(32, true);
                ime.uiHandler.sendEmptyMessageDelayed(9, 50L);
                return;

            // Left-to-right input refreshes the full input state for the current editor. Otherwise
            // only the caps and meta state is updated.
            case 2:
                if (KPTAdaptxtIME.isLeftToRight(ime)) {
                    ime.updateInputState(ime.getCurrentInputEditorInfo());
                    return;
                }
                ime.updateCapsMetaState(ime.getCurrentInputEditorInfo());
                return;

            // If nothing is selected and the text is not empty, sets the pending-update flag and
            // deletes the word before the cursor. A null or empty extracted text reaches the break
            // and does nothing.
            case 11:
                if (KPTAdaptxtIME.getInputConnection(ime) != null) {
                    ExtractedText extractedText = KPTAdaptxtIME.getInputConnection(ime).getExtractedText(new ExtractedTextRequest(), 0);
                    if (extractedText == null || extractedText.selectionStart == extractedText.selectionEnd) {
                        if (extractedText != null && extractedText.text != null && extractedText.text.length() > 0) {
                            PrefKeys.sPendingUpdate = true;
                            ime.deleteWordBackward(true);
                            return;
                        }
                    } else {
                        KPTAdaptxtIME.setTapCount(ime, 0);
                        return;
                    }
                } else {
                    KPTAdaptxtIME.setTapCount(ime, 0);
                    return;
                }
                break;
            case 12345:
                synchronized (this)
                {
                    if (KPTAdaptxtIME.getInputConnection(ime) != null) {
                        ExtractedText extractedText = KPTAdaptxtIME.getInputConnection(ime).getExtractedText(new ExtractedTextRequest(), 0);
                        if (extractedText == null || extractedText.selectionStart == extractedText.selectionEnd) {
                            // A newer request is pending: postpone this one
                            if (ime.uiHandler != null && ime.uiHandler.hasMessages(12345)) {
                                ime.uiHandler.removeMessages(12345);
                                // Every queued copy is dropped and one new copy is posted. For
                                // example, three requests queued together end as a single run 500
                                // ms later.
                                ime.uiHandler.sendEmptyMessageDelayed(12345, 500L);
                                return;
                            }
                            KPTAdaptxtIME.setTapCount(ime, 0);
                            // Without a suggestion engine or connection, the tap count is still
                            // reset but nothing is rebound.
                            if (KPTAdaptxtIME.getSuggestionEngine(ime) == null || KPTAdaptxtIME.getInputConnection(ime) == null) {
                                break;
                            }
                            // The editor reports the changes bindInputConnection makes inside the
                            // batch edit as one update.
                            KPTAdaptxtIME.getInputConnection(ime).beginBatchEdit();
                            KPTAdaptxtIME.bindInputConnection(ime, KPTAdaptxtIME.getInputConnection(ime));
                            KPTAdaptxtIME.getInputConnection(ime).endBatchEdit();
                        } else {
                            KPTAdaptxtIME.setTapCount(ime, 0);
                            return;
                        }
                    } else {
                        KPTAdaptxtIME.setTapCount(ime, 0);
                        return;
                    }
                }
                break;
        }
    }
}
