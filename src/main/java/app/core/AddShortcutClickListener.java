/*
 * Click handler that opens the KPTAddATRShortcut screen, using the given KPTATRListview both as
 * the intent's context and as the activity that starts it.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.priroto.adaptxt.premium.settings.KPTATRListview;
import com.priroto.adaptxt.premium.settings.KPTAddATRShortcut;

public final class AddShortcutClickListener implements View.OnClickListener {

   final KPTATRListview listView;
   
   public AddShortcutClickListener(KPTATRListview listView) {
      this.listView = listView;
   }
   
   public void onClick(View view) {
      Intent intent = new Intent(listView, KPTAddATRShortcut.class);
      intent.setFlags(0x14000000);
      listView.startActivity(intent);
   }
}
