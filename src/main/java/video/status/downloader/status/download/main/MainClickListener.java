/*
 * Callbacks the host implements for the fragments' turn-on and WhatsApp taps.
 */
package video.status.downloader.status.download.main;

public interface MainClickListener {
    void onTurnOnClick();
    void onWhatsappClick();
}
