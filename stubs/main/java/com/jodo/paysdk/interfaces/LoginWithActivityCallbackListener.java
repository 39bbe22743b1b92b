/*
 * Stand-in for the publisher's SDK (com.jodo.paysdk), which no registry serves: only the members
 * that the game calls.
 */
package com.jodo.paysdk.interfaces;

public interface LoginWithActivityCallbackListener {
}
