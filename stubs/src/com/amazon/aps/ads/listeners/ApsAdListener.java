// Stand-in for com.amazon.aps.ads.listeners.ApsAdListener (Amazon Publisher Services SDK, not served). Nothing in the
// app implements or calls its callbacks, so it names only the type.
package com.amazon.aps.ads.listeners;

public interface ApsAdListener {
}
