/*
 * Single-method callback interface that receives a jbosh BOSHMessageEvent for a received response.
 */
package app.core;

import com.kenai.jbosh.BOSHMessageEvent;

public interface BoshResponseListener {
  void responseReceived(BOSHMessageEvent event);
}
