/*
 * Routes component commands to native calls and maps their packed results to KPTStatusCode. Load
 * and unload pass a single component id. The two listing commands each decode a little-endian
 * ByteBuffer from native code into KPTParamComponentInfo records, attach dictionary details to
 * dictionary entries, store the array on the ComponentResult input, and free the native memory
 * whose id ends the buffer. Both listings read the same record layout, so a change to it must be
 * made in both loops.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ComponentCommandHandler extends CommandHandler{

	@Override
	public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams inParams,
                                    CommandParams outParams) {

		KPTTypes.KPTStatusCode ret = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
		switch(cmd) {

		case KPTCMD_COMPONENTS_LOAD:
			// Unlike the listing commands there is no type check here: inParams must be a
			// KPTParamComponentInfo or the cast throws ClassCastException.
			KPTParamComponentInfo componetInfo = (KPTParamComponentInfo)inParams;
			int result = KPTRunCmdComponentsLoadNative(componetInfo.getComponentId());
			int result1 = KPTTypes.getSC(result);
			ret = KPTTypes.KPTGetStatusCode(result1);
			break;
		case KPTCMD_COMPONENTS_UNLOAD:
			KPTParamComponentInfo componetInfo1 = (KPTParamComponentInfo)inParams;
			result = KPTRunCmdComponentsUnLoadNative(componetInfo1.getComponentId());
			result1 = KPTTypes.getSC(result);
			ret =  KPTTypes.KPTGetStatusCode(result1);
			break;
		case KPTCMD_COMPONENTS_GETAVAILABLE:
			// A wrong input type returns the status mapped from -1, not the KPT_SC_ERROR default
			// used by the other cases.
			if (!(inParams instanceof ComponentResult))
				return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(-1));
			Buffer buf = (ByteBuffer) KPTRunCmdComponentsGetAvailableNative();
			((ByteBuffer)buf).order(ByteOrder.LITTLE_ENDIAN);
			// The buffer holds status, component count, the records, then a memory id; the order
			// was set first so every getInt reads little-endian.
			int dataret = ((ByteBuffer)buf).getInt();
			if (KPTTypes.KPTIsResultSuccess(dataret)) {
				int num_Components = ((ByteBuffer)buf).getInt();
				KPTParamComponentInfo[] components = new KPTParamComponentInfo[num_Components];
				for (int l = 0; l < num_Components; l++) {
					// Each record starts with id, type and version ints, then loaded, active and
					// license-state bytes; any nonzero loaded or active byte means true.
					components[l] = new KPTParamComponentInfo(1);

					int componentId = ((ByteBuffer)buf).getInt();
					components[l].setComponentId(componentId);

					int componentType = ((ByteBuffer)buf).getInt();
					components[l].setComponentType(componentType);
					int version = ((ByteBuffer)buf).getInt();
					components[l].setVersion(version);

					byte bIsLoaded = ((ByteBuffer)buf).get();
					Boolean isLoaded = (bIsLoaded != 0) ? true : false;
					components[l].setIsLoaded(isLoaded);
					byte bIsActive = ((ByteBuffer)buf).get();
					Boolean isActive = (bIsActive != 0) ? true : false;
					components[l].setIsActive(isActive);

					byte ilicenseState = ((ByteBuffer)buf).get();

					// new Byte(...).intValue() keeps the sign, so a license byte of 0xFF reaches
					// intToEnum as -1, not 255.
					components[l].setLicenseState(KPTParamComponentInfo.KPTLicenseStateT.intToEnum(new Byte(
							ilicenseState).intValue()));

					// Only type 2 carries a flag byte, and only a flag of exactly 1 is followed by
					// the dictionary block; any other type or flag means the next record starts
					// right away.
					if (componentType == 2)// Dictionary-specific information
					{
						byte isDicComponent = ((ByteBuffer)buf).get();
						if(isDicComponent == 1)
						{
							// This length is read so the following fields line up; it is not
							// stored anywhere.
							int inflStructArrayLength = ((ByteBuffer)buf).getInt();
							int dicId = ((ByteBuffer)buf).getInt();
							int dictNamelength = ((ByteBuffer)buf).getInt();
							// Name, language description and language shortcut are raw byte runs
							// decoded with the platform default charset, while the file path below
							// is stored as 2-byte chars.
							byte byteArr[] = new byte[dictNamelength];
							int numItemRead = dictNamelength;
							((ByteBuffer)buf).get(byteArr, 0, numItemRead);

							String dictName = new String(byteArr);

							int filepathlength = ((ByteBuffer)buf).getInt();
							// As in the ATR listing, the char view starts at the current position
							// without moving it, so the path is cut by length and the position
							// skipped by length times two; a 10-char path skips 20 bytes.
							String text2 = ((ByteBuffer)buf).asCharBuffer().toString();
							String filepath = text2.substring(0, filepathlength);
							((ByteBuffer)buf).position(((ByteBuffer)buf).position() + (filepathlength * 2));

							int languageID = ((ByteBuffer)buf).getInt();

							int languageLength = ((ByteBuffer)buf).getInt();
							byte byteArr1[] = new byte[languageLength];
							int numItemRead1 = languageLength;
							((ByteBuffer)buf).get(byteArr1, 0, numItemRead1);
							String languageDesp = new String(byteArr1);

							int shocutlength = ((ByteBuffer)buf).getInt();
							byte byteArr2[] = new byte[shocutlength];
							int numItemRead2 = shocutlength;
							((ByteBuffer)buf).get(byteArr2, 0, numItemRead2);
							String shortcut = new String(byteArr2);

							// The language entry combines the description, shortcut and id read
							// just above.
							LanguageEntry language = new LanguageEntry(1, languageDesp, shortcut);
							language.setId(languageID);

							int dicVersion = ((ByteBuffer)buf).getInt();


							int dictCategory = ((ByteBuffer)buf).getInt();
							int dictState = ((ByteBuffer)buf).getInt();

							byte byteenableCompletion = ((ByteBuffer)buf).get();
							int penaltyCompletion = ((ByteBuffer)buf).getInt();
							byte byteenableCapitalization = ((ByteBuffer)buf).get();
							int penaltycapitalization = ((ByteBuffer)buf).getInt();

							// These flags test > 0 rather than != 0, so a byte of 0x80 or above is
							// negative and reads as false.
							Boolean enableCompletion = (byteenableCompletion     > 0) ? true : false;
							Boolean enableCapitalization = (byteenableCapitalization > 0) ? true : false;

							DictionaryInfo dirInfo = new DictionaryInfo(1);

							// The read order above (version, category, state, completion flag and
							// penalty, capitalization flag and penalty) must match the native
							// layout; the two setters then regroup those values into state and
							// info.
							dirInfo.setDictState(dictCategory, dictState, enableCompletion, penaltyCompletion,
									enableCapitalization, penaltycapitalization);
							dirInfo.setDictInfo(dicId, dictName, filepath, language, dicVersion);
							components[l].setExtraDetails(dirInfo);
						}
					}
				}   // end for int l ...
				// The memory id comes after the last record, so every record, including each
				// dictionary block, must be fully consumed first.
				int memId = ((ByteBuffer)buf).getInt();
				((ComponentResult) inParams).setAvailComponents(components);
				int res = KPTRunCmdMemoryFreeNative(memId);
				KPTTypes.KPTStatusCode retvalue;
				// The listing status is mapped and then overwritten by the free call's status, so
				// the method reports whether the free succeeded.
				dataret = KPTTypes.getSC(dataret);
				retvalue = KPTTypes.KPTGetStatusCode(dataret);
				res = KPTTypes.getSC(res);
				retvalue = KPTTypes.KPTGetStatusCode(res);
				ret = retvalue;
			} else {
				// On a failed listing no records are read and no free call is made.
				dataret = KPTTypes.getSC(dataret);
				ret = KPTTypes.KPTGetStatusCode(dataret);
			}
			break;
		case KPTCMD_COMPONENTS_GETLOADED:
			if (!(inParams instanceof ComponentResult))
				return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(-1));
			// Reads exactly the same layout as the available listing and differs only in the
			// native call and in storing the result through setLoadedComponents.
			buf = (ByteBuffer) KPTRunCmdComponentsGetLoadedNative();

			((ByteBuffer)buf).order(ByteOrder.LITTLE_ENDIAN);
			dataret = ((ByteBuffer)buf).getInt();

			if (KPTTypes.KPTIsResultSuccess(dataret)) {
				int num_Components = ((ByteBuffer)buf).getInt();// This is number of
				// components.

				KPTParamComponentInfo[] components = new KPTParamComponentInfo[num_Components];
				for (int l = 0; l < num_Components; l++) {
					components[l] = new KPTParamComponentInfo(1);
					int componentId = ((ByteBuffer)buf).getInt(); // component Id.
					components[l].setComponentId(componentId);

					int componentType = ((ByteBuffer)buf).getInt();
					components[l].setComponentType(componentType);
					int version = ((ByteBuffer)buf).getInt();
					components[l].setVersion(version);

					byte bIsLoaded = ((ByteBuffer)buf).get();
					Boolean isLoaded = (bIsLoaded != 0) ? true : false;
					components[l].setIsLoaded(isLoaded);

					byte bIsActive = ((ByteBuffer)buf).get();
					Boolean isActive = (bIsActive != 0) ? true : false;
					components[l].setIsActive(isActive);

					byte ilicenseState = ((ByteBuffer)buf).get();
					components[l].setLicenseState(KPTParamComponentInfo.KPTLicenseStateT.intToEnum(new Byte(
							ilicenseState).intValue()));

					// Same dictionary block as in the available listing; keep both in step.
					if (componentType == 2) {
						byte isDicComponent = ((ByteBuffer)buf).get();
						if(isDicComponent == 1)
						{
							int inflStructArrayLength = ((ByteBuffer)buf).getInt();
							int dicId = ((ByteBuffer)buf).getInt();

							int dictNamelength = ((ByteBuffer)buf).getInt();
							byte byteArr[] = new byte[dictNamelength];
							int numItemRead = dictNamelength;
							((ByteBuffer)buf).get(byteArr, 0, numItemRead);
							String dictName = new String(byteArr);
							int filepathlength = ((ByteBuffer)buf).getInt();
							String text2 = ((ByteBuffer)buf).asCharBuffer().toString();
							String filepath = text2.substring(0, filepathlength);
							((ByteBuffer)buf).position(((ByteBuffer)buf).position() + (filepathlength * 2));

							int languageID = ((ByteBuffer)buf).getInt();
							int languageLength = ((ByteBuffer)buf).getInt();
							byte byteArr1[] = new byte[languageLength];
							int numItemRead1 = languageLength;
							((ByteBuffer)buf).get(byteArr1, 0, numItemRead1);
							String languageDesp = new String(byteArr1);

							int shocutlength = ((ByteBuffer)buf).getInt();
							byte byteArr2[] = new byte[shocutlength];
							int numItemRead2 = shocutlength;
							((ByteBuffer)buf).get(byteArr2, 0, numItemRead2);
							String shortcut = new String(byteArr2);

							LanguageEntry language = new LanguageEntry(1, languageDesp, shortcut);
							language.setId(languageID);

							int dicVersion = ((ByteBuffer)buf).getInt();
							int dictCategory = ((ByteBuffer)buf).getInt();
							int dictState = ((ByteBuffer)buf).getInt();

							byte byteenableCompletion = ((ByteBuffer)buf).get();
							int penaltyCompletion = ((ByteBuffer)buf).getInt();
							byte byteenableCapitalization = ((ByteBuffer)buf).get();
							int penaltycapitalization = ((ByteBuffer)buf).getInt();

							Boolean enableCompletion = (byteenableCompletion     > 0) ? true : false;
							Boolean enableCapitalization = (byteenableCapitalization > 0) ? true : false;

							DictionaryInfo dirInfo = new DictionaryInfo(1);

							dirInfo.setDictState(dictCategory, dictState, enableCompletion, penaltyCompletion,
									enableCapitalization, penaltycapitalization);
							dirInfo.setDictInfo(dicId, dictName, filepath, language, dicVersion);
							components[l].setExtraDetails(dirInfo);
						}
					}
				}
				int memId = ((ByteBuffer)buf).getInt();
				((ComponentResult) inParams).setLoadedComponents(components);
				int res = KPTRunCmdMemoryFreeNative(memId);
				KPTTypes.KPTStatusCode retvalue;
				// As above, the free call's status is what ends up in ret.
				dataret = KPTTypes.getSC(dataret);
				retvalue = KPTTypes.KPTGetStatusCode(dataret);

				res = KPTTypes.getSC(res);
				retvalue = KPTTypes.KPTGetStatusCode(res);
				ret = retvalue;
			} else {
				dataret = KPTTypes.getSC(dataret);
				ret = KPTTypes.KPTGetStatusCode(dataret);
			}
			break;
		// Any other command leaves ret as KPT_SC_ERROR.
		default:
			break;
		}// end switch
		return ret;
	}
}
