package com.albetor.android.matoid.service.mtunnel;

import com.google.a.ProtoEnum;

/**
 * Numbers 2 and 3 are what TunnelSettings writes through getNumber(). The constructor is package-private,
 * so other classes in this package can create instances.
 */
public final class SpdyVersion extends ProtoEnum {
   static SpdyVersion SPDY2 = new SpdyVersion(2, "SPDY2");
   public static final SpdyVersion SPDY3 = new SpdyVersion(3, "SPDY3");
   /**
    * Must stay below the constants, because static initializers run in order. Declared earlier, it
    * would hold nulls.
    */
   static SpdyVersion[] VALUES = new SpdyVersion[]{SPDY2, SPDY3};

   SpdyVersion(int number, String name) {
      super(number, name);
   }
}
