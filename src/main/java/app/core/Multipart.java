/*
 * A DataContext that exposes a count of javax.mail body parts and returns them by index.
 */
package app.core;

import javax.mail.BodyPart;

public interface Multipart extends DataContext {

   int getCount();

   BodyPart getBodyPart(int index);
}
