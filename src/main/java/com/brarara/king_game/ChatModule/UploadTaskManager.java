/*
 * Holds one shared Firebase Storage upload task, which video cancel buttons cancel.
 */
package com.brarara.king_game.ChatModule;

import com.google.firebase.storage.UploadTask;

public class UploadTaskManager {

    public static UploadTask currentTask = null;
}
