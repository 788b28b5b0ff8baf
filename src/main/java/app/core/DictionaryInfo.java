/*
 * Carries a dictionary component's descriptive fields and state as the parameters of one command,
 * whose id goes to CommandParams. Callers fill the descriptive group through setDictInfo and the
 * state group through setDictState, then read the values back through the getters. Bit constants
 * name info fields, state fields and input modes. The two mask fields are stored as given and
 * nothing here checks them against the values. The license state is kept as an int and converted
 * to and from the KPTLicenseStateT enum on each access.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;

public class DictionaryInfo extends CommandParams {
    /**
     * Info flags are distinct powers of two so they can be OR-ed; for example 0x01 | 0x04 = 0x05
     * selects file name and language.
     */
    public static final int KPT_DICT_INFO_FILE_NAME = 0x01;
    public static final int KPT_DICT_INFO_DISPLAY_NAME = 0x02;
    public static final int KPT_DICT_INFO_LANGUAGE = 0x04;
    public static final int KPT_DICT_INFO_VERSION = 0x08;
    
    /**
     * State flags reuse the same bit values as the info flags, so a mask only has meaning with the
     * group it was built from.
     */
    public static final int KPT_DICT_STATE_ACTIVE = 0x01;
    public static final int KPT_DICT_STATE_PRIORITY = 0x02;
    public static final int KPT_DICT_STATE_LOADED = 0x04;
    public static final int KPT_DICT_STATE_LICENSE = 0x08;
    
    /**
     * Input mode bits run from 0x01 to 0x20, each a distinct power of two, so any set of them
     * OR-ed together fits in one int.
     */
    public static final int KPT_INPUT_DEFAULT_MODE = 0x01;
    public static final int KPT_INPUT_PINYIN_MODE = 0x02;
    public static final int KPT_INPUT_ZHUYIN_MODE = 0x04;
    public static final int KPT_INPUT_CANGJIE_MODE = 0x08;
    public static final int KPT_INPUT_STROKE_MODE = 0x10;
    public static final int KPT_INPUT_PINYIN_AMBIG_MODE = 0x20;
    
    private int mComponentId;
    private String mDictDisplayName;
    private String mDictFileName;
    private LanguageEntry mDictLanguage;
    private int mDictPriority;
    private int mDictVersion;
    private boolean mDictActive;
    private boolean mDictLoaded;
    /**
     * Stored as the enum's int value; getLicenseState rebuilds the enum from it on every call.
     */
    private int mLicenseState;
    private int mSupportingModes;
    private int mFieldMaskInfo;
    private int mFieldMaskState;
    private int mNumOfSuppModes;

    public DictionaryInfo(int commandId) {
        super(commandId);
    }

    /**
     * Sets only the state mask and component id; every other field keeps its default until a
     * setter runs.
     */
    public DictionaryInfo(int commandId, int fieldMaskState, int componentId) {
        super(commandId);
        setFieldMaskState(fieldMaskState);
        setComponentId(componentId);
    }

    /**
     * These private setters are reached only through setDictInfo or setDictState.
     */
    private void setDictDisplayName(String dictDisplayName) {
        this.mDictDisplayName = dictDisplayName;
    }

    private void setDictFileName(String dictFileName) {
        this.mDictFileName = dictFileName;
    }

    private void setDictLoaded(boolean dictLoaded) {
        this.mDictLoaded = dictLoaded;
    }

    private void setDictPriority(int dictPriority) {
        this.mDictPriority = dictPriority;
    }

    private void setDictVersion(int dictVersion) {
        this.mDictVersion = dictVersion;
    }

    public int getComponentId() {
        return this.mComponentId;
    }

    public String getDictDisplayName() {
        return this.mDictDisplayName;
    }

    public String getDictFileName() {
        return this.mDictFileName;
    }

    public LanguageEntry getDictLanguage() {
        return this.mDictLanguage;
    }

    public int getDictPriority() {
        return this.mDictPriority;
    }

    public int getDictVersion() {
        return this.mDictVersion;
    }

    public int getFieldMaskInfo() {
        return this.mFieldMaskInfo;
    }

    public int getFieldMaskState() {
        return this.mFieldMaskState;
    }

    public KPTParamComponentInfo.KPTLicenseStateT getLicenseState() {
        return KPTParamComponentInfo.KPTLicenseStateT.intToEnum(mLicenseState);
    }

    public int getNumOfSuppModes() {
        return this.mNumOfSuppModes;
    }

    public int getSupportingModes() {
        return this.mSupportingModes;
    }

    public boolean isDictActive() {
        return this.mDictActive;
    }

    public boolean isDictLoaded() {
        return this.mDictLoaded;
    }

    public void setComponentId(int componentId) {
        this.mComponentId = componentId;
    }

    public void setDictActive(boolean dictActive) {
        this.mDictActive = dictActive;
    }

    /**
     * Writes all five descriptive fields at once; the mask is stored as given, whatever the other
     * arguments hold.
     */
    public void setDictInfo(int fieldMaskInfo, String dictFileName, String dictDisplayName, LanguageEntry dictLanguage, int dictVersion) {
        setDictFileName(dictFileName);
        setDictDisplayName(dictDisplayName);
        setFieldMaskInfo(fieldMaskInfo);
        setDictLanguage(dictLanguage);
        setDictVersion(dictVersion);
    }

    public void setDictLanguage(LanguageEntry dictLanguage) {
        this.mDictLanguage = dictLanguage;
    }

    /**
     * The int license state passes through intToEnum and back through setLicenseState, so what is
     * stored is the enum's own int value rather than the raw argument.
     */
    public void setDictState(int fieldMaskState, int componentId, boolean dictActive, int dictPriority, boolean dictLoaded, int licenseState) {
        setFieldMaskState(fieldMaskState);
        setComponentId(componentId);
        setDictActive(dictActive);
        setDictPriority(dictPriority);
        setDictLoaded(dictLoaded);
        setLicenseState(KPTParamComponentInfo.KPTLicenseStateT.intToEnum(licenseState));
    }

    public void setFieldMaskInfo(int fieldMaskInfo) {
        this.mFieldMaskInfo = fieldMaskInfo;
    }

    public void setFieldMaskState(int fieldMaskState) {
        this.mFieldMaskState = fieldMaskState;
    }

    /**
     * licenseState must not be null, since its int value is read here.
     */
    public void setLicenseState(KPTParamComponentInfo.KPTLicenseStateT licenseState) {
        this.mLicenseState = licenseState.getLicenseStateInt();
    }

    public void setNumOfSuppModes(int numOfSuppModes) {
        this.mNumOfSuppModes = numOfSuppModes;
    }

    public void setSupportingModes(int supportingModes) {
        this.mSupportingModes = supportingModes;
    }
}
