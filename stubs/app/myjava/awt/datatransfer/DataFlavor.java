package myjava.awt.datatransfer;

/**
 * Stand-in for the data flavor type of the Android port of JavaMail's activation classes (not
 * served by a registry). The copies only declare fields of this type, always null.
 */
public class DataFlavor {
}
