/*
 * Drives a clipboard and cursor panel laid over the keyboard. setIme, setLayout and setTheme must
 * be called before show. show sizes the panel to the input view, reads the vibrate and sound
 * preferences, styles the buttons and registers this object as the click, long-click and touch
 * listener. Clicks forward to editing calls on the ime and then refresh the buttons through
 * updateButtons, which greys out paste, copy and cut from the ime's clipboard and selection state.
 * Presses on the arrow and delete buttons post delayed handler messages that cancelRepeat removes,
 * and a fling across the panel hides it.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

public class ClipboardController implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * Target of every button action, set through setIme. show, updateButtons, onClick and the
     * fling handler use it without a null check; only hide checks it.
     */
    KPTAdaptxtIME ime;
    /**
     * Receives the delayed messages posted in onTouch with codes 0 to 4; cancelRepeat removes all
     * five codes.
     */
    Handler handler;

    /**
     * Only the handler, context, resources and gesture detector are built here; ime, layout and
     * theme stay null until their setters run.
     */
    public ClipboardController(Context mContext) {

        this.handler = new PollHandler(this);
        this.context = mContext;
        this.resources = mContext.getResources();

        // The detector is fed from onTouch, so a fling over the panel or any button with the touch
        // listener can close it.
        this.mGestureDetector = new GestureDetector(new FlingGestureListener());
    }

    private TextView leftButton;
    // Arrow keys
    private TextView selectButton;
    private TextView pasteButton;
    private TextView cutButton;
    private TextView copyButton;
    private TextView deleteButton;

    /**
     * show sets this to false and hide sets it to true, even when hide finds no ime or layout.
     */
    private boolean closed;

    private LinearLayout layout;

    private Vibrator vibrator;
    private AudioManager audioManager;
    private final float soundVolume = -1.0f;
    private boolean vibrateOn;
    private boolean soundOn;
    /**
     * Vibration length in milliseconds used by feedback.
     */
    private int vibrateDuration = 20;

    private Resources resources;

    private TextView rightButton;
    private TextView upButton;
    private TextView downButton;
    private KPTAdaptxtTheme theme;
    private Context context;

    /**
     * True while selection mode is on. updateButtons paints the select button green from it, and
     * paste, copy, cut, delete and hide all clear it.
     */
    public boolean selecting = false;

    /**
     * Copy of the flag passed to show; updateButtons uses it to choose white or dark grey for the
     * select button when selection is off.
     */
    private boolean enabled;

    private GestureDetector mGestureDetector;

    class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {

            // Thresholds scale with the input view. For a width of 1080 and a height of 600, the
            // fling speed must exceed 648 on the tested axis, and the finger must travel more than
            // 540 horizontally or more than 300 vertically.
            final int SWIPE_MIN_DISTANCE_X = (int) (ime.inputView.getWidth() * 0.6);
            final int SWIPE_MAX_DISTANCE = ime.inputView.getWidth()/2;
            final int SWIPE_MAX_DISTANCE_Y = ime.inputView.getHeight()/2;

            float differenceX = 0;
            float differenceY = 0;

            differenceX = ((e2.getX() - e1.getX()));
            differenceY = ((e2.getY() - e1.getY()));

            // Horizontal flings are tested first; the vertical branch runs only when the
            // horizontal test fails, and both close the panel the same way.
            if (Math.abs(velocityX) > SWIPE_MIN_DISTANCE_X && Math.abs(differenceX) > SWIPE_MAX_DISTANCE) {
                    // Any exception from hide or the ime calls is caught and dropped, so it does
                    // not escape the touch dispatch.
                    try {
                        hide();
                        // If text is still selected after closing, the candidate bar stays hidden,
                        // overriding the choice hide made.
                        if(ime.hasSelectedText()) {
                            ime.showCandidateBar(false);
                        }
                    } catch (Exception e) {
                    }
            } else if(Math.abs(velocityY) > SWIPE_MIN_DISTANCE_X && Math.abs(differenceY) > SWIPE_MAX_DISTANCE_Y) {
                        try {
                            hide();
                            if(ime.hasSelectedText()) {
                                ime.showCandidateBar(false);
                            }
                        } catch (Exception e) {
                        }
            }
            // Returning false reports the fling as not consumed.
            return false;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Needs ime, layout and theme set beforehand. The enabled flag governs only the select and
     * arrow buttons; paste, copy and cut are gated instead by updateButtons at the end. Listeners
     * are attached again on every call.
     */
    public void show(boolean enabled) {

        closed = false;
        this.enabled = enabled;
        LinearLayout main = (LinearLayout) layout.findViewById(R.id.llParent);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        int topMargin = 0;
        // The panel takes the keyboard's current height, because topMargin is fixed at zero.
        lp.height = ime.inputView.getHeight() + topMargin;
        ime.inputView.setVisibility(View.VISIBLE);
        ime.showCandidateBar(false);
        LinearLayout row1,row2,row3;
        row1 = (LinearLayout) layout.findViewById(R.id.clipboard_row1);
        row2 = (LinearLayout) layout.findViewById(R.id.clipboard_row2);
        row3 = (LinearLayout) layout.findViewById(R.id.clipboard_row3);
        ViewGroup.LayoutParams rowlp = row1.getLayoutParams();
        ViewGroup.LayoutParams row2lp = row2.getLayoutParams();
        ViewGroup.LayoutParams row3lp = row3.getLayoutParams();
        // A row whose layout params are null keeps its current size.
        if (rowlp != null) {
            // Each row gets an equal third by integer division: 600 gives 200 per row, and 601
            // also gives 200, so the leftover pixel goes to no row.
            rowlp.height = lp.height / 3;
            row1.setLayoutParams(rowlp);
        }
        if (row2lp != null) {
            row2lp.height = lp.height / 3;
            row2.setLayoutParams(row2lp);
        }
        if (row3lp != null) {
            row3lp.height = lp.height / 3;
            row3.setLayoutParams(row3lp);
        }

        // The services and both preferences (each defaulting to false) are read again on each
        // show, so feedback follows the settings in effect when the panel last opened.
        vibrator = (Vibrator)this.context.getSystemService(context.VIBRATOR_SERVICE);
        this.audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(this.context);
        vibrateOn = prefs.getBoolean("vibrate_on", false);
        soundOn = prefs.getBoolean("sound_on", false);

        layout.setLayoutParams(lp);
        layout.setVisibility(View.VISIBLE);
        layout.setClickable(true);
        layout.setLongClickable(true);
        selectButton = ((TextView) layout.findViewById(R.id.clip_select));
        pasteButton = ((TextView) layout.findViewById(R.id.clip_paste));
        cutButton = ((TextView) layout.findViewById(R.id.clip_cut));
        copyButton = ((TextView) layout.findViewById(R.id.clip_copy));
        deleteButton = ((TextView) layout.findViewById(R.id.clip_delete));
        rightButton = ((TextView) layout.findViewById(R.id.clip_right));
        leftButton = ((TextView) layout.findViewById(R.id.clip_left));
        upButton = ((TextView) layout.findViewById(R.id.clip_up));
        downButton = ((TextView) layout.findViewById(R.id.clip_down));
        rightButton.setTypeface(theme.getIconTypeface());
        rightButton.setText(resources.getText(R.string.icontext_clipboard_right));
        leftButton.setTypeface(theme.getIconTypeface());
        leftButton.setText(resources.getText(R.string.icontext_clipboard_left));
        upButton.setTypeface(theme.getIconTypeface());
        upButton.setText(resources.getText(R.string.icontext_clipboard_up));
        downButton.setTypeface(theme.getIconTypeface());
        downButton.setText(resources.getText(R.string.icontext_clipboard_down));
        selectButton.setClickable(enabled);

        if(enabled) {
            selectButton.setTextColor(resources.getColor(R.color.white_color_text));
            rightButton.setTextColor(resources.getColor(R.color.white_color_text));
            leftButton.setTextColor(resources.getColor(R.color.white_color_text));
            upButton.setTextColor(resources.getColor(R.color.white_color_text));
            downButton.setTextColor(resources.getColor(R.color.white_color_text));
            selectButton.setTextColor(resources.getColor(R.color.white_color_text));
        } else {
            selectButton.setTextColor(Color.DKGRAY);
            selectButton.setFocusable(false);
            rightButton.setTextColor(Color.DKGRAY);
            rightButton.setFocusable(false);
            leftButton.setTextColor(Color.DKGRAY);
            leftButton.setFocusable(false);
            upButton.setTextColor(Color.DKGRAY);
            upButton.setFocusable(false);
            downButton.setTextColor(Color.DKGRAY);
            downButton.setFocusable(false);
        }

        selectButton.setEnabled(enabled);
        rightButton.setClickable(enabled);
        leftButton.setClickable(enabled);
        downButton.setClickable(enabled);
        upButton.setClickable(enabled);

        rightButton.setEnabled(enabled);
        leftButton.setEnabled(enabled);
        downButton.setEnabled(enabled);
        upButton.setEnabled(enabled);

        deleteButton.setTypeface(theme.getIconTypeface());

        // Click handling covers these nine buttons plus the close button. Long presses are wired
        // only for left, right and select. Touch covers the layout and every button except close.
        layout.findViewById(R.id.clip_cut).setOnClickListener(this);
        layout.findViewById(R.id.clip_up).setOnClickListener(this);
        layout.findViewById(R.id.clip_delete).setOnClickListener(this);
        layout.findViewById(R.id.clip_left).setOnClickListener(this);
        layout.findViewById(R.id.clip_select).setOnClickListener(this);
        layout.findViewById(R.id.clip_right).setOnClickListener(this);
        layout.findViewById(R.id.clip_copy).setOnClickListener(this);
        layout.findViewById(R.id.clip_down).setOnClickListener(this);
        layout.findViewById(R.id.clip_paste).setOnClickListener(this);

        TextView closeButton = (TextView) (layout.findViewById(R.id.clip_keyboard_return));
        closeButton.setOnClickListener(this);

        closeButton.setTypeface(theme.getIconTypeface());
        closeButton.setText(resources.getText(R.string.icontext_clipboard_close));
        layout.findViewById(R.id.clip_left).setOnLongClickListener(this);
        layout.findViewById(R.id.clip_right).setOnLongClickListener(this);
        layout.findViewById(R.id.clip_select).setOnLongClickListener(this);

        selectButton.setTypeface(theme.getIconTypeface());
        // The select label is reset to the off icon whatever selecting holds; updateButtons just
        // below may switch it to the on icon.
        selectButton.setText(resources.getText(R.string.icontext_clipboard_select_off)
                +"\n"+resources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));

        layout.setOnTouchListener(this);
        layout.findViewById(R.id.clip_left).setOnTouchListener(this);
        layout.findViewById(R.id.clip_right).setOnTouchListener(this);
        layout.findViewById(R.id.clip_delete).setOnTouchListener(this);
        layout.findViewById(R.id.clip_up).setOnTouchListener(this);
        layout.findViewById(R.id.clip_down).setOnTouchListener(this);
        layout.findViewById(R.id.clip_cut).setOnTouchListener(this);
        layout.findViewById(R.id.clip_copy).setOnTouchListener(this);
        layout.findViewById(R.id.clip_select).setOnTouchListener(this);
        layout.findViewById(R.id.clip_paste).setOnTouchListener(this);


        updateButtons();

    }

    public void setTheme(KPTAdaptxtTheme initializeTheme) {
        this.theme = initializeTheme;
    }

    /**
     * Most actions call finishTypedWord() on the ime before the editing call.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.clip_down:
                ime.finishTypedWord();
                ime.sendAltDownUpKeyEvents();
            break;

            case R.id.clip_paste:
                // updateButtons clears focusability when the clipboard is empty, so a greyed paste
                // press does nothing, not even a button refresh.
                if(!v.isFocusable()) {
                    return;
                }

                if (ime.hasClipboardText()) {
                    ime.finishTypedWord();
                    ime.commitClipboardText();
                }
                // Selection mode ends after paste, copy and cut alike, even when nothing was
                // pasted.
                selecting = false;
                updateButtons();

            break;
            case R.id.clip_copy:

                if(!v.isFocusable()) {
                    return;
                }

                ime.finishTypedWord();
                ime.copySelection();
                selecting = false;
                updateButtons();
            break;

            case R.id.clip_select:
                // Turning selection on finishes the typed word and calls extendSelection. Turning
                // it off only restyles the button and calls none of the ime's selection methods.
                selecting = !selecting;
                if (selecting) {
                    selectButton.setText(resources.getText(R.string.icontext_clipboard_select_on) + "\n" + resources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));
                    selectButton.setTextColor(resources.getColor(R.color.green_color_text));
                    ime.finishTypedWord();
                    ime.extendSelection();
                    ime.showCandidateBar(false);

                } else {
                    selectButton.setText(resources.getText(R.string.icontext_clipboard_select_off) + "\n" + resources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));
                    selectButton.setTextColor(resources.getColor(R.color.white_color_text));
                    ime.showCandidateBar(false);
                }
                // updateButtons repeats the styling above and refreshes paste, copy and cut for
                // the new selection state.
                updateButtons();
            break;

            case R.id.clip_right:
                // Left and right skip finishTypedWord but refresh the buttons after moving; up and
                // down finish the word and do not refresh.
                ime.moveCursorRight(false);
                updateButtons();
            break;

            case R.id.clip_left:
                ime.moveCursorLeft(false);
                updateButtons();
            break;

            case R.id.clip_up:
                ime.finishTypedWord();
                ime.moveCursorUp();
                break;

            case R.id.clip_cut:

                if(!v.isFocusable()) {
                    return;
                }

                ime.finishTypedWord();
                ime.cutSelection();
                selecting = false;
                updateButtons();
            break;

            case R.id.clip_delete:
                // Delete ends selection mode and resets its button directly, then refreshes. It is
                // the only click that plays feedback.
                ime.finishTypedWord();
                ime.moveCursorVertical(false);
                selectButton.setText(resources.getText(R.string.icontext_clipboard_select_off) + "\n" + resources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));
                selectButton.setTextColor(resources.getColor(R.color.white_color_text));
                selecting = false;
                updateButtons();
                feedback();
                break;

            case R.id.clip_keyboard_return:
                hide();
                ime.fullscreenInsets = false;
                break;
        }

    }

    /**
     * Relies on show having fetched vibrator and audioManager. It vibrates for vibrateDuration
     * milliseconds and plays the delete-key sound effect, each only when its preference was on at
     * the last show.
     */
    private void feedback() {

        if (vibrateOn) {
            vibrator.vibrate(vibrateDuration);
        }
        if (soundOn) {
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE, -1.0f);
        }
    }

    /**
     * Marks the panel closed first, so isClosed returns true even when the null check skips the
     * rest. It then restores the keyboard view and drops selection mode and the composition. The
     * candidate bar is shown only when the input view is shown and the ime reports its layout as
     * not visible.
     */
    public void hide() {
        closed = true;
        if (ime != null && layout != null) {
            layout.setVisibility(View.GONE);
            ime.inputView.setVisibility(View.VISIBLE);
            selecting = false;
            ime.resetComposition();
            if (ime.isInputViewShown()) {
                if (!ime.isLayoutVisible()) {
                    ime.showCandidateBar(true);
                } else {
                    ime.showCandidateBar(false);
                }
            }
            ime.fullscreenInsets = false;
        }

    }

    public void setIme(KPTAdaptxtIME objIme) {
        this.ime = objIme;
    }

    public void setLayout(LinearLayout clipView) {
        this.layout = clipView;
    }

    /**
     * show registers this listener only on left, right and select.
     */
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.clip_cut:
            case R.id.clip_up:
            case R.id.clip_copy:
            case R.id.clip_down:
            case R.id.clip_paste:
                // performClick runs the normal onClick path, so a long press acts like a tap.
                v.performClick();
                return true;
            case R.id.clip_delete:
                // Deletes a word backward and leaves selection mode, but unlike the click path it
                // calls neither updateButtons nor feedback.
                ime.deleteWordBackward(true);
                selectButton.setText(resources.getText(R.string.icontext_clipboard_select_off) + "\n" + resources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));
                selectButton.setTextColor(resources.getColor(R.color.white_color_text));
                selecting = false;
                return true;
            // Returning true consumes the long press, so the view does not also deliver onClick
            // when the finger lifts.
            case R.id.clip_left:
                return true;
            case R.id.clip_select:
                // Select-all turns selection mode on, and the refresh updates copy and cut for the
                // new selection.
                ime.selectAll();
                selecting = true;
                updateButtons();
                return true;
            case R.id.clip_right:
                return true;
        }
        // Views not listed report the long press as unhandled.
        return false;
    }

    /**
     * Every touch goes to the gesture detector first; if it reports the event handled, the repeat
     * logic is skipped. Otherwise a press on an arrow or delete button posts a message coded by
     * button (left 0, right 1, delete 2, up 3, down 4) after 500 ms, and lifting the finger
     * removes all pending codes. Returning false lets the view's own click and long-click handling
     * still run.
     */
    public boolean onTouch(View view, MotionEvent event) {

        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        int action = event.getAction();
        switch (view.getId()) {

            case R.id.clip_down:
                // Repeat once started
                if (action == MotionEvent.ACTION_DOWN) {
                    Message msg = handler.obtainMessage(4);
                    handler.sendMessageDelayed(msg, 500);
                } else if (action == MotionEvent.ACTION_UP) {
                    cancelRepeat();
                }
            break;

            case R.id.clip_delete:
                // Repeat once started
                if (action == MotionEvent.ACTION_DOWN) {
                    Message deletemsg = handler.obtainMessage(2);
                    handler.sendMessageDelayed(deletemsg, 500);
                } else if (action == MotionEvent.ACTION_UP) {
                    cancelRepeat();
                    // repeatCount is reset on release for delete, left and right, but not for up
                    // and down.
                    repeatCount = 0;
                }
            break;

            case R.id.clip_left:
                // Repeat once started
                if (action == MotionEvent.ACTION_DOWN) {
                    Message msg = handler.obtainMessage(0);
                    handler.sendMessageDelayed(msg, 500);
                } else if (action == MotionEvent.ACTION_UP) {
                    cancelRepeat();
                    repeatCount = 0;
                }
            break;

            case R.id.clip_right:
                // Repeat once started
                if (action == MotionEvent.ACTION_DOWN) {
                    Message msg = handler.obtainMessage(1);
                    handler.sendMessageDelayed(msg, 500);
                } else if (action == MotionEvent.ACTION_UP) {
                    cancelRepeat();
                    repeatCount = 0;
                }
            break;

            case R.id.clip_up:
                // Repeat once started
                if (action == MotionEvent.ACTION_DOWN) {
                    Message msg = handler.obtainMessage(3);
                    handler.sendMessageDelayed(msg, 500);
                } else if (action == MotionEvent.ACTION_UP) {
                    cancelRepeat();
                }
            break;
        }

        return false;
    }

    /**
     * Derives the button looks from current state: select from selecting and enabled, paste from
     * hasClipboardText, and copy and cut from hasSelectedText. onClick checks the focusability set
     * here before paste, copy or cut acts.
     */
    final void updateButtons() {
        if (selecting) {
            selectButton.setText(resources.getText(R.string.icontext_clipboard_select_on) + "\n" + resources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));
            selectButton.setTextColor(resources.getColor(R.color.green_color_text));
        } else {
            selectButton.setText(resources.getText(R.string.icontext_clipboard_select_off) + "\n" + resources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));
            if(enabled) {
                selectButton.setTextColor(resources.getColor(R.color.white_color_text));
            } else {
                selectButton.setTextColor(Color.DKGRAY);
            }
        }

        if(!ime.hasClipboardText()) {
            pasteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_paste_dis, 0, 0);
            pasteButton.setFocusable(false);
        } else {
            pasteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_paste, 0, 0);
            pasteButton.setFocusable(true);
        }

        if(!ime.hasSelectedText()) {
            copyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_copy_dis, 0, 0);
            cutButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_cut_dis, 0, 0);
            cutButton.setFocusable(false);
            copyButton.setFocusable(false);
        } else {
            copyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_copy, 0, 0);
            cutButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_cut, 0, 0);
            cutButton.setFocusable(true);
            copyButton.setFocusable(true);
        }

        // Checked last, so when the flag is set it overrides the copy and paste drawables chosen
        // above and makes both non-clickable; cut keeps the state decided above.
        if(ime.isInputFlagSet()) {
            copyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_copy_dis, 0, 0);
            copyButton.setClickable(false);
            pasteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_paste_dis, 0, 0);
            pasteButton.setClickable(false);
        }
    }

    /**
     * Set back to zero in onTouch when delete, left or right is released.
     */
    int repeatCount = 0;

    // Drops every pending key repeat message
    public void cancelRepeat() {
        // The codes match those posted in onTouch. Releasing any button removes all five, which
        // also stops a pending message posted by another button.
        handler.removeMessages(4);
        handler.removeMessages(3);
        handler.removeMessages(2);
        handler.removeMessages(1);
        handler.removeMessages(0);
    }
}
