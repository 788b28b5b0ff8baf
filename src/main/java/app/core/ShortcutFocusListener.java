/*
 * Copies each focus change into the static KPTAddATRShortcut.dirty flag, which all instances
 * share, so it reflects the latest focus event.
 */
package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.settings.KPTAddATRShortcut;

public final class ShortcutFocusListener implements View.OnFocusChangeListener {
  final KPTAddATRShortcut shortcut;
  
  public ShortcutFocusListener(KPTAddATRShortcut shortcut) {
    this.shortcut = shortcut;
  }
  
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    KPTAddATRShortcut.dirty = hasFocus;
  }
}
