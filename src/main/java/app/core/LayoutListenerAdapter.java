/*
 * Adapts the ImeCallbacks interface to a KeyboardView2 host. Text commits, selection changes,
 * cursor moves and ready suggestions are forwarded to the host's emitter. Touch points and opened
 * activities are accepted and ignored.
 */
package app.core;

final class LayoutListenerAdapter implements ImeCallbacks {
    final KeyboardView2 host;

    LayoutListenerAdapter(final KeyboardView2 mLayoutHost){
        host = mLayoutHost;
    }

    @Override
    public void onTouchPoints(float[] touchX, float[] touchY) {

    }

    @Override
    public void onActivityOpened(Class activity) {

    }

    @Override
    public void onTextCommitted(CharSequence text) {
        host.getEmitter().onTextCommitted(text);

    }

    @Override
    public void onSelectionChanged(final int refreshCount) {
        host.getEmitter().onSelectionChanged(refreshCount);
    }

    @Override
    public void onCursorMoved(int refreshCount){
        host.getEmitter().onCursorMoved(refreshCount);
    }

    @Override
    public void onSuggestionsReady(int seqnum, int[] wordlens, boolean is_better_exist) {
        // The emitter always receives true as the third argument, whatever is_better_exist holds.
        host.getEmitter().onSuggestionsReady(seqnum, wordlens, true);
    }

}
