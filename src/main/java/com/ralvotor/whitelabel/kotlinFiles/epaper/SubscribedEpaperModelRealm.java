/*
 * A Realm record of one e-paper title's subscription state. The primary key on volumeId allows at
 * most one stored row per title id.
 */
package com.ralvotor.whitelabel.kotlinFiles.epaper;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One e-paper title the user picked (subscribed true) or dropped in SubscribeEpaperCollection,
 * stored in Realm by title id.
 */
public class SubscribedEpaperModelRealm extends RealmObject {
    @PrimaryKey
    private int volumeId;
    private String volumeName;
    private boolean subscribed;
    /**
     * A second flag stored beside subscribed. Each has its own setter, so the two can hold
     * different values for the same title.
     */
    private boolean subscribedAdapter;

    public int getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(int volumeId) {
        this.volumeId = volumeId;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isSubscribedAdapter() {
        return subscribedAdapter;
    }

    public void setSubscribedAdapter(boolean subscribedAdapter) {
        this.subscribedAdapter = subscribedAdapter;
    }
}
