/*
 * Local choice to force proxying, force direct, or follow remote settings.
 */
package com.albetor.sdk.proxy;

enum ProxyMode {
    UseRemoteSetting,
    Pass,
    NotPass
}
