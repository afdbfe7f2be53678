/*
 * Declares two SpdyVersion constants numbered 2 and 3. They are separate objects from
 * SpdyVersion's own constants, so comparing them by identity with those constants fails.
 */
package com.albetor.android.matoid.service.mtunnel;

import com.google.a.ProtoEnum;

public final class SpdyProtocol extends ProtoEnum
{
	private static SpdyVersion SPDY2 = new SpdyVersion(2, "SPDY2");
	public final static SpdyVersion SPDY3 = new SpdyVersion(3, "SPDY3");
	
	private SpdyProtocol(int index, String name)
	{
		super(index, name);
	}
	
	private static SpdyVersion VALUES[] = new SpdyVersion[] { SPDY2, SPDY3 };
}
