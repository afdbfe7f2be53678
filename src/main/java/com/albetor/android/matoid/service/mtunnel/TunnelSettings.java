/*
 * Holds the tunnel configuration as a mutable protocol-buffer message named mato.mtunnel.Settings,
 * with 27 optional fields and four repeated ones (hosts, domains, ports, tags), numbered 1 to 31.
 * Callers build it through setters and add methods, each of which first calls assertNotReadOnly().
 * writeTo streams the present fields and the used repeated elements, and getSerializedSize must
 * predict exactly that byte count. equals and hashCode both depend on presenceBits, so two objects
 * holding the same values differ if only one had a value set explicitly.
 */
package com.albetor.android.matoid.service.mtunnel;

import com.google.a.CodedOutputStream;
import com.google.a.Message;

import java.io.IOException;

/**
 * Settings message. Each optional field has a bit in presenceBits. writeTo, getSerializedSize and
 * hashCode act only on fields whose bit is set. Repeated fields have no bit and use their count
 * fields instead.
 */
public final class TunnelSettings extends Message {
   /**
    * Built through the marker constructor, which skips the message-name constructor and
    * initDefaults, so the static block below supplies its enum defaults instead.
    */
   private static final TunnelSettings DEFAULT_INSTANCE = new TunnelSettings((byte)0);
   /**
    * Number of used slots at the front of tags. writeTo and getSerializedSize read only this many
    * elements.
    */
   private int tagsCount;
   /**
    * Bit n-1 marks field number n as present, e.g. field 1 uses mask 1 and field 31 uses
    * 1073741824. Bits 18 to 21 line up with the repeated fields 19 to 22 and stay clear.
    */
   private int presenceBits;
   private TransportMode transportMode;
   private WebpMode webpMode;
   private SpdyVersion spdyVersion;
   private LogLevel logLevel;
   /**
    * hostsCount, domainsCount and portsCount count the used slots of their arrays, like tagsCount.
    */
   private int hostsCount;
   private int domainsCount;
   private int portsCount;
   /**
    * The initial values below are what getters return before any setter runs. Without a presence
    * bit they are neither serialized nor hashed, but equals still compares them.
    */
   boolean enableCompression = true;
   String clientId = "";
   int maxRetries = 0;
   String proxyHost = "";
   int proxyPort = 0;
   String proxyUser = "";
   int connectTimeout = 0;
   String userAgent = "";
   String pinnedCert = "";
   boolean tlsEnabled = true;
   boolean keepAlive = true;
   int threads = 1;
   boolean useCompression = true;
   boolean fastOpen = false;
   String localAddress = "";
   /**
    * Repeated fields start as empty arrays. addHost and addTag replace the array with one exactly
    * one slot longer on each call.
    */
   String[] hosts = new String[0];
   String[] domains = new String[0];
   int[] ports = new int[0];
   String[] tags = new String[0];
   String proxyAuth = "";
   int keepAliveSecs = 0;
   boolean enableEncryption = true;
   boolean debugMode = false;
   String region = "";
   boolean autoReconnect = true;
   boolean useIpv6 = false;
   String serverName = "";

   static {
      // Needed because DEFAULT_INSTANCE comes from the marker constructor, which leaves the four
      // enum fields null.
      DEFAULT_INSTANCE.initDefaults();
   }

   /**
    * Passes the message name to Message and then sets the enum defaults. No presence bit is set,
    * so a new object serializes to zero bytes.
    */
   public TunnelSettings() {
      super("mato.mtunnel.Settings");
      this.initDefaults();
   }

   /**
    * The parameter only tells this constructor apart from the public one, and its value is
    * ignored. Neither the named super call nor initDefaults runs here.
    */
   private TunnelSettings(byte marker) {
   }

   private boolean hasLocalAddress() {
      return (this.presenceBits & 131072) != 0;
   }

   /**
    * Field 23 uses bit 22, continuing the bit-per-field numbering after the four repeated fields.
    */
   private boolean hasProxyAuth() {
      return (this.presenceBits & 4194304) != 0;
   }

   private boolean hasKeepAliveSecs() {
      return (this.presenceBits & 8388608) != 0;
   }

   private boolean hasEnableCompression() {
      return (this.presenceBits & 16777216) != 0;
   }

   private boolean hasEnableEncryption() {
      return (this.presenceBits & 33554432) != 0;
   }

