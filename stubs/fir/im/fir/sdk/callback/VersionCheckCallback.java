// Stand-in for the fir.im SDK type im.fir.sdk.callback.VersionCheckCallback. The code only
// passes it on, and the stand-in version check never reports, so it has no methods.
package im.fir.sdk.callback;

public interface VersionCheckCallback {
}
