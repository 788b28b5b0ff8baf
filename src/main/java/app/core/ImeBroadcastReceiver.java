/*
 * Broadcast receiver that makes the IME refresh its layout and then update its candidates on any
 * non-null intent, whatever the action.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;

public final class ImeBroadcastReceiver extends BroadcastReceiver  {
  
  
  final KPTAdaptxtIME ime;
  
  public ImeBroadcastReceiver(KPTAdaptxtIME ime) {  
      super();  
      
      this.ime = ime;
  } 
 
  @Override
  public void onReceive(final Context context1, final Intent intent) { 

    if (null == intent)
      return;

    KPTAdaptxtIME.callRefreshLayout(ime);
	KPTAdaptxtIME.callUpdateCandidates(ime);
  } 
}
