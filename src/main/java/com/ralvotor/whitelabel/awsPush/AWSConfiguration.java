// Stands in for the push service's configuration (AWS Mobile Hub / Amazon SNS with Google Cloud
// Messaging), which is not rebuilt here.
package com.ralvotor.whitelabel.awsPush;

/**
 * Push settings. The sender id only has to be set for the app to keep category push topics; no
 * message is ever delivered through the stand-in.
 */
public class AWSConfiguration {
    public static final String GOOGLE_CLOUD_MESSAGING_SENDER_ID = "000000000000";
}
