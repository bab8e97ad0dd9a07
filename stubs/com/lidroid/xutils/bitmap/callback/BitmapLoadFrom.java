// Stand-in for xUtils 2 (not served): where BitmapUtils got a bitmap from.
package com.lidroid.xutils.bitmap.callback;

/**
 * xUtils's own enum also has DISK_CACHE, which this stub lacks.
 */
public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