   private boolean hasDebugMode() {
      return (this.presenceBits & 67108864) != 0;
   }

   private boolean hasRegion() {
      return (this.presenceBits & 134217728) != 0;
   }

   private boolean hasAutoReconnect() {
      return (this.presenceBits & 268435456) != 0;
   }

   private boolean hasUseIpv6() {
      return (this.presenceBits & 536870912) != 0;
   }

   /**
    * Field 31 uses bit 30, the highest presence bit in use.
    */
   private boolean hasServerName() {
      return (this.presenceBits & 1073741824) != 0;
   }

   /**
    * Only the enum fields need setting here, because the others get their defaults from field
    * initializers. Presence bits are left alone, so writeTo does not write these defaults.
    */
   private void initDefaults() {
      this.transportMode = TransportMode.SDK;
      this.webpMode = WebpMode.NONE;
      this.spdyVersion = SpdyVersion.SPDY3;
      this.logLevel = LogLevel.MEDIUM;
   }

   /**
    * Field 1 uses bit 0, and fields 1 through 18 follow in order up to bit 17.
    */
   private boolean hasTransportMode() {
      return (this.presenceBits & 1) != 0;
   }

   private boolean hasClientId() {
      return (this.presenceBits & 2) != 0;
   }

   private boolean hasMaxRetries() {
      return (this.presenceBits & 4) != 0;
   }

   private boolean hasProxyHost() {
      return (this.presenceBits & 8) != 0;
   }

   private boolean hasProxyPort() {
      return (this.presenceBits & 16) != 0;
   }

   private boolean hasProxyUser() {
      return (this.presenceBits & 32) != 0;
   }

   private boolean hasConnectTimeout() {
      return (this.presenceBits & 64) != 0;
   }

   private boolean hasUserAgent() {
      return (this.presenceBits & 128) != 0;
   }

   private boolean hasPinnedCert() {
      return (this.presenceBits & 256) != 0;
   }

   private boolean hasTlsEnabled() {
      return (this.presenceBits & 512) != 0;
   }

   private boolean hasWebpMode() {
      return (this.presenceBits & 1024) != 0;
   }

   private boolean hasKeepAlive() {
      return (this.presenceBits & 2048) != 0;
   }

   private boolean hasSpdyVersion() {
      return (this.presenceBits & 4096) != 0;
   }

   private boolean hasThreads() {
      return (this.presenceBits & 8192) != 0;
   }

   private boolean hasUseCompression() {
      return (this.presenceBits & 16384) != 0;
   }

   private boolean hasFastOpen() {
      return (this.presenceBits & 32768) != 0;
   }

   private boolean hasLogLevel() {
      return (this.presenceBits & 65536) != 0;
   }

   /**
    * Like every setter, this calls assertNotReadOnly() before changing state. It then sets the
    * presence bit, so writeTo writes the value even when it equals the default 0.
    */
   public final void setMaxRetries(int maxRetries) {
      this.assertNotReadOnly();
      this.presenceBits |= 4;
      this.maxRetries = maxRetries;
   }

