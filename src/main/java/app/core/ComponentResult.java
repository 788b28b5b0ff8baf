/*
 * Result holder for the component list commands. The two arrays start null and are stored and
 * returned as the same objects, so callers share them.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;

/**
 * Output of the component list commands: the available and the loaded components.
 */
public class ComponentResult extends CommandParams {
	private KPTParamComponentInfo[] mAvailComponents;
	private KPTParamComponentInfo[] mLoadedComponents;

	public ComponentResult(int type) {
		super(type);
	}

	public void setAvailComponents(KPTParamComponentInfo[] components) {
		mAvailComponents = components;
	}

	public KPTParamComponentInfo[] getAvailComponents() {
		return mAvailComponents;
	}

	public void setLoadedComponents(KPTParamComponentInfo[] components) {
		mLoadedComponents = components;
	}

	public KPTParamComponentInfo[] getLoadedComponents() {
		return mLoadedComponents;
	}
}
