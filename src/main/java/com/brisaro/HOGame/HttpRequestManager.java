/*
 * Runs HTTP work off the calling thread and reports each result through static GameApp callbacks
 * keyed by an integer request id. init must run first, because it creates the thread pool and the
 * shared HttpClient that the request methods depend on. requestGet and requestPost fetch a text
 * body with HttpURLConnection. downloadFileNative (GET) and downloadFile (POST) stream a body into
 * a temporary file, can resume it with a Range header, report progress after each chunk, and
 * rename the file into place on success. Every method returns its id at once, and passing that id
 * to addPendingRequest stops a running download.
 */
package com.brisaro.HOGame;

import android.net.http.AndroidHttpClient;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class HttpRequestManager {

	protected static Handler handler = null;

	/**
	 * Shared by both download methods; created in init and closed in shutdown.
	 */
	public static AndroidHttpClient httpClient;
	/**
	 * Last id handed out; each request increments it and wraps it modulo 65535, so ids run from 0
	 * to 65534 and repeat after the wrap.
	 */
	public static int requestCounter = 1;
	/**
	 * Ids of downloads that should stop: a download whose id appears here aborts at its next
	 * chunk. The list is only touched through the class-locked helpers below.
	 */
	public static ArrayList<Integer> pendingRequestIds = new ArrayList<Integer>();

	/**
	 * Set once an https scheme backed by HttpsSocketFactory has been put into httpClient's
	 * registry.
	 */
	public static boolean sslRegistered = false;
	
	/**
	 * Cached pool created in init; every request's Runnable runs on it.
	 */
	public static ExecutorService executor;

	public class RequestInfo {
		int statusCode;
		String url;
		int size;
		String path;
		String tmpPath;
	}

	/**
	 * Must be called before any request method, since those dereference executor and httpClient.
	 * new Handler() binds to the calling thread's Looper, so that thread needs one, such as the
	 * main thread.
	 */
	public static void init() {
		handler = new Handler();
		executor = Executors.newCachedThreadPool();

		String userAgent = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
		httpClient = AndroidHttpClient.newInstance(userAgent);
	}

	public static int requestGet(final String urlString, final boolean bNativeCallBack) {				
		// Example: from 65534 the counter becomes 65535 and then 0 after the modulo, so 0 is a
		// valid id and ids are reused after the wrap.
		requestCounter++;
		requestCounter %= 65535;
		final int _requestId = requestCounter;

		// The Thread subclass is never started itself; the executor only calls its run method on a
		// pool thread.
		Thread t = new Thread() {
			public void run() {
				try { Thread.sleep(1); } catch (InterruptedException e) { e.printStackTrace(); }
				
				HttpURLConnection urlConnection = null;

				try {					
					URL url = new URL(urlString);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestProperty("Connection", "Keep-Alive");
					urlConnection.connect();

					int response = urlConnection.getResponseCode();
					
					// Only a 200 delivers a body; the reader uses the platform default charset and
					// collects everything into one string before the callback.
					if(response == HttpURLConnection.HTTP_OK) {						
						InputStream in = urlConnection.getInputStream();					
						BufferedReader reader = new BufferedReader(new InputStreamReader(in));

						StringBuilder sb = new StringBuilder();
						char[] buffer = new char[1024];

						int count = 0;
						while((count=reader.read(buffer)) > 0) {
							sb.append(buffer,0,count);
						}

						in.close();
						reader.close();
						
						String strXml = sb.toString();
						
						if(bNativeCallBack)
							GameApp.ncallback_49c3a9cbf848091726430375888954bf(_requestId, false, strXml);
						else
							GameApp.onRequestComplete(_requestId, false, strXml);
						
					} else if(response == HttpURLConnection.HTTP_INTERNAL_ERROR) {
						
						// On 500 the native path gets a fixed error string flagged as not an
						// error, so the caller can parse it; the other path just gets the error
						// flag and an empty body.
						String strXml = "ERROR=MOERROR_SERVER_EXCEPTION;";
						
						if(bNativeCallBack)
							GameApp.ncallback_49c3a9cbf848091726430375888954bf(_requestId, false, strXml);
						else
							GameApp.onRequestComplete(_requestId, true, "");
						
					} else {
						
						// Any other status counts as failure with an empty body.
						if(bNativeCallBack)
							GameApp.ncallback_49c3a9cbf848091726430375888954bf(_requestId, true, "");
						else
							GameApp.onRequestComplete(_requestId, true, "");
					}

				} catch(Exception ex) {
					// Exceptions such as a malformed URL or a network error still report failure
					// through the callback chosen by bNativeCallBack.
					if(bNativeCallBack)
						GameApp.ncallback_49c3a9cbf848091726430375888954bf(_requestId, true, "");
					else
						GameApp.onRequestComplete(_requestId, true, "");
					ex.printStackTrace();
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
		};

		executor.execute(t);
	
		return _requestId;
	}

	/**
	 * Always reports through the native callback; unlike requestGet there is no flag to choose the
	 * callback.
	 */
	public static int requestPost(final String urlString, final String params) {
		requestCounter++;
		requestCounter %= 65535;
		final int _requestId = requestCounter;

		Thread t = new Thread() {
			public void run() {
				try { Thread.sleep(1); } catch (InterruptedException e) { e.printStackTrace(); }
				
				HttpURLConnection urlConnection = null;				
				
				try {
					URL url = new URL(urlString);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);	
					urlConnection.setRequestMethod("POST");
					urlConnection.setUseCaches(false);
					// Redirects are not followed, so a 3xx answer ends in the failure branch
					// below.
					urlConnection.setInstanceFollowRedirects(false);
					urlConnection.setRequestProperty("Connection", "Keep-Alive");	
					
					urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					
					urlConnection.connect();
				
					// params must be non-null and already form-encoded; it is sent as bytes in the
					// platform default charset.
					urlConnection.getOutputStream().write(params.getBytes());
					urlConnection.getOutputStream().flush();
					urlConnection.getOutputStream().close();

					int response = urlConnection.getResponseCode();

					if(response == HttpURLConnection.HTTP_OK) {					
						InputStream in = urlConnection.getInputStream();					
						BufferedReader reader = new BufferedReader(new InputStreamReader(in));

						StringBuilder sb = new StringBuilder();
						char[] buffer = new char[1024];

						int count = 0;
						while((count=reader.read(buffer)) > 0) {
							sb.append(buffer,0,count);
						}

						in.close();
						reader.close();
						
						String strXml = sb.toString();

						GameApp.ncallback_49c3a9cbf848091726430375888954bf(_requestId, false, strXml);
						
					} else if(response == HttpURLConnection.HTTP_INTERNAL_ERROR) {
						
						String strXml = "ERROR=MOERROR_SERVER_EXCEPTION;";
						
						GameApp.ncallback_49c3a9cbf848091726430375888954bf(_requestId, false, strXml);
						
					} else{
						
						GameApp.ncallback_49c3a9cbf848091726430375888954bf(_requestId, true, "");
					}

				} catch (Exception ex) {
					GameApp.ncallback_49c3a9cbf848091726430375888954bf(_requestId, true, "");
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
		};

		executor.execute(t);
		
		return _requestId;
	}

	/**
	 * Downloads url+encodedData with GET into a temp file and then renames it to path. When append
	 * is set and the temp file is non-empty, it asks only for the missing tail. Completion
	 * callbacks carry an error flag that is true on failure.
	 */
	public static int downloadFileNative(final String url, final String encodedData, final String path, final String tmpPath, final boolean append, final boolean bNativeCallBack) {
		
		// Puts the https scheme on the shared client before the first https download.
		if(url.startsWith("https://") && !sslRegistered) {
			httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", new HttpsSocketFactory(), 443));
			sslRegistered = true;
		}
		
		httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", new HttpsSocketFactory(), 443));

		requestCounter++;
		requestCounter %= 65535;
		final int _requestId = requestCounter;

		// tmpPath must be non-null; when it is empty the temp file sits next to the target, e.g.
		// path "data.pak" gives "data.pak.d".
		final String _tmpPath = (tmpPath.length()>0)?tmpPath:path+".d";

		Thread t = new Thread() {
			public void run() {
				try { Thread.sleep(1); } catch (InterruptedException e) { e.printStackTrace(); }
				
				HttpGet req = null;
				HttpResponse response = null;
				FileOutputStream output = null;
				
				boolean success = false;
				int tmpFileSize = 0;
				int contentLength = 0;
				boolean _append = append;

				try {
					String newUrl = url;
					int numRedirects = 0;
					int statusCode = 0;

					// Trace: after five 301/302 answers the loop ends with statusCode still 3xx,
					// and the status check below turns that into a failure callback.
					while (numRedirects < 5) { //we allow a maximun of 5 redirects (we suppose if we were redirected more times then there is an error)
						URL javaUrl = new URL(newUrl+encodedData);
						// The multi-argument URI constructor quotes characters that are illegal in
						// a URI, such as spaces, so they reach the server percent-encoded.
						URI uri = new URI(javaUrl.getProtocol(), javaUrl.getUserInfo(), javaUrl.getHost(), javaUrl.getPort(), javaUrl.getPath(), javaUrl.getQuery(), javaUrl.getRef());
						req = new HttpGet(uri);
						req.addHeader("Content-Type", "application/x-www-form-urlencoded");
						if(_append) {
							tmpFileSize = getFileSize(_tmpPath);
							// Range is sent only for a non-empty temp file; e.g. 1000 bytes on
							// disk gives "bytes=1000-".
							if(tmpFileSize != 0) {
								req.addHeader("Range", "bytes=" + tmpFileSize + "-");
							}
						}

						response = httpClient.execute(req);
						statusCode = response.getStatusLine().getStatusCode();

						if ( statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
							// A 3xx without Location makes getLastHeader return null, so getValue
							// throws and the catch reports failure.
							Header header = response.getLastHeader("Location");
							newUrl = header.getValue();
							// Releases the redirect answer's connection before the next request on
							// the shared client.
							req.abort();
							numRedirects++;
						} else {
							break;
						}
					}

					// 416 means the server cannot serve from the stored offset, so the partial
					// file is dropped and the request is sent again without Range to fetch the
					// whole body.
					if (statusCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
						File tmpFile = new File(_tmpPath);
						if (tmpFile.exists()) {
							tmpFile.delete();
						}
						
						// reset() aborts the answer and lets the request run again; after abort() alone it can't.
						req.reset();
						req.removeHeaders("Range");
						response = httpClient.execute(req);
						
						_append = false;
					}

					statusCode = response.getStatusLine().getStatusCode();
					
					// Only 200 and 206 carry usable data; anything else, including a leftover 3xx,
					// fails without touching the temp file.
					if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
						if(bNativeCallBack)
							GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(_requestId, true);
						else
							GameApp.onDownloadComplete(_requestId, true);
						
						return;
					}

					// Resetting tmpFileSize and _append makes the write overwrite the temp file
					// from byte 0 instead of appending a full copy after the old part.
					if (statusCode == HttpStatus.SC_OK) { //the server ignored the range and sends the whole file
						tmpFileSize = 0;
						_append = false;
					}

					HttpEntity entity = response.getEntity();					
					// Expected final size: with 1000 bytes kept and a 206 body of 4000,
					// contentLength is 5000 and progress starts at 1000. An unknown length (-1)
					// gives tmpFileSize - 1, so the end-of-stream check always passes.
					contentLength = (int) entity.getContentLength() + tmpFileSize;			
											
					InputStream inputStream = entity.getContent();				
					// _append decides whether the temp file is extended or truncated.
					output = new FileOutputStream(_tmpPath, _append);
					byte buffer[] = new byte[16384];

					int read = 0;
					int totalBytesRead = tmpFileSize;
					
					while(true) {
						read = inputStream.read(buffer, 0, 16384);
						
						if(read == -1) {
							// The stream ended before the expected size, so the download fails;
							// the temp file is kept, and a later call with append can resume from
							// it.
							if(totalBytesRead < contentLength) {
								output.flush();
								output.close();
								inputStream.close();
								req.abort();
								
								if(bNativeCallBack)
									GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(_requestId, true);
								else
									GameApp.onDownloadComplete(_requestId, true);									
								
								return;
							} else {
								output.flush();
								output.close();
								inputStream.close();
								
								success = true;
								break;
							}
						}

						output.write(buffer, 0, read);
						totalBytesRead += read;

						// Progress is reported after each chunk as the expected total and the
						// bytes now in the file.
						if(bNativeCallBack)
							GameApp.ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd(_requestId, contentLength, totalBytesRead);						
						else
							GameApp.onDownloadProgress(_requestId, contentLength, totalBytesRead);							
							
						// A stop set by addPendingRequest is seen only here, after a chunk has
						// been written. The id is removed so it cannot stop a later request that
						// reuses the id after the wrap.
						if (isRequestPending(_requestId)) {
							output.flush();
							output.close();
							inputStream.close();
							req.abort();
							removePendingRequest(_requestId);
							
							if(bNativeCallBack)
								GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(_requestId, true);						
							else
								GameApp.onDownloadComplete(_requestId, true);							
							
							return;
						}
					}

					if (success) {
						// The completion flag is the inverse of the move result, so a failed
						// rename reports an error even though the bytes were downloaded.
						success = moveFile(_tmpPath, path);
												
						if(bNativeCallBack)
							GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(_requestId, !success);						
						else
							GameApp.onDownloadComplete(_requestId, !success);							
					}
				} catch (Exception ex) {
					// Any exception aborts the request and closes the temp file without deleting
					// it, then reports failure.
					if(req != null) {
						req.abort();
					}
					if(output != null) {
						try { output.close(); } catch (IOException e) { }
					}
					
					if(bNativeCallBack)
						GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(_requestId, true);						
					else
						GameApp.onDownloadComplete(_requestId, true);						
				}				
			}
		};

		executor.execute(t);
			
		return _requestId;
	}
	
	/**
	 * Same flow as downloadFileNative, but sends encodedData as a UTF-8 POST body instead of
	 * appending it to the URL, and always reports through the native callbacks.
	 */
	public static int downloadFile(final String url, final String encodedData, final String path, final String tmpPath, final boolean append) {
		
		if(url.startsWith("https://") && !sslRegistered) {
			httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", new HttpsSocketFactory(), 443));
			sslRegistered = true;
		}

		requestCounter++;
		requestCounter %= 65535;
		final int _requestId = requestCounter;

		final String _tmpPath = (tmpPath.length()>0)?tmpPath:path+".d";

		Thread t = new Thread() {
			public void run() {
				try { Thread.sleep(1); } catch (InterruptedException e) { e.printStackTrace(); }
				
				HttpPost httppost = null;
				HttpResponse response = null;
				FileOutputStream output = null;
				
				boolean success = false;
				int tmpFileSize = 0;
				int contentLength = 0;
				boolean _append = append;

				try {
					String newUrl = url;
					int numRedirects = 0;
					int statusCode = 0;

					while (numRedirects < 5) { //we allow a maximun of 5 redirects (we suppose if we were redirected more times then there is an error)
						URL javaUrl = new URL(newUrl);
						URI uri = new URI(javaUrl.getProtocol(), javaUrl.getUserInfo(), javaUrl.getHost(), javaUrl.getPort(), javaUrl.getPath(), javaUrl.getQuery(), javaUrl.getRef());
						httppost = new HttpPost(uri);
						httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
						if(_append) {
							tmpFileSize = getFileSize(_tmpPath);
							// Here Range is sent whenever append is set, even for a missing or
							// empty temp file, as "bytes=0-".
							httppost.addHeader("Range", "bytes=" + tmpFileSize + "-");
						}

						// The entity is rebuilt on every redirect attempt, so each re-sent POST
						// carries encodedData again.
						StringEntity entity = new StringEntity(encodedData, HTTP.UTF_8);
						httppost.setEntity(entity);

						response = httpClient.execute(httppost);
						statusCode = response.getStatusLine().getStatusCode();

						if ( statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
							Header header = response.getLastHeader("Location");
							newUrl = header.getValue();
							httppost.abort();
							numRedirects++;
						} else {
							break;
						}
					}

					if (statusCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
						File tmpFile = new File(_tmpPath);
						if (tmpFile.exists()) {
							tmpFile.delete();
						}
						
						httppost.reset();
						httppost.removeHeaders("Range");
						
						response = httpClient.execute(httppost);
						_append = false;
					}

					statusCode = response.getStatusLine().getStatusCode();
					
					if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
						GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(_requestId, true);
						return;
					}

					if (statusCode == HttpStatus.SC_OK) { //the server ignored the range and sends the whole file
						tmpFileSize = 0;
						_append = false;
					}

					HttpEntity entity = response.getEntity();					
					contentLength = (int) entity.getContentLength() + tmpFileSize;			
											
					InputStream inputStream = entity.getContent();				
					output = new FileOutputStream(_tmpPath, _append);
					byte buffer[] = new byte[16384];

					int read = 0;
					int totalBytesRead = tmpFileSize;
					
					while(true) {
						read = inputStream.read(buffer, 0, 16);
						
						if(read == -1) {
							// Streams are closed before the size check, so both the short and the
							// complete case release the file first.
							output.flush();
							output.close();
							inputStream.close();
							
							if(totalBytesRead < contentLength) {
								httppost.abort();
								GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(_requestId, true);
								return;
							}
							
							success = true;
							break;
						}

						output.write(buffer, 0, read);
						totalBytesRead += read;

						GameApp.ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd(_requestId, contentLength, totalBytesRead);

						if (isRequestPending(_requestId)) {
							output.flush();
							output.close();
							inputStream.close();

							httppost.abort();
							
							removePendingRequest(_requestId);
							
							GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(_requestId, true);
							
							return;
						}
					}

					if (success) {
						success = moveFile(_tmpPath, path);
						GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(_requestId, !success);
					}
				} catch (Exception ex) {
					if(httppost != null) {
						httppost.abort();
					}
					if(output != null) {
						try { output.close(); } catch (IOException e) { }
					}
					
					GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(_requestId, true);
				}
			}
		};

		executor.execute(t);
		
		return _requestId;
	}

	/**
	 * Marks an id for stopping and ignores duplicates, so the list holds each id once. Only the
	 * download loops poll this list.
	 */
	public static synchronized void addPendingRequest(int requestID) {
		if (!pendingRequestIds.contains(requestID)) {
			pendingRequestIds.add(requestID);
		}
	}

	/**
	 * Returns 0 for a missing file, which the callers treat as nothing to resume.
	 */
	protected static int getFileSize(String path) {
		File f = new File(path);
		int fileSize = 0;

		if (f.exists()) {
			fileSize = (int) f.length();
		}

		return fileSize;
	}

	/**
	 * Deletes any existing destination first, because File.renameTo can fail on some platforms
	 * when the target exists; returns the result of the rename.
	 */
	protected static boolean moveFile(String sourceFile, String destFile) {
		try {
			File f = new File(destFile);

			if (f.exists()) {
				f.delete();
			}

			f = new File(sourceFile);	

			return f.renameTo(new File(destFile));
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Shares the class lock with the other list helpers, so download threads see ids added from
	 * the caller's thread.
	 */
	protected static synchronized Boolean isRequestPending(int requestID) {
		if (pendingRequestIds.contains(requestID)) {
			return true;
		} else {
			return false;
		}
	}

	protected static synchronized void removePendingRequest(int requestID) {
		if (pendingRequestIds.contains(requestID)) {
			// Boxing to Integer selects List.remove(Object); remove(int) would treat the id as an
			// index.
			pendingRequestIds.remove(new Integer(requestID));
		}
	}

	/**
	 * Only the shared client is closed; the executor is not shut down.
	 */
	public static void shutdown() {
		if(httpClient != null) {
			httpClient.close();
		}
	}
}
