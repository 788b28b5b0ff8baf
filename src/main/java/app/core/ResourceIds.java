/*
 * Groups styleable data as int arrays of ids with int index constants. A constant named Array_attr
 * is the position of attr inside Array, so code resolving that array can use it to pick the
 * attribute's value. Editing an array means rechecking every constant sharing its prefix.
 */
package app.core;

/**
 * Easy wrapper for R type to provide structure for reference to resources.
 * 
 */
public final class ResourceIds
{
	

	/**
	 * Index constants are fixed literals, not derived from the arrays. Inserting or reordering an
	 * array element silently shifts what each existing index points at.
	 */
	public static final class Styleables
	{
		public static final int[] Atx_KeyboardView = { 2130771969,
				2130771970, 2130771971, 2130771972, 2130771973 };

		public static final int Atx_KeyboardView_keyTextColor2 = 0;

		public static final int Atx_KeyboardView_keyTextSize2 = 1;

		/**
		 * Indexes follow array order rather than name order: keyTextSize4 is slot 2 and
		 * keyTextSize3 is slot 3.
		 */
		public static final int Atx_KeyboardView_keyTextSize4 = 2;

		public static final int Atx_KeyboardView_keyTextSize3 = 3;

		public static final int Atx_KeyboardView_keyTextColor3 = 4;

		/**
		 * Single-entry arrays like this one have only index 0 available.
		 */
		public static final int[] Atx_Keyboard_Key = { 2130771968 };

		public static final int Atx_Keyboard_Key_keyLabel2 = 0;

		/**
		 * HardKeyboardMap, its Keymap and its Key group are separate arrays, each with its own
		 * zero-based indexes.
		 */
		public static final int[] HardKeyboardMap = { 2130772042 };

		public static final int HardKeyboardMap_version = 0;

		/**
		 * code, label and values map to slots 0, 1 and 2 of this three-element array.
		 */
		public static final int[] HardKeyboardMap_Key = { 2130772044,
				2130772045, 2130772046 };

		public static final int HardKeyboardMap_Key_code = 0;

		public static final int HardKeyboardMap_Key_label = 1;

		public static final int HardKeyboardMap_Key_values = 2;

		public static final int[] HardKeyboardMap_Keymap = { 2130772043 };

		public static final int HardKeyboardMap_Keymap_locale = 0;

		public static final int[] IconPreferenceScreen = { 2130772023 };

		public static final int IconPreferenceScreen_icon = 0;

		public static final int[] ImageListPreference = { 2130772022 };

		public static final int ImageListPreference_entryImages = 0;

		/**
		 * Sixteen ids, matching the sixteen Keyboard_ constants 0 through 15 declared below.
		 */
		public static final int[] Keyboard =
				{ 2130771988, 2130771989, 2130771990, 2130771991, 2130771992,
						2130771993, 2130771994, 2130771995, 2130771996, 2130771997,
						2130771998, 2130771999, 2130772000, 2130772001, 2130772002,
						2130772003 };

		public static final int Keyboard_keyWidth = 0;

		public static final int Keyboard_keyHeight = 1;

		public static final int Keyboard_horizontalGap = 2;

		public static final int Keyboard_verticalGap = 3;

		public static final int Keyboard_keyLabelXPos = 4;

		public static final int Keyboard_keyLabelYPos = 5;

		public static final int Keyboard_keyLabel2XPos = 6;

		public static final int Keyboard_keyLabel2YPos = 7;

		public static final int Keyboard_keyLabelTextSize = 8;

		public static final int Keyboard_keyLabel2TextSize = 9;

		public static final int Keyboard_languageType = 10;

		public static final int Keyboard_isRTL = 11;

		public static final int Keyboard_fontStyleApplicable = 12;

		public static final int Keyboard_fontSizeApplicable = 13;

		public static final int Keyboard_keyType = 14;

		/**
		 * Last valid slot: 15 is the sixteenth element, so the array and its constants stay the
		 * same size.
		 */
		public static final int Keyboard_isGlideSupported = 15;

		/**
		 * Fifteen ids, addressed by the indexes 0 through 14 below.
		 */
		public static final int[] Keyboard_Key =
				{ 2130772005, 2130772007, 2130772008, 2130772009, 2130772010,
						2130772011, 2130772012, 2130772013, 2130772014, 2130772015,
						2130772016, 2130772017, 2130772018, 2130772019, 2130772020 };

		/**
		 * Index 0 here selects the same id that Keyboard_Row_keyboardMode reaches at index 1. The
		 * attribute is read at different positions depending on which array is used.
		 */
		public static final int Keyboard_Key_keyboardMode = 0;

		public static final int Keyboard_Key_codes = 1;

		public static final int Keyboard_Key_popupKeyboard = 2;

		public static final int Keyboard_Key_popupCharacters = 3;

		public static final int Keyboard_Key_keyEdgeFlags = 4;

