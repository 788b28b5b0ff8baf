/*
 * Opens a BOSH session for a JID, returning the response or throwing BOSHException.
 */
package app.core;

import com.kenai.jbosh.BOSHException;

interface BoshSessionFactory {
	BoshResponse openSession(String jid) throws BOSHException;
}
