/*
 * Starts and stops a local proxy that routes the app's HTTP traffic through a watchdog thread on
 * the loopback address, and keeps all its state in static fields shared with the receivers and
 * callbacks of this package. start records the context, builds a main-thread handler for toasts
 * and registers the two receivers before start2 runs on its own thread. start2 decides whether
 * traffic goes through the proxy, reports launch, starts the watchdog and sets the global proxy,
 * then handles the remote flag and the config fetch. stop tears this down in reverse and sends an
 * exit report.
 */
package com.albetor.sdk.proxy;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.albetor.android.matoid.service.mtunnel.HttpHandler;
import com.albetor.sdk.config.AuthCheck;
import com.albetor.sdk.config.ConnectionState;
import com.albetor.sdk.config.MatoConfig;
import com.albetor.sdk.config.ProxyState;
import com.albetor.sdk.config.ReportMode;
import com.albetor.sdk.config.ReportType;
import com.albetor.sdk.network.ConfigParser;
import com.albetor.sdk.network.DeviceUtil;
import com.albetor.sdk.network.Logger;
import com.albetor.sdk.network.NetworkState;
import com.albetor.sdk.network.NetworkUtil;
import com.albetor.sdk.network.Reporter;
import com.albetor.sdk.request.JobManager;
import com.albetor.sdk.request.ResultCallback;

import org.json.JSONException;

public class ProxyManager {

  static Context context = null; // The context for mato service
  static Address address = null; // The address where the service listen on
  static WatchdogThread watchdog = null; // The watchdog thread

  static NetworkChangeReceiver networkReceiver = null;
  static WifiSignalReceiver wifiReceiver = null;
  static WebView webView = null;
  /**
   * Last connected network class seen; start2 sets it on each start and NetworkChangeReceiver
   * updates it on changes to another class.
   */
  static NetworkState networkState = null;

  /**
   * Read by NetworkChangeReceiver to decide on a restart; stop clears it.
   */
  static boolean networkLost = false;
  /**
   * True only after every step of start2 succeeded; stop and start2's failure path clear it.
   */
  static boolean started = false;

  static PhoneStateListener phoneStateListener = null;

  static Handler handler = null;

  /**
   * Local override checked before the remote settings in start2 and updateRemoteSettingFlag.
   */
  static ProxyMode mode = ProxyMode.UseRemoteSetting;


  /**
   * Starts the SDK for the app: its context, the toast handler, the network receivers, then
   * start2(true) off the main thread, since it waits up to 3 s for the watchdog.
   */
  public static void start(Context ctx) {
      context = ctx.getApplicationContext();
      DeviceUtil.init(context);
      // Bound to the main looper so showToast and start2 can post from any thread: message 0 shows
      // msg.obj as a toast and message 1 logs the listen address.
      handler = new Handler(Looper.getMainLooper()) {
          @Override
          public void handleMessage(Message msg) {
              if (msg.what == 0 && msg.obj != null) {
                  Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
              } else if (msg.what == 1) {
                  // Message 1 is only sent by start2 after address is set.
                  Logger.debug("MAA", "service started on " + address.getHost() + ":" + address.getPort());
              }
          }
      };
      networkReceiver = new NetworkChangeReceiver();
      context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
      wifiReceiver = new WifiSignalReceiver();
      context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
      new Thread("mato-start") {
          @Override
          public void run() {
              start2(true);
          }
      }.start();
  }

  /**
   * Synchronized, so concurrent calls from the receivers and callbacks tear down one at a time.
   */
  static public synchronized void stop() {

      try {
          // start calls DeviceUtil.init, so stop before any start does nothing, not even
          // unregistering.
          if (!DeviceUtil.isInitialized()) {
              return;
          }
          if (watchdog == null || context == null ||  getAddress() == null) {
              unregisterReceivers();
              return;
          }
          // The receivers are removed in both branches, so connectivity changes no longer reach
          // NetworkChangeReceiver after a stop.
          unregisterReceivers();

          started = false;
          networkLost = false;
          // Both values are read before teardown and passed to the exit report.
          boolean viaProxy = ProxyState.isViaProxy(); // The previous proxy state
          boolean lastReport = ProxyState.getLastReport();//the previous reported state
          Logger.debug("MAA", "call close server");
          stopWatchdog();
          Logger.debug("MAA", "after close server");
          Logger.debug("MAA", "the watchdog is null?" + (watchdog == null));

          // An exit report goes out when the connection state is idle, or connected but the last
          // report did not succeed.
          if (ConnectionState.isIdle() ||  (ConnectionState.isConnected() && !lastReport)) {
              Logger.debug("MAA", "reponrt onexit");
              JobManager.getInstance().startReport(ReportType.EXIT, new ExitReportCallback(),
                      viaProxy);
          }
          JobManager.getInstance().stop();

      } catch (Throwable e) {

      }
  }

