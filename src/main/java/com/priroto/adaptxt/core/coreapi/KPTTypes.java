package com.priroto.adaptxt.core.coreapi;

import java.util.TreeMap;

public class KPTTypes {

	private static TreeMap<Integer, KPTStatusCode> mStatusMap;

	public enum KPTStatusCode {
		/**
		 * ! Success */
		KPT_SC_SUCCESS(0x0000),
		/** ! Generic, unspecified error */
		KPT_SC_ERROR(0x0001),
		/** ! Requested data not found */
		KPT_SC_NOTFOUND(0x0002),
		/** ! Invalid length in parameter */
		KPT_SC_LENGTHERROR(0x0003),
		/** ! Parameter out of range */
		KPT_SC_OUTOFRANGE(0x0004),
		/** ! Bad/Invalid argument supplied */
		KPT_SC_INVALIDARGUMENT(0x0005),
		/** ! Operation is not implemented on this platform */
		KPT_SC_NOTIMPLEMENTED(0x0006),
		/** ! Operation not allowed in current state */
		KPT_SC_INVALIDOPERATION(0x0007),
		/** ! Schema failure */
		KPT_SC_BADSCHEMA(0x0008),
		/** ! Raised by licensing software */
		KPT_SC_EXPIRED(0x0009),
		/** ! Out of memory */
		KPT_SC_OUTOFMEMORY(0x000A),
		/** ! Copy operation failed */
		KPT_SC_COPYFAILED(0x000B),
		/** ! Move operation failed */
		KPT_SC_MOVEFAILED(0x000C),
		/** ! Delete operation failed */
		KPT_SC_DELETEFAILED(0x000D),
		/** ! Rename operation failed */
		KPT_SC_RENAMEFAILED(0x000E),
		/** ! Invalid pointer */
		KPT_SC_INVALIDPOINTER(0x000F),
		/** ! Data already exists */
		KPT_SC_ALREADYEXISTS(0x0010),
		/** ! The data was truncated */
		KPT_SC_BUFFERTOOSMALL(0x0011),
		/** ! Data does not fit in buffer */
		KPT_SC_BUFFERFULL(0x0012),
		/** SCH: invalid source specified */
		KPT_SC_SOURCEINVALID(0x0013),
		/** SCH: no more source data available */
		KPT_SC_SOURCEEXHAUSTED(0x0014),
		/** SCH: invalid interface used */
		KPT_SC_INVALIDINTERFACE(0x0015),
		/** Operation timed out */
		KPT_SC_TIMEOUT(0x0016),
		/** Critical section lock failure */
		KPT_SC_LOCKFAILED(0x0017),
		/** Critical section unlock failure */
		KPT_SC_UNLOCKFAILED(0x0018),
		/** Read failed */
		KPT_SC_READFAILED(0x0019),
		/** Write failed */
		KPT_SC_WRITEFAILED(0x001A),
		/** Access denied */
		KPT_SC_ACCESSDENIED(0x001B),
		/** Instance already initialised */
		KPT_SC_ALREADYINITIALISED(0x001C),
		/** Operation cancelled */
		KPT_SC_CANCELLED(0x001D),
		/** Internal consistency error */
		KPT_SC_ASSERT(0x001E),
		/** Invalid handle specified */
		KPT_SC_INVALIDHANDLE(0x001F),
		/** End of file */
		KPT_SC_ENDOFFILE(0x0020),
		/** Directory not empty */
		KPT_SC_NOTEMPTY(0x0021),
		/** OS error */
		KPT_SC_OSERROR(0x0022),
		/** Handle not open */
		KPT_SC_NOTOPEN(0x0023),
		/** File open failed */
		KPT_SC_OPENFAILED(0x0024),
		/** Detected data is not valid */
		KPT_SC_DATACHECKFAILED(0x0025),
		/** File header information is not valid */
		KPT_SC_HEADERCHECKFAILED(0x0026),
		/** Reading too little, unexpected file content */
		KPT_SC_UNDERRUN(0x0027),
		/** Reading too much, unexpected file content */
		KPT_SC_OVERRUN(0x0028),
		/** Thread initialization failed */
		KPT_SC_THREADINIT(0x0029),
		/** Object could not be accessed, locked by other thread */
		KPT_SC_OBJECTINUSE(0x002A),
		/** Path or filename is invalid */
		KPT_SC_PATHERROR(0x002B),
		/** Word was added to user dictionary */
		KPT_SC_USERDICTWORD(0x002C),
		/*
		 * Command not implemented
		 */

