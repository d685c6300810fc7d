/*
 * Forwards a conversation request to ChatClient unchanged; the wrapper adds no checks or state of
 * its own.
 */
package com.melnovex.doctor.lib.base;

import android.content.Context;

import chat.ChatClient;

/**
 * Opens chats through the IM service's client.
 */
public final class IMUtils {

    public static void makeConversation(Context context, String imNo, String name, String photoUrl, boolean isDoctor) {
        ChatClient.startConversation(context, imNo, name, photoUrl, isDoctor);
    }
}
