/*
 * Builds image display options for avatar styles on first request and caches one instance per
 * style. Each has a placeholder shown while loading and for an empty URI, a shared failure
 * drawable, memory and disk caching, and rounded corners whose radius comes from a dimension
 * resource. Callers pass the result to ImageLoader.displayImage.
 */
package com.solvitor.net.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvitor.MeetApplication;
import com.solvitor.R;

import java.util.EnumMap;

/**
 * 头像图片的显示选项：占位图、失败图、圆角
 */
public class DisplayImageOptionManager {

	public static enum ImageOptionStyle {
		ROUND_AVATAR_FEMALE, ROUND_AVATAR_FEMALE_90, ROUND_AVATAR_MALE_90
	}

	private static final EnumMap<ImageOptionStyle, DisplayImageOptions> sOptions =
			new EnumMap<ImageOptionStyle, DisplayImageOptions>(ImageOptionStyle.class);

	private DisplayImageOptionManager() {}

	/**
	 * Synchronized so that concurrent first requests for a style store one instance; later calls
	 * return that same object. ROUND_AVATAR_FEMALE takes the default branch: female placeholder
	 * with the plain avatar_radius.
	 */
	public static synchronized DisplayImageOptions getDisplayImageOption(ImageOptionStyle style) {
		DisplayImageOptions options = sOptions.get(style);
		if (options == null) {
			switch (style) {
			case ROUND_AVATAR_FEMALE_90:
				options = build(R.drawable.bg_avatar_icon_female, R.dimen.avatar_radius_90);
				break;
			case ROUND_AVATAR_MALE_90:
				options = build(R.drawable.bg_avatar_icon_male, R.dimen.avatar_radius_90);
				break;
			default:
				options = build(R.drawable.bg_avatar_icon_female, R.dimen.avatar_radius);
				break;
			}
			sOptions.put(style, options);
		}
		return options;
	}

	private static DisplayImageOptions build(int placeholder, int radiusDimen) {
		// Needs MeetApplication.CONTEXT to be set before the first call; getDimensionPixelSize
		// rounds the radius to whole pixels.
		int radius = MeetApplication.CONTEXT.getResources().getDimensionPixelSize(radiusDimen);
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(R.drawable.ic_loadimage_failed)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(radius))
				.build();
	}
}
