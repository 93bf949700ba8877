package app.remote;

/**
 * A marker type with no methods; XmlResponseHandler casts it to the concrete callback.
 */
public interface RestoreCallback {
}