   /**
    * Writes present fields in ascending field-number order. Each repeated field emits one tagged
    * entry per element, and an empty one writes nothing. getSerializedSize() must count exactly these bytes.
    */
   @Override
   public final void writeTo(CodedOutputStream output) throws IOException {
      // index is reused by each of the four repeated-field loops below.
      int index;
      if(this.hasTransportMode()) {
         // Enums are written as their number from getNumber(), not as their name.
         output.writeUInt32(1, this.transportMode.getNumber());
      }

      if(this.hasClientId()) {
         output.writeString(2, this.clientId);
      }

      if(this.hasMaxRetries()) {
         output.writeInt32(3, this.maxRetries);
      }

      if(this.hasProxyHost()) {
         output.writeString(4, this.proxyHost);
      }

      if(this.hasProxyPort()) {
         output.writeInt32(5, this.proxyPort);
      }

      if(this.hasProxyUser()) {
         output.writeString(6, this.proxyUser);
      }

      if(this.hasConnectTimeout()) {
         output.writeInt32(7, this.connectTimeout);
      }

      if(this.hasUserAgent()) {
         output.writeString(8, this.userAgent);
      }

      if(this.hasPinnedCert()) {
         output.writeString(9, this.pinnedCert);
      }

      if(this.hasTlsEnabled()) {
         output.writeBool(10, this.tlsEnabled);
      }

      if(this.hasWebpMode()) {
         output.writeUInt32(11, this.webpMode.getNumber());
      }

      if(this.hasKeepAlive()) {
         output.writeBool(12, this.keepAlive);
      }

      if(this.hasSpdyVersion()) {
         output.writeUInt32(13, this.spdyVersion.getNumber());
      }

      if(this.hasThreads()) {
         output.writeInt32(14, this.threads);
      }

      if(this.hasUseCompression()) {
         output.writeBool(15, this.useCompression);
      }

      if(this.hasFastOpen()) {
         output.writeBool(16, this.fastOpen);
      }

      if(this.hasLogLevel()) {
         output.writeUInt32(17, this.logLevel.getNumber());
      }

      if(this.hasLocalAddress()) {
         output.writeString(18, this.localAddress);
      }

      // Stops at hostsCount rather than hosts.length, so only used slots are written.
      for(index = 0; index < this.hostsCount; ++index) {
         output.writeString(19, this.hosts[index]);
      }

      for(index = 0; index < this.domainsCount; ++index) {
         output.writeString(20, this.domains[index]);
      }

      // Each port is written as its own tagged varint rather than a packed block, matching the
      // per-element counting in getSerializedSize.
      for(index = 0; index < this.portsCount; ++index) {
         output.writeInt32(21, this.ports[index]);
      }

      for(index = 0; index < this.tagsCount; ++index) {
         output.writeString(22, this.tags[index]);
      }

      // Optional fields resume at 23 after the repeated ones, keeping ascending field-number
      // order.
      if(this.hasProxyAuth()) {
         output.writeString(23, this.proxyAuth);
      }

      if(this.hasKeepAliveSecs()) {
         output.writeInt32(24, this.keepAliveSecs);
      }

      if(this.hasEnableCompression()) {
         output.writeBool(25, this.enableCompression);
      }

      if(this.hasEnableEncryption()) {
         output.writeBool(26, this.enableEncryption);
      }

      if(this.hasDebugMode()) {
         output.writeBool(27, this.debugMode);
      }

      if(this.hasRegion()) {
         output.writeString(28, this.region);
      }

      if(this.hasAutoReconnect()) {
         output.writeBool(29, this.autoReconnect);
      }

      if(this.hasUseIpv6()) {
         output.writeBool(30, this.useIpv6);
      }

      if(this.hasServerName()) {
         output.writeString(31, this.serverName);
      }

   }

   /**
    * The null check runs before the bit is set. A rejected call leaves presence and value
    * unchanged, but assertNotReadOnly() has already run.
    */
   public final void setLogLevel(LogLevel logLevel) {
      this.assertNotReadOnly();
      if(logLevel == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 65536;
         this.logLevel = logLevel;
      }
   }

   /**
    * Accepts any SpdyVersion object. equals compares by identity, so a separately constructed
    * version numbered 3 is not equal to SpdyVersion.SPDY3, even though both write 3.
    */
   public final void setSpdyVersion(SpdyVersion spdyVersion) {
      this.assertNotReadOnly();
      if(spdyVersion == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 4096;
         this.spdyVersion = spdyVersion;
      }
   }

   /**
    * Null throws before any state changes. An explicit WebpMode.NONE still sets bit 10, so field
    * 11 is then written with NONE's number.
    */
   public final void setWebpMode(WebpMode webpMode) {
      this.assertNotReadOnly();
      if(webpMode == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 1024;
         this.webpMode = webpMode;
      }
   }

   /**
    * SDK equals the default, but setting it still sets bit 0. Field 1 is then written, and equals
    * sees a difference from a fresh object.
    */
   public final void setTransportMode(TransportMode transportMode) {
      this.assertNotReadOnly();
      if(transportMode == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 1;
         this.transportMode = transportMode;
      }
   }

   /**
    * String setters, unlike the enum setters, do not check for null. Callers must pass a non-null
    * value, because equals and hashCode call methods on the stored string.
    */
   public final void setClientId(String clientId) {
      this.assertNotReadOnly();
      this.presenceBits |= 2;
      this.clientId = clientId;
   }

   public final void setTlsEnabled(boolean tlsEnabled) {
      this.assertNotReadOnly();
      this.presenceBits |= 512;
      this.tlsEnabled = tlsEnabled;
   }

