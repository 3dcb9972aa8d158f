package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a received push message. The project
 * reads nothing from it.
 */
public final class RemoteMessage {
}
