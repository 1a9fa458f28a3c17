/*
 * Wraps a byte array as an OkHttp request body of type application/octet-stream that reports the
 * array's exact length and writes it out in 10 KiB pieces.
 */
package speedtest;

import androidx.annotation.NonNull;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * A helpful class for uploading the byte array.
 */
public final class ByteArrayRequestBody extends RequestBody {
    public final byte[] content;
    public final String mediaType;

    /**
     * The array is stored as given, so later changes to it change what is sent.
     */
    public ByteArrayRequestBody(byte[] data) {
        this.content = data;
        this.mediaType = "application/octet-stream";
    }

    @Override
    public final long contentLength() {
        return this.content.length;
    }

    @Override
    public final MediaType contentType() {
        return MediaType.parse(this.mediaType);
    }

    @Override
    public final void writeTo(@NonNull BufferedSink sink) {
        int cnt = 0;
        int remain;
        int partPerSize = 1024 * 10;
        // Ceiling division gives the piece count. For example, 25000 bytes gives 25000/10240 = 2
        // with a remainder of 4520, so 3 pieces. An empty array gives 0 pieces and writes nothing.
        int part = this.content.length / partPerSize + (this.content.length % partPerSize != 0 ? 1:0);

        for (int i=0; i<part;i++){
            if (i != part-1){
                remain = partPerSize;
            }else{
                // The last piece takes what is left, 4520 bytes in that example, after two full
                // 10240-byte pieces.
                remain = this.content.length - cnt;
            }
            sink.buffer().write(this.content, cnt, remain);
            sink.buffer().flush();
            cnt += remain;
        }
    }
}
