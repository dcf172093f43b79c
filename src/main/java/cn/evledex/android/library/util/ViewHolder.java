/*
 * Caches a list row's child views in a SparseArray kept as the row view's tag, so an id that was
 * found once is not looked up with findViewById again for that row.
 */
package cn.evledex.android.library.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的子控件缓存，保存在行视图的 tag 中
 */
public class ViewHolder {

	private ViewHolder() {}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The cast assumes the row's tag is null or this SparseArray; any other tag object fails
		// with ClassCastException.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			// A missing id stores null, so the lookup is repeated on every call for that id.
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