   /**
    * Returns the byte size of what writeTo writes. Each branch must mirror the matching branch in
    * writeTo, field for field.
    */
   @Override
   public final int getSerializedSize() {
      int index;
      // Starting at 0 means an object with no present fields and no repeated elements reports size
      // 0, matching writeTo writing nothing.
      int size = 0;
      // The compute*Size calls that take a field number include the tag. Fields 1 to 15 take a
      // one-byte tag and fields 16 to 31 a two-byte one.
      if(this.hasTransportMode()) {
         size += CodedOutputStream.computeUInt32Size(1, this.transportMode.getNumber());
      }

      if(this.hasClientId()) {
         size += CodedOutputStream.computeStringSize(2, this.clientId);
      }

      if(this.hasMaxRetries()) {
         size += CodedOutputStream.computeInt32Size(3, this.maxRetries);
      }

      if(this.hasProxyHost()) {
         size += CodedOutputStream.computeStringSize(4, this.proxyHost);
      }

      if(this.hasProxyPort()) {
         size += CodedOutputStream.computeInt32Size(5, this.proxyPort);
      }

      if(this.hasProxyUser()) {
         size += CodedOutputStream.computeStringSize(6, this.proxyUser);
      }

      if(this.hasConnectTimeout()) {
         size += CodedOutputStream.computeInt32Size(7, this.connectTimeout);
      }

      if(this.hasUserAgent()) {
         size += CodedOutputStream.computeStringSize(8, this.userAgent);
      }

      if(this.hasPinnedCert()) {
         size += CodedOutputStream.computeStringSize(9, this.pinnedCert);
      }

      if(this.hasTlsEnabled()) {
         size += CodedOutputStream.computeBoolSize(10, this.tlsEnabled);
      }

      if(this.hasWebpMode()) {
         size += CodedOutputStream.computeUInt32Size(11, this.webpMode.getNumber());
      }

      if(this.hasKeepAlive()) {
         size += CodedOutputStream.computeBoolSize(12, this.keepAlive);
      }

      if(this.hasSpdyVersion()) {
         size += CodedOutputStream.computeUInt32Size(13, this.spdyVersion.getNumber());
      }

      if(this.hasThreads()) {
         size += CodedOutputStream.computeInt32Size(14, this.threads);
      }

      if(this.hasUseCompression()) {
         size += CodedOutputStream.computeBoolSize(15, this.useCompression);
      }

      if(this.hasFastOpen()) {
         size += CodedOutputStream.computeBoolSize(16, this.fastOpen);
      }

      if(this.hasLogLevel()) {
         size += CodedOutputStream.computeUInt32Size(17, this.logLevel.getNumber());
      }

      if(this.hasLocalAddress()) {
         size += CodedOutputStream.computeStringSize(18, this.localAddress);
      }

      // The NoTag sizes count only the element, and the tag bytes are added after the loop.
      // When the loop ends, index equals hostsCount, so 3 hosts add 6 tag bytes.
      for(index = 0; index < this.hostsCount; ++index) {
         // For hosts "a" and "bc", the no-tag sizes are 2 and 3 (one length byte plus the
         // characters). The two tags add 4, giving 9.
         size += CodedOutputStream.computeStringSizeNoTag(this.hosts[index]);
      }

      // two tag bytes per repeated element
      size += index * 2;

      for(index = 0; index < this.domainsCount; ++index) {
         size += CodedOutputStream.computeStringSizeNoTag(this.domains[index]);
      }

      // Fields 19 to 22 have tag values of at least 19 << 3 = 152, which needs a two-byte varint,
      // hence the factor 2 after each repeated loop.
      size += index * 2;

      for(index = 0; index < this.portsCount; ++index) {
         // Int32 sizes depend on the value: a negative port takes ten bytes, just as writeInt32
         // encodes it.
         size += CodedOutputStream.computeInt32SizeNoTag(this.ports[index]);
      }

      size += index * 2;

      for(index = 0; index < this.tagsCount; ++index) {
         size += CodedOutputStream.computeStringSizeNoTag(this.tags[index]);
      }

      size += index * 2;
      // Back to tagged optional fields 23 to 31, mirroring writeTo.
      if(this.hasProxyAuth()) {
         size += CodedOutputStream.computeStringSize(23, this.proxyAuth);
      }

      if(this.hasKeepAliveSecs()) {
         size += CodedOutputStream.computeInt32Size(24, this.keepAliveSecs);
      }

      if(this.hasEnableCompression()) {
         size += CodedOutputStream.computeBoolSize(25, this.enableCompression);
      }

      if(this.hasEnableEncryption()) {
         size += CodedOutputStream.computeBoolSize(26, this.enableEncryption);
      }

      if(this.hasDebugMode()) {
         size += CodedOutputStream.computeBoolSize(27, this.debugMode);
      }

      if(this.hasRegion()) {
         size += CodedOutputStream.computeStringSize(28, this.region);
      }

      if(this.hasAutoReconnect()) {
         size += CodedOutputStream.computeBoolSize(29, this.autoReconnect);
      }

      if(this.hasUseIpv6()) {
         size += CodedOutputStream.computeBoolSize(30, this.useIpv6);
      }

      if(this.hasServerName()) {
         size += CodedOutputStream.computeStringSize(31, this.serverName);
      }

      return size;
   }