  /**
   * Returns 0 on success, -7 when disabled for this build type, -2 when the watchdog did not start
   * in time and -6 on any other error. The -7 return is inside the try, so the finally block still
   * runs and can fetch the config that may later enable the proxy.
   */
  static int start2(boolean needReportConfig) {
      /** When needReportConfig is true, the remote setting flag and the SDK version are handled once starting is done. */

      final int RC_ERROR = -2;
      final int ERROR_INDEX = -6;
      final int ENEABLE_INDEX = -7;
      Logger.debug("MAA", "startService");

      int rcode = 0;
      try {
          // Debuggable builds use the report-enabled flag and release builds the fallback flag.
          if(DeviceUtil.isDebuggable(context)) {
              if (!MatoConfig.isReportEnabled()) {// disable the mato in debug mode
                  Log.d("MAA","not use sdk in debug mode");
                  return ENEABLE_INDEX;
              }
          }
          else {
              if (!MatoConfig.isFallbackEnabled()) {// disable the mato in release mode
                  Log.d("MAA","not use sdk in release mode");
                  return ENEABLE_INDEX;
              }
          }

          // Recorded before any other work, so NetworkChangeReceiver compares later changes
          // against the state at start.
          networkState = NetworkUtil.getNetworkState();

          boolean viaProxy = false;

          Logger.debug("MAA", "begin parse work");
          try {
              // Parse the config file.
              ConfigParser.getInstance().parse();
          } catch (JSONException e) {
          }
          Logger.debug("MAA", "end parse work");

          // Check if we need traffic redirection by the proxy server.
          Logger.debug("MAA", "getViaProxy");
          // Checked in order, first match wins: mode 1 with always-back-source goes direct, then
          // first use goes through the proxy, then the local override, then the remote flags.
          if (ReportMode.getMode() == 1
                  && MatoConfig.getCurrentProfile().isAlwaysBackSource()) {
              viaProxy = false;
              MatoConfig.markAbsoluteFirstTime();
          } else if (MatoConfig.isAbsoluteFirstTime()) {
              Logger.debug("MAA", "Is first time use");
              viaProxy = true;

          } else {
              // Default mode beats a local override; for example Pass with default mode on gives
              // false, since this test comes before the Pass check.
              if (mode != ProxyMode.UseRemoteSetting && MatoConfig.isDefaultMode()) {
                  viaProxy = false;
              } else if (mode == ProxyMode.Pass) {
                  viaProxy = true;
              } else if (mode == ProxyMode.NotPass)  {
                  viaProxy = false;
              } else if (MatoConfig.isDefaultMode()) {
                  Logger.debug("MAA","is oaq");
                  viaProxy = false;
              } else if(ReportMode.getMode() == 0) {
                  // In mode 0 the saved flag alternates between starts: true here becomes a saved
                  // false through updateRemoteSettingFlag in the finally block, so the next start
                  // goes direct.
                  viaProxy = MatoConfig.isNextProxy();
              } else if (ReportMode.getMode() == 1) {
                  Logger.debug("MAA","全加速");
                  viaProxy = true;
              } else if(ReportMode.getMode() == 2){
                  Logger.debug("MAA","全回源");
                  viaProxy = false;
              } else  {
                  viaProxy = ProxyState.isViaProxy();

              }
          }
          Logger.debug("MAA","the viaproxy is:"+viaProxy);
          if (viaProxy) {
              showToast("当前使用加速服务");
          } else {
              showToast("当前直接回源");
          }
          Logger.debug("MAA","isReportSucceed : " + ProxyState.getLastReport());
          if ((ConnectionState.isConnecting() || !ProxyState.getLastReport())&&AuthCheck.isAuthSucceed()){
              // This runs before setViaProxy below, so the launch report carries the state left by
              // the previous run.
              JobManager.getInstance().startReport(ReportType.LAUNCH, new LaunchReportCallback(), ProxyState.isViaProxy());
          }

          Reporter.prepare();

          ProxyState.setViaProxy(viaProxy); // Set the current proxy state

          ProxyState.setReportCount(ConnectionState.getReportCount());

          // A new thread is created on every start; waitForWatchdog blocks this thread up to 3 s
          // for it.
          watchdog = new WatchdogThread();
          watchdog.start();
          if (!waitForWatchdog()) {
              throw new Exception("service start failed");
          }

          // Set the global proxy address
          address = new Address("127.0.0.1", HttpHandler.getPort());
          //Set the global proxy setting for App
          ProxySettings.setProxy(context, address.getHost(), address.getPort());
          Logger.debug("MAA", "the report policy is:" + ConnectionState.getState());
          if (ConnectionState.isConnected()) {
              Logger.debug("MAA", "it is report on realtime with viaProxy:" + ProxyState.isViaProxy());
              JobManager.getInstance().startReport(ReportType.REALTIME,
                  new RealtimeReportCallback(), ProxyState.isViaProxy());
          }

          handler.sendEmptyMessage(1);
          JobManager.getInstance().checkUpdate();
          // Set last, so any exception above leaves started false.
          started = true;

      } catch (Throwable e) {
          // Failure clears the address and stops the watchdog, which also clears the global proxy
          // setting.
          started = false;
          address = null;
          stopWatchdog();
          // The failure code is chosen by the exception message, so only the watchdog timeout
          // above yields -2.
          if ("service start failed".equals(e.getMessage())) {
              rcode = RC_ERROR;
              Log.d("MAA", e.getMessage());

          } else {
              rcode = ERROR_INDEX;
              Log.d("MAA", "uncaught exception");
          }
      } finally {
          if (needReportConfig) {
              Logger.debug("MAA", "do final job");
              // Runs on success, failure and the early -7 return alike, using the proxy state
              // stored so far.
              updateRemoteSettingFlag(ProxyState.isViaProxy());
              reportSdkVersion();
          }
      }
      return rcode;
  }

