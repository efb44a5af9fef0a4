/*
 * Holds position/differ pairs and picks the pair with the smallest differ; because the test is <=,
 * the last of several tied pairs wins.
 */
package com.allenex.camera.engineeringcamera.util;

import java.util.List;

public class CenterItemUtils {
	/**
	 * 获取离中心位置最近的Item ,差值最小的item.
	 */
	public static CenterViewItem getMinDifferItem(List<CenterViewItem> itemHeights) {
		// Starting from index 0 means an empty list throws here.
		CenterViewItem finalItem = itemHeights.get(0);
		for (int i = 0;i<itemHeights.size(); ++i){
			if (itemHeights.get(i).differ <= finalItem.differ){
				finalItem = itemHeights.get(i);
			}
		}
		return finalItem;
	}

	public static class CenterViewItem {
		public int position;
		public int differ;

		public CenterViewItem(int position, int differ) {
			this.position = position;
			this.differ = differ;
		}
	}


}