   /**
    * No range check: any int, including a negative one, is stored and written.
    */
   public final void setProxyPort(int proxyPort) {
      this.assertNotReadOnly();
      this.presenceBits |= 16;
      this.proxyPort = proxyPort;
   }

   public final void setProxyHost(String proxyHost) {
      this.assertNotReadOnly();
      this.presenceBits |= 8;
      this.proxyHost = proxyHost;
   }

   public final void setKeepAlive(boolean keepAlive) {
      this.assertNotReadOnly();
      this.presenceBits |= 2048;
      this.keepAlive = keepAlive;
   }

   /**
    * Setting the default value 1 still sets bit 13, so field 14 is written from then on.
    */
   public final void setThreads(int threads) {
      this.assertNotReadOnly();
      this.presenceBits |= 8192;
      this.threads = threads;
   }

   public final void setUserAgent(String userAgent) {
      this.assertNotReadOnly();
      this.presenceBits |= 128;
      this.userAgent = userAgent;
   }

   public final void setUseCompression(boolean useCompression) {
      this.assertNotReadOnly();
      this.presenceBits |= 16384;
      this.useCompression = useCompression;
   }

   /**
    * Returns the stored value whether or not bit 3 is set, so an unset host reads as "".
    */
   public final String getProxyHost() {
      return this.proxyHost;
   }

   /**
    * No range check: any int is stored, hashed and written as field 24.
    */
   public final void setKeepAliveSecs(int keepAliveSecs) {
      this.assertNotReadOnly();
      this.presenceBits |= 8388608;
      this.keepAliveSecs = keepAliveSecs;
   }

   public final void setPinnedCert(String pinnedCert) {
      this.assertNotReadOnly();
      this.presenceBits |= 256;
      this.pinnedCert = pinnedCert;
   }

   public final void setFastOpen(boolean fastOpen) {
      this.assertNotReadOnly();
      this.presenceBits |= 32768;
      this.fastOpen = fastOpen;
   }

   public final void setLocalAddress(String localAddress) {
      this.assertNotReadOnly();
      this.presenceBits |= 131072;
      this.localAddress = localAddress;
   }

   public final void setDebugMode(boolean debugMode) {
      this.assertNotReadOnly();
      this.presenceBits |= 67108864;
      this.debugMode = debugMode;
   }

   /**
    * Returns false both when never set and when set to false, so presence cannot be told from this
    * getter.
    */
   public final boolean isFastOpen() {
      return this.fastOpen;
   }