		public static final int Keyboard_Key_isModifier = 5;

		public static final int Keyboard_Key_isSticky = 6;

		public static final int Keyboard_Key_isRepeatable = 7;

		public static final int Keyboard_Key_iconPreview = 8;

		public static final int Keyboard_Key_keyOutputText = 9;

		public static final int Keyboard_Key_keyLabel = 10;

		public static final int Keyboard_Key_keyIcon = 11;

		public static final int Keyboard_Key_useExternalFont = 12;

		public static final int Keyboard_Key_iconText = 13;

		public static final int Keyboard_Key_keySpecialOper = 14;

		public static final int[] Keyboard_Row =
				{ 2130772004, 2130772005, 2130772006 };

		public static final int Keyboard_Row_rowEdgeFlags = 0;

		public static final int Keyboard_Row_keyboardMode = 1;

		public static final int Keyboard_Row_isNumberRow = 2;

		/**
		 * Thirteen ids, indexed 0 through 12 by the KeyboardView_ constants; keyTextColor and
		 * keyTextColor1 take adjacent slots 4 and 5.
		 */
		public static final int[] KeyboardView =
				{ 2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
						2130771980, 2130771981, 2130771982, 2130771983, 2130771984,
						2130771985, 2130771986, 2130771987 };

		public static final int KeyboardView_keyboardViewStyle = 0;

		public static final int KeyboardView_keyBackground = 1;

		public static final int KeyboardView_keyTextSize = 2;

		public static final int KeyboardView_labelTextSize = 3;

		public static final int KeyboardView_keyTextColor = 4;

		public static final int KeyboardView_keyTextColor1 = 5;

		public static final int KeyboardView_keyPreviewLayout = 6;

		public static final int KeyboardView_keyPreviewOffset = 7;

		public static final int KeyboardView_keyPreviewHeight = 8;

		public static final int KeyboardView_verticalCorrection = 9;

		public static final int KeyboardView_popupLayout = 10;

		public static final int KeyboardView_shadowColor = 11;

		public static final int KeyboardView_shadowRadius = 12;

		/**
		 * Empty array, so no index constant exists for it and any index read against it would be
		 * out of range.
		 */
		public static final int[] KeyboardViewPreviewState = {};

		public static final int[] Theme = { 2130771974 };

		public static final int Theme_backgroundDimAmount = 0;

		public static final int[] com_facebook_friend_picker_fragment =
				{ 2130772031 };

		public static final int com_facebook_friend_picker_fragment_multi_select =
				0;

		/**
		 * Four ids; confirm_logout through logout_text take slots 0 to 3 in declaration order.
		 */
		public static final int[] com_facebook_login_view = { 2130772036,
				2130772037, 2130772038, 2130772039 };

		public static final int com_facebook_login_view_confirm_logout = 0;

		public static final int com_facebook_login_view_fetch_user_info = 1;

		public static final int com_facebook_login_view_login_text = 2;

		public static final int com_facebook_login_view_logout_text = 3;

		/**
		 * Seven ids, but the constants below are declared out of numeric order. Check each value,
		 * not where it is declared, when editing.
		 */
		public static final int[] com_facebook_picker_fragment = { 2130772024,
				2130772025, 2130772026, 2130772027, 2130772028, 2130772029,
				2130772030 };

		/**
		 * 6 is the last slot of the seven-element array.
		 */
		public static final int com_facebook_picker_fragment_done_button_background =
				6;

		public static final int com_facebook_picker_fragment_done_button_text =
				4;

		public static final int com_facebook_picker_fragment_extra_fields = 1;

		/**
		 * show_pictures is slot 0 even though it is declared after slots 6, 4 and 1.
		 */
		public static final int com_facebook_picker_fragment_show_pictures = 0;

		public static final int com_facebook_picker_fragment_show_title_bar = 2;

		public static final int com_facebook_picker_fragment_title_bar_background =
				5;

		public static final int com_facebook_picker_fragment_title_text = 3;

		/**
		 * Four ids, for radius, limit, search text and search box at slots 0 to 3.
		 */
		public static final int[] com_facebook_place_picker_fragment =
				{ 2130772032, 2130772033, 2130772034, 2130772035 };

		public static final int com_facebook_place_picker_fragment_radius_in_meters =
				0;

		public static final int com_facebook_place_picker_fragment_results_limit =
				1;

		public static final int com_facebook_place_picker_fragment_search_text =
				2;

		public static final int com_facebook_place_picker_fragment_show_search_box =
				3;

		public static final int[] com_facebook_profile_picture_view =
				{ 2130772040, 2130772041 };

		/**
		 * Reversed against declaration order: is_cropped is slot 1, while preset_size, declared
		 * next, is slot 0.
		 */
		public static final int com_facebook_profile_picture_view_is_cropped = 1;

		public static final int com_facebook_profile_picture_view_preset_size =
				0;
	}
}
