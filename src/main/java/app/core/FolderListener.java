package app.core;

import java.util.EventListener;

import javax.mail.event.FolderEvent;

/**
 * Callbacks for a folder that is created, deleted, or renamed.
 */
public interface FolderListener extends EventListener {

	public void folderCreated(FolderEvent e);

	public void folderDeleted(FolderEvent e);

	public void folderRenamed(FolderEvent e);
}
