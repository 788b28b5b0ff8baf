/*
 * Declares the events an input method reports: committed text, ready suggestions, an opened
 * activity, touch points, and cursor and selection moves. NoOpImeCallbacks implements every method
 * with an empty body, so each event is ignored.
 */
package app.core;

/**
 * Callback interface with a no-op default implementation.
 */
public interface ImeCallbacks {
	
	public void onTextCommitted(CharSequence s);
	public void onSuggestionsReady(int suggestionCount, int[] indices, boolean translit);
	public void onActivityOpened(Class c);
	public void onTouchPoints(float[] x, float[] y);
	public void onCursorMoved(int dot);

	public void onSelectionChanged(int mark);
	
	/**
	 * Every method ignores its arguments, so null text or arrays are accepted.
	 */
	class NoOpImeCallbacks implements ImeCallbacks {

		@Override
		public void onTextCommitted(CharSequence s) {
		}

		@Override
		public void onSuggestionsReady(int suggestionCount, int[] indices, boolean translit) {
		}
		
		@Override
		public void onActivityOpened(Class c) {
		}

		@Override
		public void onTouchPoints(float x[], float y[]) {
		}
		
		@Override
		public void onCursorMoved(int dot){
		}

		@Override
		public void onSelectionChanged(int mark) {
		}
	}
	
}
