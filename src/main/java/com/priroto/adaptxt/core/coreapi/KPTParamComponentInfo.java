package com.priroto.adaptxt.core.coreapi;

import app.core.CommandParams;
import app.core.DictionaryInfo;

/**
 * Carries one component's details between Java and the engine, with extra dictionary data in
 * mExtraDetails. Every setter and getter stores or returns the value as given, with no checks.
 */
public class KPTParamComponentInfo extends CommandParams {
	public static final int KPT_COMPONENT_TYPE_ADAPTXT_ENGINE = 1;

	public static final int KPT_COMPONENT_TYPE_DICTIONARY = 2;

	/**
	 * The component type
	 */
	private int mComponentType;

	/**
	 * The component ID
	 */
	private int mComponentId;

	/**
	 * The version of the component
	 */
	private int mVersion;

	/**
	 * The current license state of the component.
	 * <p>See {@link KPTLicenseStateT}
	 */
	private KPTLicenseStateT mLicenseState;

	/**
	 * The current load state of the component.
	 */
	private boolean mIsLoaded;
	private boolean mIsActive;

	 	public int getComponentType() {
	 		return mComponentType;
	 	}

	    public int getComponentId() {
	        return mComponentId;
	    }

        public int getVersion() {
        		return mVersion;
        }

        public KPTLicenseStateT getLicenseState() {
        		return mLicenseState;
        }

        /**
         * mIsLoaded is autoboxed on return, so this getter never returns null.
         */
        public Boolean getIsLoaded() {
        		return mIsLoaded;
        }
        
        public Boolean getIsActive() {
    		return mIsActive;
    }
        /**
	     * To hold extra fields relative to each component type 
	     */
	    private DictionaryInfo mExtraDetails;
	    
	    public void setComponentType(int mComponentType) {
			this.mComponentType = mComponentType;
		}

		public void setComponentId(int mComponentId) {
			this.mComponentId = mComponentId;
		}

		public void setVersion(int mVersion) {
			this.mVersion = mVersion;
		}

		public void setLicenseState(KPTLicenseStateT mLicenseState) {
			this.mLicenseState = mLicenseState;
		}

		/**
		 * Passing null here throws NullPointerException when the value is unboxed into the
		 * primitive field.
		 */
		public void setIsLoaded(Boolean mIsLoaded) {
			this.mIsLoaded = mIsLoaded;
		}
		
		/**
		 * As with setIsLoaded, a null argument fails when it is unboxed into the boolean field.
		 */
		public void setIsActive(Boolean isActive) {
			this.mIsActive = isActive;
		}

		/**
		 * @return the mExtraDetails
		 */
		public DictionaryInfo getExtraDetails() {
			return mExtraDetails;
		}

		/**
		 * @param extraDetails the mExtraDetails to set
		 */
		public void setExtraDetails(DictionaryInfo extraDetails) {
			this.mExtraDetails = extraDetails;
		}

	/**
	 * The license state of a component.
	 * 
	 * <p>Used in {@link KPTParamComponentInfo}
	 */

	public enum KPTLicenseStateT {
		eKPTLicenseUnlimited(0x01), /* !< unlimited license feature */
		eKPTLicenseLimitedValid(0x02), /*
										 * !< License is limited (eg. time) and
										 * still valid
										 */
		eKPTLicenseLlimitedExpired(0x03), /*
										 * !< License is expired, i.e. using
										 * library is not allowed
										 */
		eKPTLicenseUnlicensed(0x04);/* ! < no license present */

		private final int mLicenseState;

		private KPTLicenseStateT(int licenseState) {
			mLicenseState = licenseState;
		}

		// Helper method to get the appropriate Enum from an integer
		public static KPTLicenseStateT intToEnum(final int licenseState) {
			for (KPTLicenseStateT option : values()) {
				if (option.mLicenseState == licenseState) {
					return option;
				}
			}
			return null;
		}

		public int getLicenseStateInt() {
			return mLicenseState;
		}
	}

	/**
	 * This leaves every field at its default: ids 0, license state null, and both flags false.
	 */
	public KPTParamComponentInfo(int aTaskId) {
		super(aTaskId);
	}

	/**
	 * Passing null for isLoaded or isActive throws NullPointerException because both are stored as
	 * primitive booleans. licenseState may be null, matching what intToEnum returns for unknown
	 * values.
	 */
	public KPTParamComponentInfo(int aTaskId, int componentId,
			int componentType, int version, KPTLicenseStateT licenseState,
			Boolean isLoaded, Boolean isActive) {
		super(aTaskId);

		mComponentId = componentId;
		mComponentType = componentType;
		mVersion = version;
		mLicenseState = licenseState;
		mIsLoaded = isLoaded;
		mIsActive = isActive;
	}
}
