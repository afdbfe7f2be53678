/*
 * Receives each request's id with its parsed result, or null on failure.
 */
package com.melvenia.flytone.common.network;

public interface ResultListener {

    <T> void deliver(int requestId, T data);

}
