package com.torneren.sdk.manager.url;

/*Holder of the page urls; created with the other managers*/
public class UrlManager {

    public void destroy() {
    }
}
