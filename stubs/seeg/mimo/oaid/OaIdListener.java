// Stand-in for the device's OAID service: the listener that a query answers.
package seeg.mimo.oaid;

public interface OaIdListener {
    void onSuccess(String id);

    void onError(Exception e);
}