   /**
    * Compares which fields are present and their stored values, defaults included, so equal
    * settings hash alike. Enums are compared by identity. Repeated fields are compared element by
    * element in order, so the same hosts in a different order are unequal.
    */
   @Override
   public final boolean equals(Object other) {
      boolean result;
      if(this == other) {
         result = true;
      } else {
         if(other instanceof TunnelSettings) {
            TunnelSettings that = (TunnelSettings)other;
            // presenceBits is compared first. After setMaxRetries(0), an object differs from a
            // fresh one even though both hold 0. Repeated fields are matched by array length,
            // which addHost and addTag keep equal to the count.
            if(this.presenceBits == that.presenceBits && this.transportMode == that.transportMode && this.clientId.equals(that.clientId) && this.maxRetries == that.maxRetries && this.proxyHost.equals(that.proxyHost) && this.proxyPort == that.proxyPort && this.proxyUser.equals(that.proxyUser) && this.connectTimeout == that.connectTimeout && this.userAgent.equals(that.userAgent) && this.pinnedCert.equals(that.pinnedCert) && this.tlsEnabled == that.tlsEnabled && this.webpMode == that.webpMode && this.keepAlive == that.keepAlive && this.spdyVersion == that.spdyVersion && this.threads == that.threads && this.useCompression == that.useCompression && this.fastOpen == that.fastOpen && this.logLevel == that.logLevel && this.localAddress.equals(that.localAddress) && this.hosts.length == that.hosts.length) {
               int index;
               // Each stored host must be non-null, since equals is called on it. The loop returns
               // false at the first mismatch.
               for(index = 0; index < this.hosts.length; ++index) {
                  if(!this.hosts[index].equals(that.hosts[index])) {
                     return false;
                  }
               }

               if(this.domains.length == that.domains.length) {
                  for(index = 0; index < this.domains.length; ++index) {
                     if(!this.domains[index].equals(that.domains[index])) {
                        return false;
                     }
                  }

                  if(this.ports.length == that.ports.length) {
                     for(index = 0; index < this.ports.length; ++index) {
                        // Ports are primitives, so they are compared with != rather than equals.
                        if(this.ports[index] != that.ports[index]) {
                           return false;
                        }
                     }

                     if(this.tags.length == that.tags.length) {
                        for(index = 0; index < this.tags.length; ++index) {
                           if(!this.tags[index].equals(that.tags[index])) {
                              return false;
                           }
                        }

                        // Reached only when all four repeated fields match. Fields 23 to 31 are
                        // checked last.
                        if(this.proxyAuth.equals(that.proxyAuth) && this.keepAliveSecs == that.keepAliveSecs && this.enableCompression == that.enableCompression && this.enableEncryption == that.enableEncryption && this.debugMode == that.debugMode && this.region.equals(that.region) && this.autoReconnect == that.autoReconnect && this.useIpv6 == that.useIpv6 && this.serverName.equals(that.serverName)) {
                           return true;
                        }
                     }
                  }
               }
            }
         }

         // Reached when other is null, of another type, or any comparison above failed. instanceof
         // is false for null.
         result = false;
      }

      return result;
   }

   /**
    * Returns the stored level even without bit 16, so a fresh object reads MEDIUM from
    * initDefaults.
    */
   public final LogLevel getLogLevel() {
      return this.logLevel;
   }

   /**
    * No null check. A null host would make equals and hashCode throw when they call methods on it.
    */
   public final void addHost(String host) {
      this.assertNotReadOnly();
      int newCount = this.hostsCount + 1;
      // The array length always equals hostsCount, so this test is always true. With 2 hosts,
      // newCount is 3, a 3-slot array receives the 2 old elements, and the new host goes into
      // index 2.
      if(newCount >= this.hosts.length) {
         String[] grown = new String[newCount];
         System.arraycopy(this.hosts, 0, grown, 0, this.hostsCount);
         this.hosts = grown;
      }

      // The count rises before the store, so the new element lands at the old count, the last
      // slot.
      ++this.hostsCount;
      this.hosts[this.hostsCount - 1] = host;
   }

   public final String getProxyAuth() {
      return this.proxyAuth;
   }

   /**
    * Same growth as addHost. Tags have no presence bit, only tagsCount, and a null tag would make
    * equals and hashCode throw.
    */
   public final void addTag(String tag) {
      this.assertNotReadOnly();
      int newCount = this.tagsCount + 1;
      if(newCount >= this.tags.length) {
         String[] grown = new String[newCount];
         System.arraycopy(this.tags, 0, grown, 0, this.tagsCount);
         this.tags = grown;
      }

      ++this.tagsCount;
      this.tags[this.tagsCount - 1] = tag;
   }

   public final int getKeepAliveSecs() {
      return this.keepAliveSecs;
   }

   /**
    * Sets bit 22, which marks field 23.
    */
   public final void setProxyAuth(String proxyAuth) {
      this.assertNotReadOnly();
      this.presenceBits |= 4194304;
      this.proxyAuth = proxyAuth;
   }

