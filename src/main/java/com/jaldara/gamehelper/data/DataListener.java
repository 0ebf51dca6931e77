/*
 * Callbacks for background data tasks, plus the status codes those tasks return. A task reports
 * prepare, progress and loaded items, then ends with complete, cancel or error.
 * DataListenerAdapter implements every callback as empty, so a caller overrides only the ones it
 * needs.
 */
package com.jaldara.gamehelper.data;

public interface DataListener<T> {

	void onPrepare();

	void onComplete(Object... parameters);

	void onLoadItem(T item);

	void onError(int code, Throwable error);

	void onCompletePrepare();

	void onCancel();

	void onProgress(int progress, int max, String progressText);

	/**
	 * The delete tasks send SUCCESS to onComplete and CANCELED to onCancel. Any other code, such
	 * as ERROR_OTHER, goes to onError.
	 */
	static final int SUCCESS = -2000;

	static final int CANCELED = -3000;

	static final int ERROR_OTHER = -1009;

	static final int ERROR_NOT_FOUND = -1001;

	static class DataListenerAdapter<T> implements DataListener<T> {

		@Override
		public void onPrepare() {
		}

		@Override
		public void onComplete(Object... parameters) {
		}

		@Override
		public void onLoadItem(T item) {
		}

		@Override
		public void onError(int code, Throwable error) {
		}

		@Override
		public void onCompletePrepare() {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onProgress(int progress, int max, String progressText) {
		}

	}

}
