/*
 * Passes content reads and writes to an optional next handler. With no next handler, reading
 * returns the data context's raw input stream and writing fails with an
 * UnsupportedDataTypeException naming the source's content type.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

import javax.activation.UnsupportedDataTypeException;

import myjava.awt.datatransfer.DataFlavor;

class ChainedContentHandler implements ObjectContentHandler {

  private DataFlavor[] flavors = null;

  private ObjectContentHandler nextHandler = null;  

  /**
   * Read only when building the writeTo error message, to name the content type nobody could
   * write.
   */
  private DataContext dataSource = null;
  
  
  public ChainedContentHandler(ObjectContentHandler handler, DataContext source) {
    super();
    
    dataSource = source;
    
    nextHandler = handler;
  }

  @Override
    public Object getContent(DataContext dataContext) throws IOException {
	    if (null != nextHandler)
	      return nextHandler.getContent(dataContext);
		
        // Without a handler, hand out the raw stream
        return dataContext.getInputStream();
  }
  

    @Override
    public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {
        if (null != nextHandler) {
          nextHandler.writeTo(obj, mimeType, os);
          return;
        }

        throw new UnsupportedDataTypeException("no DCH for content type " + dataSource.getContentType());
  }
}
