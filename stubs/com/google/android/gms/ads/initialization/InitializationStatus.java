// Stand-in for Google Mobile Ads: InitializationStatus, the state handed to the start-up listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
