// Stand-in for ShareSDK's OnekeyShare, which no registry serves: show() opens the system share
// chooser with the title, text, link and local image (no ShareSDK platforms involved).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OnekeyShare {
    private final Map<String, String> params = new HashMap<>();
    /** No platform sign-in is done here, so there is nothing to switch off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    /**
     * show() never reads the image URL, comment, site or site URL, so they reach no share target,
     * unlike ShareSDK's OnekeyShare, which hands them to the chosen platform.
     */
    public void show(Context context) {
        String text = params.get("text") == null ? "" : params.get("text");
        String link = params.get("url") != null ? params.get("url") : params.get("titleUrl");
        if (link != null && !link.isEmpty()) {
            text = text.isEmpty() ? link : text + " " + link;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.get("title"))
                .putExtra(Intent.EXTRA_TEXT, text);
        if (params.get("imagePath") != null) {
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.get("imagePath"))));
        }
        Intent chooser = Intent.createChooser(send, params.get("title"));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
