/*
 * Handles taps on links in parsed HTML by splitting the URL on "||" and acting on the first part.
 * "event:note" shows the third part, stripped of HTML, in a dialog. http and https addresses open
 * in an outside viewer. "event:show" shows an image file from the current lesson's media folder.
 * Dialogs close on a touch outside them.
 */
package com.quavivik.htmlparse.spans;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;

import app.player2.PlayerBusiness;
import app.config.LessonItem;

public class HJURLSpan extends URLSpan {

    public HJURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View v) {
        String url = getURL();
        Context context = v.getContext();
        // For example, "event:note||n1||<b>Hi</b>" splits into three parts and gives a dialog
        // reading "Hi".
        String[] strs = url.split("\\|\\|");
        if (strs[0].equals("event:note") && strs.length >= 3) {
            strs[2] = Html.fromHtml(strs[2]).toString();
            Dialog dialog = new AlertDialog.Builder(context)
                    .setMessage(strs[2])
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (strs[0].equals("event:show")) {
            LessonItem currentPlaying = PlayerBusiness.getInstance().getCurrentLesson();
            String assetPath = "";
            if (currentPlaying != null){
                assetPath = currentPlaying.mMediaPath;
            }
            // With no lesson playing the path stays empty and the tap does nothing.
            if (!assetPath.equals("")) {
                ImageView view = new ImageView(context);
                // The second part is a file name, joined to the media path with a slash.
                view.setImageBitmap(BitmapFactory.decodeFile(assetPath+"/"+strs[1]));
                Dialog dialog = new AlertDialog.Builder(context)
                        .setView(view)
                        .create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }
}
