package com.albetor.android.matoid.service.mtunnel;

import com.google.a.b;
import com.google.a.e;

import java.io.IOException;

/**
 * Settings message. Each optional field has a bit in presenceBits. a(), b() and hashCode act only
 * on fields whose bit is set. Repeated fields have no bit and use their count fields instead.
 */
public final class TunnelSettings extends e {
   /**
    * Built through the marker constructor, so it skips the descriptor name the public constructor
    * passes. The static block below then fills its enum defaults.
    */
   private static final TunnelSettings DEFAULT_INSTANCE = new TunnelSettings((byte)0);
   private int tagsCount;
   private int presenceBits;
   private TransportMode transportMode;
   private WebpMode webpMode;
   private SpdyVersion spdyVersion;
   private LogLevel logLevel;
   private int hostsCount;
   private int domainsCount;
   private int portsCount;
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
      // Must run after DEFAULT_INSTANCE is assigned above. Until initDefaults runs, its enum
      // fields stay null.
      DEFAULT_INSTANCE.initDefaults();
   }

   /**
    * presenceBits starts at 0, so a fresh instance serializes to nothing until a setter is called.
    */
   public TunnelSettings() {
      super("mato.mtunnel.Settings");
      this.initDefaults();
   }

   /**
    * The byte argument only selects this overload. Its value is never read.
    */
   private TunnelSettings(byte marker) {
   }

   /**
    * Each mask is 1 << (field number - 1). Field 18 uses 1 << 17 = 131072, field 23 uses 1 << 22 =
    * 4194304, field 31 uses 1 << 30. No shown code sets the bits for repeated fields 19-22.
    */
   private boolean hasLocalAddress() {
      return (this.presenceBits & 131072) != 0;
   }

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

   private boolean hasServerName() {
      return (this.presenceBits & 1073741824) != 0;
   }

   /**
    * Only the enum fields need setting here, because the others get their defaults from field
    * initializers. Presence bits are left alone, so a() does not write these defaults.
    */
   private void initDefaults() {
      this.transportMode = TransportMode.SDK;
      this.webpMode = WebpMode.NONE;
      this.spdyVersion = SpdyVersion.SPDY3;
      this.logLevel = LogLevel.MEDIUM;
   }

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
      // The char literal widens to int for the mask. setFastOpen must use the same literal.
      return (this.presenceBits & '耀') != 0;
   }

   private boolean hasLogLevel() {
      return (this.presenceBits & 65536) != 0;
   }

   /**
    * Like every setter, this calls a() before changing state. It then sets the presence bit, so
    * a() writes the value even when it equals the default 0.
    */
   public final void setMaxRetries(int maxRetries) {
      this.a();
      this.presenceBits |= 4;
      this.maxRetries = maxRetries;
   }

   /**
    * Writes present fields in ascending field-number order. Each repeated field emits one tagged
    * entry per element, and an empty one writes nothing. b() must count exactly these bytes.
    */
   @Override
   public final void a(b output) throws IOException {
      int index;
      if(this.hasTransportMode()) {
         // Enums are written as their number from a(), not as their name.
         output.b(1, this.transportMode.a());
      }

      if(this.hasClientId()) {
         output.a(2, this.clientId);
      }

      if(this.hasMaxRetries()) {
         output.a(3, this.maxRetries);
      }

      if(this.hasProxyHost()) {
         output.a(4, this.proxyHost);
      }

      if(this.hasProxyPort()) {
         output.a(5, this.proxyPort);
      }

      if(this.hasProxyUser()) {
         output.a(6, this.proxyUser);
      }

      if(this.hasConnectTimeout()) {
         output.a(7, this.connectTimeout);
      }

      if(this.hasUserAgent()) {
         output.a(8, this.userAgent);
      }

      if(this.hasPinnedCert()) {
         output.a(9, this.pinnedCert);
      }

      if(this.hasTlsEnabled()) {
         output.a(10, this.tlsEnabled);
      }

      if(this.hasWebpMode()) {
         output.b(11, this.webpMode.a());
      }

      if(this.hasKeepAlive()) {
         output.a(12, this.keepAlive);
      }

      if(this.hasSpdyVersion()) {
         output.b(13, this.spdyVersion.a());
      }

      if(this.hasThreads()) {
         output.a(14, this.threads);
      }

      if(this.hasUseCompression()) {
         output.a(15, this.useCompression);
      }

      if(this.hasFastOpen()) {
         output.a(16, this.fastOpen);
      }

      if(this.hasLogLevel()) {
         output.b(17, this.logLevel.a());
      }

      if(this.hasLocalAddress()) {
         output.a(18, this.localAddress);
      }

      for(index = 0; index < this.hostsCount; ++index) {
         output.a(19, this.hosts[index]);
      }

      for(index = 0; index < this.domainsCount; ++index) {
         output.a(20, this.domains[index]);
      }

      for(index = 0; index < this.portsCount; ++index) {
         output.a(21, this.ports[index]);
      }

      for(index = 0; index < this.tagsCount; ++index) {
         output.a(22, this.tags[index]);
      }

      if(this.hasProxyAuth()) {
         output.a(23, this.proxyAuth);
      }

      if(this.hasKeepAliveSecs()) {
         output.a(24, this.keepAliveSecs);
      }

      if(this.hasEnableCompression()) {
         output.a(25, this.enableCompression);
      }

      if(this.hasEnableEncryption()) {
         output.a(26, this.enableEncryption);
      }

      if(this.hasDebugMode()) {
         output.a(27, this.debugMode);
      }

      if(this.hasRegion()) {
         output.a(28, this.region);
      }

      if(this.hasAutoReconnect()) {
         output.a(29, this.autoReconnect);
      }

      if(this.hasUseIpv6()) {
         output.a(30, this.useIpv6);
      }

      if(this.hasServerName()) {
         output.a(31, this.serverName);
      }

   }

   /**
    * The null check runs before the bit is set. A rejected call leaves presence and value
    * unchanged, but a() has already run.
    */
   public final void setLogLevel(LogLevel logLevel) {
      this.a();
      if(logLevel == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 65536;
         this.logLevel = logLevel;
      }
   }

   public final void setSpdyVersion(SpdyVersion spdyVersion) {
      this.a();
      if(spdyVersion == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 4096;
         this.spdyVersion = spdyVersion;
      }
   }

   public final void setWebpMode(WebpMode webpMode) {
      this.a();
      if(webpMode == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 1024;
         this.webpMode = webpMode;
      }
   }

   public final void setTransportMode(TransportMode transportMode) {
      this.a();
      if(transportMode == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 1;
         this.transportMode = transportMode;
      }
   }

   /**
    * There is no null check here. equals and hashCode call methods on this string, so callers must
    * pass a non-null value. The same holds for every String setter.
    */
   public final void setClientId(String clientId) {
      this.a();
      this.presenceBits |= 2;
      this.clientId = clientId;
   }

   public final void setTlsEnabled(boolean tlsEnabled) {
      this.a();
      this.presenceBits |= 512;
      this.tlsEnabled = tlsEnabled;
   }

   /**
    * Returns the byte size of what a() writes. Each branch must mirror the matching branch in a(),
    * field for field.
    */
   @Override
   public final int b() {
      int index;
      int size = 0;
      if(this.hasTransportMode()) {
         size = 0 + b.d(1, this.transportMode.a());
      }

      if(this.hasClientId()) {
         size += b.b(2, this.clientId);
      }

      if(this.hasMaxRetries()) {
         size += b.c(3, this.maxRetries);
      }

      if(this.hasProxyHost()) {
         size += b.b(4, this.proxyHost);
      }

      if(this.hasProxyPort()) {
         size += b.c(5, this.proxyPort);
      }

      if(this.hasProxyUser()) {
         size += b.b(6, this.proxyUser);
      }

      if(this.hasConnectTimeout()) {
         size += b.c(7, this.connectTimeout);
      }

      if(this.hasUserAgent()) {
         size += b.b(8, this.userAgent);
      }

      if(this.hasPinnedCert()) {
         size += b.b(9, this.pinnedCert);
      }

      if(this.hasTlsEnabled()) {
         size += b.b(10, this.tlsEnabled);
      }

      if(this.hasWebpMode()) {
         size += b.d(11, this.webpMode.a());
      }

      if(this.hasKeepAlive()) {
         size += b.b(12, this.keepAlive);
      }

      if(this.hasSpdyVersion()) {
         size += b.d(13, this.spdyVersion.a());
      }

      if(this.hasThreads()) {
         size += b.c(14, this.threads);
      }

      if(this.hasUseCompression()) {
         size += b.b(15, this.useCompression);
      }

      if(this.hasFastOpen()) {
         size += b.b(16, this.fastOpen);
      }

      if(this.hasLogLevel()) {
         size += b.d(17, this.logLevel.a());
      }

      if(this.hasLocalAddress()) {
         size += b.b(18, this.localAddress);
      }

      // The one-argument b.b sizes only the element, and the tag bytes are added after the loop.
      // When the loop ends, index equals hostsCount, so 3 hosts add 6 tag bytes.
      for(index = 0; index < this.hostsCount; ++index) {
         size += b.b(this.hosts[index]);
      }

      // two tag bytes per repeated element
      size = size + index * 2 + 0;

      for(index = 0; index < this.domainsCount; ++index) {
         size += b.b(this.domains[index]);
      }

      size = size + index * 2 + 0;

      for(index = 0; index < this.portsCount; ++index) {
         size += b.b(this.ports[index]);
      }

      size = size + index * 2 + 0;

      for(index = 0; index < this.tagsCount; ++index) {
         size += b.b(this.tags[index]);
      }

      size = size + index * 2 + 0;
      if(this.hasProxyAuth()) {
         size += b.b(23, this.proxyAuth);
      }

      if(this.hasKeepAliveSecs()) {
         size += b.c(24, this.keepAliveSecs);
      }

      if(this.hasEnableCompression()) {
         size += b.b(25, this.enableCompression);
      }

      if(this.hasEnableEncryption()) {
         size += b.b(26, this.enableEncryption);
      }

      if(this.hasDebugMode()) {
         size += b.b(27, this.debugMode);
      }

      if(this.hasRegion()) {
         size += b.b(28, this.region);
      }

      if(this.hasAutoReconnect()) {
         size += b.b(29, this.autoReconnect);
      }

      if(this.hasUseIpv6()) {
         size += b.b(30, this.useIpv6);
      }

      if(this.hasServerName()) {
         size += b.b(31, this.serverName);
      }

      return size;
   }

   public final void setProxyPort(int proxyPort) {
      this.a();
      this.presenceBits |= 16;
      this.proxyPort = proxyPort;
   }

   public final void setProxyHost(String proxyHost) {
      this.a();
      this.presenceBits |= 8;
      this.proxyHost = proxyHost;
   }

   public final void setKeepAlive(boolean keepAlive) {
      this.a();
      this.presenceBits |= 2048;
      this.keepAlive = keepAlive;
   }

   public final void setThreads(int threads) {
      this.a();
      this.presenceBits |= 8192;
      this.threads = threads;
   }

   public final void setUserAgent(String userAgent) {
      this.a();
      this.presenceBits |= 128;
      this.userAgent = userAgent;
   }

   public final void setUseCompression(boolean useCompression) {
      this.a();
      this.presenceBits |= 16384;
      this.useCompression = useCompression;
   }

   public final String getProxyHost() {
      return this.proxyHost;
   }

   public final void setKeepAliveSecs(int keepAliveSecs) {
      this.a();
      this.presenceBits |= 8388608;
      this.keepAliveSecs = keepAliveSecs;
   }

   public final void setPinnedCert(String pinnedCert) {
      this.a();
      this.presenceBits |= 256;
      this.pinnedCert = pinnedCert;
   }

   public final void setFastOpen(boolean fastOpen) {
      this.a();
      this.presenceBits |= '耀';
      this.fastOpen = fastOpen;
   }

   public final void setLocalAddress(String localAddress) {
      this.a();
      this.presenceBits |= 131072;
      this.localAddress = localAddress;
   }

   public final void setDebugMode(boolean debugMode) {
      this.a();
      this.presenceBits |= 67108864;
      this.debugMode = debugMode;
   }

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
            if(this.presenceBits == that.presenceBits && this.transportMode == that.transportMode && this.clientId.equals(that.clientId) && this.maxRetries == that.maxRetries && this.proxyHost.equals(that.proxyHost) && this.proxyPort == that.proxyPort && this.proxyUser.equals(that.proxyUser) && this.connectTimeout == that.connectTimeout && this.userAgent.equals(that.userAgent) && this.pinnedCert.equals(that.pinnedCert) && this.tlsEnabled == that.tlsEnabled && this.webpMode == that.webpMode && this.keepAlive == that.keepAlive && this.spdyVersion == that.spdyVersion && this.threads == that.threads && this.useCompression == that.useCompression && this.fastOpen == that.fastOpen && this.logLevel == that.logLevel && this.localAddress.equals(that.localAddress) && this.hosts.length == that.hosts.length) {
               int index;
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

                        if(this.proxyAuth.equals(that.proxyAuth) && this.keepAliveSecs == that.keepAliveSecs && this.enableCompression == that.enableCompression && this.enableEncryption == that.enableEncryption && this.debugMode == that.debugMode && this.region.equals(that.region) && this.autoReconnect == that.autoReconnect && this.useIpv6 == that.useIpv6 && this.serverName.equals(that.serverName)) {
                           return true;
                        }
                     }
                  }
               }
            }
         }

         result = false;
      }

      return result;
   }

   public final LogLevel getLogLevel() {
      return this.logLevel;
   }

   /**
    * Grows the array to exactly the new count, so hosts.length always equals hostsCount. equals
    * and hashCode iterate over length and rely on this. Because length equals the count, the
    * branch runs on every call and copies all earlier elements: the 4th add copies 3.
    */
   public final void addHost(String host) {
      this.a();
      int newCount = this.hostsCount + 1;
      if(newCount >= this.hosts.length) {
         String[] grown = new String[newCount];
         System.arraycopy(this.hosts, 0, grown, 0, this.hostsCount);
         this.hosts = grown;
      }

      ++this.hostsCount;
      this.hosts[this.hostsCount - 1] = host;
   }

   public final String getProxyAuth() {
      return this.proxyAuth;
   }

   /**
    * Same growth rule as addHost: tags.length always equals tagsCount.
    */
   public final void addTag(String tag) {
      this.a();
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

   public final void setProxyAuth(String proxyAuth) {
      this.a();
      this.presenceBits |= 4194304;
      this.proxyAuth = proxyAuth;
   }

   /**
    * Starts from the class-name hash times 41. Each present field adds a weighted term: 37 for
    * enums, 31 for strings, 33 for ints and booleans, and 19 for each repeated element. Because
    * the terms are added, element order does not change the result.
    */
   @Override
   public final int hashCode() {
      int flag = 1;
      int hash = this.getClass().getName().hashCode() * 41 + 0;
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
         // flag starts at 1 and is cleared only here, so it holds the 0/1 value of useIpv6. A
         // present true adds 33; false adds 0.
         if(!this.useIpv6) {
            flag = 0;
         }

         hash += flag * 33;
      }

      if(this.hasServerName()) {
         hash += this.serverName.hashCode() * 31;
      }

      return hash;
   }

   public final void setRegion(String region) {
      this.a();
      this.presenceBits |= 134217728;
      this.region = region;
   }

   public final boolean isDebugMode() {
      return this.debugMode;
   }

   public final void setServerName(String serverName) {
      this.a();
      this.presenceBits |= 1073741824;
      this.serverName = serverName;
   }
}
