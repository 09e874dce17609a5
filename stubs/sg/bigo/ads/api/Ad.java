// Plain stand-in for the Bigo Ads SDK type of the same name: only what this project calls.
package sg.bigo.ads.api;

public class Ad {
    protected AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
