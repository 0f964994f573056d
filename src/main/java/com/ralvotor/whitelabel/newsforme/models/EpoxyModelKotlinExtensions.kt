/*
 * Adds one builder-style function per news-feed model type to EpoxyController, so buildModels can
 * describe each row as a block of setter calls. Every function follows the same three steps: it
 * creates a fresh model instance, runs the caller's block on it, and adds the configured model to
 * the receiving controller. Rows appear in the order these functions are called. Like any direct
 * addTo call, they are meant to be used only while the controller is building models, and the
 * block should set an id first.
 */
package com.ralvotor.whitelabel.newsforme.models

import com.airbnb.epoxy.EpoxyController

/**
 * Extensions for function style building with optional setters that can be chained
 * Usage:
 *
 * ```override fun buildModels() {
 *     search {
 *         id(1)
 *         location("paris")
 *     }
 * }```
 */
inline fun EpoxyController.header(modelInitializer: HeaderEpoxyModelBuilder.() -> Unit) {
  // The also call returns the same instance after the block runs, so addTo sees every setter
  // applied inside the block. Changes made after this line would not be part of what is added.
  HeaderEpoxyModel_().also(modelInitializer).addTo(this)
}
inline fun EpoxyController.greetings(modelInitializer: GreetingsEpoxyModelBuilder.() -> Unit) {
  GreetingsEpoxyModel_().also(modelInitializer).addTo(this)
}
inline fun EpoxyController.feedPosts(modelInitializer: FeedPostsEpoxyModelBuilder.() -> Unit) {
  FeedPostsEpoxyModel_().also(modelInitializer).addTo(this)
}
inline fun EpoxyController.goodNews(modelInitializer: GoodNewsEpoxyModelBuilder.() -> Unit) {
  GoodNewsEpoxyModel_().also(modelInitializer).addTo(this)
}
inline fun EpoxyController.weather(modelInitializer: WeatherEpoxyModelBuilder.() -> Unit) {
  WeatherEpoxyModel_().also(modelInitializer).addTo(this)
}
inline fun EpoxyController.horoscope(modelInitializer: HoroscopeEpoxyModelBuilder.() -> Unit) {
  HoroscopeEpoxyModel_().also(modelInitializer).addTo(this)
}
inline fun EpoxyController.banner(modelInitializer: BannerEpoxyModelBuilder.() -> Unit) {
  BannerEpoxyModel_().also(modelInitializer).addTo(this)
}
inline fun EpoxyController.myNews(modelInitializer: MyNewsEpoxyModelBuilder.() -> Unit) {
  MyNewsEpoxyModel_().also(modelInitializer).addTo(this)
}
inline fun EpoxyController.weblink(modelInitializer: WeblinkEpoxyModelBuilder.() -> Unit) {
  WeblinkEpoxyModel_().also(modelInitializer).addTo(this)
}
inline fun EpoxyController.bannerAd(modelInitializer: BannerAdEpoxyModelBuilder.() -> Unit) {
  BannerAdEpoxyModel_().also(modelInitializer).addTo(this)
}
inline fun EpoxyController.topAds(modelInitializer: TopAdsEpoxyModelBuilder.() -> Unit) {
  TopAdsEpoxyModel_().also(modelInitializer).addTo(this)
}
/**
 * The fabricate function uses the same create, configure and add sequence as every function above
 * it.
 */
inline fun EpoxyController.fabricate(modelInitializer: FabricateEpoxyModelBuilder.() -> Unit) {
  FabricateEpoxyModel_().also(modelInitializer).addTo(this)
}
