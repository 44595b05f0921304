/*
 * Callback for a zip task: start, integer progress, then a success flag.
 */
package zip;

public interface IZipCallback {
    void onStart();

    void onProgress(int progress);

    void onFinish(boolean succ);
}
