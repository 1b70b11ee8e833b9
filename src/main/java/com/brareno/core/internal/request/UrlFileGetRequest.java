package com.brareno.core.internal.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brareno.core.exception.PPException;
import com.brareno.core.internal.request.dto.ApiAuthType;

import java.io.InputStream;
import java.util.Map;

/**
 * A GET of an image at a full url. RequestProcessor uses the raw url as is: no host, path
 * variables or query parameters are applied.
 */
public class UrlFileGetRequest extends UrlRequest<Bitmap, byte[]> {

    public UrlFileGetRequest(String url) {
        // External and without auth, so none of the platform's auth headers go to the image host.
        // Static is false.
        super(url, HttpMethod.GET, ApiAuthType.NONE, RequestScheme.HTTP, false, true);
    }

    @Override
    public PPHttpClient.ResponseHandler<byte[]> getRequestHandler() {
        return new PPHttpClient.ResponseHandler<byte[]>() {
            @Override
            public HttpMethod getMethod() {
                return HttpMethod.GET;
            }

            @Override
            public byte[] handle(Uri uri, Map<String, Object> params, InputStream body) throws Exception {
                // The whole body is read into memory before it is decoded.
                return PPHttpClient.readBytes(body);
            }
        };
    }

    @Override
    public Bitmap handleResponse(byte[] bytes) throws PPException {
        // decodeByteArray gives null for bytes it cannot decode. That is turned into an exception,
        // so callers never get a null bitmap.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null)
            throw new PPException("not an image: " + getRawUrl());
        return bitmap;
    }
}
