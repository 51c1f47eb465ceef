/*
 * Builds and fires a view intent for an address. If no viewer exists, the exception from
 * startActivity is not caught here.
 */
package com.belnofen.video.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper {

    /** Opens url in the viewer the system picks (ACTION_VIEW); a non-empty title goes along as EXTRA_TITLE. */
    public static void open(Context ctx, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (title != null && !title.isEmpty()) intent.putExtra(Intent.EXTRA_TITLE, title);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(ctx instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
