/*
 * Carries one add-on record through a ksoap2 SOAP call by exposing ten fields through the
 * KvmSerializable index protocol. The serializer reads getPropertyCount, then calls
 * getPropertyInfo and either getProperty (writing) or setProperty (reading) for each index from 0
 * to 9. All three switches use the same order: 0 id, 1 name, 2 current version, 3 previous
 * version, 4 platform name, 5 platform version, 6 current product, 7 its version, 8 type, 9 update
 * type.
 */
package app.core;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class AddOnInfo implements KvmSerializable {
	protected int addOnId;
	protected String addOnName;
	protected String addOnCurVer;
	protected String addOnPrevVer;
	protected String platformName;
	protected String platformVersion;
	protected int curProd;
	protected String curProdVer;
	protected String addOnType;
	protected String updateType;

	public void setAddOnId(int addOnId) {
		this.addOnId = addOnId;
	}

	public void setAddOnName(String addOnName) {
		this.addOnName = addOnName;
	}

	public void setAddOnCurVer(String addOnCurVer) {
		this.addOnCurVer = addOnCurVer;
	}

	public void setAddOnPrevVer(String addOnPrevVer) {
		this.addOnPrevVer = addOnPrevVer;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public void setPlatformVersion(String platformVersion) {
		this.platformVersion = platformVersion;
	}
	public void setCurProd(int curProd) {
		this.curProd = curProd;
	}

	public void setCurProdVer(String curProdVer) {
		this.curProdVer = curProdVer;
	}
	public void setAddOnType(String addOnType){
		this.addOnType = addOnType;
	}
	public void setUpdateType(String updateType){
		this.updateType = updateType;
	}
	/**
	 * Indices 0 and 6 come back as boxed Integer values, and any index outside 0 to 9 returns
	 * null.
	 */
	@Override
	public Object getProperty (int propertyIndex) {
		switch(propertyIndex) {
		case 0:
			return addOnId;
		case 1:
			return addOnName;
		case 2:
			return addOnCurVer;
		case 3:
			return addOnPrevVer;
		case 4:
			return platformName;
		case 5:
			return platformVersion;
		case 6:
			return curProd;
		case 7: 
			return curProdVer;
		case 8: 
			return addOnType;
		case 9: 
			return updateType;
		}
		return null;
	}

	/**
	 * Must equal the number of cases in the three switches, or the serializer skips fields or asks
	 * for indices that map to nothing.
	 */
	@Override
	public int getPropertyCount() {
		return 10;
	}

	/**
	 * Sets the element name and type used on the wire. These names differ from the field names, as
	 * AddOnID does from addOnId. An unknown index leaves info as it was.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch(index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "AddOnID";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AddOnName";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AddOnCurVer";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AddOnPrevVer";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PlatformName";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PlatformVersion";
			break;
		case 6:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "CurProd";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CurProdVer";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AddOnType";	
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UpdateType";
			break;
		}

	}

	/**
	 * Each value is turned into text first, whatever type the parser built. A null value throws
	 * NullPointerException, and an unknown index is ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch(index) {
		case 0:
			// Text such as "42" becomes 42. Non-numeric text throws NumberFormatException and
			// leaves the field unchanged.
			addOnId = Integer.parseInt(value.toString());
			break;
		case 1:
			addOnName = value.toString();
			break;
		case 2:
			addOnCurVer = value.toString();
			break;
		case 3:
			addOnPrevVer = value.toString();
			break;
		case 4:
			platformName = value.toString();
			break;
		case 5:
			platformVersion = value.toString();
			break;
		case 6:
			curProd = Integer.parseInt(value.toString());
			break;
		case 7:
			curProdVer = value.toString();
			break;
		case 8:
			addOnType = value.toString();
			break;
		case 9:
			updateType = value.toString();
			break;
		}

	}

}
