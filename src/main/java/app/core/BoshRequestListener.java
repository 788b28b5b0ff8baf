/*
 * Single-method callback interface that receives a jbosh BOSHMessageEvent for a sent request.
 */
package app.core;

import com.kenai.jbosh.BOSHMessageEvent;

public interface BoshRequestListener {
  void requestSent(BOSHMessageEvent event);
}