  public static Address getAddress() {
      return address;
  }

  /**
   * Toasts are posted through handler; context is only assigned in start together with handler, so
   * a non-null context means handler exists.
   */
  static void showToast(String msg){
      Logger.debug("MAA","show toast with:"+msg);
      // Suppressed while the first-time flag is set, when the proxy setting is off, or in config
      // mode 2.
      if (context != null && MatoConfig.isProxyOn() && !MatoConfig.isFirstTime() && MatoConfig.getMode() != 2) {
          Logger.debug("MAA", "should show");
          Message m = Message.obtain();
          m.what = 0;
          m.obj = msg;
          handler.sendMessage(m);
      }
  }

  private static void updateRemoteSettingFlag(boolean viaProxy) {
      // Stores the opposite of the current state only in mode 0 with the remote setting in charge,
      // giving the alternation read by isNextProxy in start2.
      if (mode == ProxyMode.UseRemoteSetting && !MatoConfig.isDefaultMode() && ReportMode.getMode() == 0) {
          MatoConfig.saveNextProxy(!viaProxy);
      }
  }

  private static void reportSdkVersion() {
      // Fetches config only when auth has expired or has not succeeded; the saved version is
      // written before the fetch starts, and ExpiryCallback handles the result.
      if (AuthCheck.isAuthExpired() || !AuthCheck.isAuthSucceed()) {
          // Save the version to local storage
          String fullVersion = DeviceUtil.formatVersion(HttpHandler.getVersion());
          MatoConfig.saveVersion(fullVersion);
          Logger.debug("MAA", "the fullsdk version is:" + fullVersion);
          ResultCallback callback = new ExpiryCallback();
          JobManager.getInstance().fetchConfig(callback);
      }
  }

  /**
   * Each receiver is set to null after unregistering, so a second call skips them; the phone
   * listener is switched to LISTEN_NONE but the field is kept.
   */
  private static void unregisterReceivers() {
      if (networkReceiver != null) {
          context.unregisterReceiver(networkReceiver);
          networkReceiver = null;
      }
      if (wifiReceiver != null) {
          context.unregisterReceiver(wifiReceiver);
      }
      wifiReceiver = null;
      if (phoneStateListener != null && context != null) {
          TelephonyManager telephonyManager = (TelephonyManager)
                  context.getSystemService(Context.TELEPHONY_SERVICE);
          telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
      }
  }

  /**
   * Returns true only if the watchdog reports started after the wait; a null watchdog or an
   * interrupt gives false.
   */
  private static boolean waitForWatchdog() {
    long startedTime = System.currentTimeMillis();
    if (watchdog != null) {
      Object lock = watchdog.getLock();
      synchronized (lock) {
        try {
          // Waits at most 3 s; a notify on the watchdog's lock ends it sooner, and isStarted is
          // checked once afterward.
          lock.wait(3 * 1000);
        } catch (InterruptedException e) {
          Logger.info("MAA", "waitForWatchdogStart failed time = " +
                  (System.currentTimeMillis() - startedTime));
          return false;
        }
        if (watchdog.isStarted()) {
          Logger.info("MAA", "waitForWatchdogStart success time = " +
                  (System.currentTimeMillis() - startedTime));
          return true;
        } else {
          Logger.info("MAA", "waitForWatchdogStartUp failed time = " +
                  (System.currentTimeMillis() - startedTime));
          return false;
        }
      }
    }
    return false;
  }

  // stop the watchdog server
  private static void stopWatchdog() {
    // The watchdog gets up to 6 s to exit after shutdown, then is interrupted if still alive.
    final long StopWatchdogWaitTime = 6 * 1000;  // wait up to 6s
    try {
      if (watchdog != null) {
        if (watchdog.isAlive()) {
          // Only if the watchdog thread is still alive.
          watchdog.shutdown();
          watchdog.join(StopWatchdogWaitTime);
          if (watchdog.isAlive()) {
            // Still alive?
            watchdog.interrupt();
          }
        }
      }
    } catch (Exception error) {

    }
    // Cleared even if the shutdown threw, so a later start2 always builds a new watchdog and
    // address.
    watchdog = null;
    address = null;
    // Unset the global proxy settings

    try{
        ProxySettings.clearProxy(context);
    } catch (Exception e) {

    }
  }
}
