/*
 * Integer constants for file parse results and for bit flags that select parsing behaviour, meant
 * to be OR-ed together.
 */
package app.core;

public class ParseFlags {
	public static int KPTPARSEFILE_INVALID = 0;
	public static int KPTPARSEFILE_BESTMATCH = 1;

	public static int KPT_PARSE_STD_PARAGRAPH = 0x01; // Parse paragraphs
	public static int KPT_PARSE_STD_SPACE = 0x02; // Parse Spaces
	public static int KPT_PARSE_STD_APOSTROPHE = 0x04; // Parse Apostrophe
	public static int KPT_PARSE_STD_HYPHEN = 0x08; // Parse Hyphen
	/**
	 * Bits 0x10 and 0x20 are not part of KPT_PARSE_STD_ALL.
	 */
	public static int KPT_PARSE_INCLUSE_TEXT = 0x10;
	public static int KPT_PARSE_INCLUSE_TAG_DATA = 0x20;

	/**
	 * 0x01|0x02|0x04|0x08 gives 0x0F.
	 */
	public static int KPT_PARSE_STD_ALL = ParseFlags.KPT_PARSE_STD_PARAGRAPH |
										ParseFlags.KPT_PARSE_STD_SPACE |
										ParseFlags.KPT_PARSE_STD_APOSTROPHE |
										ParseFlags.KPT_PARSE_STD_HYPHEN; // Parse All
}
