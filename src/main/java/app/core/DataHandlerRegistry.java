/*
 * Lazily created shared registry that resolves MIME types to ObjectContentHandler instances
 * through the abstract createHandler.
 */
package app.core;

public abstract class DataHandlerRegistry {

   private static DataHandlerRegistry instance = null;


   public static DataHandlerRegistry getInstance() {
      if(instance == null) {
         instance = new DefaultDataHandlerRegistry();
      }

      return instance;
   }

   public abstract ObjectContentHandler createHandler(String mimeType);

   /**
    * The DataContext argument is ignored, so the result depends only on the MIME type.
    */
   public ObjectContentHandler getHandler(String mimeType, DataContext source) {
      return this.createHandler(mimeType);
   }
}
