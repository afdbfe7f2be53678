package com.albetor.sdk.config;

/**
 * 0-鉴权成功
 * 1-网络错误
 * 2-应用名错误
 */
public enum AuthResult {
    /**
     * AuthCheck saves and compares these ordinals, so the order must stay as it is.
     */
    AuthSucceed,
    NetworkError,
    AppNameError
}