		KPTCMD_NOT_IMPLEMENTED(0x0032),
		/** Heap management */
		KPT_CC_HEAP(0x0065),
		/** PAL */
		KPT_CC_PAL(0x0066),
		/** Timer */
		KPT_CC_TIMER(0x0067),
		/** Test Heap */
		KPT_CC_TESTHEAP(0x0068),
		/** Error module */
		KPT_CC_ERRORSTACK(0x0069),
		/** Time utilities */
		KPT_CC_TIME(0x006A),
		/** Generic CPP output module */
		KPT_CC_OUT(0x006B),
		/** FileManager */
		KPT_CC_FILEMANAGER(0x006C),
		/** List */
		KPT_CC_LIST(0x006D),
		/** Vector */
		KPT_CC_VECTOR(0x006E),
		/** Sys string container */
		KPT_CC_SYSSTRINGCONTAINER(0x006F),
		/** Critical Section class */
		KPT_CC_CRITICALSECTION(0x0070),
		/** Generic file header */
		KPT_CC_FILEHDR(0x0071),
		/** File path */
		KPT_CC_FILEPATH(0x0072),
		/** Malloc layer */
		KPT_CC_MEMORY(0x0073),
		/** 16 bit fixed point implementation */
		KPT_CC_FL16(0x0074),
		/** Checksum function */
		KPT_CC_CRC(0x0075),
		/** Tree class */
		KPT_CC_TREE(0x0076),
		/** Map class; binary tree based sorted list */
		KPT_CC_MAP(0x0077),
		/** Binary data for Unicode (for L-strings) */
		KPT_CC_UNICODEBINARYDATA(0x0078),
		/** Unicode utils */
		KPT_CC_UNICODE(0x0079),
		/** Generic OS string */
		KPT_CC_STRINGS(0x007A),
		/** OS string container */
		KPT_CC_UNISTRINGCONTAINER(0x007B),
		/** Text file class */
		KPT_CC_TEXTFILE(0x007C),
		/** Binary file class */
		KPT_CC_BINARYFILE(0x007D),
		KPT_CC_MEMORYFILE(0x007E),
		/** Binary stream class */
		KPT_CC_BINARYSTREAM(0x007F),
		/** Binary store */
		KPT_CC_BINARYSTORE(0x0080),
		/** Memory share class */
		KPT_CC_MEMORYSHARE(0x0081),
		/** Unicode string (wide character) */
		KPT_CC_UNISTRING(0x0082),
		/** System string (char strings) */
		KPT_CC_SYSSTRING(0x0083),
		/** Storage class */
		KPT_CC_STORAGE(0x0084),
		/** Dir Manager */
		KPT_CC_DIRMANAGER(0x0085),
		/** Dir scan */
		KPT_CC_DIRSCAN(0x0086),
		/** DLL Loader */
		KPT_CC_DLLLOADER(0x0087);

		/**
		 * The value holds either a status code (0x0000 to 0x0032) or a component code (0x0065 and
		 * above), and both kinds share one value space. In spite of the name, it is a plain
		 * number, not a bit index.
		 */
		private int mBit;

		private KPTStatusCode(int errorBit) {
			mBit = errorBit;
		}

		public int getBitNumber() {
			return mBit;
		}
	}

	/* offsets in the bit-fields of the result code */
	static final byte KPTRESULT_CC_OFFSET = 16;
	/**
	 * Bits 30 and 31 carry the severity and bits 16 to 27 the component code, leaving bits 28 and
	 * 29 outside both fields.
	 */
	static final byte KPTRESULT_SV_OFFSET = 30;

	/* extracts from the error code the severity concept */
	public static int getSeverity(final int rc) {
		// The severity sits in the top two bits of the result code, so shifting right by 30 and
		// masking with 0x03 gives a value from 0 to 3. The shift is arithmetic, so a negative code
		// fills with ones, and the mask is what keeps the result in range. For example, 0x80050005
		// >> 30 is -2, and -2 & 0x03 is 2.
		return getSeverityCode(rc >> KPTRESULT_SV_OFFSET);
	}

	private static int getSeverityCode(int arg) {
		return (arg & 0x03);
	}

	/* extracts from the error code the sub-system information concept */
	public static int getCC(final int rc) {
		// The component code starts at bit 16 and is masked to 12 bits, so bits 28 and 29 never
		// show up in it. For example, 0x00650005 gives 0x065, which is KPT_CC_HEAP in
		// KPTStatusCode.
		return getComponentCode(rc >> KPTRESULT_CC_OFFSET);
	}
	private static int getComponentCode(int arg) {
		return (arg & 0x0FFF);
	}

	/* extracts from the error code the comman/operation information concept */
	public static int getSC(final int inStatusCode) {
		// The status code is the low 16 bits. Severity and component bits are dropped, so
		// 0x00650005 and 0x00000005 both give 0x0005.
		return getStatus(inStatusCode);
	}

	private static int getStatus(int arg) {
		return (arg & 0xFFFF);
	}

	/**
	 * Method to return the status enumerator from Integer returned during error
	 * calls
	 * 
	 * @param result
	 *            - integer to be converted to KPTStatusCode
	 * @return KPTStatusCode
	 */
	public static KPTStatusCode KPTGetStatusCode(final int result) {
		// The map is filled only by KPTTypesMap(), so calling this first throws
		// NullPointerException. Codes with no enum entry return null. The lookup uses the full
		// int, so pass a value from getSC() rather than a raw result that still carries component
		// or severity bits.
		return mStatusMap.get(new Integer(result));
	}

	/**
	 * A generic level method to check whether the status of a call is
	 * SUCCESSFUL or not
	 * 
	 * @param aResult
	 *            , result code return during a native method call
	 * @return whether the status part of the result is KPT_SC_SUCCESS
	 */
	public static Boolean KPTIsResultSuccess(final int aResult) {
		// Only the low 16 bits are compared, so a result with severity or component bits set still
		// counts as success when its status part is 0x0000.
		return (getSC(aResult) == KPTStatusCode.KPT_SC_SUCCESS.getBitNumber());
	}

	/**
	 * The function does a map creation for the enum KPTStatusCode for convenience
	 */
	public static void KPTTypesMap() {
		// This must run before KPTGetStatusCode. Each call builds a fresh map and replaces the old
		// one, so calling it twice is harmless. The static field is not synchronized, so
		// concurrent first calls can race.
		mStatusMap = new TreeMap<Integer, KPTStatusCode>();
		for (KPTStatusCode status : KPTStatusCode.values()) {
			// The keys are the status values. The CC_* entries share this one map, so a component
			// code from getCC() can also be looked up. For example, 0x065 maps to KPT_CC_HEAP,
			// which is the same lookup as status 0x65.
			mStatusMap.put(new Integer(status.getBitNumber()), status);
		}
	}
}
