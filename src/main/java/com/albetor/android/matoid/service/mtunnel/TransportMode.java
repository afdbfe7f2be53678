/*
 * Three transport-mode constants, SDK, VPN and IPTABLES, numbered 0 to 2. TunnelSettings defaults
 * to SDK and writes the chosen mode's number as field 1.
 */
package com.albetor.android.matoid.service.mtunnel;

import com.google.a.ProtoEnum;

public final class TransportMode extends ProtoEnum
{
	public final static TransportMode SDK = new TransportMode(0, "SDK");
	private static TransportMode VPN = new TransportMode(1, "VPN");
	private static TransportMode IPTABLES = new TransportMode(2, "IPTABLES");
	
	private TransportMode(int index, String name)
	{
		super(index, name);
	}
	
	private static TransportMode VALUES[] = new TransportMode[] { SDK, VPN, IPTABLES};
}
