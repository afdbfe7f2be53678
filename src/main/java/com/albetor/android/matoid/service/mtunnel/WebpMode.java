/*
 * Three WebP mode constants numbered 0 to 2, whose stored names carry a WEBP_ prefix. values()
 * hands out the shared VALUES array itself, not a copy.
 */
package com.albetor.android.matoid.service.mtunnel;

import com.google.a.ProtoEnum;

public final class WebpMode extends ProtoEnum
{
	public final static WebpMode NONE = new WebpMode(0, "WEBP_NONE");
	public final static WebpMode NO_ALPHA = new WebpMode(1, "WEBP_NOALPHA");
	public final static WebpMode ALL = new WebpMode(2, "WEBP_ALL");

	private WebpMode(int index, String name)
	{
		super(index, name);
	}
	
	public static WebpMode[] values()
	{
		return VALUES;
	}
	
	private static WebpMode[] VALUES = new WebpMode[] { NONE, NO_ALPHA, ALL };
}