   @Override
   public final int hashCode() {
      // Seeded from the class name times 41. Each present field then adds its hash times a
      // per-kind multiplier: 37 for enums, 31 for strings, 33 for ints and booleans, and 19 for
      // repeated elements. int overflow wraps.
      int hash = this.getClass().getName().hashCode() * 41;
      if(this.hasTransportMode()) {
         hash += this.transportMode.hashCode() * 37;
      }

      if(this.hasClientId()) {
         hash += this.clientId.hashCode() * 31;
      }

      if(this.hasMaxRetries()) {
         hash += this.maxRetries * 33;
      }

      if(this.hasProxyHost()) {
         hash += this.proxyHost.hashCode() * 31;
      }

      if(this.hasProxyPort()) {
         hash += this.proxyPort * 33;
      }

      if(this.hasProxyUser()) {
         hash += this.proxyUser.hashCode() * 31;
      }

      if(this.hasConnectTimeout()) {
         hash += this.connectTimeout * 33;
      }

      if(this.hasUserAgent()) {
         hash += this.userAgent.hashCode() * 31;
      }

      if(this.hasPinnedCert()) {
         hash += this.pinnedCert.hashCode() * 31;
      }

      if(this.hasTlsEnabled()) {
         // A present false adds 0 * 33 = 0, so setTlsEnabled(false) hashes like an unset flag
         // although equals tells them apart. This is allowed, since only equal objects must share
         // a hash.
         hash += (this.tlsEnabled?1:0) * 33;
      }

      if(this.hasWebpMode()) {
         hash += this.webpMode.hashCode() * 37;
      }

      if(this.hasKeepAlive()) {
         hash += (this.keepAlive?1:0) * 33;
      }

      if(this.hasSpdyVersion()) {
         hash += this.spdyVersion.hashCode() * 37;
      }

      if(this.hasThreads()) {
         hash += this.threads * 33;
      }

      if(this.hasUseCompression()) {
         hash += (this.useCompression?1:0) * 33;
      }

      if(this.hasFastOpen()) {
         hash += (this.fastOpen?1:0) * 33;
      }

      if(this.hasLogLevel()) {
         hash += this.logLevel.hashCode() * 37;
      }

      if(this.hasLocalAddress()) {
         hash += this.localAddress.hashCode() * 31;
      }

      int index;
      // Repeated elements are summed, so order does not change the hash. Hosts a,b and b,a hash
      // alike, although equals rejects them.
      for(index = 0; index < this.hosts.length; ++index) {
         hash += this.hosts[index].hashCode() * 19;
      }

      for(index = 0; index < this.domains.length; ++index) {
         hash += this.domains[index].hashCode() * 19;
      }

      for(index = 0; index < this.ports.length; ++index) {
         hash += this.ports[index] * 19;
      }

      for(index = 0; index < this.tags.length; ++index) {
         hash += this.tags[index].hashCode() * 19;
      }

      if(this.hasProxyAuth()) {
         hash += this.proxyAuth.hashCode() * 31;
      }

      if(this.hasKeepAliveSecs()) {
         hash += this.keepAliveSecs * 33;
      }

      if(this.hasEnableCompression()) {
         hash += (this.enableCompression?1:0) * 33;
      }

      if(this.hasEnableEncryption()) {
         hash += (this.enableEncryption?1:0) * 33;
      }

      if(this.hasDebugMode()) {
         hash += (this.debugMode?1:0) * 33;
      }

      if(this.hasRegion()) {
         hash += this.region.hashCode() * 31;
      }

      if(this.hasAutoReconnect()) {
         hash += (this.autoReconnect?1:0) * 33;
      }

      if(this.hasUseIpv6()) {
         hash += (this.useIpv6?1:0) * 33;
      }

      if(this.hasServerName()) {
         hash += this.serverName.hashCode() * 31;
      }

      return hash;
   }

   /**
    * Sets bit 27, which marks field 28. A null region would make equals throw.
    */
   public final void setRegion(String region) {
      this.assertNotReadOnly();
      this.presenceBits |= 134217728;
      this.region = region;
   }

   /**
    * Returns the stored flag, false until set, whether or not bit 26 is present.
    */
   public final boolean isDebugMode() {
      return this.debugMode;
   }

   /**
    * Sets bit 30, which marks field 31, the last field writeTo emits.
    */
   public final void setServerName(String serverName) {
      this.assertNotReadOnly();
      this.presenceBits |= 1073741824;
      this.serverName = serverName;
   }
}
