/*
 * Exposes a file as a DataContext: each getInputStream call opens a new FileInputStream, the file
 * name is the name, and the content type comes from a FileTypeResolver.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileDataSource implements DataContext {
    
  private File file = null;
  
  private FileTypeResolver typeResolver = null;
  
  public FileDataSource(File aFile) {
    file = aFile;
  }

  @Override
  public InputStream getInputStream() throws FileNotFoundException {
    // Throws FileNotFoundException for a missing file; the caller must close the stream.
    return new FileInputStream(file);
  }

  @Override
  public String getContentType() {
    
    if (typeResolver == null)
        // Default
        return FileTypeResolver.getDefaultResolver().getContentType(file);
     return typeResolver.getContentType(file);
  }
  
  @Override
  public String getName() {
    return file.getName();
  }

}
