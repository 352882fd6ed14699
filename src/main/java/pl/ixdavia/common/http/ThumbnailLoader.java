/*
 * Downloads an image from a URL and decodes it into an ARGB_8888 Bitmap. Bodies over 1 MiB are
 * rejected, and decode failures are reported as IOException subtypes. The constructor also decodes
 * a placeholder drawable into a static field, shared by all instances.
 */
package pl.ixdavia.common.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pazaruvaj.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.io.StreamCorruptedException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import pl.ixdavia.common.AppUtil;

public class ThumbnailLoader {

	private static final String TAG = ThumbnailLoader.class.getSimpleName();
	
    private URL url;
    
    private static Bitmap placeholderBitmap;
    private static Object sLock = new Object();

    public ThumbnailLoader(Context context, URL url) {
        this.url = url;
        // The static lock ensures that concurrent constructors decode the placeholder only once.
        synchronized (sLock) {
            if(placeholderBitmap == null){
            	placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.stat_notify_sync_error);
            }
        }
    }

    public final Bitmap loadThumbnail() throws IOException, URISyntaxException {
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bm = downloadBitmap(options);
    	
    	return bm;
    }

	/**
	 * The body is decoded whatever the status, so a non-image body makes decodeStream return null,
	 * which raises StreamCorruptedException.
	 */
	private Bitmap downloadBitmap(BitmapFactory.Options bitmapOptions) throws IOException, URISyntaxException {
        HttpUriRequest request = new HttpGet(url.toURI());
        HttpClient httpClient = new DefaultHttpClient();
        Bitmap bm = null;
        BufferedHttpEntity entity;
        try {
            HttpResponse response = httpClient.execute(request);
            // Buffering reads the whole body into memory, so the length is known even without a
            // Content-Length header, and the client is no longer needed.
            entity = new BufferedHttpEntity(response.getEntity());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        InputStream inputStream = entity.getContent();
        long length = entity.getContentLength();
        // The limit is 1048576 bytes; a 2,097,152-byte body fails with "2048KB exceeds max
        // thumbnail size".
        if (length > (1048576)){
            throw new InvalidObjectException((length / 1024) + "KB exceeds max thumbnail size");
        }
        try{
            // Decoding reads from the in-memory buffer after the client has already been shut
            // down.
            bm = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
            AppUtil.closeQuietly(inputStream);
            if(bm == null){
                throw new StreamCorruptedException("Stream provided no bitmap");
            }
        } catch (OutOfMemoryError e) {
            AppUtil.closeQuietly(inputStream);
            System.gc();
            if (bm != null) {
            	bm.recycle();
            }
            AppUtil.closeQuietly(inputStream);
            System.gc();
            throw new InvalidObjectException("Thumbnail size exceeded VM budget " + e.getMessage());
        }

        return bm;
    }
}
