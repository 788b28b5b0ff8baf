/*
 * Drives press-and-hold repeats for ClipboardController: each of messages 0 to 4 re-posts the same
 * message, so its loop runs until that message is removed. Cases 0 to 2 share the controller's
 * repeatCount and set the IME's left, up or down pressed state to true only after more than five
 * repeats. Cases 3 and 4 repeat paste or feedback on every tick.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

// Re-posts itself every 100 ms to repeat the held action until the messages are removed.
final class PollHandler extends Handler {
   final ClipboardController host;

   PollHandler(ClipboardController controller) {
      this.host = controller;
   }

   public void handleMessage(Message msg) {
      ClipboardController c = this.host;
      switch(msg.what) {
      case 0:
         if(c.repeatCount > 5) {
            c.ime.setLeftPressed(true);
         } else {
            c.ime.setLeftPressed(false);
         }

         this.sendMessageDelayed(Message.obtain(this, 0), 100L);
         ++c.repeatCount;
         c.updateButtons();
         break;
      case 1:
         if(c.repeatCount > 5) {
            c.ime.setUpPressed(true);
         } else {
            c.ime.setUpPressed(false);
         }

         this.sendMessageDelayed(Message.obtain(this, 1), 100L);
         ++c.repeatCount;
         c.updateButtons();
         break;
      case 2:
         // This case updates the down state but, unlike cases 0 and 1, does not call
         // updateButtons.
         this.sendMessageDelayed(Message.obtain(this, 2), 100L);
         if(c.repeatCount > 5) {
            c.ime.setDownPressed(true);
         } else {
            c.ime.setDownPressed(false);
         }

         ++c.repeatCount;
         break;
      case 3:
         this.sendMessageDelayed(Message.obtain(this, 3), 100L);
         c.ime.repeatPaste();
         break;
      case 4:
         this.sendMessageDelayed(Message.obtain(this, 4), 100L);
         c.ime.repeatFeedback();
      }

   }
}
