/*
 * Carries the values of one theme row; the fields are package-visible so ThemeDatabase.insertTheme
 * reads each one straight into its column.
 */
package app.core;

/**
 * A theme row to store in {@link ThemeDatabase}: an add-on theme's name, its type (1 = add-on
 * package), the package that holds its resources, and its catalogue numbers.
 */
public class ThemeConfig {

	/**
	 * Must be set before insertion: the name column is NOT NULL, so a null name makes the insert
	 * fail and return -1.
	 */
	String name;
	int type;
	String packageName;
	int variant;
	int order;
	int groupId;
	int revision;
	int state;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVariant(int variant) {
		this.variant = variant;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public void setState(int state) {
		this.state = state;
	}
}
