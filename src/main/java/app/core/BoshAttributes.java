/*
 * Defines the session attribute names as constants, and each one is created once with
 * SessionAttribute.create when the class loads. All of them except the last are plain local names.
 * XML_LANG is the one built with a namespace, local name and prefix. The class is package-private,
 * so only code in app.core can refer to these constants.
 */
package app.core;

final class BoshAttributes
{
	static final SessionAttribute ACCEPT = SessionAttribute .create("accept");
  static final SessionAttribute AUTH_ID = SessionAttribute .create("authid");
  static final SessionAttribute ACK = SessionAttribute .create("ack");
  static final SessionAttribute CHARSETS = SessionAttribute .create("charsets");
  static final SessionAttribute CONDITION = SessionAttribute .create("condition");
  static final SessionAttribute CONTENT = SessionAttribute .create("content");
  static final SessionAttribute FROM = SessionAttribute .create("from");
  static final SessionAttribute HOLD = SessionAttribute .create("hold");
  static final SessionAttribute INACTIVITY = SessionAttribute .create("inactivity");
  static final SessionAttribute KEY = SessionAttribute .create("key");
  static final SessionAttribute MAX_PAUSE = SessionAttribute .create("maxpause");
  static final SessionAttribute NEW_KEY = SessionAttribute .create("newkey");
  static final SessionAttribute PAUSE = SessionAttribute .create("pause");
  static final SessionAttribute POLLING = SessionAttribute .create("polling");
  static final SessionAttribute REPORT = SessionAttribute .create("report");
  static final SessionAttribute REQUESTS = SessionAttribute .create("requests");
  static final SessionAttribute RID = SessionAttribute .create("rid");
  static final SessionAttribute ROUTE = SessionAttribute .create("route");
  static final SessionAttribute SECURE = SessionAttribute .create("secure");
  static final SessionAttribute SID = SessionAttribute .create("sid");
  static final SessionAttribute STREAM = SessionAttribute .create("stream");
  static final SessionAttribute TIME = SessionAttribute .create("time");
  static final SessionAttribute TO = SessionAttribute .create("to");
  static final SessionAttribute TYPE = SessionAttribute .create("type");
  static final SessionAttribute VER = SessionAttribute .create("ver");
  static final SessionAttribute WAIT = SessionAttribute .create("wait");
  /**
   * Unlike the others, this attribute is named by the XML namespace URI, the local name "lang" and
   * the prefix "xml", which makes it xml:lang in the standard XML namespace.
   */
  static final SessionAttribute XML_LANG =
    SessionAttribute .create("http://www.w3.org/XML/1998/namespace", "lang", "xml");
}
