/*
 * A horizontal strip that holds a suggestion list and the icon views around it: an expand/shrink
 * toggle, a dismiss head, a delete icon and a private-mode label, with the last three each in a
 * left-to-right and a right-to-left copy. A caller sets the theme and direction through setTheme
 * and setRTL, then calls setupViews to bind the child views and attach touch listeners, and
 * updateTheme to style them. updateAccVisibility picks which mirrored copies to show from rtl,
 * accMode, static flags in PrefKeys and the state of the suggestion list. accDismissState is
 * shared between that method, the head's touch listener and resetState.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

public class SuggestStrip extends LinearLayout implements View.OnTouchListener
{
	/**
	 * Starts true and is changed only by setAcc; shouldShowAcc returns false while it is false.
	 */
	private boolean	accEnabled			= true;

	private ImageView	xmlDivider			= null;

	private View		suggestStrip;
	private TextView	expandIcon;
	private TextView	privateThemeLtr;
	private TextView	privateThemeRtl;
	private TextView	accHeadLtr;
	private TextView	accHeadRtl;
	private TextView	deleteIconRtl;
	private TextView	deleteIconLtr;
	private ImageView	deleteDividerLtr;
	private ImageView	deleteDividerRtl;

	private View		accParentLtr;
	private View		accParentRtl;

	/**
	 * Recomputed by updateAccVisibility as "list reports acc active and suggestions are not
	 * showing", and cleared by a tap inside the head or by resetState.
	 */
	private boolean		accDismissState;
	/**
	 * Chooses the mirrored copy used by each update; changing it through setRTL moves nothing
	 * until the next update call.
	 */
	private boolean		rtl;
	/**
	 * Read from "hide_acc_pref" on each setupViews call. While true the acc parent stays hidden
	 * and updateTheme leaves the head's glyph as it is.
	 */
	private boolean		hideAcc				= false;

	/**
	 * Set only through setExpandVisibility; updateAccVisibility changes delete-icon visibility
	 * only when this is 0, unless the pending or suppressed case hides them.
	 */
	private int			accMode;

	/**
	 * Null until setupViews binds it, so several methods treat null as "views not bound yet".
	 */
	SuggestionView		candidates;
	/** The suggestion list, for the IME's listeners. */
	public SuggestionView	subView;

	KPTAdaptxtTheme		theme;
	private SharedPreferences	prefs;

	public SuggestStrip(Context context, AttributeSet attrs)
	{
		super( context, attrs );
	}

	/**
	 * Receives message 1 when a touch is released inside the dismiss head; it is built once, with
	 * this strip, when the strip is constructed.
	 */
	Handler handler = new OwnerMessageHandler( this );

	/**
	 * Does nothing until a theme is set. The first call binds every child and loads prefs, and
	 * later calls only reapply backgrounds. Each call creates new listeners that replace the
	 * previous ones, and it ends by updating the private label for the theme's expand state.
	 */
	public void setupViews()
	{
		if ( theme == null)
		{
			return;
		}
		if ( candidates == null )
		{
			suggestStrip = findViewById( R.id.suggest_strip );
			prefs = PreferenceManager.getDefaultSharedPreferences( getContext() );
			candidates = (SuggestionView) findViewById( R.id.candidates );
			subView = candidates;
			expandIcon = (TextView) findViewById( R.id.candidate_expand_suggestions );

			accHeadLtr = (TextView) findViewById( R.id.acc_head_ltr );
			deleteIconLtr = (TextView) findViewById( R.id.delete_icon_ltr );

			accHeadRtl = (TextView) findViewById( R.id.acc_head_rtl );
			deleteIconRtl = (TextView) findViewById( R.id.delete_icon_rtl );

			privateThemeLtr = (TextView) findViewById( R.id.private_custom_theme_ltr );
			privateThemeLtr.setTypeface( theme.getTypeface() );
			privateThemeLtr.setText( getContext().getString( R.string.icontext_private_mode ) );
			privateThemeLtr.setVisibility( View.GONE );

			privateThemeRtl = (TextView) findViewById( R.id.private_custom_theme_rtl );
			privateThemeRtl.setTypeface( theme.getTypeface() );
			privateThemeRtl.setText( getContext().getString( R.string.icontext_private_mode ) );
			privateThemeRtl.setVisibility( View.GONE );

			deleteDividerLtr = (ImageView) findViewById( R.id.delete_word_divider_ltr );
			accParentLtr = findViewById( R.id.acc_parent_ltr );

			deleteDividerRtl = (ImageView) findViewById( R.id.delete_word_divider_rtl );
			accParentRtl = findViewById( R.id.acc_parent_rtl );

			xmlDivider = (ImageView) findViewById( R.id.xmldivider );

			// On first binding the strip background is set only outside private mode.
			if ( prefs.getBoolean( "private_mode", false ) == false )
			{
				suggestStrip.setBackgroundDrawable( theme.getResources().getDrawable( theme.suggestStripBackground ) );
			}

			deleteDividerLtr.setBackgroundDrawable( theme.getResources().getDrawable( theme.dividerBackground ) );
			deleteDividerRtl.setBackgroundDrawable( theme.getResources().getDrawable( theme.dividerBackground ) );
		}
		else
		{
			if ( prefs.getBoolean( "private_mode", false ) == false )
			{
				suggestStrip.setBackgroundDrawable( theme.getResources().getDrawable( theme.suggestStripBackground ) );
			}
			else
			{
				if ( candidates != null && candidates.isRtl() == false )
				{
					suggestStrip.setBackgroundDrawable( theme.getResources().getDrawable( theme.suggestStripBackground ) );
				}
				else
				{
					suggestStrip.setBackgroundDrawable( theme.getResources().getDrawable( theme.suggestStripBackground ) );
				}
			}
		}

		// Dividers are reapplied on every call, so the strip follows a theme change made after the
		// first binding.
		xmlDivider.setBackgroundDrawable( theme.getResources().getDrawable( theme.dividerBackground ) );
		deleteDividerLtr.setBackgroundDrawable( theme.getResources().getDrawable( theme.dividerBackground ) );
		deleteDividerRtl.setBackgroundDrawable( theme.getResources().getDrawable( theme.dividerBackground ) );

		expandIcon.setOnClickListener( new CandidateToggleListener( this ) );

		accParentLtr = findViewById( R.id.acc_parent_ltr );
		accParentRtl = findViewById( R.id.acc_parent_rtl );

		accHeadLtr.setOnTouchListener( new AccHeadTouchListener() );
		accHeadRtl.setOnTouchListener( new AccHeadTouchListener() );

		deleteIconLtr.setOnTouchListener( new DeleteTouchListener() );
		deleteIconRtl.setOnTouchListener( new DeleteTouchListener() );

		// Reading the preference again here lets refreshTheme pick up a changed hide setting.
		hideAcc = prefs.getBoolean( "hide_acc_pref", false );

		updatePrivateTheme( theme.getExpandState() );
	}

	/**
	 * Before setupViews has bound the list, this only forwards to the framework.
	 */
	@Override
	public void requestLayout()
	{
		// Mark a pending layout on the candidates while they have no width yet.
		if ( candidates != null )
		{
			// A width of 0 means the list has no laid-out size yet. Only then is its pending flag
			// set; nothing here clears it.
			if ( candidates.getWidth() == 0 )
			{
				candidates.setPendingLayout( true );
			}
		}
		super.requestLayout();
	}

	@Override
	public void onLayout( boolean changed, int l, int t, int r, int b )
	{
		super.onLayout( changed, l, t, r, b );
	}

	/**
	 * Runs three steps in order: delete-icon visibility, acc-parent visibility with a fresh
	 * accDismissState, and the acc width reserved in the list. It returns at once if the views are
	 * unbound.
	 */
	public void updateAccVisibility()
	{
		if ( candidates == null )
		{
			return;
		}

		// While a delete is pending or the input method is suppressed, all four delete views are
		// hidden whatever the direction.
		if ( PrefKeys.sPendingUpdate == true || candidates.ime.isSuppressed() == true )
		{
			deleteIconLtr.setVisibility( View.GONE );
			deleteDividerLtr.setVisibility( View.GONE );
			deleteIconRtl.setVisibility( View.GONE );
			deleteDividerRtl.setVisibility( View.GONE );
		}
		else if ( accMode == 0 )
		{
			// Example: rtl true, accMode 0, nothing pending or suppressed, so the RTL delete icon
			// and divider show and the LTR pair is hidden.
			if ( rtl )
			{
				deleteIconRtl.setVisibility( View.VISIBLE );
				deleteDividerRtl.setVisibility( View.VISIBLE );
				deleteIconLtr.setVisibility( View.GONE );
				deleteDividerLtr.setVisibility( View.GONE );
			}
			else
			{
				deleteIconLtr.setVisibility( View.VISIBLE );
				deleteDividerLtr.setVisibility( View.VISIBLE );
				deleteIconRtl.setVisibility( View.GONE );
				deleteDividerRtl.setVisibility( View.GONE );
			}
		}

		if ( accParentRtl != null && accParentLtr != null )
		{
			boolean showingSuggestions = PrefKeys.sShowingSuggestions;

			// Example: acc active and suggestions not showing gives true, and with hideAcc false
			// the parent for the current direction shows. If suggestions are showing, both parents
			// are hidden.
			accDismissState = candidates.getAccActive() && showingSuggestions == false;

			if ( rtl )
			{
				accParentRtl.setVisibility( accDismissState && hideAcc == false ? View.VISIBLE : View.GONE );
				accParentLtr.setVisibility( View.GONE );
			}
			else
			{
				accParentLtr.setVisibility( accDismissState && hideAcc == false ? View.VISIBLE : View.GONE );
				accParentRtl.setVisibility( View.GONE );
			}
		}

		if ( candidates.getAccString() != "" )
		{
			candidates.setAccWidth( (int) getResources().getDimension( R.dimen.draw_space_key_arrows ) );
		}
		else
		{
			candidates.setAccWidth( 0 );
		}
	}

	/**
	 * Returns false, so it never consumes an event it is given.
	 */
	@Override
	public boolean onTouch( View v, MotionEvent event )
	{
		return false;
	}

	/**
	 * Only ever shows a head; nothing in this method hides the other direction's head.
	 */
	public void showAccHead()
	{
		if ( rtl )
		{
			accHeadRtl.setVisibility( View.VISIBLE );
		}
		else
		{
			accHeadLtr.setVisibility( View.VISIBLE );
		}
	}

	public boolean getAccDismissState()
	{
		return accDismissState;
	}

	public void setAccDismissState( boolean b )
	{
		accDismissState = b;
	}

	public boolean shouldShowAcc()
	{
		// Unbound views count as "do not show".
		if ( candidates == null || ( accHeadLtr == null && accHeadRtl == null ) )
		{
			return false;
		}
		// Example: dismiss state true and list acc active, but setAcc(false) was called, so the
		// result is false.
		return accDismissState && candidates.getAccActive() && accEnabled;
	}

	public void setAcc( boolean b )
	{
		accEnabled = b;
	}

	/**
	 * Gives 0 before binding and also before the head has been laid out, since an unmeasured view
	 * has width 0.
	 */
	public int getAccHeadWidth()
	{
		if ( rtl )
		{
			if ( accHeadRtl != null )
				return accHeadRtl.getWidth();
		}
		else
		{
			if ( accHeadLtr != null )
				return accHeadLtr.getWidth();
		}
		return 0;
	}

	public int getExpandIconWidth()
	{
		if ( expandIcon != null )
		{
			return expandIcon.getWidth();
		}
		return 0;
	}

	/**
	 * The icon form follows the list's shown state and the theme's expand state. Shown gives the
	 * expand form and hidden gives the shrink form. For state -1 it is a text glyph in the theme
	 * typeface; otherwise it is a drawable with no text. It relies on candidates being bound
	 * alongside expandIcon in setupViews.
	 */
	public void updateExpandIcon( int a_state )
	{
		if ( theme == null )
		{
			return;
		}

		if ( expandIcon == null )
		{
			return;
		}

		// Resetting the typeface first keeps the drawable branches from keeping the theme font
		// left by an earlier glyph call.
		expandIcon.setTypeface( Typeface.DEFAULT );
		
		if ( candidates.isCandidateShown() )
		{
			if ( theme.getExpandState() == -1 )
			{
				expandIcon.setTypeface( theme.getTypeface() );
				expandIcon.setBackgroundDrawable( null );
				expandIcon.setTextColor( theme.colors[ 4 ] );
				expandIcon.setText( getResources().getString( R.string.icontext_suggestion_expand ) );
			}
			else
			{
				expandIcon.setBackgroundDrawable( theme.getResources().getDrawable( theme.expandBackground ) );
				expandIcon.setText( null );
			}
		}
		else
		{
			if ( theme.getExpandState() == -1 )
			{
				expandIcon.setTypeface( theme.getTypeface() );
				expandIcon.setBackgroundDrawable( null );
				expandIcon.setTextColor( theme.colors[ 4 ] );
				expandIcon.setText( getResources().getString( R.string.icontext_suggestion_shrink ) );
			}
			else
			{
				expandIcon.setBackgroundDrawable( theme.getResources().getDrawable( theme.shrinkBackground ) );
				expandIcon.setText( null );
			}
		}

		// Restores clickability that setExpandIconDisable removes.
		expandIcon.setClickable( true );
	}

	/**
	 * Unlike updateExpandIcon, a_state picks the style here. It always shows the shrink form and
	 * leaves the icon not clickable until updateExpandIcon runs again.
	 */
	public void setExpandIconDisable( int a_state )
	{
		if ( theme == null )
		{
			return;
		}

		if ( expandIcon == null )
		{
			return;
		}

		if ( a_state == -1 )
		{
			expandIcon.setTypeface( theme.getTypeface() );
			expandIcon.setBackgroundDrawable( null );
			expandIcon.setText( getResources().getString( R.string.icontext_suggestion_shrink ) );
		}
		else
		{
			expandIcon.setTypeface( Typeface.DEFAULT );
			expandIcon.setText( null );
			expandIcon.setBackgroundDrawable( theme.getResources().getDrawable( theme.shrinkBackground ) );
		}

		expandIcon.setClickable( false );
	}

	public void updateTheme()
	{
		if ( theme == null )
		{
			return;
		}

		// candidates being non-null means setupViews has bound every view used below.
		if ( candidates == null )
		{
			return;
		}

		float fontSize = getResources().getDimension( R.dimen.sugg_icons_text_size );

		// prefs is loaded here too in case setupViews has not filled it yet.
		if ( prefs == null )
		{
			prefs = PreferenceManager.getDefaultSharedPreferences( getContext() );
		}

		int state = theme.getExpandState();

		if ( prefs.getBoolean( "private_mode", false ) == false )
		{
			suggestStrip.setBackgroundDrawable( theme.getResources().getDrawable( theme.suggestStripBackground ) );
		}
		else
		{
			if ( candidates != null && candidates.isRtl() == false )
			{
				suggestStrip.setBackgroundDrawable( theme.getResources().getDrawable( theme.suggestStripBackground ) );
			}
			else
			{
				suggestStrip.setBackgroundDrawable( theme.getResources().getDrawable( theme.suggestStripBackground ) );
			}
		}

		deleteDividerLtr.setBackgroundDrawable( theme.getResources().getDrawable( theme.dividerBackground ) );
		deleteDividerRtl.setBackgroundDrawable( theme.getResources().getDrawable( theme.dividerBackground ) );
		xmlDivider.setBackgroundDrawable( theme.getResources().getDrawable( theme.dividerBackground ) );

		// The private label and expand icon are styled from the same state value read once above.
		updatePrivateTheme( state );

		updateExpandIcon( state );

		// For state -1 the icon text colours come from the theme's colour array; otherwise they
		// come from its default colour resource.
		if ( state == -1 )
		{
			accHeadLtr.setTextColor( theme.colors[ 1 ] );
			deleteIconLtr.setTextColor( theme.colors[ 1 ] );

			accHeadRtl.setTextColor( theme.colors[ 1 ] );
			deleteIconRtl.setTextColor( theme.colors[ 1 ] );
		}
		else
		{
			accHeadLtr.setTextColor( theme.getResources().getColor( theme.defaultTextColor ) );
			deleteIconLtr.setTextColor( theme.getResources().getColor( theme.defaultTextColor ) );

			accHeadRtl.setTextColor( theme.getResources().getColor( theme.defaultTextColor ) );
			deleteIconRtl.setTextColor( theme.getResources().getColor( theme.defaultTextColor ) );
		}

		if ( hideAcc == false )
		{
			accHeadLtr.setTypeface( theme.getTypeface() );
			accHeadLtr.setBackgroundDrawable( null );
			accHeadLtr.setText( getContext().getResources().getString( R.string.icontext_acc_dismiss ) );
			accHeadLtr.setTextSize( fontSize );

			accHeadRtl.setTypeface( theme.getTypeface() );
			accHeadRtl.setBackgroundDrawable( null );
			accHeadRtl.setText( getContext().getResources().getString( R.string.icontext_acc_dismiss ) );
			accHeadRtl.setTextSize( fontSize );
		}

		deleteIconLtr.setTypeface( theme.getTypeface() );
		deleteIconLtr.setBackgroundDrawable( null );
		deleteIconLtr.setText( getContext().getResources().getString( R.string.icontext_word_delete ) );
		deleteIconLtr.setTextSize( fontSize );

		deleteIconRtl.setTypeface( theme.getTypeface() );
		deleteIconRtl.setBackgroundDrawable( null );
		deleteIconRtl.setText( getContext().getResources().getString( R.string.icontext_word_delete ) );
		deleteIconRtl.setTextSize( fontSize );

		// Runs last so this plain colour replaces the strip background drawable set above, but
		// only for state -1 with colors[5] not equal to -1.
		if ( state == -1 && theme.colors[ 5 ] != -1 )
		{
			suggestStrip.setBackgroundColor( theme.colors[ 5 ] );

			if ( candidates.candidateView != null )
			{
				candidates.candidateView.setBackgroundColor( theme.colors[ 2 ] );
			}
		}
	}

	/**
	 * Consumes every event, returning true even when the list is unbound. A release clears the
	 * list through cleanup. A release strictly inside the current direction's head also clears the
	 * dismiss state and queues message 1 instead of acting inside the callback.
	 * updateAccVisibility then recomputes the dismiss state from the list.
	 */
	public class AccHeadTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch( View v, MotionEvent event )
		{
			if ( candidates == null )
			{
				return true;
			}

			// Any event on the head lifts suppression while suggestions are showing.
			if ( PrefKeys.sShowingSuggestions )
			{
				candidates.ime.setSuppressed( false );
			}

			switch ( event.getAction() )
			{
				case MotionEvent.ACTION_DOWN:
					if ( candidates.isRtl() == true )
					{
						int[] location = new int[ 2 ];
						accHeadRtl.getLocationInWindow( location );
					}
					break;
				case MotionEvent.ACTION_UP:
					candidates.cleanup();
					if ( rtl == true )
					{
						if ( event.getX() > accHeadRtl.getLeft() && event.getX() < accHeadRtl.getRight() && event.getY() > accHeadRtl.getTop()
						    && event.getY() < accHeadRtl.getBottom() )
						{
							accDismissState = false;

							handler.sendEmptyMessageDelayed( 1, 0 );
						}
					}
					else
					{
						if ( event.getX() > accHeadLtr.getLeft() && event.getX() < accHeadLtr.getRight() && event.getY() > accHeadLtr.getTop()
						    && event.getY() < accHeadLtr.getBottom() )
						{
							accDismissState = false;

							handler.sendEmptyMessageDelayed( 1, 0 );
						}

					}
					// Runs for every release, inside the head or not, so visibility reflects the
					// list state after cleanup.
					updateAccVisibility();
					break;
				case MotionEvent.ACTION_MOVE:
					// Bounds are checked on move, but no action is taken.
					if ( rtl )
					{
						if ( event.getX() > accHeadRtl.getLeft() && event.getX() < accHeadRtl.getRight() && event.getY() > accHeadRtl.getTop()
						    && !( event.getY() < accHeadRtl.getBottom() ) )
						{
						}
					}
					else
					{
						if ( event.getX() > accHeadLtr.getLeft() && event.getX() < accHeadLtr.getRight() && event.getY() > accHeadLtr.getTop()
						    && !( event.getY() < accHeadLtr.getBottom() ) )
						{
						}
					}
					break;

			}
			return true;
		}
	}

	/**
	 * The label for the current direction shows only when "private_mode" is true, and both are
	 * hidden otherwise. For state -1 with colors[5] not equal to -1 the text colour is colors[4];
	 * otherwise it is the theme's private colour resource. prefs must already be loaded by
	 * setupViews or updateTheme.
	 */
	private void updatePrivateTheme( int state )
	{
		if ( theme == null )
		{
			return;
		}
		if ( state == -1 && theme.colors[ 5 ] != -1 )
		{
			if ( prefs.getBoolean( "private_mode", false ) == true )
			{
				if ( rtl )
				{
					privateThemeRtl.setVisibility( View.VISIBLE );
					privateThemeRtl.setTextColor( theme.colors[ 4 ] );
					privateThemeLtr.setVisibility( View.GONE );
				}
				else
				{
					privateThemeLtr.setVisibility( View.VISIBLE );
					privateThemeLtr.setTextColor( theme.colors[ 4 ] );
					privateThemeRtl.setVisibility( View.GONE );
				}
			}
			else
			{
				privateThemeLtr.setVisibility( View.GONE );
				privateThemeRtl.setVisibility( View.GONE );
			}
		}
		else
		{
			if ( prefs.getBoolean( "private_mode", false ) == true )
			{
				if ( rtl )
				{
					privateThemeRtl.setVisibility( View.VISIBLE );
					privateThemeRtl.setTextColor( theme.getResources().getColor( theme.privateTextColor ) );
					privateThemeLtr.setVisibility( View.GONE );
				}
				else
				{
					privateThemeLtr.setVisibility( View.VISIBLE );
					privateThemeLtr.setTextColor( theme.getResources().getColor( theme.privateTextColor ) );
					privateThemeRtl.setVisibility( View.GONE );
				}
			}
			else
			{
				privateThemeLtr.setVisibility( View.GONE );
				privateThemeRtl.setVisibility( View.GONE );
			}
		}
	}

	/**
	 * Also consumes every event. A press marks a delete as pending and zeroes the input method's
	 * suppressed state and pending value. A release cleans the list, commits the pending change
	 * and refreshes visibility.
	 */
	public class DeleteTouchListener implements OnTouchListener
	{

		@Override
		public boolean onTouch( View v, MotionEvent event )
		{
			switch ( event.getAction() )
			{
				case MotionEvent.ACTION_DOWN:
					// Set before the null check, so a press marks the pending update even when the
					// list is unbound. Nothing here clears it, and while it stays true
					// updateAccVisibility keeps the delete icons hidden.
					PrefKeys.sPendingUpdate = true;

					if ( candidates == null )
						break;

					if ( rtl == true )
					{
						int[] location = new int[ 2 ];
						deleteIconRtl.getLocationInWindow( location );
					}

					candidates.ime.setSuppressedState( 0 );
					candidates.ime.setPending( 0 );
					break;
				case MotionEvent.ACTION_UP:
					if ( candidates == null )
						break;
					candidates.cleanup();
					candidates.ime.commitPending();
					updateAccVisibility();
					break;
			}

			return true;
		}

	}

	public void setExpandVisibility( int a_mode )
	{
		// Mode 0 shows the toggle and lets updateAccVisibility manage delete icons; any other
		// value hides the toggle. expandIcon must already be bound.
		expandIcon.setVisibility( a_mode == 0 ? View.VISIBLE : View.GONE );
		accMode = a_mode;
	}

	public void setTheme( KPTAdaptxtTheme a_theme )
	{
		theme = a_theme;
	}

	public void setRTL( boolean b )
	{
		rtl = b;
	}

	/** Lays the strip out again for the current suggestions. */
	public void refresh()
	{
		// Visibility is settled before the layout request so the pass measures the final set of
		// visible views.
		updateAccVisibility();
		requestLayout();
		if ( candidates != null )
		{
			candidates.invalidate();
		}
	}

	/** Applies the current theme again. */
	public void refreshTheme()
	{
		// setupViews goes first because updateTheme returns early until the list is bound.
		setupViews();
		updateTheme();
	}

	/** Forgets the dismissed auto-correction and the open expanded grid. */
	public void resetState()
	{
		// The dismiss state is cleared even when the list is unbound; only the hide call needs the
		// list.
		accDismissState = false;
		if ( candidates != null )
		{
			candidates.hideCandidates();
		}
	}
}
