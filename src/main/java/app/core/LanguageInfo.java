/*
 * Thin subclass of LanguageEntry whose getLanguageId simply returns the inherited getId value.
 */
package app.core;

/**
 * A language the engine offers, as the keyboard customization screen selects it.
 */
public class LanguageInfo extends LanguageEntry {

	public LanguageInfo(int id, String language, String script) {
		super(id, language, script);
	}

	public int getLanguageId() {
		return getId();
	}
}
