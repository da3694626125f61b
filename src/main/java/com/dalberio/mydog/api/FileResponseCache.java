/*
 * Implements a java.net.ResponseCache that stores each response body as a file in one directory,
 * named after its URL. get hands back a stream over that file when it exists, and put creates the
 * file and returns a request through which the caller writes the body or removes it with abort. No
 * headers are stored.
 */
package com.dalberio.mydog.api;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public final class FileResponseCache extends ResponseCache {

  private File directory;

  public FileResponseCache(File directory) {
    this.directory = directory;
  }

  @Override
  public CacheResponse get(URI uri, String requestMethod, Map<String, List<String>> requestHeaders) throws IOException {
	  // get and put must derive the file name the same way, so that a body written by put is found
	  // again by get for the same URL.
	  final File file = new File(directory, escape(uri.toURL().toString()) + ".txt");
    // Returning null reports a cache miss, and the request then goes to the network.
    return !file.exists() ? null : new CacheResponse() {

      /**
       * Headers are not stored in the cache.
       */
      @Override
      public Map<String, List<String>> getHeaders() throws IOException {
        return null;
      }

      @Override
      public InputStream getBody() throws IOException {
        return new FileInputStream(file);
      }
    };
  }

  @Override
  public CacheRequest put(URI uri, URLConnection urlConnection) throws IOException {
	  final File file = new File(directory, escape(uri.toURL().toString()) + ".txt");
    // An existing file is replaced by the new response.
    file.createNewFile();
    return new CacheRequest() {

      @Override
      public OutputStream getBody() throws IOException {
        // Each call opens a new stream that truncates the file, so only the last body written for
        // a URL is kept.
        return new FileOutputStream(file);
      }

      @Override
      public void abort() {
        // Deleting the file on abort keeps a partly written body from being returned by later get
        // calls.
        file.delete();
      }
    };
  }

  // Base64 without '/' or line breaks, so the result is a single valid file name
  private String escape(String str) {
	  return Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
  }
}
