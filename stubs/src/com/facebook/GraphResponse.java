// Stand-in for com.facebook.GraphResponse (Facebook SDK, not rebuilt).
package com.facebook;

public final class GraphResponse {
}
