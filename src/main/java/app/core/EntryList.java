package app.core;

/**
 * The Class EntryList.
 */
public class EntryList {
	
	/** The name. */
	public String name;
	
	/** The entries. */
	public Entry[] entries;
	
	/**
	 * Instantiates a new entry list.
	 *
	 * @param name the name
	 */
	public EntryList(String name) {
		// Only the name is set; entries stays null until assigned, so code that iterates it must
		// handle null first.
		this.name = name;
	}

	/**
	 * The Class Entry.
	 */
	static public class Entry {
		
		/** The label. */
		public String label;
		
		/** The start. */
		public long start;
		
		/** The end. */
		public long end;

		/**
		 * Instantiates a new entry.
		 *
		 * @param label the label
		 * @param start the start
		 * @param end the end
		 */
		public Entry(
			String label,
			long start, long end) {
			this.label = label;
			this.start = start;
			this.end = end;
		}
	} // static public class Entry
}
