/*
 * The callback pair for PreloadTask; both methods receive the task, so one listener can serve
 * several tasks.
 */
package kr.pridero.core;

/**
 * The work of a PreloadTask: doInBackground on the task's thread, then onPostExecute on the main
 * looper.
 */
public interface PreloadListener
{
	void doInBackground(PreloadTask task);
	void onPostExecute(PreloadTask task);
}
