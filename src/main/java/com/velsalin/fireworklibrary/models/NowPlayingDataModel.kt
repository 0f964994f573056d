/*
 * A process-wide singleton relays playback events between components through Rx streams and
 * LiveData. Each stream's create lambda stores its emitter in a field, and the public methods push
 * values through those stored emitters. A call made before anything subscribes does nothing,
 * because the field is still null. publish and refCount make all subscribers share one upstream,
 * so the create lambda runs again only after every subscriber has left and a new one arrives. That
 * run replaces the stored emitter.
 */
package com.velsalin.fireworklibrary.models

import androidx.lifecycle.MutableLiveData
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.ArrayList

object NowPlayingDataModel {

    private var nowPlayingEmitter: FlowableEmitter<Event<String>>? = null
    private var errorEmitter: FlowableEmitter<String>? = null
    var rotationAngleEmitter: FlowableEmitter<Int>? = null
    var playbackCompletedEmitter: FlowableEmitter<Int>? = null
    var rewardedAdCompletedEmitter: ObservableEmitter<Int>? = null

    // Holds the now playing video list
    var nowPlayingVideoListLive = MutableLiveData<ArrayList<String>>()

    /**
     * LATEST keeps only the newest value for a slow subscriber, so a burst of error URLs may
     * collapse to the last one.
     */
    val errorFlowable = Flowable.create<String>(
        { captureErrorEmitter(it) },
        BackpressureStrategy.LATEST
    )
        .share()
        .publish()
        .refCount()

    private fun captureErrorEmitter(it: FlowableEmitter<String>) {
        this@NowPlayingDataModel.errorEmitter = it
    }

    // Emits the encoded id of the video now playing; an empty id signals a pause
    val nowPlayingFlowable = Flowable.create<Event<String>>(
        { captureNowPlayingEmitter(it) },
        BackpressureStrategy.LATEST
    )
        .share()
        .publish()
        .refCount()

    val rotationaAngleFlowable = Flowable.create<Int>(
        { captureRotationAngleEmitter(it) },
        BackpressureStrategy.LATEST
    )
        .share()
        .publish()
        .refCount()

    private fun captureNowPlayingEmitter(e: FlowableEmitter<Event<String>>) {
        nowPlayingEmitter = e
        // The cancellable runs when the shared subscription ends, but the field is not cleared
        // here. It is replaced on the next subscription.
        nowPlayingEmitter?.setCancellable { this@NowPlayingDataModel.onNowPlayingCancelled() }
    }

    val playbackCompletedFlowable =
        Flowable.create<Int>(
            { capturePlaybackCompletedEmitter(it) },
            BackpressureStrategy.LATEST
        )
            .share().publish()
            .refCount()

    private fun capturePlaybackCompletedEmitter(e: FlowableEmitter<Int>) {
        playbackCompletedEmitter = e
    }

    val playbackCompletedLive = MutableLiveData<String>()

    val rewardedAdCompletedObservable = Observable.create<Int> {
        captureRewardedAdCompletedEmitter(it)
    }
        .share()
        .publish()
        .refCount()

    private fun captureRewardedAdCompletedEmitter(e: ObservableEmitter<Int>) {
        rewardedAdCompletedEmitter = e
    }

    private fun captureRotationAngleEmitter(e: FlowableEmitter<Int>) {
        rotationAngleEmitter = e
    }

    private fun onNowPlayingCancelled() {
    }

    private val playbackStateLive = MutableLiveData<Boolean>()
    private val adStateLive = MutableLiveData<Boolean>()

    /**
     * postValue may be called from any thread, so the initial false values reach observers later
     * on the main thread.
     */
    init {
        playbackStateLive.postValue(false)
        adStateLive.postValue(false)
    }

    fun completed(index: Int) {
        playbackCompletedEmitter?.onNext(index)
    }

    /**
     * Pause reuses the now-playing stream with an empty id rather than a separate stream.
     */
    fun emitPause() {
        nowPlayingEmitter?.onNext(Event(""))
    }

    /**
     * For example, playbackCompleted("a") called twice notifies observers once, while "a", "b",
     * "a" notifies three times. The setter requires the main thread.
     */
    fun playbackCompleted(id: String) {
        // To avoid duplicate emits, a value is set only when
        // it differs from the current live data value
        if (playbackCompletedLive.value != id) {
            playbackCompletedLive.value = id
        }
    }

    fun reportVideoPlaybackError(sUrl: String) {
        errorEmitter?.onNext(sUrl)
    }

    fun rewardedAdCompleted() {
        // The constant 1 is only a signal and carries no data.
        rewardedAdCompletedEmitter?.onNext(1)
    }

    fun setNowPlaying(encodedId: String) {
        nowPlayingEmitter?.onNext(Event(encodedId))
    }

    fun setNowPlayingVideoList(videos: ArrayList<String>) {
        // Setting value directly requires the main thread, unlike the postValue calls in init.
        nowPlayingVideoListLive.value = videos
    }

}
