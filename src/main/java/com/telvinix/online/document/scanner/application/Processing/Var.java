package com.telvinix.online.document.scanner.application.Processing;

import android.net.Uri;
import android.widget.ImageView;

/**
 * The image handed from one screen of the flow to the next.
 */
public class Var {
    public static ImageView iv_tranfer;
    public static Uri _uri;
}
