/*
 * Exposes a shared, modifiable list of three package name strings, filled once when the class
 * loads.
 */
package cn.garrilix.lib.filters;

import java.util.ArrayList;
import java.util.List;

public class AllowedPackageList {
	public static final List<String> packs = new ArrayList<String>() {
		private static final long serialVersionUID = -6583298215308285518L;

		{
			add("com.baidu.tieba");
			add("com.baidu.tieba.local");
			add("cn.garrilix.sdkdemo");
		}
	};
}
