/*
 * Component info of a package that also offers its extra details as the DictionaryInfo of a
 * dictionary component.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;

/**
 * A component of a package; a dictionary component carries its details as the extra dictionary.
 */
public class ComponentRecord extends KPTParamComponentInfo {

    public ComponentRecord(int aTaskId) {
        super(aTaskId);
    }

    public DictionaryInfo getExtraDictionary() {
        return getExtraDetails();
    }
}
