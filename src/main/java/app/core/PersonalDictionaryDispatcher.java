/*
 * Dispatches personal-dictionary commands to native calls. It takes the arguments from
 * PersonalDictionaryArgs and turns each native integer result into a KPTStatusCode with getSC and
 * KPTGetStatusCode. Four commands return not implemented without calling native code, and unknown
 * commands return an error. The view-page command decodes a little-endian buffer returned by
 * native code into a word array and stores the words and their count back on the args. It then
 * frees native memory using the buffer's trailing value.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PersonalDictionaryDispatcher extends CommandHandler
{
	@Override
	public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd command, CommandParams params, CommandParams resultParams) {
		// Every branch overwrites this value. The initial error is only a starting point.
		KPTTypes.KPTStatusCode status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
		switch (command) {
			case KPTCMD_PERSONAL_ADDWORDS:
                // This cast is not checked, unlike in the guarded cases, so any other params type
                // throws ClassCastException instead of returning an error code.
                final String[] wordsTemp = ((PersonalDictionaryArgs)params).getWordsTemp();
                final int wordsTempLength = ((PersonalDictionaryArgs)params).getNumWordsTemp();
				
				status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPersonalAddWordsNative(wordsTemp, wordsTempLength)));
				break;
			case KPTCMD_PERSONAL_CLOSEVIEW:
				// Guarded commands return an error for the wrong args type before any native call
				// is made.
				if(!(params instanceof PersonalDictionaryArgs))
						return KPTTypes.KPTStatusCode.KPT_SC_ERROR;
				((PersonalDictionaryArgs)params).getViewHandle();
				status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPersonalCloseViewNative((PersonalDictionaryArgs)params)));
				break;
			case KPTCMD_PERSONAL_COMMITWORDS:
                // Commit, edit, get-ids-for-tag and get-tag-for-word all return not implemented
                // without touching native code.
                status = KPTTypes.KPTStatusCode.KPT_SC_NOTIMPLEMENTED;
				break;
			case KPTCMD_PERSONAL_EDITWORD:
                status = KPTTypes.KPTStatusCode.KPT_SC_NOTIMPLEMENTED;
				break;
			case KPTCMD_PERSONAL_EXPORTTOFILE:
				// The file name and the format flag are passed straight to native code. Import
				// below uses the same pair of arguments.
				final String archiveFileName1 = ((PersonalDictionaryArgs)params).getArchiveFileName();

                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPersonalExportToFileNative(archiveFileName1,
                        ((PersonalDictionaryArgs)params).getFormatWordList())));
				break;
			case KPTCMD_PERSONAL_GETCONFIG:
				status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPersonalGetConfigNative((PersonalDictionaryArgs)params)));
                break;
			case KPTCMD_PERSONAL_GETENTRYCOUNT:
				status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPersonalGetEntryCountNative((PersonalDictionaryArgs)params)));
				break;
			case KPTCMD_PERSONAL_GETIDFORWORD:
				if(!(params instanceof PersonalDictionaryArgs))
					return KPTTypes.KPTStatusCode.KPT_SC_ERROR;

				status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPersonalGetIdForWordNative((PersonalDictionaryArgs)params)));
				break;
			case KPTCMD_PERSONAL_GETIDSFORTAG:
                status = KPTTypes.KPTStatusCode.KPT_SC_NOTIMPLEMENTED;
				break;
			case KPTCMD_PERSONAL_GETTAGFORWORD:
                status = KPTTypes.KPTStatusCode.KPT_SC_NOTIMPLEMENTED;
				break;
			case KPTCMD_PERSONAL_GETWORDFORID:
				if(!(params instanceof PersonalDictionaryArgs))
					return KPTTypes.KPTStatusCode.KPT_SC_ERROR;

				status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPersonalGetWordForIdNative((PersonalDictionaryArgs)params)));

				break;
			case KPTCMD_PERSONAL_IMPORTFROMFILE:
				final String archiveFileName = ((PersonalDictionaryArgs)params).getArchiveFileName();

				status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPersonalImportFromFileNative(archiveFileName,
                        ((PersonalDictionaryArgs)params).getFormatWordList())));
				break;
			case KPTCMD_PERSONAL_OPENVIEW:
				if(!(params instanceof PersonalDictionaryArgs))
					return KPTTypes.KPTStatusCode.KPT_SC_ERROR;

				status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPersonalOpenViewNative((PersonalDictionaryArgs)params)));
				break;
			case KPTCMD_PERSONAL_REMOVEALLWORDS:
				status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPersonalRemoveAllNative()));
				break;
			case KPTCMD_PERSONAL_REMOVEWORDS:
                final int removeWordsFieldType = ((PersonalDictionaryArgs)params).getRemoveWordsFieldType();
				// Native code receives the words, ids, tag, field type and count together, and the
				// field type presumably tells it which of these to use.
				status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPersonalRemoveWordsNative(((PersonalDictionaryArgs)params).getWordsToRemove(),
                        ((PersonalDictionaryArgs)params).getWordIds(), ((PersonalDictionaryArgs)params).getTag(), 
                        removeWordsFieldType, ((PersonalDictionaryArgs)params).getRemoveCount())));
				break;
			case KPTCMD_PERSONAL_SETCONFIG:
				// Only the maximum entry count is passed on. Any other config fields on the args
				// are ignored.
				status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPersonalSetConfigNative(((PersonalDictionaryArgs)params).getMaxEntries())));
				break;
			case KPTCMD_PERSONAL_VIEWPAGE:
				if(!(params instanceof PersonalDictionaryArgs))
					return KPTTypes.KPTStatusCode.KPT_SC_ERROR;
				
				// Native code must return a ByteBuffer. The layout read below is: a status int, a
				// word count, then for each word a length int and that many UTF-16 chars, and
				// finally an int used as a memory handle.
				ByteBuffer byteBufferResponse = (ByteBuffer)KPTRunCmdPersonalViewPageNative(((PersonalDictionaryArgs)params).getViewHandle(), 
						((PersonalDictionaryArgs)params).getOffsetFromStart(), ((PersonalDictionaryArgs)params).getNumWordsToView());

				// ByteBuffer reads big-endian by default, so without this every int would be read
				// wrongly.
				byteBufferResponse.order(ByteOrder.LITTLE_ENDIAN);
				int status1 = byteBufferResponse.getInt();
				if(!KPTTypes.KPTIsResultSuccess(status1))
				{
					// On failure the rest of the buffer is not read and the args keep their
					// previous words.
					status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(status1));
					break;
				}

				status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(status1));

				final int numWords = byteBufferResponse.getInt();
				String[] wordsFromViewPage = new String[numWords];

				// each word is stored as its length followed by that many UTF-16 chars
				for(int idx = 0; idx < numWords; ++idx)
				{
					int nameLen = byteBufferResponse.getInt();
					// asCharBuffer views the bytes from the current position, in the buffer's byte
					// order, without moving the position. The substring keeps only the first
					// nameLen chars.
					wordsFromViewPage[idx] = byteBufferResponse.asCharBuffer().toString().substring(0, nameLen);
					// The position is moved past the chars by hand, at two bytes each: a word
					// "cat" with nameLen 3 advances it by 6 bytes, onto the next length int.
					byteBufferResponse.position(byteBufferResponse.position() + nameLen * 2);
				}

				final int totalPageBufferSize = byteBufferResponse.getInt();
                ((PersonalDictionaryArgs)params).setNumWordsFoundFromViewPage(numWords);
				((PersonalDictionaryArgs)params).setWordsFromViewPage(wordsFromViewPage);

				// The trailing int is passed as the handle for freeing native memory.
				int memhandle = totalPageBufferSize;
				// The returned status is the memory-free result, which replaces the view-page
				// status set above.
				status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(memhandle)));
				break;
			default:
                status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
				break;
		}
		return status;
	}
}
