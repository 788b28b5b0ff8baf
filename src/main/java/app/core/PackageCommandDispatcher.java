/*
 * Runs package commands against the native engine, with a PackageInstallState as params. Install
 * and uninstall only convert the native int to a status. The two listing commands get a ByteBuffer
 * back, parse it into PackageRecord arrays with readComponent and readBytes, store the array and
 * its count in the state, and then free the native reply by its handle. The free's status becomes
 * the command's status. All reads share one buffer position, so the order of getInt and get calls
 * must match the reply layout exactly.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Package commands on a PackageInstallState: install the named package file (the engine fills the
 * new package id), uninstall by id, and list the installed packages or those in a folder.
 */
public class PackageCommandDispatcher extends CommandHandler {

    @Override
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams params, CommandParams result) {
        KPTTypes.KPTStatusCode status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
        if (!(params instanceof PackageInstallState)) {
            return status;
        }
        PackageInstallState state = (PackageInstallState) params;
        switch (cmd) {
            case KPTCMD_PACKAGE_INSTALL:
                // The native call reads the package name and sets the installed package id.
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPackageInstallNative(state)));
                break;
            case KPTCMD_PACKAGE_UNINSTALL:
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdPackageUnInstallNative(state.getPkgIdToUninstall())));
                break;
            case KPTCMD_PACKAGE_GETINSTALLED:
            case KPTCMD_PACKAGE_GETAVAILABLE:
                // Both listing commands share one parser; this flag picks the native call and,
                // later, which state setters receive the packages.
                boolean installed = (cmd == KPTCommands.KPTCmd.KPTCMD_PACKAGE_GETINSTALLED);
                ByteBuffer buf = (ByteBuffer) (installed ? KPTRunCmdPackageGetInstalledNative()
                        : KPTRunCmdPackageGetAvailableNative(state.getPackageDirPath()));
                // Reply layout, little-endian: status int, package count int, then per package its
                // id and component count ints and each component as in the component list reply;
                // the handle to free comes last.
                buf.order(ByteOrder.LITTLE_ENDIAN);
                // An unsuccessful status leaves the loop before the package count is read; no
                // further bytes are read, the free call is skipped and nothing is stored in the
                // state.
                int res = buf.getInt();
                if (!KPTTypes.KPTIsResultSuccess(res)) {
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(res));
                    break;
                }
                int numPackages = buf.getInt();
                // The count comes straight from the reply and sizes the array; a count of 0 gives
                // an empty array and goes directly to the handle.
                PackageRecord[] packages = new PackageRecord[numPackages];
                for (int i = 0; i < numPackages; i++) {
                    int packageId = buf.getInt();
                    int numComponents = buf.getInt();
                    ComponentRecord[] components = new ComponentRecord[numComponents];
                    for (int c = 0; c < numComponents; c++) {
                        components[c] = readComponent(buf);
                    }
                    packages[i] = new PackageRecord(packageId, components);
                }
                // The handle is read only after every package, because it sits at the end of the
                // reply.
                int handle = buf.getInt();
                if (installed) {
                    state.setInstalledPackages(packages);
                    state.setNumInstalledPackages(numPackages);
                } else {
                    state.setAvailPackages(packages);
                    state.setNumAvailPackages(numPackages);
                }
                // The caller gets the status of freeing the reply, not of the listing itself, e.g.
                // a listing that parsed well followed by a failed free reports the free's error.
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(handle)));
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * Reads one component: id, type and version ints, loaded, active and license bytes, and for a
     * dictionary (type 2) a flag byte followed, when it is 1, by the dictionary block.
     */
    private ComponentRecord readComponent(ByteBuffer buf) {
        // Each component is tagged with the package command's bit number as its params type.
        ComponentRecord component = new ComponentRecord(KPTCommands.KPTCmd.KPTCMD_PACKAGE.getBitNumber());
        component.setComponentId(buf.getInt());
        int componentType = buf.getInt();
        component.setComponentType(componentType);
        component.setVersion(buf.getInt());
        // Loaded and active are single bytes, and any non-zero value counts as true; the licence
        // byte maps through intToEnum.
        component.setIsLoaded(buf.get() != 0);
        component.setIsActive(buf.get() != 0);
        component.setLicenseState(KPTParamComponentInfo.KPTLicenseStateT.intToEnum(buf.get()));
        // The flag byte is read only for dictionaries, because && short-circuits the get. For
        // other types the next component starts right after the licence byte.
        if (componentType == KPTParamComponentInfo.KPT_COMPONENT_TYPE_DICTIONARY && buf.get() == 1) {
            // Skipped, as in the component list reply.
            buf.getInt();
            int fieldMaskInfo = buf.getInt();
            String fileName = readBytes(buf);
            int displayNameLength = buf.getInt();
            // The display name is read as UTF-16 chars in the buffer's little-endian order:
            // asCharBuffer views the rest of the buffer from the current position, and substring
            // keeps displayNameLength chars.
            String displayName = buf.asCharBuffer().toString().substring(0, displayNameLength);
            // The position is advanced by hand because reading through the char view leaves this
            // buffer's position unchanged, e.g. a 5-char name moves it 10 bytes.
            buf.position(buf.position() + displayNameLength * 2);
            int languageId = buf.getInt();
            String language = readBytes(buf);
            String script = readBytes(buf);
            // The entry is built with 1 and then given the language id read from the reply through
            // setId.
            LanguageEntry languageEntry = new LanguageEntry(1, language, script);
            languageEntry.setId(languageId);
            int dictVersion = buf.getInt();
            int fieldMaskState = buf.getInt();
            int componentId = buf.getInt();
            // Unlike the component flags above, these bytes count as true only when positive, so a
            // signed byte of 128 or more reads as false.
            boolean active = buf.get() > 0;
            int priority = buf.getInt();
            boolean loaded = buf.get() > 0;
            int license = buf.getInt();
            // The state values are set before the info values; both sets come from fields read
            // above in reply order.
            DictionaryInfo dictionary = new DictionaryInfo(1);
            dictionary.setDictState(fieldMaskState, componentId, active, priority, loaded, license);
            dictionary.setDictInfo(fieldMaskInfo, fileName, displayName, languageEntry, dictVersion);
            component.setExtraDetails(dictionary);
        }
        return component;
    }

    /**
     * Reads a length int and that many bytes, decoded with the platform charset.
     */
    private String readBytes(ByteBuffer buf) {
        // The length int comes first. A length of 0 reads no bytes, and a negative length throws
        // when the array is created.
        byte[] bytes = new byte[buf.getInt()];
        buf.get(bytes, 0, bytes.length);
        return new String(bytes);
    }
}
