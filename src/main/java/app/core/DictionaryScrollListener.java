package app.core;

import android.os.AsyncTask;
import android.widget.AbsListView;

import com.priroto.adaptxt.premium.settings.KPTMyDictionary;

/**
 * Simple implementation of the dictionary scroll listener
 * 
 *
 */
public final class DictionaryScrollListener implements AbsListView.OnScrollListener {

	final KPTMyDictionary dictionary;
	private KPTMyDictionary.WordLoadTask loadTask;
	private int loadOffset;
	
	/**
	 * Construct a scroll listener, taking the dictionary to
	 * control, with which to interact
	 * 
	 * @param dictionary The dictionary to control
	 */
	public DictionaryScrollListener(KPTMyDictionary dictionary) {
		this.dictionary = dictionary;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){
		// When scrolling stops and words are still missing, a load starts at the last offset
		// computed in onScroll.
		if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			if (dictionary.wordCount<KPTMyDictionary.getTotalWords(dictionary)) {
				// Only one load task runs at a time; a new one starts only after the previous has
				// finished.
				if (loadTask==null || loadTask.getStatus()==AsyncTask.Status.FINISHED){
					loadTask = dictionary.new WordLoadTask(loadOffset);
					loadTask.execute();
					KPTMyDictionary.setLoading(dictionary, true);
					// Reset so a later idle state does not reuse a stale offset.
					loadOffset = 0;
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		if (dictionary.wordCount>0){
			// Load the next page once the list is scrolled near the next 250-word offset
			loadOffset = KPTMyDictionary.getCurrentOffset(dictionary)+250;
			// Triggers within a window from 9 before to 10 after the offset, for example rows 241
			// to 260 when the current offset is 0.
			if (firstVisibleItem>=loadOffset-9 && firstVisibleItem<=loadOffset+10){
				if (!KPTMyDictionary.isLoading(dictionary) && !KPTMyDictionary.isAllLoaded(dictionary)){
					if (loadTask==null || loadTask.getStatus()==AsyncTask.Status.FINISHED){
						loadTask = dictionary.new WordLoadTask(loadOffset);
						loadTask.execute();
						KPTMyDictionary.setLoading(dictionary, true);
						loadOffset = 0;
					}
				}
			}
		}
	}
}
