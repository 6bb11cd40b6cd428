/*
 * Bound service that downloads images for clients over a Messenger and answers with a content URI
 * for the downloaded file. A client sends a Message whose data holds "url" and whose replyTo
 * receives the answer. The handler runs on the main looper and accepts only http and https; Glide
 * downloads the resource to a file, which is exposed through FileProvider. Read access is granted
 * to two fixed packages, and the URI string is sent back under "uri". Invalid input, failed loads
 * and a missing replyTo end without a reply.
 */
package com.vivo.widget.iot;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.vivo.widget.iot.utils.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class NetworkRequestService extends Service {
    static final class NetworkRequestHandler extends Handler {
        /**
         * Weak, so queued messages or a pending Glide callback do not keep a destroyed service
         * alive; messages that arrive after it is collected are dropped.
         */
        private final WeakReference<NetworkRequestService> serviceRef;

        public NetworkRequestHandler(Looper looper, NetworkRequestService service) {
            super(looper);
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url = msg.getData().getString("url");
            final Messenger replyTo = msg.replyTo;
            LogUtils.info("NetworkRequestService","handleMessage, , replyTo: " + replyTo+ "url:" + url);
            final NetworkRequestService service = this.serviceRef.get();
            if (TextUtils.isEmpty(url) || service == null) return;
            String scheme = Uri.parse(url).getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                LogUtils.info("NetworkRequestService", "handleMessage, unsupported scheme: " + scheme);
                return;
            }
            // Returning false from both callbacks leaves Glide's own handling of the result in
            // place.
            RequestListener requestListener = new RequestListener() {
                @Override
                public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    LogUtils.debug("NetworkRequestService","onLoadFailed, GlideException:" + e);
                    return false;
                }

                @Override
                public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    File resourceFile = (File) resource;
                    if (resourceFile != null) {
                        LogUtils.debug("NetworkRequestService","onResourceReady, resource:" + resourceFile.getAbsolutePath());
                    }
                    LogUtils.info("NetworkRequestService", "replyUri, replyTo: " + replyTo);
                    if ((resourceFile == null) || (replyTo == null)) {
                        return false;
                    }
                    Message replyMessage = Message.obtain();
                    Bundle msgData = new Bundle();
                    // getUriForFile throws IllegalArgumentException if the file is outside the
                    // paths configured for this authority.
                    Uri uri = FileProvider.getUriForFile(service, "com.vivo.widget.iot.img.provider", resourceFile);
                    final String uriLauncher = "com.evmerel.launcher2";
                    // Grants are issued before the reply so the receiving packages can open the
                    // URI as soon as they get it.
                    service.grantUriPermission(uriLauncher, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    final String uriHiBoard = "com.vivo.hiboard";
                    service.grantUriPermission(uriHiBoard , uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (uri != null) {
                        String uriStr = uri.toString();
                        LogUtils.info("NetworkRequestService", "uri: " + uriStr);
                        msgData.putString("uri", uriStr);
                        replyMessage.setData(msgData);
                        try {
                            replyTo.send(replyMessage);
                            LogUtils.info("NetworkRequestService", "reply send!");
                        } catch (RemoteException e){
                            LogUtils.errorWithThrowable("NetworkRequestService", "replyTo.send fail!", e);
                        }
                    }
                    return false;
                }
            };

            // downloadOnly makes the resource a File, which onResourceReady casts. preload starts
            // the request without a view target, so the reply arrives asynchronously after
            // handleMessage returns.
            Glide.with(service).downloadOnly().load(url).listener(requestListener).preload();
            LogUtils.debug("NetworkRequestService","Glide, load end");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new handler on the main looper, so requests from all clients are
        // queued on the UI thread while Glide performs the downloads.
        return new
                Messenger(new NetworkRequestHandler(Looper.getMainLooper(), this))
                .getBinder();
    }
}
