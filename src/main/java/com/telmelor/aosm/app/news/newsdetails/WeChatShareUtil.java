/*
 * Sends a webpage share to WeChat through the application's wxApi, with a square PNG thumbnail
 * built by compressBitmap from the given bitmap.
 */
package com.telmelor.aosm.app.news.newsdetails;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.telmelor.aosm.app.index.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WeChatShareUtil {

    public static void shareWebpage(String url, String title, String description, boolean toTimeline, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // Passes false, so the caller's bitmap is not recycled and stays usable.
        msg.thumbData = compressBitmap(bitmap, false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // true sends to the WeChat timeline, false to a chat session.
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        MyApplication.wxApi.sendReq(req);
    }

    public static byte[] compressBitmap(Bitmap bitmap, boolean isRecycled) {
        // The thumbnail is a square whose side is the bitmap's shorter edge, copied from the
        // top-left corner; for example 100x150 gives the 100x100 top region.
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;
        //定义预转换成的图片的宽度和高度
        if (bitmap.getHeight() > bitmap.getWidth()) {
            width = bitmap.getWidth();
            height = bitmap.getWidth();
        } else {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }
        // RGB_565 stores no alpha channel.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        while (true) {
            Rect rect = new Rect(x, y, width, height);
            canvas.drawBitmap(bitmap, rect, rect, null);
            // Recycling happens only after the draw, so the source pixels are already copied into
            // result.
            if (isRecycled) {
                bitmap.recycle();
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 70 has no effect on the output.
            result.compress(Bitmap.CompressFormat.PNG, 70, output);
            result.recycle();
            // The bytes are taken before the stream closes, and the method returns on the first
            // pass when close succeeds.
            byte[] bytes = output.toByteArray();
            try {
                output.close();
                return bytes;
            } catch (Exception e) {
                height = bitmap.getHeight();
                width = bitmap.getHeight();
            }
        }
    }
}
