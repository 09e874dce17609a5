// Plain stand-in for the Bigo Ads SDK type of the same name: only what this project calls.
package sg.bigo.ads.api;

public interface AdInteractionListener {
    default void onAdImpression() {
    }

    void onAdClicked();

    void onAdClosed();
}
