package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2's HttpHandler (the library is not served by any registry): one file
 * download, run by HttpUtils on its pool. It reports to its RequestCallBack on the main thread and
 * moves WAITING -> STARTED -> LOADING -> SUCCESS, FAILURE or CANCELLED.
 */
public class HttpHandler<T> implements Runnable {

	/** The states of a download. value() is the number stored for it in the database. */
	public enum State {
		WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

		private final int value;

		State(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/** The state whose value() is value, or null if there is none. */
		public static State valueOf(int value) {
			for (State state : values()) {
				if (state.value == value) {
					return state;
				}
			}
			return null;
		}
	}

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	/** Least time between two onLoading reports while data comes in. */
	private static final long LOADING_INTERVAL = 500;

	private final String url;
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack<T> callBack;
	private volatile State state = State.WAITING;
	private volatile boolean cancelled;

	/**
	 * A download of url into the file target. With autoResume, the bytes already in the file are
	 * kept and only the rest is requested.
	 */
	public HttpHandler(String url, String target, boolean autoResume, RequestCallBack<T> callBack) {
		this.url = url;
		this.target = new File(target);
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	public State getState() {
		return state;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	/**
	 * Stops the download: it goes to CANCELLED and onCancelled is called (at once when called on
	 * the main thread), and no later onStart or onLoading is reported. A download that has already
	 * succeeded or failed keeps its state.
	 */
	public void cancel() {
		synchronized (this) {
			if (cancelled) {
				return;
			}
			cancelled = true;
			if (state == State.SUCCESS || state == State.FAILURE) {
				return;
			}
			state = State.CANCELLED;
		}
		Runnable report = new Runnable() {
			@Override
			public void run() {
				callBack.onCancelled();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			report.run();
		} else {
			MAIN_HANDLER.post(report);
		}
	}

	@Override
	public void run() {
		if (!moveTo(State.STARTED)) {
			return;
		}
		postProgress(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File folder = target.getParentFile();
			if (folder != null && !folder.exists()) {
				folder.mkdirs();
			}
			long start = autoResume && target.exists() ? target.length() : 0;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			if (start > 0) {
				connection.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = connection.getResponseCode();
			if (code == 416 && start > 0) {
				// Nothing left after the bytes the file already holds.
				succeed();
				return;
			}
			if (code == HttpURLConnection.HTTP_OK) {
				// The server sends the whole body, so the file starts over.
				start = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				fail(new HttpException("HTTP " + code + " " + connection.getResponseMessage()));
				return;
			}
			int length = connection.getContentLength();
			final long total = length < 0 ? 0 : start + length;
			in = connection.getInputStream();
			out = new FileOutputStream(target, start > 0);
			if (!moveTo(State.LOADING)) {
				return;
			}
			long current = start;
			reportLoading(total, current);
			long lastReport = System.currentTimeMillis();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				if (cancelled) {
					return;
				}
				out.write(buffer, 0, count);
				current += count;
				long now = System.currentTimeMillis();
				if (now - lastReport >= LOADING_INTERVAL) {
					reportLoading(total, current);
					lastReport = now;
				}
			}
			out.close();
			out = null;
			if (cancelled) {
				return;
			}
			reportLoading(total > 0 ? total : current, current);
			succeed();
		} catch (Exception e) {
			if (!cancelled) {
				fail(new HttpException(e));
			}
		} finally {
			close(in);
			close(out);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Sets the state unless the download was cancelled; says whether it did. */
	private synchronized boolean moveTo(State newState) {
		if (cancelled) {
			return false;
		}
		state = newState;
		return true;
	}

	/** Posts a progress event; it is dropped if the download is cancelled before it runs. */
	private void postProgress(final Runnable report) {
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					report.run();
				}
			}
		});
	}

	private void reportLoading(final long total, final long current) {
		postProgress(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void succeed() {
		if (!moveTo(State.SUCCESS)) {
			return;
		}
		final ResponseInfo<T> responseInfo = new ResponseInfo<T>((T) target);
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(responseInfo);
			}
		});
	}

	private void fail(final HttpException error) {
		if (!moveTo(State.FAILURE)) {
			return;
		}
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
