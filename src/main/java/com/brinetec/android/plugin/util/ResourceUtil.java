/*
 * Resolves resource ids by name and type in the context's own package through
 * Resources.getIdentifier. Inflation and view lookup are built on top of that.
 */
package com.brinetec.android.plugin.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

// 插件没有自己的R，资源按名字在宿主包里查找
public final class ResourceUtil {

	// 找不到时返回0
	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static View inflateLayout(Context context, String layoutName) {
		// An unknown layout name yields id 0, which the inflater cannot load.
		return LayoutInflater.from(context).inflate(getResourceId(context, layoutName, "layout"), null);
	}

	public static View findViewByName(View root, Context context, String idName) {
		return root.findViewById(getResourceId(context, idName, "id"));
	}
}
