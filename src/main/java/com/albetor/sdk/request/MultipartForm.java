/*
 * Builds a multipart/form-data body fully in memory while fields and files are added, so its
 * length is known and the content can be read more than once. The closing delimiter is written
 * only by addFile with isLast set, so fields come first and the last file closes the form.
 */
package com.albetor.sdk.request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * A multipart/form-data body built in memory: text fields in UTF-8, then file parts. The part
 * added with isLast closes the form.
 */
final class MultipartForm extends AbstractHttpEntity {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Field values and file data must not contain this string, or the parts cannot be told apart.
     */
    private final String boundary = "----MatoBoundary" + System.currentTimeMillis();
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    MultipartForm() {
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    void addField(String name, String value) {
        // Each part is a delimiter line, its headers, a blank line, the value and a closing CRLF.
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n");
    }

    void addFile(String name, String fileName, byte[] data, boolean isLast) {
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        // File bytes are copied as they are, with no encoding.
        body.write(data, 0, data.length);
        write("\r\n");
        if (isLast) {
            write("--" + boundary + "--\r\n");
        }
    }

    private void write(String s) {
        byte[] b = s.getBytes(UTF8);
        body.write(b, 0, b.length);
    }

    @Override
    public boolean isRepeatable() {
        // True because the body is held in memory and getContent returns a fresh stream on each
        // call.
        return true;
    }

    @Override
    public long getContentLength() {
        // The size of everything written so far. Adding parts after this is read changes the
        // length.
        return body.size();
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(body.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        body.writeTo(out);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
