// Stand-in for the Cast framework module of Google Play services (see ModuleDescriptor): the side of CastContext,
// SessionManager and the discovery manager that the Play services app would run. It answers as Play services does on a
// phone with no Cast device around: the merged route selector holds the session providers' categories, the cast state
// is NO_DEVICES_AVAILABLE, there is never a session, and listeners are kept but never called. The interfaces are the
// served library's own (its Binder interfaces, under the library's short names).
package com.google.android.gms.cast.framework.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CastDynamiteModuleImpl extends Binder implements com.google.android.gms.internal.cast.zzag {

    public CastDynamiteModuleImpl() {
        attachInterface(this, "com.google.android.gms.cast.framework.internal.ICastDynamiteModule");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** newCastContextImpl */
    @Override
    public com.google.android.gms.cast.framework.zzh zza(IObjectWrapper context, CastOptions options,
                                                        com.google.android.gms.internal.cast.zzai router, Map sessionProviders) {
        return new CastContextImpl(sessionProviders);
    }

    /** newSessionImpl: sessions are never made, as no route is ever selected. */
    @Override
    public com.google.android.gms.cast.framework.zzs zza(String category, String sessionId,
                                                        com.google.android.gms.cast.framework.zzz session) {
        return null;
    }

    /** newCastSessionImpl */
    @Override
    public com.google.android.gms.cast.framework.zzk zza(CastOptions options, IObjectWrapper client,
                                                        com.google.android.gms.cast.framework.zzf listener) {
        return null;
    }

    /** newReconnectionServiceImpl */
    @Override
    public com.google.android.gms.cast.framework.zzp zza(IObjectWrapper service, IObjectWrapper sessionManager,
                                                        IObjectWrapper discoveryManager) {
        return null;
    }

    /** newFetchBitmapTaskImpl */
    @Override
    public com.google.android.gms.cast.framework.media.internal.zzh zza(IObjectWrapper context,
            com.google.android.gms.cast.framework.media.internal.zzi task, int width, int height, boolean crop,
            long maxSize, int a, int b, int c) {
        return null;
    }

    /** The CastContext's side: route selector, session manager, discovery manager. */
    private static final class CastContextImpl extends Binder implements com.google.android.gms.cast.framework.zzh {
        private final SessionManagerImpl sessionManager = new SessionManagerImpl();
        private final DiscoveryManagerImpl discoveryManager = new DiscoveryManagerImpl();
        private Map<?, ?> sessionProviders;

        CastContextImpl(Map<?, ?> sessionProviders) {
            this.sessionProviders = sessionProviders;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** getMergedSelector: the route categories of every session provider. */
        @Override
        public Bundle zzaf() {
            List<String> categories = new ArrayList<>();
            for (Object category : sessionProviders.keySet()) {
                categories.add(String.valueOf(category));
            }
            return new MediaRouteSelector.Builder().addControlCategories(categories).build().asBundle();
        }

        /** getSessionManagerImpl */
        @Override
        public com.google.android.gms.cast.framework.zzt zzag() {
            return sessionManager;
        }

        /** getDiscoveryManagerImpl */
        @Override
        public com.google.android.gms.cast.framework.zzn zzah() {
            return discoveryManager;
        }

        /** setReceiverApplicationId: the session providers of the new receiver. */
        @Override
        public void zza(String receiverApplicationId, Map sessionProviders) {
            this.sessionProviders = sessionProviders;
        }

        /** isAppVisible */
        @Override
        public boolean zzy() {
            return false;
        }
    }

    private static final class SessionManagerImpl extends Binder implements com.google.android.gms.cast.framework.zzt {
        private final List<com.google.android.gms.cast.framework.zzv> sessionListeners = new ArrayList<>();
        private final List<com.google.android.gms.cast.framework.zzl> castStateListeners = new ArrayList<>();

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** getWrappedCurrentSession: none. */
        @Override
        public IObjectWrapper zzak() {
            return ObjectWrapper.wrap(null);
        }

        @Override
        public void zza(com.google.android.gms.cast.framework.zzv listener) {
            sessionListeners.add(listener);
        }

        @Override
        public void zzb(com.google.android.gms.cast.framework.zzv listener) {
            sessionListeners.remove(listener);
        }

        @Override
        public void zza(com.google.android.gms.cast.framework.zzl listener) {
            castStateListeners.add(listener);
        }

        @Override
        public void zzb(com.google.android.gms.cast.framework.zzl listener) {
            castStateListeners.remove(listener);
        }

        /** endCurrentSession: there is none to end. */
        @Override
        public void zza(boolean stopCasting, boolean userInitiated) {
        }

        @Override
        public IObjectWrapper zzai() {
            return ObjectWrapper.wrap(this);
        }

        @Override
        public int getCastState() {
            return CastState.NO_DEVICES_AVAILABLE;
        }

        /** startSession(Intent): no route to start it on. */
        @Override
        public void zzd(Bundle extras) {
        }
    }

    private static final class DiscoveryManagerImpl extends Binder implements com.google.android.gms.cast.framework.zzn {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public IObjectWrapper zzai() {
            return ObjectWrapper.wrap(this);
        }
    }
}
